/* Stand-in for the Cast framework's CastMediaOptions (Google Play services, not served for the support
 * library): the notification options and the expanded controller activity. */
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    private final NotificationOptions mNotificationOptions;
    private final String mExpandedControllerActivityClassName;

    private CastMediaOptions(Builder builder) {
        mNotificationOptions = builder.mNotificationOptions;
        mExpandedControllerActivityClassName = builder.mExpandedControllerActivityClassName;
    }

    public static class Builder {

        private NotificationOptions mNotificationOptions;
        private String mExpandedControllerActivityClassName;

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            mNotificationOptions = notificationOptions;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            mExpandedControllerActivityClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(this);
        }
    }
}
