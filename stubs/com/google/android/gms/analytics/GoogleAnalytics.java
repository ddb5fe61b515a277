/* Stand-in for Google Analytics in Play services (not served for the support library): hands out
 * trackers per property id and the logger whose level they follow. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private int mLogLevel = Logger.LogLevel.WARNING;

    private final Logger mLogger = new Logger() {
        @Override
        public void setLogLevel(int level) {
            mLogLevel = level;
        }
    };

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    int getLogLevel() {
        return mLogLevel;
    }
}
