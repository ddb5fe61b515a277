/*
 * Gathers the string keys under which the app reads its remote configuration values, assets, tab
 * and menu identifiers and feature switches, grouped loosely by feature. There is no state or
 * method, only public static final Strings; as compile-time constants their values are copied into
 * each class that uses them, so a changed value takes effect only in classes compiled against it.
 * Many keys come in pairs whose second constant has a _LITE suffix and names a separate string
 * containing Lite or lite.
 */
package tv.accedo.nbcu.loud.constants;

public class AppGridKeys {
	private static final String STUB = "stub";

	/**
	 * Tab identifiers all start with rc_, as do the alphabetic filter keys further down, so any
	 * code that picks out keys by that prefix would catch both groups.
	 */
	public static final String KEY_LATEST_TAB_ID = "rc_latest";
	public static final String KEY_EXTRA_TAB_ID = "rc_extra";
	public static final String KEY_COLLECTIONS_TAB_ID = "rc_collections";
	public static final String KEY_WATCH_LATER_TAB_ID = "rc_watch_later";
	public static final String KEY_TRENDING_TAB_ID = "rc_trending";
	public static final String KEY_SHOW_AZ_ID = "rc_shows_az";
	public static final String KEY_FAVOURITES_TAB_ID = "rc_favourites";
	public static final String KEY_COMING_SOON_TAB_ID = "rc_coming_soon";

	/**
	 * Gigya API key and data centre id; the Gigya endpoint, secret and accounts endpoint keys sit
	 * apart under cfg_ names further down.
	 */
	public static final String KEY_GIGYA_API_KEY = "gigyaAPIKey";
	public static final String KEY_GIGYA_DATA_CENTER_ID = "gigyaDataCenterId";

	public static final String KEY_APPGRID_PROFILE = "appGridProfile";
	public static final String KEY_APP_DEEP_LINK_PATHS = "appDeepLinkPaths";
	/**
	 * Full and Lite application identifier keys; nothing here chooses between them, that falls to
	 * the caller.
	 */
	public static final String KEY_MPP_APPLICATION_IDENTIFIER = "androidApplicationIdentifier";
	public static final String KEY_MPP_APPLICATION_IDENTIFIER_LITE = "androidLiteApplicationIdentifier";
	public static final String KEY_MPP_CONFIGURATION = "mppConfiguration";
	public static final String KEY_USER_HOME = "userHome";
	public static final String KEY_DISCOVERVIEW = "discoverView";
	public static final String KEY_HOMEVIEW = "homeView";
	public static final String KEY_GEOLOCATION = "geoLocation";
	public static final String KEY_METADATA = "metadata";
	public static final String KEY_CUSTOM_CAROUSELS = "customHomeCarouselsMobile";
	public static final String KEY_RECOMMENDATION_CAROUSEL = "recommendationHomeCarouselMobile";
	/**
	 * These cfg_ keys name the Gigya API endpoint and secret and the MPX device registration URL,
	 * device count limit and device management base URL; KEY_GIGYA_API_SECRET is only the name
	 * under which a secret is looked up.
	 */
	public static final String KEY_GIGYA_API_URL = "cfg_GigyaAPIEndpoint";
	public static final String KEY_DEVICE_REGISTER_URL = "cfg_MPXRegisterDeviceURL";
	public static final String KEY_MAX_DEVICE_COUNT = "cfg_MPXMaximumDeviceCount";
	public static final String KEY_GIGYA_API_SECRET = "cfg_GigyaSecret";
	public static final String KEY_DEVICEMGMT_BASE_URL = "cfg_MPXDeviceManagementBaseURL";
	/**
	 * Conviva and Mux each have their own enabled-flag key beside a customer, gateway or
	 * environment key, so the two flags are read as separate entries.
	 */
	public static final String KEY_CONVIVA_CUSTOMER_KEY = "convivaCustomerKey";
	public static final String KEY_CONVIVA_GATEWAY = "convivaGatewayURL";
	public static final String KEY_CONVIVA_ENABLED = "convivaEnabled";
	public static final String KEY_MUX_ENABLED = "muxEnabled";
	public static final String KEY_MUX_ENVIRONMENT_KEY = "muxEnvironmentKey";
	public static final String KEY_COUNTRY_CODES = "countryCodes";
	/**
	 * Item count limits: latest comes as full and Lite, WhereYouLeftOff is split by mobile and
	 * tablet and again by Lite, and coming soon by mobile and tablet only, with no Lite pair.
	 */
	public static final String KEY_MAX_LATEST = "latestAmount";
	public static final String KEY_MAX_LATEST_LITE = "latestAmountLite";
	public static final String KEY_MAX_HOME_WYLO_MOBILE = "WhereYouLeftOffAmountMobile";
	public static final String KEY_MAX_HOME_WYLO_MOBILE_LITE = "WhereYouLeftOffAmountMobileLite";
	public static final String KEY_MAX_HOME_WYLO_TABLET = "WhereYouLeftOffAmountTablet";
	public static final String KEY_MAX_HOME_WYLO_TABLET_LITE = "WhereYouLeftOffAmountTabletLite";
	/**
	 * Only the constant name says seconds; the key string itself carries no unit.
	 */
	public static final String KEY_AUTOPLAY_COUNT_DOWN_SECONDS = "autoplayCountdownSeconds";
	public static final String KEY_MAX_COMING_SOON_MOBILE = "maxComingSoonMobile";
	public static final String KEY_MAX_COMING_SOON_TABLET = "maxComingSoonTablet";
	public static final String KEY_BROWSE_TAB_ITEMS = "browse_tab_items";
	public static final String KEY_BROWSE_TAB_ITEMS_LITE = "browse_tab_items_lite";
	/**
	 * One key per alphabetic range; this list puts 0-9 first while EnumFilter puts ZEROTONINE
	 * last, so the two must not be matched by position.
	 */
	public static final String KEY_BROWSE_FILTER_0_9 = "rc_09";
	public static final String KEY_BROWSE_FILTER_A_E = "rc_ae";
	public static final String KEY_BROWSE_FILTER_F_J = "rc_fj";
	public static final String KEY_BROWSE_FILTER_K_O = "rc_ko";
	public static final String KEY_BROWSE_FILTER_P_T = "rc_pt";
	public static final String KEY_BROWSE_FILTER_U_Z = "rc_uz";
	public static final String KEY_BROWSE_FILTER_ITEMS = "browse_alphabetic_filter";
	/**
	 * Search and video-related tab lists follow the same full and _lite pairing as the browse tab
	 * items.
	 */
	public static final String KEY_SEARCH_TAB_ITEMS = "search_items";
	public static final String KEY_SEARCH_TAB_ITEMS_LITE = "search_items_lite";
	public static final String KEY_VIDEO_RELATED_ITEMS = "video_related_tab_items";
	public static final String KEY_VIDEO_RELATED_ITEMS_LITE = "video_related_tab_items_lite";


	public static final String KEY_SEARCH_PREDICTION_URL = "cfg_MPXSearchPredictionsURL";
	public static final String KEY_ASSETS = "assets";
	public static final String KEY_SOCIAL_MEDIA_FEEDS = "cfg_SocialMediaFeeds";
	/**
	 * These four values are plain words with no cfg_ prefix; Home here is the same text as the
	 * code of ClassType.MENU_HOME.
	 */
	public static final String KEY_TWITTER = "Twitter";
	public static final String KEY_INSTAGRAM = "Instagram";
	public static final String KEY_NEWS_FEED_URL = "cfg_NBCNewsFeeds";
	public static final String KEY_FEATURED_NEWS_FEED = "Home";
	public static final String KEY_OTHER_NEWS_FEED = "Other";
	public static final String KEY_HELP_SUPPORT_URL_QUERY = "helpSupportUrlQueryForApps";
	public static final String KEY_ADD_TO_FAVOURITE_ICON = "img_add_to_favourite";
	public static final String KEY_REMOVE_FROM_FAVOURITE_ICON = "img_remove_from_favourite";
	public static final String KEY_PROFILE_MODE = "profileMode";
	/**
	 * MPX list keys: watch list, watch history, favourites, and the WhereYouLeftOff list, which
	 * the constant calls BOOKMARKS.
	 */
	public static final String KEY_MPX_WATCH_LIST = "cfg_WatchList";
	public static final String KEY_MPX_WATCH_HISTORY = "cfg_WatchHistory";
	public static final String KEY_MPX_FAVORITES = "cfg_Favorites";
	public static final String KEY_MPX_BOOKMARKS = "cfg_WhereYouLeftOff";

	public static final String KEY_MPX_SERVICE_ENDPOINTS = "cfg_MPXServiceEndpoints";
	public static final String KEY_MPX_ACCEDO_ACCOUNT_ID = "cfg_MPXAccedoAccountID";
	public static final String KEY_MPX_CHECKOUT_CURRENCY = "cfg_MPXCheckoutCurrency";

	public static final String KEY_GATEWAYS = "gateways";
	public static final String KEY_PARAM_COUNTRY_CODE = "cfg_DefaultCountryCode";
	public static final String KEY_PARAM_MONTHLY_SUBCRIPTION_PRICE = "cfg_MonthlySubscriptionPrice";

	public static final String KEY_LOCALIZATION = "localization";
	public static final String KEY_DICTIONARY = "androidDictionary";
	public static final String KEY_LOCALE = "locale";
	public static final String KEY_PARENTAL_CHECK_FREQUENCY = "cfg_ParentalCheckFrequency";
	public static final String KEY_MENU_ITEMS = "menu_items";
	public static final String KEY_MENU_ITEMS_LITE = "menu_items_lite";

	public static final String KEY_SEARCH_SUGGESTION_URL = "cfg_MPXEntertainmentFeedURL";
	public static final String KEY_CONTACTUS_EMAIL = "cfg_ContactUsEmailAddress";
	public static final String KEY_ANALYTICS = "cfg_Analytics";
	public static final String KEY_PAGES = "pages";
	public static final String KEY_INFO_ITEMS = "info_items";
	public static final String KEY_INFO_HELP = "info_helpfaq";
	public static final String KEY_INFO_ABOUT = "info_about";
	public static final String KEY_INFO_TERMS_CONDITION = "info_termsandconditions";
	public static final String KEY_INFO_CONTENT = "info_content";
	public static final String KEY_INFO_PRIVACY_POLICY = "info_privacypolicy";
	public static final String KEY_SUBMENU_HELP_AND_SUPPORT = "submenu_helpandsupport";
	/**
	 * Holds the same info_content string as KEY_INFO_CONTENT, so both constants read one entry,
	 * and changing either alone would split them.
	 */
	public static final String KEY_SUBMENU_HELP_AND_SUPPORT_INFO_CONTENT = "info_content";
	public static final String KEY_HELP_AND_SUPPORT_CONTACT_REDIRECT = "cfg_urlCustomerSupportContactRedirect";
	/**
	 * The endPoints key and three short names, mpp, gigya and middleware, that share its
	 * KEY_ENDPOINTS prefix.
	 */
	public static final String KEY_ENDPOINTS = "endPoints";
	public static final String KEY_ENDPOINTS_MPP = "mpp";
	public static final String KEY_ENDPOINTS_GIGYA = "gigya";
	public static final String KEY_ENDPOINTS_MIDDLEWARE = "middleware";
	public static final String KEY_TAB_ITEMS = "tab_items";

	/**
	 * Keys starting ads_ for the splash page and the sign-up start and finish pages, though the
	 * constants call them DCM.
	 */
	public static final String KEY_DCM_SPLASH = "ads_AndroidSplashPage";
	public static final String KEY_DCM_SIGNUP_START = "ads_AndroidSignupStart";
	public static final String KEY_DCM_SIGNUP_FINISH = "ads_AndroidSignupFinish";
	public static final String KEY_MIDDLEWARE_FOLDER_KEY = "cfg_MiddlewareEndPoints";
	public static final String KEY_MIDDLEWARE_FOLDER_PATH_KEY = "cfg_middlewarePath";
	/**
	 * The video state service is split into a base URL key and separate set and get path keys.
	 */
	public static final String KEY_MPX_PLAYER_VIDEO_STATE_BASE_URL = "cfg_MiddlewareBaseUrlVideoTime";
	public static final String KEY_MPX_PLAYER_VIDEO_STATE_SET_PATH = "cfg_setPlayerMovieTime";
	public static final String KEY_MPX_PLAYER_VIDEO_STATE_GET_PATH = "cfg_getPlayerVideoTime";
	public static final String KEY_RATING_SCHEME = "cfg_RatingScheme";
	public static final String KEY_GID = "gid";

	/**
	 * Full and Lite keys under which Google Play in-app payment secrets are looked up; they are
	 * key names, not secrets.
	 */
	public static final String KEY_INAPP_PAYMENT_SECRET_GOOGLEPLAY = "cfg_InAppPaymentSecretGooglePlay";
	public static final String KEY_INAPP_PAYMENT_SECRET_GOOGLEPLAY_LITE = "cfg_InAppPaymentSecretGooglePlayLite";


	public static final String KEY_GIGYA_ACCOUNT_API_ENDPOINT = "cfg_GigyaAccountsAPIEndpoint";

	public static final String KEY_USER_ACCOUNT_URL = "userAccountURL";
	public static final String KEY_USER_ACCOUNT_IS_WEB = "userAccountIsWeb";
	public static final String KEY_USER_ACCOUNT_SET_PIN_URL = "userAccountSetPinURL";
	public static final String KEY_USER_ACCOUNT_FORGOT_PIN_URL = "userAccountForgotPinURL";

	public static final String KEY_DEFAULT_LANGUAGE_CODE = "cfg_DefaultLanguageCode";
	/**
	 * Three minimum required version keys, for android, android lite and kindle, each its own
	 * string.
	 */
	public static final String KEY_MINIMUM_REQUIRED_VERSION = "cfg_info_minimumRequiredVersion_android";
	public static final String KEY_MINIMUM_REQUIRED_VERSION_LITE = "cfg_info_minimumRequiredVersion_android_lite";
	public static final String KEY_MINIMUM_REQUIRED_VERSION_KINDLE = "cfg_info_minimumRequiredVersion_kindle";
	public static final String KEY_MINIMUM_PASSWORD_LENGTH = "cfg_MinimumPasswordLength";

	public static final String KEY_DISPLAY_NBC_LOGO = "cfg_displayNBCLogoOnRegScreen";

	public static final String KEY_CONTENT_HIGHLIGHT = "mobileContentHighlights";
	public static final String KEY_FACEBOOK_APP_ID = "cfg_FacebookAppId";

	/**
	 * Different strings, videoFinishRatio and cfg_VideoFinishedRatio, so despite near-identical
	 * constant names these two read separate entries.
	 */
	public static final String KEY_VIDEO_FINISH_RATIO = "videoFinishRatio";
	public static final String KEY_VIDEO_FINISHED_RATIO = "cfg_VideoFinishedRatio";

	public static final String KEY_MERAPAR_API_KEY = "metaparApiKey";

	public static final String KEY_SECONDS_BEFORE_SHOW_COUNTDOWN = "secondsBeforeShowCountdown";

	public static final String KEY_STORIES_AMOUNT = "storiesAmount";

	/**
	 * Upgrade, onboarding and version keys use snake_case values, except isRefreshNeeded, which is
	 * camel case.
	 */
	public static final String KEY_FORCE_UPGRADE = "force_upgrade";
	public static final String KEY_ONBOARDING_ACTIVATED = "onboarding_activated";
	public static final String KEY_ONBOARDING = "onboarding";
	public static final String KEY_VERSION_CODE = "version_code";
	public static final String KEY_VERSION = "version";
	public static final String KEY_IS_REFRESH_NEEDED = "isRefreshNeeded";


	/**
	 * View keys; KEY_VIEW is the only one of the three with the cfg_ prefix.
	 */
	public static final String KEY_PLAYERVIEW = "playerView";
	public static final String KEY_SHOWVIEW = "showView";
	public static final String KEY_VIEW = "cfg_view";

	//in-app review
	public static final String KEY_REVIEW_PRIMING_ENABLED = "reviewPrimingEnabled";
	public static final String KEY_REVIEW_PRIMING_THIRD_BUTTON = "reviewPrimingDisplayThirdButton";
  	public static final String KEY_REVIEW_PRIMING_APP_OPEN_NUMBER = "reviewPrimingAppOpenNumber";

  	// downloads
	public static final String KEY_DOWNLOADS_BITRATES = "cfg_appDownloadQualities";
	/**
	 * Offline and online licence URL keys are separate entries, one for each licence mode.
	 */
	public static final String KEY_DOWNLOADS_LICENCE_OFFLINE = "cfg_offlineLicenceUrlWidevine";
	public static final String KEY_DOWNLOADS_LICENCE_ONLINE = "cfg_onlineLicenceUrlWidevine";
	public static final String KEY_DOWNLOADS_PARALLEL = "cfg_MaxSimultaneousDownloads";
	/**
	 * Units appear only in the constant names: days for expiry, hours for the warning, and
	 * megabytes for free space below; the key strings say only Time or FreeSpace.
	 */
	public static final String KEY_DOWNLOADS_EXPIRY_DAYS = "cfg_downloadExpiryTime";
	public static final String KEY_DOWNLOADS_EXPIRY_WARNING_HOURS = "cfg_downloadExpiryWarningTime";
	public static final String KEY_DOWNLOADS_METADATA_RETENTION = "cfg_downloadMetedataRetentionLimit";
	public static final String KEY_DOWNLOADS_MAX = "cfg_maxTotalDownloads";
	public static final String KEY_DOWNLOADS_KEEP_FREE_SPACE_MB = "cfg_downloadsKeepFreeSpace";
	public static final String KEY_DOWNLOADS_SECTION_ITEM_COUNT = "cfg_downloadsSectionItemCount";
}
