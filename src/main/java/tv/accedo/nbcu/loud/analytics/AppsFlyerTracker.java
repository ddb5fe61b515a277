/*
 * Wraps the AppsFlyer SDK as a lazily built singleton and turns sign-up, login, subscription and
 * premium playback into AppsFlyer in-app events. The first getInstance call configures the SDK,
 * queues a background lookup of the Google advertising ID and starts tracking, and every log
 * method afterwards reuses that one AppsFlyerLib instance. Login, registration and playback first
 * attach the user's MPX uid as the customer user ID, so the event that follows is tied to that
 * user, and every event carries the same environment and build_type values.
 */
package tv.accedo.nbcu.loud.analytics;

import android.os.AsyncTask;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.LogMessages;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Map;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;

public class AppsFlyerTracker {
    private static final String LOG_TAG = AppsFlyerTracker.class.getSimpleName();
    public AppsFlyerLib appsFlyer;
    private static AppsFlyerTracker mInstance;
    /**
     * Guards the lazy creation in getInstance so that concurrent first calls configure and start
     * the SDK only once.
     */
    private static Object lock = new Object();

    public static AppsFlyerTracker getInstance() {
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new AppsFlyerTracker();
                mInstance.appsFlyer = AppsFlyerLib.getInstance();
                try {
                    // IMEI and MAC address collection are switched off before tracking starts, so
                    // the first session is not reported with them.
                    mInstance.appsFlyer.setCollectIMEI(false);
                    mInstance.appsFlyer.setCollectMACAddress(false);
                    // The advertising ID lookup blocks and must not run on the main thread, so it
                    // runs in an AsyncTask; any failure is printed and leaves the result null.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            String gaid = null;
                            try {
                                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(NBCULoudApp.getContext());
                                gaid = adInfo.getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return gaid;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // onPostExecute runs on the main thread, after startTracking below has
                            // already been called, so the ID is handed over whenever it arrives; a
                            // null ID from a failed lookup leaves Android ID collection off.
                            if (s != null && mInstance != null && mInstance.appsFlyer != null) {
                                mInstance.appsFlyer.setAndroidIdData(s);
                                mInstance.appsFlyer.setCollectAndroidID(true);
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs right after the lookup is queued, without waiting for its result.
                mInstance.appsFlyer.startTracking(NBCULoudApp.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

                Log.d(LOG_TAG, "Init AppsFlyer: " + mInstance.appsFlyer.getAppId());
            }

            return mInstance;
        }
    }

    public void trackAppLaunch() {
    }

    public void setUserID(String userID) {
        appsFlyer.setCustomerUserId(userID);
    }

    public void logRegistrationComplete(User mpxService) {
        if (mpxService != null) {
            // The customer ID is replaced only when a uid is present; with a null user or uid the
            // previously set customer ID stays in effect.
            if (mpxService != null && mpxService.getMpxUserUid() != null) {
                appsFlyer.setCustomerUserId(mpxService.getMpxUserUid());
            }
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("environment", "release".equalsIgnoreCase("release") ? "release" : "development");
        eventValue.put("build_type", "lite");
        appsFlyer.trackEvent(NBCULoudApp.getContext(), "af_complete_registration", eventValue);
    }

    public void logSubscriptionComplete() {
        // The dev key is set again before each event, here and in logLogin and logContentPlay.
        LogMessages.setDevKey("YOUR_APPSFLYER_DEV_KEY");

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("environment", "release".equalsIgnoreCase("release") ? "release" : "development");
        eventValue.put("build_type", "lite");
        appsFlyer.trackEvent(NBCULoudApp.getContext(), "subscribe", eventValue);
    }

    public void logLogin(User mpxService) {
        LogMessages.setDevKey("YOUR_APPSFLYER_DEV_KEY");
        if (mpxService != null) {
            if (mpxService != null && mpxService.getMpxUserUid() != null) {
                appsFlyer.setCustomerUserId(mpxService.getMpxUserUid());
            }
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("environment", "release".equalsIgnoreCase("release") ? "release" : "development");
        eventValue.put("build_type", "lite");
        appsFlyer.trackEvent(NBCULoudApp.getContext(), "af_login", eventValue);
    }

    public void logContentPlay(EpisodeModel selected, User user) {
        LogMessages.setDevKey("YOUR_APPSFLYER_DEV_KEY");
        // selected must be non-null, since its fields are read below without any check.
        if (user != null) {
            if (user != null && user.getMpxUserUid() != null) {
                appsFlyer.setCustomerUserId(user.getMpxUserUid());
            }
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("episode_title", selected.getTitle());
        eventValue.put("show", selected.getSecondaryTitle());
        eventValue.put("series_id", selected.getSeriesId());
        eventValue.put("season_number", selected.getTvSeasonNumber());
        eventValue.put("episode_number", selected.getTvSeasonEpisodeNumber());
        // For an anonymous play user_in_trial_period is left out entirely rather than sent as
        // false.
        if (user != null) {
            eventValue.put("user_in_trial_period", user.isInTrial());
        }
        eventValue.put("environment", "release".equalsIgnoreCase("release") ? "release" : "development");
        eventValue.put("build_type", "lite");
        appsFlyer.trackEvent(NBCULoudApp.getContext(), "play", eventValue);
    }

    public AppsFlyerLib getAppsFLyer() {
        return appsFlyer;
    }
}
