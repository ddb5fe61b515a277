/* Stand-in for the Crashlytics crash reporter (Fabric; not served by any registry): keys, user data,
 * breadcrumbs and caught exceptions are written to the log under the tag "Crashlytics". */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, TAG, tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "key " + key + " = " + value);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name = " + name);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "user email = " + email);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user id = " + identifier);
    }
}
