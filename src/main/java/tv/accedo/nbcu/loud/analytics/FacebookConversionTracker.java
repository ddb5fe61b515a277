/*
 * Reports registration, subscription, playback and install to Facebook App Events through one
 * shared AppEventsLogger made on the first getInstance call. User-related events carry a
 * subscription_type extra derived from the user: a valid subscription gives "trial" or "paid"
 * depending on isInTrial, anything else gives "none". Login and user ID calls are accepted but
 * send nothing.
 */
package tv.accedo.nbcu.loud.analytics;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.ApplicationModule;

public class FacebookConversionTracker {
    private static FacebookConversionTracker mInstance;
    FacebookTracking facebook;
    AppEventsLogger logger;

    public static synchronized FacebookConversionTracker getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookConversionTracker();

            // FacebookTracking.getInstance initializes the Facebook SDK and sets its app ID from
            // config, so it runs before the logger is created.
            mInstance.facebook = FacebookTracking.getInstance();
            // This single logger is reused by every method below.
            mInstance.logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

            if (!"release".equalsIgnoreCase("release")) {
                Log.d(FacebookConversionTracker.class.getSimpleName(), FacebookSdk.getApplicationId());
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            }
        }

        return mInstance;
    }

    public void logInstall() {
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, null);
    }

    public void setUserID(String userID) {
        //Not available on Facebook
    }

    public void logRegistrationComplete(User loggedInUser) {
        Bundle extras = new Bundle();
        // With a null user no subscription_type is added and the event goes out with an empty
        // bundle; for example, a user with a valid subscription who is in trial gives "trial".
        if (loggedInUser != null) {
            if (loggedInUser.hasValidSubscription()) {
                extras.putString("subscription_type", loggedInUser.isInTrial() ? "trial" : "paid");
            } else {
                extras.putString("subscription_type", "none");
            }
        }

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, extras);
    }

    public void logSubscriptionComplete(User loggedInUser) {
        Bundle extras = new Bundle();
        if (loggedInUser != null) {
            if (loggedInUser.hasValidSubscription()) {
                extras.putString("subscription_type", loggedInUser.isInTrial() ? "trial" : "paid");
            } else {
                extras.putString("subscription_type", "none");
            }
        }

        // Sent as the standard purchased event, with no amount or currency attached.
        logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, extras);
    }

    public void logLogin(User loggedInUser) {
        //Not available on Facebook
    }

    public void logContentPlay(EpisodeModel selected, User loggedInUser) {
        Bundle extras = new Bundle();
        if (loggedInUser != null) {
            if (loggedInUser.hasValidSubscription()) {
                extras.putString("subscription_type", loggedInUser.isInTrial() ? "trial" : "paid");
            } else {
                extras.putString("subscription_type", "none");
            }
        } else {
            extras.putString("subscription_type", "none");
        }

        extras.putString("episode_title", selected.getTitle());
        extras.putString("show", selected.getSecondaryTitle());
        extras.putString("series_id", selected.getSeriesId());
        extras.putInt("season_number", selected.getTvSeasonNumber());
        extras.putInt("episode_number", selected.getTvSeasonEpisodeNumber());

        if (loggedInUser != null) {
            // Sent as the strings "true" or "false", not as a boolean.
            extras.putString("user_in_trial_period", loggedInUser.isInTrial() ? "true" : "false");
        }

        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, extras);
        // Flushing sends the play event right away instead of waiting for the SDK's batched
        // upload; selected must be non-null.
        logger.flush();
    }
}
