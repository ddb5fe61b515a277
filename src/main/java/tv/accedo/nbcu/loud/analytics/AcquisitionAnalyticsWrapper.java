package tv.accedo.nbcu.loud.analytics;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * Single entry point that sends acquisition events to AppsFlyer, Firebase, Facebook and Swrve.
 * AppsFlyer and Firebase are gated by the remote config flags, while Facebook and Swrve are always
 * called.
 */
public class AcquisitionAnalyticsWrapper {
    static AcquisitionAnalyticsWrapper mInstance;
    AppsFlyerTracker appsFlyer;
    FirebaseTracker firebase;
    FacebookConversionTracker facebook;

    /**
     * Synchronized lazy creation. The three trackers are captured once here, so later
     * config changes only decide whether each one is called, not which instance.
     */
    public static synchronized AcquisitionAnalyticsWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AcquisitionAnalyticsWrapper();

            mInstance.appsFlyer = AppsFlyerTracker.getInstance();
            mInstance.firebase = FirebaseTracker.getInstance();
            mInstance.facebook = FacebookConversionTracker.getInstance();
        }

        return mInstance;
    }

    /**
     * Called on Facebook, AppsFlyer and Firebase when the user completes registration
     * @param loggedInUser
     */
    public void logRegistrationComplete(User loggedInUser) {
        // The flags are read again on every call, so a config change takes effect without
        // rebuilding the wrapper.
        if (AppGridConfigModule.appGridConfig().getAnalytics().isAppsFlyerActivated()) {
            appsFlyer.logRegistrationComplete(loggedInUser);
        }
        if (AppGridConfigModule.appGridConfig().getAnalytics().isFirebaseActivated()) {
            firebase.logRegistrationComplete(loggedInUser);
        }
        facebook.logRegistrationComplete(loggedInUser);
        SwrveTracker.getInstance().setSubscriptionType(loggedInUser);
    }

    /**
     * Called on Facebook, AppsFlyer and Firebase when the user performs a login action
     * @param loggedInUser
     */
    public void logLogin(User loggedInUser) {
        if (AppGridConfigModule.appGridConfig().getAnalytics().isAppsFlyerActivated()) {
            appsFlyer.logLogin(loggedInUser);
        }
        if (AppGridConfigModule.appGridConfig().getAnalytics().isFirebaseActivated()) {
            firebase.logLogin(loggedInUser);
        }
        facebook.logLogin(loggedInUser);
        SwrveTracker.getInstance().setSubscriptionType(loggedInUser);
    }

    /**
     * Called on Facebook, AppsFlyer and Firebase when the user performs an new subscription
     * @param loggedInUser
     */
    public void logSubscriptionComplete(User loggedInUser) {
        if (AppGridConfigModule.appGridConfig().getAnalytics().isAppsFlyerActivated()) {
            // The AppsFlyer subscription event takes no user, unlike the other trackers.
            appsFlyer.logSubscriptionComplete();
        }
        if (AppGridConfigModule.appGridConfig().getAnalytics().isFirebaseActivated()) {
            firebase.logSubscriptionComplete(loggedInUser);
        }
        facebook.logSubscriptionComplete(loggedInUser);
        SwrveTracker.getInstance().setSubscriptionType(loggedInUser);
    }

    /**
     * Called on Facebook, AppsFlyer and Firebase when premium content is watched by the user
     * @param loggedInUser
     */
    public synchronized void logContentPlay(EpisodeModel episodeModel, User loggedInUser) {
        // Only premium content reaches the acquisition trackers. The watch-list check below runs
        // for every episode.
        if (episodeModel.getIsPremiumContent()) {
            if (AppGridConfigModule.appGridConfig().getAnalytics().isAppsFlyerActivated()) {
                appsFlyer.logContentPlay(episodeModel, loggedInUser);
            }
            if (AppGridConfigModule.appGridConfig().getAnalytics().isFirebaseActivated()) {
                firebase.logContentPlay(episodeModel, loggedInUser);
            }
            facebook.logContentPlay(episodeModel, loggedInUser);
            SwrveTracker.getInstance().trackContentPlay(episodeModel, loggedInUser);
        }

        if (episodeModel.isInWatchList()) {
            SwrveTracker.getInstance().trackWatchLaterWatch(episodeModel);
        }
    }

    /**
     * Called on Swrve
     * @param episodeModel
     * @param loggedInUser
     */
    public synchronized void logContentPlayPercent(EpisodeModel episodeModel, int percentage, User loggedInUser) {
        // Non-premium plays send no progress events.
        if (episodeModel.getIsPremiumContent()) {
            SwrveTracker.getInstance().trackContentPlayPercent(episodeModel, percentage, loggedInUser);
        }
    }

    /**
     * Passes the user id to AppsFlyer, Firebase, Facebook and Swrve
     * @param userID
     */
    public void setUserID(String userID) {
        if (AppGridConfigModule.appGridConfig().getAnalytics().isAppsFlyerActivated()) {
            appsFlyer.setUserID(userID);
        }
        if (AppGridConfigModule.appGridConfig().getAnalytics().isFirebaseActivated()) {
            firebase.setUserID(userID);
        }
        // Only the Facebook call is wrapped. An exception from AppsFlyer or Firebase reaches the
        // caller, and Swrve is then not updated.
        try {
            facebook.setUserID(userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SwrveTracker.getInstance().setUserID(userID);
    }
}
