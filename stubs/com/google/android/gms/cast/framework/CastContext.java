/* Stand-in for the Cast framework's CastContext (Google Play services, not served for the support
 * library): one per application, built from the options of the OptionsProvider that the manifest's
 * OPTIONS_PROVIDER_CLASS_NAME meta-data names, holding the SessionManager. */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {

    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sInstance;

    private final Context mAppContext;
    private final SessionManager mSessionManager;

    private CastContext(Context appContext, CastOptions castOptions) {
        mAppContext = appContext;
        mSessionManager = new SessionManager(castOptions);
    }

    /**
     * Any thread may call this here, while the Cast framework's getSharedInstance must be called
     * on the main thread and throws IllegalStateException otherwise.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new CastContext(appContext, getOptionsProvider(appContext).getCastOptions(appContext));
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    private static OptionsProvider getOptionsProvider(Context appContext) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            if (className == null) {
                throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
            return (OptionsProvider) Class.forName(className).newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the cast options provider", e);
        }
    }
}
