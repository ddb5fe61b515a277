package tv.accedo.nbcu.loud;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import tv.accedo.nbcu.loud.module.ApplicationModule;

public class NBCULoudApp extends Application {

    private static NBCULoudApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ApplicationModule.setApplication(this);
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    public static NBCULoudApp getApplication() {
        return mInstance;
    }

    public static float getScreenDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static String generateUserAgentString(String appName, String appVersion) {
        return appName + "/" + appVersion + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
