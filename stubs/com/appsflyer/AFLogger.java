/* Stand-in for the AppsFlyer SDK's logger (not served by any registry): writes to the log under the
 * tag "AppsFlyer". */
package com.appsflyer;

import android.util.Log;

public class AFLogger {

    private static final String TAG = "AppsFlyer";

    public static void afLog(String msg) {
        Log.i(TAG, msg);
    }

    public static void afLogE(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
