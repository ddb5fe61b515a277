/* Stand-in for the Google Analytics (Play services) logger (not served for the support library): the
 * level decides whether trackers write their hits to the log. */
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);

    class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }
}
