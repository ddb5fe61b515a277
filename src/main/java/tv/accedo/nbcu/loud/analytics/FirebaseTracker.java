/*
 * Sends install, sign-up, login, subscription and playback events to Firebase Analytics through
 * one FirebaseAnalytics instance made on the first getInstance call. Before a user event it sets
 * the Firebase user ID to the MPX uid and the subscription_type user property to "trial", "paid"
 * or "none", so that event and later ones are attributed to that user and segment.
 */
package tv.accedo.nbcu.loud.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;

public class FirebaseTracker {
    private static FirebaseTracker mInstance;
    FirebaseAnalytics firebase;

    public static synchronized FirebaseTracker getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseTracker();

            mInstance.firebase = FirebaseAnalytics.getInstance(NBCULoudApp.getContext());
            // Analytics collection is switched on explicitly when the instance is created.
            mInstance.firebase.setAnalyticsCollectionEnabled(true);
        }

        return mInstance;
    }

    public void logInstall() {
        firebase.logEvent("app_install", null);
    }

    public void setUserID(String userID) {
        firebase.setUserId(userID);
    }

    public void logRegistrationComplete(User loggedInUser) {
        // A null user logs sign_up without touching the user ID or the property, and a null uid
        // keeps the previous user ID.
        if (loggedInUser != null) {
            if (loggedInUser != null && loggedInUser.getMpxUserUid() != null) {
                firebase.setUserId(loggedInUser.getMpxUserUid());
            }

            if (loggedInUser != null && loggedInUser.hasValidSubscription()) {
                firebase.setUserProperty("subscription_type", loggedInUser.isInTrial() ? "trial" : "paid");
            } else {
                firebase.setUserProperty("subscription_type", "none");
            }
        }

        firebase.logEvent("sign_up", null);
    }

    public void logSubscriptionComplete(User user) {
        // user must be non-null here, as in logLogin, because it is dereferenced without a check.
        if (user.hasValidSubscription()) {
            firebase.setUserProperty("subscription_type", user.isInTrial() ? "trial" : "paid");
        } else {
            firebase.setUserProperty("subscription_type", "none");
        }

        firebase.logEvent("subscribe", null);
    }

    public void logLogin(User loggedInUser) {
        firebase.setUserId(loggedInUser.getMpxUserUid());
        if (loggedInUser.hasValidSubscription()) {
            firebase.setUserProperty("subscription_type", loggedInUser.isInTrial() ? "trial" : "paid");
        } else {
            firebase.setUserProperty("subscription_type", "none");
        }

        firebase.logEvent("login", null);
    }

    public void logContentPlay(EpisodeModel selected, User loggedInUser) {
        if (loggedInUser != null) {
            firebase.setUserId(loggedInUser.getMpxUserUid());
            if (loggedInUser != null && loggedInUser.hasValidSubscription()) {
                firebase.setUserProperty("subscription_type", loggedInUser.isInTrial() ? "trial" : "paid");
            } else {
                firebase.setUserProperty("subscription_type", "none");
            }
        } else {
            // For an anonymous play the property is reset to "none", but the earlier user ID is
            // left in place.
            firebase.setUserProperty("subscription_type", "none");
        }

        Bundle extras = new Bundle();
        extras.putString("episode_title", selected.getTitle());
        extras.putString("show", selected.getSecondaryTitle());
        extras.putString("series_id", selected.getSeriesId());
        extras.putInt("season_number", selected.getTvSeasonNumber());
        extras.putInt("episode_number", selected.getTvSeasonEpisodeNumber());
        // Season and episode numbers go as ints, while user_in_trial_period is sent as a boolean
        // only when a user is known.
        if (loggedInUser != null) {
            extras.putBoolean("user_in_trial_period", loggedInUser.isInTrial());
        }

        // Uses the same "play" event name as the AppsFlyer playback event.
        firebase.logEvent("play", extras);
    }
}
