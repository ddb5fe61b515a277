/* Stand-in for the Swrve SDK's push notification settings (not served by any registry): icons,
 * channel, accent colour and the activity a notification opens. */
package com.swrve.sdk;

import android.app.Activity;
import android.app.NotificationChannel;

public class SwrveNotificationConfig {

    private final int mIconDrawableId;
    private final int mIconMaterialDrawableId;
    private final NotificationChannel mDefaultNotificationChannel;
    private final Class<? extends Activity> mActivityClass;
    private final int mLargeIconDrawableId;
    private final int mAccentColorResourceId;

    private SwrveNotificationConfig(Builder builder) {
        mIconDrawableId = builder.mIconDrawableId;
        mIconMaterialDrawableId = builder.mIconMaterialDrawableId;
        mDefaultNotificationChannel = builder.mDefaultNotificationChannel;
        mActivityClass = builder.mActivityClass;
        mLargeIconDrawableId = builder.mLargeIconDrawableId;
        mAccentColorResourceId = builder.mAccentColorResourceId;
    }

    @Override
    public String toString() {
        return "activity " + (mActivityClass == null ? null : mActivityClass.getName())
                + ", channel " + (mDefaultNotificationChannel == null ? null : mDefaultNotificationChannel.getId())
                + ", icons " + mIconDrawableId + "/" + mIconMaterialDrawableId + "/" + mLargeIconDrawableId
                + ", accent " + mAccentColorResourceId;
    }

    /**
     * Takes three optional settings here, while the real builder accepts further settings and the
     * real config exposes getters for its values.
     */
    public static class Builder {

        private final int mIconDrawableId;
        private final int mIconMaterialDrawableId;
        private final NotificationChannel mDefaultNotificationChannel;
        private Class<? extends Activity> mActivityClass;
        private int mLargeIconDrawableId;
        private int mAccentColorResourceId;

        public Builder(int iconDrawableId, int iconMaterialDrawableId, NotificationChannel defaultNotificationChannel) {
            mIconDrawableId = iconDrawableId;
            mIconMaterialDrawableId = iconMaterialDrawableId;
            mDefaultNotificationChannel = defaultNotificationChannel;
        }

        public Builder activityClass(Class<? extends Activity> activityClass) {
            mActivityClass = activityClass;
            return this;
        }

        public Builder largeIconDrawableId(int largeIconDrawableId) {
            mLargeIconDrawableId = largeIconDrawableId;
            return this;
        }

        public Builder accentColorResourceId(int accentColorResourceId) {
            mAccentColorResourceId = accentColorResourceId;
            return this;
        }

        public SwrveNotificationConfig build() {
            return new SwrveNotificationConfig(this);
        }
    }
}
