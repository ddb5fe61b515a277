/* Stand-in for the Cast framework's NotificationOptions (Google Play services, not served for the
 * support library): the activity the media notification opens. */
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {

    private final String mTargetActivityClassName;

    private NotificationOptions(Builder builder) {
        mTargetActivityClassName = builder.mTargetActivityClassName;
    }

    public static class Builder {

        private String mTargetActivityClassName;

        public Builder setTargetActivityClassName(String className) {
            mTargetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
