/* Stand-in for the AppsFlyer SDK's LogMessages (not served by any registry): keeps the developer key
 * that log messages are sent under. */
package com.appsflyer;

public class LogMessages {

    private static String sDevKey;

    public static void setDevKey(String devKey) {
        sDevKey = devKey;
    }
}
