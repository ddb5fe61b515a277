/*
 * Holds the running Application as a static singleton, so code without a Context can reach it, and
 * registers it with ApplicationModule at start-up. It also keeps screen-wide UI values, the
 * current activity and measured widths, that other classes set and read through the instance.
 */
package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import tv.accedo.nbcu.loud.module.ApplicationModule;

public class NBCULoudApp extends Application {

    /**
     * Assigned in onCreate, so getContext, getApplication and getScreenDensity return null until
     * the application has been created.
     */
    private static NBCULoudApp mInstance;
    private Activity mCurrentActivity;
    private int mSideMenuWidth;
    private int mEndButtonWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ApplicationModule.setApplication(this);
    }

    public static Context getContext() {
        return mInstance;
    }

    public static NBCULoudApp getApplication() {
        return mInstance;
    }

    public static float getScreenDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static String generateUserAgentString(String appName, String appVersion) {
        // For example, app name "Loud", version "2.1", Android release "9" and model "X1" give
        // "Loud/2.1 (Linux; Android 9; X1)".
        return appName + "/" + appVersion + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    public int getSideMenuWidth() {
        return mSideMenuWidth;
    }

    public void setSideMenuWidth(int sideMenuWidth) {
        mSideMenuWidth = sideMenuWidth;
    }

    public void setEndButtonWidth(int endButtonWidth) {
        mEndButtonWidth = endButtonWidth;
    }
}
