/* Stand-in for hu.sydator.commons (not served by any registry): short logging calls over android.util.Log, tagged with the calling class. */
package hu.sydator.commons.logging;

import android.util.Log;

public final class L {

    private L() {
    }

    public static void d(String message) {
        Log.d(tag(), String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(tag(), String.valueOf(message));
    }

    public static void w(Throwable throwable) {
        Log.w(tag(), throwable);
    }

    public static void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    public static void e(String message) {
        Log.e(tag(), String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(tag(), String.valueOf(throwable), throwable);
    }

    /** Simple name of the class that called L. */
    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack.length > 2 ? stack[2].getClassName() : "L";
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
