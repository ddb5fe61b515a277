/* Stand-in for a Google Analytics tracker (Play services, not served for the support library): keeps
 * the values set on it and writes each hit, merged with them, to the log under the tag
 * "GoogleAnalytics" when the logger's level is INFO or lower. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private boolean mExceptionReporting;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mParams.put("&tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(mParams);
        hit.putAll(params);
        if (mAnalytics.getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i(TAG, "hit " + hit + (mExceptionReporting ? " (exception reporting on)" : ""));
        }
    }
}
