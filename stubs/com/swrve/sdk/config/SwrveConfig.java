/* Stand-in for the Swrve SDK's settings (not served by any registry): holds what it is given. */
package com.swrve.sdk.config;

import com.swrve.sdk.SwrveNotificationConfig;

/**
 * Has no getters, unlike the real SwrveConfig; toString here feeds SwrveSDK's createInstance log
 * line.
 */
public class SwrveConfig {

    private SwrveStack mSelectedStack = SwrveStack.US;
    private boolean mAndroidIdLoggingEnabled;
    private boolean mABTestDetailsEnabled;
    private SwrveNotificationConfig mNotificationConfig;

    public void setSelectedStack(SwrveStack selectedStack) {
        mSelectedStack = selectedStack;
    }

    public void setAndroidIdLoggingEnabled(boolean enabled) {
        mAndroidIdLoggingEnabled = enabled;
    }

    public void setABTestDetailsEnabled(boolean enabled) {
        mABTestDetailsEnabled = enabled;
    }

    public void setNotificationConfig(SwrveNotificationConfig notificationConfig) {
        mNotificationConfig = notificationConfig;
    }

    @Override
    public String toString() {
        return "stack " + mSelectedStack + ", android id logging " + mAndroidIdLoggingEnabled
                + ", AB test details " + mABTestDetailsEnabled + ", notifications " + mNotificationConfig;
    }
}
