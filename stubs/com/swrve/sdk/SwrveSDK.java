/* Stand-in for the Swrve engagement SDK (not served by any registry): createInstance logs the app id
 * and settings; identify answers on the main thread with an id derived from the user id; events, user
 * updates, deep links and activity starts are written to the log under the tag "Swrve"; the silent push
 * listener is kept (getSilentPushListener) for a push to be handed to. */
package com.swrve.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.swrve.sdk.config.SwrveConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SwrveSDK {

    private static final String TAG = "Swrve";

    private static ISwrve sInstance;
    private static Application sApplication;
    private static SwrveSilentPushListener sSilentPushListener;
    private static final Set<String> sKnownUserIds = new HashSet<>();

    public static synchronized ISwrve createInstance(Application application, int appId, String apiKey, SwrveConfig config) {
        if (sApplication != application) {
            Log.i(TAG, "createInstance app " + appId + ", " + config);
            sApplication = application;
            sInstance = new Instance();
            application.registerActivityLifecycleCallbacks((Instance) sInstance);
        }
        return sInstance;
    }

    public static void setSilentPushListener(SwrveSilentPushListener listener) {
        sSilentPushListener = listener;
    }

    public static SwrveSilentPushListener getSilentPushListener() {
        return sSilentPushListener;
    }

    public static void identify(final String externalUserId, final SwrveIdentityResponse response) {
        // The real SDK gets the id and status from Swrve's identity service over the network. Here
        // the id is a name-based UUID of the user id's bytes, so one user id always gives the same
        // id. The status comes from an in-process set that starts empty in each process. onError
        // is never called.
        final String swrveId = UUID.nameUUIDFromBytes(externalUserId.getBytes()).toString();
        final String status;
        synchronized (sKnownUserIds) {
            status = sKnownUserIds.add(externalUserId) ? "new external user id" : "existing external user id";
        }
        Log.i(TAG, "identify " + externalUserId + ": " + status);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onSuccess(status, swrveId);
            }
        });
    }

    public static void userUpdate(Map<String, String> attributes) {
        Log.i(TAG, "user update " + attributes);
    }

    public static void event(String name, Map<String, String> payload) {
        Log.i(TAG, "event " + name + " " + payload);
    }

    public static void handleDeeplink(Bundle bundle) {
        Log.i(TAG, "deep link " + bundle);
    }

    public static void handleDeferredDeeplink(Bundle bundle) {
        Log.i(TAG, "deferred deep link " + bundle);
    }

    private static class Instance implements ISwrve, Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(TAG, "activity created " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "activity resumed " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
