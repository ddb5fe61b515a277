/* Stand-in for Firebase Analytics (the served versions need AndroidX, which clashes with the support
 * library the code uses): keeps the user id and properties and, while collection is enabled, writes
 * each event with its parameters to the log under the tag "FirebaseAnalytics". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private boolean mCollectionEnabled = true;
    private String mUserId;
    private final Map<String, String> mUserProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            Log.i(TAG, "event " + name + " " + params + " user " + mUserId + " " + mUserProperties);
        }
    }
}
