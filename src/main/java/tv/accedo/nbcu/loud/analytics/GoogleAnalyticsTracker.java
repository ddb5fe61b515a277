/*
 * Sends each analytics hit to every Google Analytics tracker held in a static list. getInstance
 * builds that list once, from a comma-separated property id string in the remote app
 * configuration. Each new tracker opens with a new-session app view, and each public method then
 * loops over the list, sending the same hit to all of them. If the config has no analytics or
 * Google settings, or the id string yields no ids, the list stays null. All tracking calls then do
 * nothing, and every later getInstance call tries the setup again.
 */
package tv.accedo.nbcu.loud.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;
    /**
     * Static and shared by every caller. It stays null until getInstance finds at least one id,
     * and it is never rebuilt once set.
     */
    private static ArrayList<Tracker> mTrackers;

    public static GoogleAnalyticsTracker getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        if (mTrackers == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Logger googleAnalyticsLogger = analytics.getLogger();
            googleAnalyticsLogger.setLogLevel(Logger.LogLevel.VERBOSE);
            // Any missing level of the configuration skips tracker creation without an error,
            // leaving mTrackers null.
            if (analytics != null && AppGridConfigModule.appGridConfig().getAnalytics() != null && AppGridConfigModule.appGridConfig().getAnalytics().getGoogleSettings() != null) {
                String trackingId = AppGridConfigModule.appGridConfig().getAnalytics().getGoogleSettings().getLiteAppsPropertyId();
                if (!TextUtils.isEmpty(trackingId)) {
                    // For example, "a,b" gives two trackers, while "," splits to an empty array,
                    // so the guard below keeps the list null.
                    String[] ids = trackingId.split(",");
                    if (ids.length > 0) {
                        mTrackers = new ArrayList<>();
                        for (String trackId : ids) {
                            Tracker tracker = analytics.newTracker(trackId);
                            tracker.enableExceptionReporting(true);
                            // A hit is sent as soon as the tracker is created, so each getInstance
                            // call that builds the list starts a session on every property.
                            tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
                            mTrackers.add(tracker);
                        }
                    }
                }
            }
        }
        return instance;
    }

    public void trackEvents(String category, String action, String label) {
        // A null label becomes an empty string here. The overload with a value below passes its
        // label through unchanged.
        if (label == null) label = "";
        if (mTrackers != null) {
            for (Tracker mTracker : mTrackers) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        }
    }

    public void trackEvents(String category, String action, String label, long value) {
        if (mTrackers != null) {
            for (Tracker mTracker : mTrackers) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setValue(value)
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        }
    }

    /**
     * Track the origin activity of the user.
     */
    public void trackActivity(final String className) {
        if (mTrackers != null) {
            for (Tracker mTracker : mTrackers) {
                // The screen name is stored on the tracker, so later hits from the same tracker
                // carry it as well as this screen view.
                mTracker.setScreenName(className);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    public void setSocialEvent(String network, String action, String target) {
        if (mTrackers != null) {
            for (Tracker mTracker : mTrackers) {
                mTracker.send(new HitBuilders.SocialBuilder()
                        .setNetwork(network)
                        .setAction(action)
                        .setTarget(target)
                        .build());
            }
        }
    }

    public void onUserSignIn(String category, String action, User user) {
        if (mTrackers != null) {
            for (Tracker mTracker : mTrackers) {
                // The user id stays set on each tracker for later hits. user must be non-null
                // whenever trackers exist.
                mTracker.set("&uid", user.getUID());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
            }
        }
    }
}
