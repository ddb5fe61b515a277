/*
 * Sends app analytics events to several tracking back ends from one shared instance. Each method
 * checks the analytics flags in the remote AppGridConfig and forwards the event only to Adobe
 * (OmnitureTracker) and Google (GoogleAnalyticsTracker) where each is switched on. Some methods
 * also send to Crashlytics Answers, SwrveTracker or the AppGridCore error log without any flag
 * check. getInstance() reloads the config into a static field before handing out the instance, so
 * every method reads whatever config that call last stored. Download and offline-playback methods
 * report to Adobe only, and most first turn a DownloadMedia into an EpisodeModel via OfflineUtils.
 */
package tv.accedo.nbcu.loud.analytics;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;

import hu.sydator.commons.appgrid.model.LogLevel;

import java.util.HashMap;

import tv.accedo.nbcu.loud.helper.AppGridCore;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

/**
 * The methods follow one pattern: return quietly when a guard fails, otherwise call each enabled
 * tracker in turn, then any unconditional sinks. Most methods call Adobe before Google. Apart from
 * the map in setEvent19NewsView, no tracker result is read back, so a caller cannot learn whether
 * an event was accepted.
 */
public class MergedAnalyticsHelper {

    //generic page dimensions
    public static final String PROP_APP_NAME = "s.prop4";
    public static final String PROP_DAY_OF_WEEK = "s.prop3";
    public static final String PROP_HOUR_OF_DAY = "s.prop2";
    public static final String PROP_CONTENT_TYPE = "s.prop17";
    public static final String PROP_USER_TYPE = "s.prop20";
    public final static String PROP_DATE = "s.prop1";
    public static final String PROP_VERSION = "s.prop5";
    public static final String PROP_USER_LOCATION = "s.prop6";
    public final static String PROP_USER_AUTHENTICATED = "s.prop8";

    public final static String PROP_DEVICE_MANUFACTURER = "s.prop9";
    public static final String PROP_DEVICE_TYPE = "s.prop10";
    //video specific dimensions
    public static final String PROP_VIDEO_TYPE = "s.prop16";
    public static final String PROP_SEASON_NUMBER = "s.prop18";
    public static final String PROP_EPISODE_NUMBER = "s.prop19";


   /**
    * Extra key that setEvent19NewsView puts into the Adobe context map, carrying the news item's
    * provider next to the event.
    */
   public static final String PROP_NEWS_PUBLISHER  = "s.prop21";
    public static final String PROP_SOCIAL_NETWORK  = "s.prop22";

    //Event specific dimensions
    public final static String PROP_USER_ID = "s.prop14";
    public static final String PROP_SEARCH_VALUE = "s.prop15";

    //eVars
    public static final String EVAR_HOUR                    = "eVar2";
    public static final String EVAR_DAY_OF_WEEK             = "eVar3";
    public static final String EVAR_APP_NAME                = "eVar4";
    public static final String EVAR_APP_VERSION            = "eVar5";
    public static final String EVAR_USER_LOCATION          = "eVar6";
    public static final String EVAR_USER_REGION            = "eVar7";
    public static final String EVAR_DEVICE_TYPE            = "eVar8";
    public static final String EVAR_DEVICE_OS              = "eVar9";
    public static final String EVAR_DEVICE_OS_VERSION      = "eVar10";
    public static final String EVAR_BUSINESS_UNIT          = "eVar11";
    public static final String EVAR_SHOW_TITLE             = "eVar12";
    public static final String EVAR_VIDEO_TITLE             = "eVar13";

    public static final String EVAR_USERID                  = "eVar14";
    public static final String EVAR_EVENT_LABEL            = "eVar98";
    public static final String EVAR_EVENT_ERROR_CODE       = "eVar99";

    public static final String SECTION_STORIES       = "LatestStories";


    /**
     * These eVar keys continue the block above, and the numbering across both blocks is not
     * contiguous, so check every existing value before adding a key to avoid giving two constants
     * the same eVar.
     */
    public static final String EVAR_CONTENT_TYPE           = "eVar1";
    public static final String EVAR_EPISODE_NUMBER         = "eVar17";
    public static final String EVAR_SEASON_NUMBER          = "eVar18";
    public static final String EVAR_VIDEO_TYPE             = "eVar15";

    //Google
    public final static String ACTION_VIDEO_5 = "5% Complete";
    public final static String ACTION_VIDEO_25 = "25% Complete";
    public final static String ACTION_VIDEO_50 = "50% Complete";
    public final static String ACTION_VIDEO_75 = "75% Complete";

    /**
     * Google action that setEvent4 sends, with SECTION_SEARCH as category and the raw query as
     * label.
     */
    public final static String ACTION_SEARCHED = "Searched";

    /**
     * Shared label string. Failure methods send it as the Adobe label, or as the Google label in
     * place of an id, and several setEvent19 methods pass it to Adobe as well.
     */
    public final static String LABEL_ERROR = "Error";


    //Google Section
    public static final String SECTION_SPLASH            = "Splash";
    public static final String SECTION_HOME              = "Home";
    public static final String SECTION_SEARCH            = "Search";
    public static final String SECTION_PROFILE           = "Profile";
    public static final String SECTION_DISCOVER          = "Browse";
    public static final String SECTION_DOWNLOADS         = "Downloads";
    public static final String SECTION_MORE              = "More";
    public static final String SECTION_TRENDING           = "Trending";

    public static final String SECTION_MY_HAYU              = "My Hayu";
    public static final String SECTION_SHOW_PAGE              = "Show Page/";
    public static final String SECTION_EPISODE_PAGE              = "Episode Page/";

    /**
     * Sub-page names repeat the parent section's value before the slash, e.g. "Profile/Sign_Out"
     * under SECTION_PROFILE ("Profile"), so keep that prefix when adding pages.
     */
    public static final String SECTION_PROFILE_MAIN = "Profile/main";
    public static final String SECTION_PROFILE_PARENTAL_PIN = "Profile/Parental_pin";
    public static final String SECTION_PROFILE_SIGNOUT = "Profile/Sign_Out";
    public static final String SECTION_PROFILE_MANAGE_DEVICE = "Profile/Manage_device";


    /**
     * This family sits under SECTION_DISCOVER, whose value is "Browse", not "Discover". The
     * constant names and their values differ, so match on the value when reading reports.
     */
    public static final String SECTION_DISCOVER_JUST_LANDED = "Browse/Latest";
    public static final String SECTION_DISCOVER_TRENDING = "Browse/Trending";
    public static final String SECTION_DISCOVER_FAVOURITES = "Browse/Favourites";
    public static final String SECTION_DISCOVER_WATCH_LATER= "Browse/WatchLater";
    public static final String SECTION_DISCOVER_COMING_SOON= "Browse/ComingSoon";
    public static final String SECTION_DISCOVER_SHOW_A_Z= "Browse/ShowsAZ";
    public static final String SECTION_DISCOVER_EPISODE_BY_MOOD= "Browse/Episodes_by_mood";
    public static final String SECTION_DISCOVER_EXTRAS= "Browse/Extras";
    public static final String SECTION_DISCOVER_COLLECTION = "Browse/Collections";

    public static final String SECTION_SNIPPETS = "Snippets";
    public static final String SECTION_SEARCH_SHOW = "Search/Show";
    public static final String SECTION_SEARCH_SNIPPETS = "Search/Snippets";
    public static final String SECTION_SEARCH_COLLECTIONS = "Search/Collections";
    public static final String SECTION_SEARCH_COMING_SOON = "Search/Coming_soon";
    public static final String SECTION_SEARCH_EPISODES = "Search/Episodes";
    public static final String SECTION_SEARCH_NEWS = "Search/News";
    public static final String SECTION_SEARCH_EXTRAS = "Search/Extras";


    /**
     * Episode sub-pages use the prefix "Episode/", which is not the same text as
     * SECTION_EPISODE_PAGE ("Episode Page/").
     */
    public static final String SECTION_EPISODE_CAST="Episode/Cast";
    public static final String SECTION_EPISODE_EPISODES="Episode/Episodes";
    public static final String SECTION_EPISODE_EXTRAS="Episode/Extras";
    public static final String SECTION_EPISODE_GOSSIP="Episode/Gossip";
    public static final String SECTION_EPISODE_SNIPPETS="Episode/Snippets";


    /**
     * More sub-pages keep spaces and an ampersand in their values, unlike the underscore style of
     * the Profile and Browse names.
     */
    public static final String SECTION_MORE_ABOUT="More/About";
    public static final String SECTION_MORE_HELP="More/Help & Support";
    public static final String SECTION_MORE_PRIVACY="More/Privacy policy";
    public static final String SECTION_MORE_TERMS="More/Terms & conditions";



    //Adobe events
    public final static String EVENT_SHARE                     = "event3";
    /**
     * Sent by setEvent4 after the query has already been stored on OmnitureTracker.
     */
    public final static String EVENT_SEARCH                    = "event4";
    public final static String EVENT_AUTHENTICATION            = "event5";
    public final static String EVENT_LOGIN_FAILED_GIGYA        = "event6";
    public final static String EVENT_VIDEO_START               = "event7";
    /**
     * The percentage keys event8 to event10 are sent by setEvent8, setEvent9 and setEvent10. The
     * 5% key is event31, declared further down.
     */
    public final static String EVENT_VIDEO_25                  = "event8";
    public final static String EVENT_VIDEO_50                  = "event9";
    public final static String EVENT_VIDEO_75                  = "event10";
    public final static String EVENT_VIDEO_COMPLETED           = "event11";
    public final static String EVENT_VIDEO_FULLSCREEN          = "event12";
    public final static String EVENT_VIDEO_PLAYER_FAILED       = "event13";
    public final static String EVENT_ADD_WATCHLIST             = "event14";
    public final static String EVENT_REMOVE_WATCHLIST          = "event15";
    public final static String EVENT_ADD_FAVOURITE             = "event16";
    public final static String EVENT_REMOVE_FAVOURITE          = "event17";
    /**
     * Sent by all four setEvent18Bookmark methods, for both successes and failures.
     */
    public final static String EVENT_RATING                    = "event18";
    /**
     * Sent by every setEvent19 method: settings, invoices, registration, subscription, payment and
     * news views. The Google category and action are what separate these cases.
     */
    public final static String EVENT_COMMENT                   = "event19";
    public final static String EVENT_DEVICE_ADDED              = "event20";
    public final static String EVENT_DEVICE_REMOVED            = "event21";
    public final static String EVENT_DEVICE_REMOVED_FAILED     = "event22";
    public final static String EVENT_PIN_SET                  = "event23";
    public final static String EVENT_PIN_SET_FAILLED                  = "event24";
    /**
     * Shares the value "event6" with EVENT_LOGIN_FAILED_GIGYA, so on the Adobe side both login
     * failures arrive under one event key. Only the Google action and the AppGrid log message tell
     * them apart.
     */
    public final static String EVENT_LOGIN_FAILED_MPX        = "event6";

    public final static String EVENT_VIDEO_WATCHED_MINUTES     = "event32";
    /**
     * The 5% video progress key is event31 and the watched-minutes key is event32, sent by
     * setEvent31 and setEvent32 respectively.
     */
    public final static String EVENT_VIDEO_5                     = "event31";

    /**
     * Download keys event33 to event42 go to Adobe only, through setEvent33 to setEvent42, each
     * after the DownloadMedia is converted to an EpisodeModel.
     */
    public final static String EVENT_DOWNLOAD_ON_CELLULAR       = "event33";
    public final static String EVENT_DOWNLOAD_5                 = "event34";
    public final static String EVENT_DOWNLOAD_25                = "event35";
    public final static String EVENT_DOWNLOAD_50                = "event36";
    public final static String EVENT_DOWNLOAD_75                = "event37";
    public final static String EVENT_DOWNLOAD_COMPLETE          = "event38";
    public final static String EVENT_DOWNLOAD_CANCELLED         = "event39";
    public final static String EVENT_DOWNLOAD_PAUSED            = "event40";
    public final static String EVENT_DOWNLOAD_RESTARTED         = "event41";
    public final static String EVENT_DOWNLOAD_FAILED            = "event42";
    /**
     * Keys event43 to event50 cover online playback of downloaded items and are sent by setEvent43
     * to setEvent50.
     */
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK                = "event43";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_5          = "event44";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_25         = "event45";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_50         = "event46";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_75         = "event47";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_100        = "event48";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_FAILED     = "event49";
    public final static String EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_MINUTE     = "event50";
    public final static String EVENT_DOWNLOAD_REMOVED_BY_USER     = "event51";
    /**
     * Sits in the 200 range with the offline playback keys and is sent by setEvent206.
     */
    public final static String EVENT_DOWNLOAD_REMOVED_BY_USER_OFFLINE     = "event206";

    /**
     * Sent by setEvent52 together with the converted download model.
     */
    public final static String EVENT_DOWNLOAD_REMOVED_EXPIRED   = "event56";
    public final static String EVENT_DOWNLOAD_PIN_SET           = "event57";
    public final static String EVENT_DOWNLOAD_EXPIRED_NOT_WATCHED = "event58";
    public final static String EVENT_DOWNLOAD_DOWNLOAD_AGAIN    = "event59";
    public final static String EVENT_DOWNLOAD_SETTINGS_SD       = "event60";
    public final static String EVENT_DOWNLOAD_SETTINGS_HD       = "event61";
    public final static String EVENT_DOWNLOAD_MORE_DOWNLOADS       = "event62";

    public final static String EVENT_PURCHASE_FAIL       = "event65";

    /**
     * Wi-Fi counterpart of EVENT_DOWNLOAD_ON_CELLULAR, sent by setEvent66.
     */
    public final static String EVENT_DOWNLOAD_ON_WIFI           = "event66";


    //offline event
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK                = "event200";
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_5          = "event201";
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_25         = "event202";
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_50         = "event203";
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_75         = "event204";
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_100        = "event205";
    /**
     * event206 belongs to EVENT_DOWNLOAD_REMOVED_BY_USER_OFFLINE, so the offline playback keys run
     * from event200 to event205 and then jump to event207.
     */
    public final static String EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_MINUTE     = "event207";



    /**
     * Remote config whose analytics section decides which trackers receive events. It is static
     * and overwritten by every getInstance() call, so all holders of the singleton see the config
     * most recently fetched. The constructor is private and instances come only from
     * getInstance(), so this field has been assigned at least once before any instance method can
     * run.
     */
    private static AppGridConfig mAppGridConfig;

    /**
     * Private so that the only instance is the one InstanceHolder builds.
     */
    private MergedAnalyticsHelper() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds INSTANCE, only on first
     * access from getInstance(). Class initialisation runs once under the JVM's own lock, which
     * gives lazy single construction across threads without synchronized.
     */
    private static class InstanceHolder {
        private static final MergedAnalyticsHelper INSTANCE = new MergedAnalyticsHelper();
    }

    /**
     * Returns the shared instance. Before doing so it stores whatever
     * AppGridConfigModule.appGridConfig() returns at that moment as the config every method reads,
     * so a caller that keeps the instance still sees the config stored by the latest getInstance()
     * anywhere.
     */
    public static MergedAnalyticsHelper getInstance() {
        mAppGridConfig =  AppGridConfigModule.appGridConfig();
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reports a screen view. activityPageName goes to both trackers and adobeSection only to
     * Adobe. A null context makes the call a no-op, and each tracker is gated by its own flag, so
     * either, both or neither may fire.
     */
    public void setScreenViewAnalytics(Context context, String activityPageName, String adobeSection) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
                OmnitureTracker.getInstance().trackSimplePage(context, activityPageName, adobeSection);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                // GoogleAnalyticsTracker is obtained with the context on each call, whereas
                // OmnitureTracker takes the context only in the track call.
                GoogleAnalyticsTracker.getInstance(context).trackActivity(activityPageName);
            }

        }
    }

    /**
     * Share event. socialNetwork is the Adobe label and the Google social target, with "Gigya" as
     * network and "Share" as action. episodePageName reaches only Answers, as the content name.
     */
    public void setEvent3Share(Context context, String socialNetwork, String episodePageName) {
        if (context != null) {


            //Adobe
            if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_SHARE,  socialNetwork, null);
            }

            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).setSocialEvent("Gigya", "Share", socialNetwork);

            // Answers is logged outside both flag checks, so a share reaches it whenever context
            // is non-null, even with Adobe and Google off. socialNetwork is used there as the
            // content id.
            Answers.getInstance().logShare(new ShareEvent()
                    .putContentId(socialNetwork)
                    .putContentName(episodePageName));

        }

    }

    /**
     * Search event. The query reaches Adobe indirectly through setSearchquery, reaches Google as
     * the label under SECTION_SEARCH and ACTION_SEARCHED, and reaches Answers and SwrveTracker
     * directly. Only the Adobe and Google sends depend on config flags.
     */
    public void setEvent4(Context context, String searchQuery) {
        if (context != null) {

            //Adobe stuff
            OmnitureTracker.getInstance().setSearchquery(searchQuery);
            // setSearchquery runs before this flag check, so the query is stored on
            // OmnitureTracker even when Adobe is off. It is already stored when EVENT_SEARCH is
            // sent with a null label and value.
            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_SEARCH, null, null);
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents(SECTION_SEARCH, ACTION_SEARCHED, searchQuery);


            // Answers and SwrveTracker receive every search that has a non-null context, whatever
            // the config says.
            Answers.getInstance().logSearch(new SearchEvent()
                    .putQuery(searchQuery));

            SwrveTracker.getInstance().trackSearch(searchQuery);

        }
    }

    /**
     * Login event without user details. Adobe gets EVENT_AUTHENTICATION with no label, and Google
     * gets "Authentication"/"Login" with no label. setEvent5LoggedIn sends the same Adobe event
     * but gives Google a sign-in that carries the user.
     */
    public void setEvent5(Context context) {
        if (context != null) {
            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_AUTHENTICATION, null, null);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Authentication", "Login",null);
        }
    }

    /**
     * Google is called first here and receives GigyaHelper.getUser(context) through onUserSignIn.
     * The Adobe event is identical to the one in setEvent5.
     */
    public void setEvent5LoggedIn(Context context) {
        if (context != null) {

            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                GoogleAnalyticsTracker.getInstance(context).onUserSignIn("Authentication", "Login", GigyaHelper.getUser(context));
            }
            //Adobe
            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_AUTHENTICATION, null, null);

        }
    }



    /**
     * Login failure on the Gigya path. The code is turned into a string for Adobe (with
     * LABEL_ERROR as label) and for Google (as label). It is also logged at error level through
     * AppGridCore with the message "Authentication/LoginFailedGigya".
     */
    public void setEvent6LoginFailedGigya(Context context, long errorCode) {
        if (context != null) {
            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_LOGIN_FAILED_GIGYA, LABEL_ERROR, String.valueOf(errorCode));
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Authentication","LoginFailedGigya", String.valueOf(errorCode));

            // The AppGrid log entry is written whatever the Adobe and Google flags say. The int
            // cast keeps only the low 32 bits of the long, so 1001 stays 1001 while 4294967297L
            // becomes 1.
            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)errorCode,"Authentication/LoginFailedGigya");
        }
    }

    /**
     * Same shape as setEvent6LoginFailedGigya. EVENT_LOGIN_FAILED_MPX has the same value as the
     * Gigya key, so Adobe gets identical keys for both, while the Google action "LoginFailedMPX"
     * and the log message differ.
     */
    public void setEvent6LoginFailedMPX(Context context, long errorCode) {
        if (context != null) {
            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_LOGIN_FAILED_MPX, LABEL_ERROR, String.valueOf(errorCode));
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Authentication","LoginFailedMPX", String.valueOf(errorCode));

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)errorCode,"Authentication/LoginFailedMPX");
        }
    }

    /**
     * Video start. The episode id is the Adobe label, with the whole model passed on, and the
     * Google label under "Video"/"Play". Answers records a content view with the id, title and
     * program type. Only context is null-checked, so episodeModel must be non-null, since Answers
     * reads it on every call with a non-null context.
     */
    public void setEvent7(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_START, episodeModel.getId(), null,episodeModel);
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", "Play",  episodeModel.getId());


            // Logged without any config check, so every start with a non-null context reaches
            // Answers.
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentId(episodeModel.getId())
                    .putContentName(episodeModel.getTitle())
                    .putContentType(episodeModel.getProgramType()));
        }
    }

    /**
     * Adobe-only watched-minutes ping. All four conditions sit in one short-circuit test, so a
     * null context, Adobe switched off, a null model or a null id each skip the send. They are
     * checked in that order, so the id is read only when the model is present.
     */
    public void setEvent32(Context context, int timeInterval, EpisodeModel episodeModel) {
        if(context != null && mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_WATCHED_MINUTES, episodeModel.getId(),null,episodeModel);
        }
    }

    /**
     * 5% progress, the first of a group (setEvent31, 8, 9, 10, 11, 12) that share one pattern.
     * Each tracker repeats the null checks on episodeModel and its id inside its own condition,
     * after its flag, so a missing model or id drops the event instead of throwing.
     */
    public void setEvent31(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_5, episodeModel.getId(),null,episodeModel);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                // Google receives ACTION_VIDEO_5 as the action and the episode id as the label.
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", ACTION_VIDEO_5, episodeModel.getId());
            }
        }
    }

    /**
     * 25% progress, with Adobe key EVENT_VIDEO_25 and Google action ACTION_VIDEO_25, under the
     * same guards as setEvent31.
     */
    public void setEvent8(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_25, episodeModel.getId(),null,episodeModel);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", ACTION_VIDEO_25, episodeModel.getId());
            }
        }
    }

    /**
     * 50% progress, with EVENT_VIDEO_50 and ACTION_VIDEO_50, under the same guards.
     */
    public void setEvent9(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_50, episodeModel.getId(),null,episodeModel);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", ACTION_VIDEO_50, episodeModel.getId());
            }
        }
    }


    /**
     * 75% progress, with EVENT_VIDEO_75 and ACTION_VIDEO_75, under the same guards.
     */
    public void setEvent10(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_75, episodeModel.getId(),null,episodeModel);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", ACTION_VIDEO_75, episodeModel.getId());
            }
        }
    }

    /**
     * Completion, reported to Adobe as EVENT_VIDEO_COMPLETED. Google receives the same
     * "Video"/"Play" action and id label that setEvent7 and setEvent12 send.
     */
    public void setEvent11(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_COMPLETED, episodeModel.getId(), null,episodeModel);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", "Play", episodeModel.getId());
            }
        }
    }

    /**
     * Full-screen, reported to Adobe as EVENT_VIDEO_FULLSCREEN. Google again receives
     * "Video"/"Play" with the id.
     */
    public void setEvent12(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_FULLSCREEN, episodeModel.getId(),null,episodeModel);
            }

            if(mAppGridConfig.getAnalytics().isGoogleActivated() &&  episodeModel != null && episodeModel.getId() != null) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", "Play", episodeModel.getId());
            }
        }
    }



    /**
     * Player failure. The string errorCode is the Adobe value, with LABEL_ERROR as label and the
     * model attached, and the long code goes only to the AppGrid error log. Google gets
     * "Video"/"Playfailed" with the fixed label LABEL_ERROR, so neither code reaches Google.
     */
    public void setEvent13(Context context, String errorCode,long code, EpisodeModel episodeModel) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_VIDEO_PLAYER_FAILED, LABEL_ERROR,errorCode,episodeModel);
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Video", "Playfailed", LABEL_ERROR);

            // Logged whatever the flags say, with code narrowed to int as in
            // setEvent6LoginFailedGigya.
            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Video/Playfailed");
        }
    }

    /**
     * Add to watch-later. The id is the Adobe and Google label, and SwrveTracker.trackWatchLater
     * receives the whole model. All three read episodeModel, so it must be non-null whenever
     * context is.
     */
    public void setEvent14(Context context, EpisodeModel episodeModel) {
        if (context != null) {
            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_ADD_WATCHLIST, episodeModel.getId(),null,episodeModel);
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Watchlist", "Add", episodeModel.getId());

            // SwrveTracker is called outside the flag checks and without a try/catch, so an
            // exception there reaches the caller, unlike the favourite call in setEvent16.
            SwrveTracker.getInstance().trackWatchLater(episodeModel);
        }
    }

    /**
     * Failed watch-later add. Adobe receives the same key as a successful add, with errorCode
     * filling the value slot that setEvent14 leaves null. Google uses the "Addfailed" action, and
     * the numeric code goes to the AppGrid error log.
     */
    public void setEvent14failed(Context context, EpisodeModel episodeModel,String errorCode,long code) {
        if (context != null) {
            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_ADD_WATCHLIST, episodeModel.getId(), errorCode, episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Watchlist", "Addfailed", episodeModel.getId());

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Watchlist/Addfailed");
        }
    }
    /**
     * Failed watch-later removal. It mirrors setEvent14failed with EVENT_REMOVE_WATCHLIST, the
     * Google action "Removefailed" and the log message "Watchlist/Removefailed".
     */
    public void setEvent15failed(Context context, EpisodeModel episodeModel,String errorCode,long code) {
        if (context != null) {

            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_REMOVE_WATCHLIST, episodeModel.getId(), errorCode,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Watchlist", "Removefailed", episodeModel.getId());

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Watchlist/Removefailed");
        }
    }

    /**
     * Remove from watch-later. It mirrors setEvent14 and calls SwrveTracker.trackWatchLaterRemove
     * in place of trackWatchLater.
     */
    public void setEvent15(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_REMOVE_WATCHLIST, episodeModel.getId(), null,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Watchlist", "Remove", episodeModel.getId());

            SwrveTracker.getInstance().trackWatchLaterRemove(episodeModel);
        }
    }

    /**
     * Add favourite. Adobe and Google are called as in setEvent14, and SwrveTracker.trackFavourite
     * follows.
     */
    public void setEvent16(Context context, EpisodeModel episodeModel) {
        if (context != null) {
            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_ADD_FAVOURITE, episodeModel.getId(), null,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Favourites", "Add", episodeModel.getId());

            // Exceptions from SwrveTracker are caught and printed, so a failure there does not
            // propagate. The Adobe and Google events have already been sent by this point.
            try {
                SwrveTracker.getInstance().trackFavourite(episodeModel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Failed favourite add. It uses the same key as setEvent16 with errorCode in the value slot,
     * the Google action "Addfailed", and an error-level log of the code.
     */
    public void setEvent16failed(Context context, EpisodeModel episodeModel,String errorCode,long code) {
        if (context != null) {
            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_ADD_FAVOURITE, episodeModel.getId(), errorCode,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Favourites", "Addfailed", episodeModel.getId());

            AppGridCore.appGrid(context).logging().log(LogLevel.error, (int) code, "Favourites/Addfailed");
        }
    }

    /**
     * Failed favourite removal. It mirrors setEvent16failed with EVENT_REMOVE_FAVOURITE,
     * "Removefailed" and its own log message.
     */
    public void setEvent17failed(Context context, EpisodeModel episodeModel,String errorCode,long code) {
        if (context != null) {
            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_REMOVE_FAVOURITE, episodeModel.getId(), errorCode,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Favourites", "Removefailed", episodeModel.getId());

            AppGridCore.appGrid(context).logging().log(LogLevel.error, (int) code, "Favourites/Removefailed");
        }
    }

    /**
     * Remove favourite. Adobe and Google are called as in setEvent16, but there is no SwrveTracker
     * call.
     */
    public void setEvent17(Context context, EpisodeModel episodeModel) {
        if (context != null) {
            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_REMOVE_FAVOURITE, episodeModel.getId(), null,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Favourites", "Remove", episodeModel.getId());
        }
    }


    /**
     * Bookmark set. It reports under EVENT_RATING with the id and model, sends "Bookmark"/"Set" to
     * Google, and logs an Answers custom event that ignores the flags.
     */
    public void setEvent18BookmarkSet(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_RATING, episodeModel.getId(), null,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Bookmark", "Set", episodeModel.getId());


            // The Answers event is named "Set Bookmark" and always carries Status=Success, since
            // this method handles only the success path.
            final CustomEvent customEvent = new CustomEvent("Set Bookmark");
            customEvent.putCustomAttribute("Status", "Success");
            Answers.getInstance().logCustom(customEvent);

        }
    }

    /**
     * Bookmark removal. The Adobe key and arguments are the same as in setEvent18BookmarkSet; only
     * the Google action "Remove" differs, and no Answers event is sent.
     */
    public void setEvent18BookmarkRemove(Context context, EpisodeModel episodeModel) {
        if (context != null) {

            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_RATING, episodeModel.getId(), null,episodeModel);
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Bookmark", "Remove", episodeModel.getId());

        }
    }

    /**
     * Failed bookmark set. Adobe gets the four-argument trackEvent without the model, with the
     * code as a string in the value slot. Google gets LABEL_ERROR rather than the id or code, and
     * the code is also written to the AppGrid error log, narrowed to int.
     */
    public void setEvent18BookmarkSetFailed(Context context, EpisodeModel episodeModel,long code) {
        if (context != null) {

            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_RATING, episodeModel.getId(), String.valueOf(code));
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Bookmark", "Setfailed", LABEL_ERROR);

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Bookmark/Setfailed");
        }
    }

    /**
     * Mirrors setEvent18BookmarkSetFailed for removal, with the Google action "Removefailed" and
     * the log message "Bookmark/Removefailed".
     */
    public void setEvent18BookmarkRemoveFailed(Context context, EpisodeModel episodeModel,long code) {
        if (context != null) {

            if (mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_RATING, episodeModel.getId(), String.valueOf(code));
            if (mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Bookmark", "Removefailed", LABEL_ERROR);

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Bookmark/Removefailed");
        }
    }

    /**
     * Settings saved. The setEvent19 methods from here through
     * setEvent19PaymentPaymentMethodCreateFailed have no context null check, so the given context
     * is passed straight to the trackers. All of them send EVENT_COMMENT to Adobe.
     */
    public void setEvent19SettingsSaved(Context context) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, null, null);
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "Saved", null);
    }

    /**
     * Save failure. The code, as a string, becomes the Adobe value (label LABEL_ERROR) and the
     * Google label, and it is also logged through AppGridCore. For example, code 500 is sent as
     * "500" and logged as int 500.
     */
    public void setEvent19SettingsSavedFailed(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "Savefailed", String.valueOf(code));

        AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Settings/Savefailed");
    }
    /**
     * Settings retrieval failure. It routes like setEvent19SettingsSavedFailed, with the action
     * "Retrievefailed" and its own log message.
     */
    public void setEvent19SettingsRetreiveFailed(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "Retrievefailed", String.valueOf(code));

        AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)code,"Settings/Retrievefailed");
    }

    /**
     * Invoice retrieval failure. The Adobe and Google sends match the settings failures, but there
     * is no AppGrid log call.
     */
    public void setEvent19InvoicesRetreiveFailed(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Invoices", "Retrievefailed", String.valueOf(code));
    }


    /**
     * Registration success, sent to Google as "Registration"/"Registered". The Adobe arguments
     * match the failure variants except that the value is null.
     */
    public void setEvent19RegistrationRegistered(Context context) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, null);
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Registration", "Registered", null);
    }

    /**
     * Registration failure on the Gigya path. The code reaches Adobe and Google as a string but,
     * unlike the settings failures, is not written to the AppGrid log.
     */
    public void setEvent19RegistrationRegFailedGigya(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Registration", "RegFailedGigya", String.valueOf(code));
    }

    /**
     * Same as setEvent19RegistrationRegFailedGigya but with the Google action "RegFailedMPX".
     * Adobe receives identical arguments for both paths.
     */
    public void setEvent19RegistrationRegFailedMPX(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Registration", "RegFailedMPX", String.valueOf(code));
    }



    /**
     * Subscription success. The Adobe arguments are as in setEvent19RegistrationRegistered, and
     * Google gets "Subscription"/"Subscribed".
     */
    public void setEvent19SubscriptionSubscribed(Context context) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, null);
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Subscription", "Subscribed", null);
    }

    /**
     * Subscription failure. The code is the Adobe value and the Google label, and there is no
     * AppGrid log.
     */
    public void setEvent19SubscriptionSubscriptionFailed(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Subscription", "SubscriptionFailed", String.valueOf(code));
    }



    /**
     * Payment method created. It makes the same Adobe call as the other setEvent19 successes, and
     * Google gets "Payment"/"PaymentMethodCreated".
     */
    public void setEvent19PaymentPaymentMethodCreated(Context context) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, null);
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Payment", "PaymentMethodCreated", null);
    }

    /**
     * Payment method creation failure. The code, as a string, is the Adobe value and the Google
     * label.
     */
    public void setEvent19PaymentPaymentMethodCreateFailed(Context context,long code) {

        if (mAppGridConfig.getAnalytics().isAdobeActivated())
            OmnitureTracker.getInstance().trackEvent(context, EVENT_COMMENT, LABEL_ERROR, String.valueOf(code));
        if(mAppGridConfig.getAnalytics().isGoogleActivated())
            GoogleAnalyticsTracker.getInstance(context).trackEvents("Payment", "PaymentMethodCreateFailed", String.valueOf(code));
    }

    /**
     * News view. Unlike the other EVENT_COMMENT senders, it builds the Adobe context map itself so
     * it can add the provider. context is null-checked but newsItem is not, so newsItem must be
     * non-null when either flag is on.
     */
    public void setEvent19NewsView(Context context,NewsItem newsItem) {
        if (context != null) {

            if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
                // getOmniMapForEvent builds the map with the link as label. PROP_NEWS_PUBLISHER
                // must be added before trackEvent, because the map is all that this overload
                // receives.
                HashMap<String, Object> map = OmnitureTracker.getInstance().getOmniMapForEvent(context, newsItem.getLink(), null, null);
                map.put(PROP_NEWS_PUBLISHER, newsItem.getProvider());
                OmnitureTracker.getInstance().trackEvent(EVENT_COMMENT, map);
            }
            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                // Google receives the link, not the provider, as the label.
                GoogleAnalyticsTracker.getInstance(context).trackEvents("News", "View",  newsItem.getLink());
            }

        }
    }

    /**
     * Device added. Adobe gets no label or value, and Google gets "Settings"/"DeviceAdded".
     */
    public void setEvent20DeviceAdded(Context context) {
        if (context != null) {

            //Adobe

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_DEVICE_ADDED, null, null);
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "DeviceAdded", null);


        }

    }

    /**
     * Device add failure. It still sends EVENT_DEVICE_ADDED to Adobe, now with LABEL_ERROR and the
     * code, sends "DeviceAddFailed" to Google, and writes an AppGrid error log entry.
     */
    public void setEvent20DeviceAddFailed(Context context,long errorCode) {
        if (context != null) {

            //Adobe

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_DEVICE_ADDED, LABEL_ERROR, String.valueOf(errorCode));
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated())
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "DeviceAddFailed", String.valueOf(errorCode));

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)errorCode,"Settings/DeviceAddFailed");

        }

    }



    /**
     * Device removed. Adobe gets EVENT_DEVICE_REMOVED with no label or value, and Google gets
     * "Settings"/"DeviceRemoved".
     */
    public void setEvent21DeviceRemoved(Context context) {
        if (context != null) {

            //Adobe

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_DEVICE_REMOVED, null, null);
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "DeviceRemoved", null);

            }

        }

    }

    /**
     * Device removal failure. Unlike the add failure, which reuses the success key, it has its own
     * Adobe key (EVENT_DEVICE_REMOVED_FAILED), and the code is also logged.
     */
    public void setEvent22DeviceRemovedFailed(Context context, long errorCode) {
        if (context != null) {

            //Adobe

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_DEVICE_REMOVED_FAILED, LABEL_ERROR, String.valueOf(errorCode));
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "DeviceRemovedFailed", String.valueOf(errorCode));

            }

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)errorCode,"Settings/DeviceRemovedFailed");
        }

    }

    /**
     * PIN set. Adobe gets EVENT_PIN_SET and Google gets "Settings"/"PinSet", both without a label.
     */
    public void setEvent23PinSet(Context context) {
        if (context != null) {

            //Adobe

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_PIN_SET, null, null);
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "PinSet", null);

            }

        }

    }

    /**
     * PIN failure. It has its own Adobe key EVENT_PIN_SET_FAILLED, sends the code as the Adobe
     * value and the Google label, and writes an AppGrid error log entry.
     */
    public void setEvent24PinSetFailed(Context context, long errorCode) {
        if (context != null) {

            //Adobe

            if(mAppGridConfig.getAnalytics().isAdobeActivated())
                OmnitureTracker.getInstance().trackEvent(context, EVENT_PIN_SET_FAILLED, LABEL_ERROR, String.valueOf(errorCode));
            //Google
            if(mAppGridConfig.getAnalytics().isGoogleActivated()) {
                GoogleAnalyticsTracker.getInstance(context).trackEvents("Settings", "PinSetFailed", String.valueOf(errorCode));

            }

            AppGridCore.appGrid(context).logging().log(LogLevel.error,(int)errorCode,"Settings/PinSetFailed");
        }

    }


    /**
     * Download started on cellular. The download methods setEvent33 through setEvent42 are Adobe
     * only and check neither context nor downloadMedia. The DownloadMedia is converted to an
     * EpisodeModel inside the flag check, so no conversion happens when Adobe is off.
     */
    public void setEvent33(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_ON_CELLULAR, null,null,episodeModel);
        }

    }
    /**
     * 5% downloaded. The label is built from downloadMedia, not the converted model, as
     * showTitle|season|episode. Title "Show", season 2 and episode 7 give "Show|2|7", and a null
     * title gives "null|2|7", because concatenation prints null as text.
     */
    public void setEvent34(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_5, downloadMedia.getShowTitle()+"|"+downloadMedia.getSeasonNumber()+"|"+downloadMedia.getEpisodeNumber(),null,episodeModel);
        }

    }
    /**
     * 25% downloaded, with the same label format as setEvent34.
     */
    public void setEvent35(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_25, downloadMedia.getShowTitle()+"|"+downloadMedia.getSeasonNumber()+"|"+downloadMedia.getEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * 50% downloaded, with the same label format as setEvent34.
     */
    public void setEvent36(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_50, downloadMedia.getShowTitle()+"|"+downloadMedia.getSeasonNumber()+"|"+downloadMedia.getEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * 75% downloaded, with the same label format as setEvent34.
     */
    public void setEvent37(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_75, downloadMedia.getShowTitle()+"|"+downloadMedia.getSeasonNumber()+"|"+downloadMedia.getEpisodeNumber(),null,episodeModel);
        }

    }


    /**
     * Download complete, with the same label format as setEvent34, under EVENT_DOWNLOAD_COMPLETE.
     */
    public void setEvent38(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_COMPLETE, downloadMedia.getShowTitle()+"|"+downloadMedia.getSeasonNumber()+"|"+downloadMedia.getEpisodeNumber(),null,episodeModel);
        }

    }


    /**
     * Cancelled, paused, restarted and failed (setEvent39 to setEvent42) send no label or value,
     * so the converted model is the only payload.
     */
    public void setEvent39(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_CANCELLED, null,null,episodeModel);
        }

    }

    /**
     * Paused download, reported with the converted model only.
     */
    public void setEvent40(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_PAUSED, null,null,episodeModel);
        }

    }

    /**
     * Restarted download, reported with the converted model only.
     */
    public void setEvent41(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_RESTARTED, null,null,episodeModel);
        }

    }

    /**
     * Failed download, reported with the converted model only.
     */
    public void setEvent42(Context context, DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_FAILED, null,null,episodeModel);
        }

    }

    /**
     * Start of online playback of a downloaded item. context is checked but episodeModel is not,
     * and the model's id is used as the label.
     */
    public void setEvent43(Context context, EpisodeModel episodeModel) {
        if(context != null && mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK, episodeModel.getId(),null,episodeModel);
        }

    }


    /**
     * Online playback at 5%. The label is secondaryTitle|tvSeasonNumber|tvSeasonEpisodeNumber from
     * the model, e.g. "Show|1|3". episodeModel is null-checked and context is not. setEvent45 to
     * setEvent48 repeat this for 25, 50, 75 and 100%.
     */
    public void setEvent44(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_5, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * Online playback at 25%, with the same label and guard as setEvent44.
     */
    public void setEvent45(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_25, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * Online playback at 50%, with the same label and guard as setEvent44.
     */
    public void setEvent46(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_50, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }


    /**
     * Online playback at 75%, with the same label and guard as setEvent44.
     */
    public void setEvent47(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_75, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber() ,null,episodeModel);
        }

    }

    /**
     * Online playback at 100%, with the same label and guard as setEvent44.
     */
    public void setEvent48(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_100, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber() ,null,episodeModel);
        }

    }


    /**
     * Online playback failure of a downloaded item. It sends LABEL_ERROR as the label and the
     * string errorCode as the value, with the model attached.
     */
    public void setEvent49(Context context, String errorCode,long code, EpisodeModel episodeModel) {
        if(context != null && mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_FAILED,LABEL_ERROR, errorCode,episodeModel);
        }

    }

    /**
     * Online playback minute ping, sent with the model and no label or value.
     */
    public void setEvent50(Context context, int minute, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_ONLINE_PLAYBACK_MINUTE, null, null,episodeModel);
        }

    }

    /**
     * User removal of a download, sent as the event key alone.
     */
    public void setEvent51(Context context) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_REMOVED_BY_USER, null, null);
        }

    }


    /**
     * Sends EVENT_DOWNLOAD_REMOVED_EXPIRED (event56) with the converted model and no label or
     * value.
     */
    public void setEvent52(Context context,DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
              EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_REMOVED_EXPIRED, null, null,episodeModel);
        }

    }
    /**
     * Download PIN set, sent as the event key alone.
     */
    public void setEvent57(Context context) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {

            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_PIN_SET, null, null);
        }

    }

    /**
     * Download expired without being watched, sent with the converted model only.
     */
    public void setEvent58(Context context,DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
              EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_EXPIRED_NOT_WATCHED,null, null,episodeModel);
        }

    }

    /**
     * Download started again, sent with the converted model only.
     */
    public void setEvent59(Context context,DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
              EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_DOWNLOAD_AGAIN,null, null,episodeModel);
        }

    }

    /**
     * SD download setting chosen, sent as the event key alone.
     */
    public void setEvent60(Context context) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {

            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_SETTINGS_SD, null, null);
        }

    }


    /**
     * HD download setting chosen, sent as the event key alone.
     */
    public void setEvent61(Context context) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {

            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_SETTINGS_HD, null, null);
        }

    }

    /**
     * More-downloads action, sent as the event key alone.
     */
    public void setEvent62(Context context) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {

            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_MORE_DOWNLOADS, null, null);
        }

    }

    /**
     * Purchase failure. It sends a null label and the int code as the value string, e.g. 402 is
     * sent as "402". Nothing is logged to AppGrid here.
     */
    public void setEvent65(Context context,int errorCode) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {

            OmnitureTracker.getInstance().trackEvent(context, EVENT_PURCHASE_FAIL, null, String.valueOf(errorCode));
        }

    }


    /**
     * Download started on Wi-Fi, the counterpart of setEvent33, under EVENT_DOWNLOAD_ON_WIFI.
     */
    public void setEvent66(Context context,DownloadMedia downloadMedia) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            EpisodeModel episodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(downloadMedia,false);
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_ON_WIFI, null,null,episodeModel);
        }

    }


    /**
     * Offline playback start, mirroring setEvent43 under the offline keys. context is checked, and
     * episodeModel is read for its id.
     */
    public void setEvent200(Context context, EpisodeModel episodeModel) {
        if(context != null && mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK, episodeModel.getId(),null,episodeModel);
        }

    }


    /**
     * Offline playback at 5%, with the same label format as setEvent44. setEvent202 to setEvent205
     * cover 25 to 100%.
     */
    public void setEvent201(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_5, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * Offline playback at 25%, with the same label and guard as setEvent201.
     */
    public void setEvent202(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_25, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * Offline playback at 50%, with the same label and guard as setEvent201.
     */
    public void setEvent203(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_50, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * Offline playback at 75%, with the same label and guard as setEvent201.
     */
    public void setEvent204(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_75, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }

    /**
     * Offline playback at 100%, with the same label and guard as setEvent201.
     */
    public void setEvent205(Context context, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated() && episodeModel != null) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_100, episodeModel.getSecondaryTitle()+"|"+episodeModel.getTvSeasonNumber()+"|"+episodeModel.getTvSeasonEpisodeNumber(),null,episodeModel);
        }

    }



    /**
     * User removal of a download while offline, sent as the event key alone, the counterpart of
     * setEvent51.
     */
    public void setEvent206(Context context) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOAD_REMOVED_BY_USER_OFFLINE, null, null);
        }

    }

    /**
     * Offline playback minute ping, the counterpart of setEvent50, sent with the model and no
     * label or value.
     */
    public void setEvent207(Context context, int minute, EpisodeModel episodeModel) {
        if(mAppGridConfig.getAnalytics().isAdobeActivated()) {
            OmnitureTracker.getInstance().trackEvent(context, EVENT_DOWNLOADED_VIDEO_OFFLINE_PLAYBACK_MINUTE, null, null,episodeModel);
        }

    }
}
