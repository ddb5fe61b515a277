/*
 * Keeps the application object given to setApplication in a static field and returns the context
 * supplied by NBCULoudApp.getContext().
 */
package tv.accedo.nbcu.loud.module;

import android.content.Context;

import tv.accedo.nbcu.loud.NBCULoudApp;

public class ApplicationModule {

    private static NBCULoudApp mApplication;

    public static void setApplication(NBCULoudApp application) {
        mApplication = application;
    }

    public static Context applicationContext() {
        return NBCULoudApp.getContext();
    }
}
