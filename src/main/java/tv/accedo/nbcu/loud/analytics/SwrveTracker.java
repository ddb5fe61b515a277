/*
 * Sends app analytics and user attributes to the Swrve SDK through one lazily created shared
 * instance. init picks the data stack, sets up a notification channel and push settings, creates
 * the SDK, registers a silent push listener, hands the current activity to the SDK and only then
 * sets initDone. The track methods build string attribute maps, directly or through the content
 * and registration payload helpers, and all event sends go through coreTrackEventPayload, which
 * adds the platform attribute. Any call made before init completes sends nothing, and subscription
 * attributes are only sent once setUserID has had a successful identify reply.
 */
package tv.accedo.nbcu.loud.analytics;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.swrve.sdk.ISwrve;
import com.swrve.sdk.SwrveIdentityResponse;
import com.swrve.sdk.SwrveNotificationConfig;
import com.swrve.sdk.SwrveSDK;
import com.swrve.sdk.SwrveSilentPushListener;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.config.SwrveStack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.BrowseActivity;
import tv.accedo.nbcu.loud.activities.DownloadsActivity;
import tv.accedo.nbcu.loud.activities.InfoActivity;
import tv.accedo.nbcu.loud.activities.NewsFeedActivity;
import tv.accedo.nbcu.loud.activities.SearchActivity;
import tv.accedo.nbcu.loud.activities.SnippetsActivity;
import tv.accedo.nbcu.loud.activities.SplashActivity;
import tv.accedo.nbcu.loud.activities.SupportActivity;
import tv.accedo.nbcu.loud.activities.TrendingActivity;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.models.assets.AnalyticsItem;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

public class SwrveTracker {

    /**
     * Package-visible and filled on the first getInstance call; every later call returns this same
     * object.
     */
    static SwrveTracker mInstance;
    /**
     * Written from the identify callbacks, so it can change some time after setUserID returns;
     * setSubscriptionType does nothing while it is false.
     */
    private boolean userSet = false;
    /**
     * Set as the last step of init and checked by every send path, so events raised before init
     * are dropped rather than queued.
     */
    private boolean initDone = false;
    /**
     * Stays empty until init, but because init sets it before initDone, every sent event carries
     * "androidlite".
     */
    private String platform = "";
    /**
     * Value of KEY_ACTION_REQUEST in a silent push that asks for the review priming counter to be
     * reset; compared case-insensitively.
     */
    private final static String ACTION_REQUEST_REVIEW = "app-review";
    private final static String KEY_ACTION_REQUEST = "action-request";

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking around the null check.
     */
    public static SwrveTracker getInstance() {
        if (mInstance == null) {
            mInstance = new SwrveTracker();
        }
        return mInstance;
    }

    /**
     * Must run before any tracking, because nothing is sent until it sets initDone; the activity
     * is used for the notification service and is passed to the SDK lifecycle callback.
     */
    public void init(Activity activity, AnalyticsItem.SwrveSettings swrveSettings) {
        SwrveConfig config = new SwrveConfig();

        // Any stack other than "US" falls back to EU.
        switch (swrveSettings.getStack()) {
            case "US":
                config.setSelectedStack(SwrveStack.US);
                break;
            default:
                config.setSelectedStack(SwrveStack.EU);
        }
        config.setAndroidIdLoggingEnabled(true);
        config.setABTestDetailsEnabled(true);
        // Enable push notification support.
        NotificationChannel swrveDefaultNotificationChannel = null;
        // The channel is only built and registered on API 26 and later; on older versions the
        // builder receives a null channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            swrveDefaultNotificationChannel = new NotificationChannel("general", "General", NotificationManager.IMPORTANCE_DEFAULT);
            if (activity.getSystemService(Context.NOTIFICATION_SERVICE) != null) {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(swrveDefaultNotificationChannel);
                }
            }
        }
        // The same drawable is passed for both icon arguments, and SplashActivity is given as the
        // activity class for notifications.
        SwrveNotificationConfig notificationConfig = new SwrveNotificationConfig.Builder(R.drawable.ic_stat_action_notification, R.drawable.ic_stat_action_notification, swrveDefaultNotificationChannel)
                .activityClass(SplashActivity.class)
                .largeIconDrawableId(R.mipmap.app_icon)
                .accentColorResourceId(R.color.beyu_coral)
                .build();
        config.setNotificationConfig(notificationConfig);

        // Create an instance of the Swrve SDK with the configured settings.
        ISwrve swrveSDK = SwrveSDK.createInstance(NBCULoudApp.getApplication(), swrveSettings.getAppId(), swrveSettings.getApiKey(), config);

        // For a payload such as {"action-request":"APP-REVIEW"} the counter is reset; a missing
        // key or any other value is ignored.
        SwrveSDK.setSilentPushListener(new SwrveSilentPushListener() {
            @Override
            public void onSilentPush(Context context, JSONObject jsonObject) {
                if(jsonObject.has(KEY_ACTION_REQUEST)) {
                    if(jsonObject.optString(KEY_ACTION_REQUEST).equalsIgnoreCase(ACTION_REQUEST_REVIEW)) {
                       AppPrefManager.getInstance(context).initializeRevisionPrimingCounter();
                    }
                }
            }
        });

        // The SDK instance is created after this activity already exists, so its created callback
        // is invoked by hand with a null bundle; if the SDK object is not a lifecycle callback,
        // the error is printed and init still completes.
        try {
            ((Application.ActivityLifecycleCallbacks) swrveSDK).onActivityCreated(activity, null);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Set before initDone so that no event can be sent with the empty platform value.
        platform = "androidlite";
        initDone = true;
    }


    public boolean isInitialized() {
        return initDone;
    }

    /**
     * Does nothing before init; a null ID only clears userSet without contacting the SDK, while a
     * non-null ID starts an asynchronous identify whose reply sets userSet.
     */
    public void setUserID(String userID) {
        if (initDone) {
            if (userID == null) {
                userSet = false;
            } else {
                SwrveSDK.identify(userID, new SwrveIdentityResponse() {
                    @Override
                    public void onSuccess(String status, String swrveId) {
                        userSet = true;
                    }

                    @Override
                    public void onError(int httpCode, String errorMessage) {
                        userSet = false;
                    }
                });
            }
        }
    }


    /**
     * Sends the start event with the full content payload, then refreshes the subscription
     * attribute, which is skipped while no user is identified.
     */
    public synchronized void trackContentPlay(EpisodeModel episode, User user) {
        coreTrackContentDetailsEvent("video.play.start", episode);
        setSubscriptionType(user);
    }

    public synchronized void trackContentPlayPercent(EpisodeModel episode, int progress, User user) {
        // A progress of 100 becomes "video.play.complete"; any other value is appended as is, so
        // 25 gives "video.play.25".
        coreTrackContentDetailsEvent("video.play." + (progress == 100? "complete" : progress) , episode);
        setSubscriptionType(user);
    }

    /**
     * A valid subscription maps to "trial" or "paid" depending on isInTrial; anything else,
     * including an expired one, maps to "none".
     */
    public void setSubscriptionType(User user) {
        if (initDone && userSet && user != null) {
            Map<String, String> userDetails = new HashMap<>();
            if (user.hasValidSubscription()) {
                userDetails.put("subscription_type", user.isInTrial() ? "trial" : "paid");
            } else {
                userDetails.put("subscription_type", "none");
            }
            SwrveSDK.userUpdate(userDetails);
        }
    }

    /**
     * activityName must be a fully qualified class name: an unknown name throws
     * ClassNotFoundException, and a loadable class outside this list sends no event.
     */
    public void trackMenuClick(String activityName) throws ClassNotFoundException {
        if (Class.forName(activityName).equals(SearchActivity.class)) {
            trackSearchClick();
        } else if (Class.forName(activityName).equals(BrowseActivity.class)) {
            coreTrackEvent("menu.discover.clicked");
        } else if (Class.forName(activityName).equals(NewsFeedActivity.class)) {
            coreTrackEvent("menu.stories.clicked");
        } else if (Class.forName(activityName).equals(SnippetsActivity.class)) {
            coreTrackEvent("menu.snippets.clicked");
        } else if (Class.forName(activityName).equals(TrendingActivity.class)) {
            coreTrackEvent("menu.trending.clicked");
        } else if (Class.forName(activityName).equals(InfoActivity.class)) {
            // On tablets the info screen is reported with the same event name as the support
            // screen.
            String eventName = DeviceUtils.isTablet() ? "menu.support.clicked" : "menu.info.clicked";
            coreTrackEvent(eventName);
        } else if (Class.forName(activityName).equals(DownloadsActivity.class)) {
            coreTrackEvent("menu.downloads.clicked");
        } else if (Class.forName(activityName).equals(SupportActivity.class)) {
            coreTrackEvent("menu.support.clicked");
        }
    }

    public void trackSearchClick() {
        coreTrackEvent("menu.search.clicked");
    }

    /**
     * Tab keys are matched ignoring case; a key outside the six listed sends nothing.
     */
    public void trackDiscoverTabClick(String tab) {
        if (tab.equalsIgnoreCase("rc_shows_az")) {
            coreTrackEvent("discover.a-zshows.clicked");
        } else if (tab.equalsIgnoreCase("rc_latest")) {
            coreTrackEvent("discover.latest.clicked");
        } else if (tab.equalsIgnoreCase("rc_collections")) {
            coreTrackEvent("discover.playlists.clicked");
        } else if (tab.equalsIgnoreCase("rc_coming_soon")) {
            coreTrackEvent("discover.comingsoon.clicked");
        } else if (tab.equalsIgnoreCase("rc_favourites")) {
            coreTrackEvent("discover.favourites.clicked");
        } else if (tab.equalsIgnoreCase("rc_watch_later")) {
            coreTrackEvent("discover.watchlater.clicked");
        }
    }

    /**
     * Uses the same event names as trackAZItemClick and trackPlaylistItemClick for those tabs; any
     * other tab value sends nothing.
     */
    public void trackDiscoverTabEvent(EnumBrowseTabItems tab, EpisodeModel episode) {
        if (tab == EnumBrowseTabItems.SHOWATOZ) {
            coreTrackContentEvent("discover.a-zshows.item.clicked", episode);
        } else if (tab == EnumBrowseTabItems.LATEST) {
            coreTrackContentEvent("discover.latest.item.clicked", episode);
        } else if (tab == EnumBrowseTabItems.COLLECTIONS) {
            coreTrackContentEvent("discover.playlists.item.clicked", episode);
        } else if (tab == EnumBrowseTabItems.COMINGSOON) {
            coreTrackContentEvent("discover.comingsoon.item.clicked", episode);
        } else if (tab == EnumBrowseTabItems.FAVOURITES) {
            coreTrackContentEvent("discover.favourites.item.clicked", episode);
        } else if (tab == EnumBrowseTabItems.WATCH_LATER) {
            coreTrackContentEvent("discover.watchlater.item.clicked", episode);
        }
    }

    public void trackAZItemClick(EpisodeModel episode) {
        coreTrackContentEvent("discover.a-zshows.item.clicked", episode);
    }

    public void trackPlaylistItemClick(EpisodeModel episode) {
        coreTrackContentEvent("discover.playlists.item.clicked", episode);
    }

    /**
     * The raw story title is sent as content_name, with platform added in coreTrackEventPayload.
     */
    public void trackStoriesItemClick(String storyTitle) {
        if (initDone) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("content_name", storyTitle);
            coreTrackEventPayload("stories.item.clicked", attributes);
        }
    }

    public void trackHelpAndSupport() {
        coreTrackEvent("info.helpandsupport.clicked");
    }

    public void trackWatchLater(EpisodeModel episode) {
        coreTrackContentDetailsEvent("watchlater.add", episode);
    }

    public void trackWatchLaterRemove(EpisodeModel episode) {
        coreTrackContentDetailsEvent("watchlater.remove", episode);
    }

    public void trackWatchLaterWatch(EpisodeModel episode) {
        coreTrackContentDetailsEvent("watchlater.watch", episode);
    }

    public void trackFavourite(EpisodeModel episode) {
        coreTrackContentDetailsEvent("show.favourite", episode);
    }

    public void trackShareEpisode(EpisodeModel episode) {
        coreTrackContentDetailsEvent("share.episode", episode);
    }

    public void trackSearch(String searchTerm) {
        if (initDone) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("search_term", searchTerm);
            coreTrackEventPayload("search", attributes);
        }
    }

    /**
     * Sends the title and the program type string as given by the episode, without the season and
     * episode fields used by getContentPayload.
     */
    public void trackSearchResultClick(EpisodeModel episode) {
        if (initDone) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("content_name", episode.getTitle());
            attributes.put("content_type", episode.getProgramType());
            coreTrackEventPayload("search.result.clicked", attributes);
        }
    }

    public void trackReviewPrimingDisplay() {
        coreTrackEvent("appreview.homepage");
    }

    /**
     * Each call-to-action value maps to exactly one event; the default branch sends nothing.
     */
    public void trackReviewPriming(ReviewPrimingCTA cta) {
        switch (cta) {
            case YES:
                coreTrackEvent("appreview.click.yes");
                break;
            case NO:
                coreTrackEvent("appreview.click.no");
                break;
            case LATER:
                coreTrackEvent("appreview.click.later");
                break;
            case CLOSE:
                coreTrackEvent("appreview.click.x");
                break;
            default:
                break;
        }
    }

    public void trackHomepageViewed() {
        coreTrackEvent("homepage.viewed");
    }

    /**
     * The registration method travels as an attribute, so started and complete share one payload
     * shape.
     */
    public void trackRegistrationStarted(RegistrationMethod method) {
        if (initDone) {
            coreTrackEventPayload("registration.started", getRegistrationPayload(method));
        }
    }

    public void trackRegistrationComplete(RegistrationMethod method) {
        if (initDone) {
            coreTrackEventPayload("registration.complete", getRegistrationPayload(method));
        }
    }

    public void trackSubscribeStarted() {
        coreTrackEvent("subscribe.started");
    }

    public void trackSubscribeComplete() {
        coreTrackEvent("subscribe.complete");
    }

    public void trackForgotPassword() {
        coreTrackEvent("login.forgotpassword");
    }

    public void trackRegisterClicked() {
        coreTrackEvent("login.register.clicked");
    }

    /**
     * Because identify is asynchronous, login.success is normally sent before userSet has become
     * true.
     */
    public void trackLoginSuccess(String userId) {
        setUserID(userId);
        coreTrackEvent("login.success");
    }

    public void trackLoginFailure() {
        coreTrackEvent("login.failure");
    }

    /**
     * A fresh map is needed because coreTrackEventPayload writes platform into the map it
     * receives.
     */
    private void coreTrackEvent(String eventName) {
        coreTrackEventPayload(eventName, new HashMap<String, String>());
    }

    /**
     * The caller's map is changed in place by adding platform; a null payload is passed on to the
     * SDK without a platform attribute.
     */
    private void coreTrackEventPayload(String eventName, Map<String, String> payload) {
        if (initDone) {
            if (payload != null) {
                payload.put("platform", platform);
            }
            SwrveSDK.event(eventName, payload);
         }
    }

    /**
     * Sends only the episode title as content_name, unlike the details variant, which also sends
     * show, season and episode fields.
     */
    private void coreTrackContentEvent(String eventName, EpisodeModel episode) {
        if (initDone) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("content_name", episode.getTitle());
            coreTrackEventPayload(eventName, attributes);
        }
    }

    /**
     * Builds the payload only after the init check, so no episode data is read before init.
     */
    private void coreTrackContentDetailsEvent(String eventName, EpisodeModel episode) {
        if (initDone) {
            coreTrackEventPayload(eventName, getContentPayload(episode));
        }
    }

    /**
     * A program type matching show gives {show: title}; any other type, for example season 2
     * episode 5, gives episode_title, season_number "2", episode_number "5" and show taken from
     * the secondary title.
     */
    private Map<String, String> getContentPayload(EpisodeModel episode) {
        Map<String, String> attributes = new HashMap<>();
        if (episode.getProgramType().equalsIgnoreCase(ProgramType.show.getType())) {
            attributes.put("show", episode.getTitle());
        } else {
            attributes.put("episode_title", episode.getTitle());
            attributes.put("season_number", String.valueOf(episode.getTvSeasonNumber()));
            attributes.put("episode_number", String.valueOf(episode.getTvSeasonEpisodeNumber()));
            attributes.put("show", episode.getSecondaryTitle());
        }
        return attributes;
    }

    /**
     * A method outside the three cases leaves the map empty, so the event carries only platform.
     */
    private Map<String, String> getRegistrationPayload(RegistrationMethod method) {
        Map<String, String> attributes = new HashMap<>();
        switch (method) {
            case FACEBOOK:
                attributes.put("event_param_registration_method ", "FB");
                break;
            case TWITTER:
                attributes.put("event_param_registration_method ", "Twitter");
                break;
            case EMAIL:
                attributes.put("event_param_registration_method ", "Email");
                break;
            default:
                break;
        }
        return attributes;
    }

    /**
     * Registration routes passed to the registration events and turned into attribute values by
     * getRegistrationPayload.
     */
    public enum RegistrationMethod {
        FACEBOOK, TWITTER, EMAIL
    }

    /**
     * Review prompt buttons, each reported as its own appreview.click event.
     */
    public enum ReviewPrimingCTA {
        YES, NO, LATER, CLOSE
    }
}
