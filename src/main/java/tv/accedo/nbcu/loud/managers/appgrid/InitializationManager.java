/*
 * Drives app start-up against the AppGrid service and the middleware, and reloads the profile on
 * login and logout. start() clears the AppGrid cache, then fetches the boot map and the
 * application status at the same time. The boot path runs BootSetter, refreshUser and getProfile,
 * whose response starts MetadataSetter and AssetsSetter; MetadataSetter then reads the CMS
 * carousel entries, downloads the dictionary and starts LocalizationSetter. The status callback
 * and each setter that succeeds call checkInitialization, which reports once per profile load;
 * failures go to the OnAppGridCallback as maintenance mode or an error. All parsed results are
 * stored through the shared AppGridConfigSetter, and the profile flags live in fields read by
 * later asynchronous steps.
 */
package tv.accedo.nbcu.loud.managers.appgrid;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.Callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.helper.AppGridCore;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnAppGridCallback;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.interfaces.OnUserAccountFetched;
import tv.accedo.nbcu.loud.interfaces.OnboardingCallback;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.models.assets.ContentHighlight;
import tv.accedo.nbcu.loud.models.assets.CustomCarousel;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.models.assets.Onboarding;
import tv.accedo.nbcu.loud.models.assets.OnboardingPage;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfigSetter;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.ComplexMapUtils;
import tv.accedo.nbcu.loud.utils.DateUtils;

/**
 * Process-wide singleton; its fields are written by the profile request and read by AsyncTask
 * callbacks and worker threads, so one profile load is expected to be in flight at a time.
 */
public class InitializationManager {

    //Constants
    private static final String LANGUAGE_KEY = "language_android";

    //SDK References
    public static InitializationManager INSTANCE;
    /**
     * Created once in the constructor and used for cache clearing, the status request and
     * onboarding CMS reads.
     */
    private AppGridService mAppGridService;
    /**
     * Receives every parsed result (boot, metadata, assets, language, carousels, country data);
     * the background tasks and the response callbacks all write to this one object.
     */
    private AppGridConfigSetter configSetter;

    /**
     * Taken from countryCodes.gid in the profile response through optString, so it is empty when
     * gid is missing. It keeps its earlier value, null at first, when a response has no
     * countryCodes. MetadataSetter reads it on its worker thread to build the dictionary URL.
     */
    private String countryGid;

    //Listeners and callbacks
    private Callback<Void> onLoginLogoutCallback;
    /**
     * Must be set before start(), which throws otherwise; every other use checks it for null
     * first.
     */
    private OnAppGridCallback onAppGridCallback;

    //Misc
    private boolean mInitialProfile;
    // Set when the current profile load has been reported: its loads can end after the config is
    // initialized, and each ends in checkInitialization.
    private boolean mProfileReported;

    /**
     * Creates the instance from the first context passed; later calls return it and ignore their
     * context. The lock stops two first calls from creating two instances.
     */
    public static synchronized InitializationManager getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new InitializationManager(context);
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener; later reports go to the new one.
     */
    public void setOnAppGridCallback(OnAppGridCallback callback) {
        onAppGridCallback = callback;
    }

    /**
     * The field initializers appStatusCallback and exception run before this body, so getStatus
     * can pass them at any time after construction.
     */
    private InitializationManager(Context context) {
        configSetter = AppGridConfigModule.appGridConfigSetter();
        mAppGridService = AppGridCore.appGrid(context);
    }

    /**
     * Entry point of the start-up chain. The cache is cleared before boot and status are requested
     * so that neither reads cached data.
     */
    public void start() {
        if (onAppGridCallback == null)
            throw new IllegalStateException("AppGrid callback not initialized");
        new CacheClearTask().execute();
    }

    /**
     * Asynchronous; the result goes to appStatusCallback on success and to the exception callback
     * on failure.
     */
    public void getStatus() {
        mAppGridService.async().
                getApplicationStatus(
                        NBCULoudApp.getContext(),
                        appStatusCallback,
                        exception
                );
    }

    /**
     * An empty or unparseable boot body, or a null response, is reported as maintenance mode with
     * a null status. A usable boot map goes to BootSetter, which
     * continues with Gigya and the profile.
     */
    public void getBoot() {
        // URL is the middleware base URL plus "app/boot"; the profile request uses the same two
        // timeout values.
        RestClient bootRestClient = new RestClient(AppGridConfigModule.appGridConfig().getMVBaseURL()+"app/boot").setTimeout(8000, 30000);
        bootRestClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        bootRestClient.setMethod(RestClient.Method.GET);
        // The listener runs when the request ends. Every failure branch below reports maintenance
        // with a null status, so listeners must accept a null ApplicationStatus.
        bootRestClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        // jsonToMap can throw on a body that is not a JSON object; that case drops
                        // to the catch below.
                        Map<String, String> bootMap = ComplexMapUtils.jsonToMap(response.getText());
                        if (bootMap == null || bootMap.isEmpty()) {
                            if (onAppGridCallback != null)
                                onAppGridCallback.onMaintenanceMode(null);
                        } else
                            new BootSetter().execute(bootMap);
                    } catch (Exception e) {
                        if (onAppGridCallback != null)
                            onAppGridCallback.onMaintenanceMode(null);
                    }
                } else if (onAppGridCallback != null)
                    onAppGridCallback.onMaintenanceMode(null);
            }
        });
    }

    /**
     * Flags: initial=true, logout=false, no callback. Completion is reported through
     * onInitializationCompleted.
     */
    public void getInitialProfile() {
        getProfile(true, false, null);
    }

    /**
     * Flags: initial=false, logout=false. Completion runs the given callback with null; data is
     * reloaded only if the profile response says isRefreshNeeded.
     */
    public void getProfileOnLogin(Callback<Void> callback) {
        getProfile(false, false, callback);
    }

    /**
     * Flags: initial=false, logout=true. Cached data is always cleared and reloaded, even when
     * isRefreshNeeded is false.
     */
    public void getProfileOnLogout(Callback<Void> callback) {
        getProfile(false, true, callback);
    }

    /**
     * Fails fast into maintenance mode when the boot config has no middleware endpoints, because
     * both profile URLs are built from them. The flags and callback are stored in fields rather
     * than passed on, so a second call before the first response arrives replaces them.
     */
    private void getProfile(boolean initialProfile, final boolean isLogout, Callback callback) {
        if (AppGridConfigModule.appGridConfig() == null || AppGridConfigModule.appGridConfig().getEndpoints() == null
                || AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints() == null) {
            if (onAppGridCallback != null)
                onAppGridCallback.onMaintenanceMode(null);
            return;
        }

        onLoginLogoutCallback = callback;
        mInitialProfile = initialProfile;
        // Cleared before any request starts so that this load can report once in
        // checkInitialization, even if an earlier load already reported.
        mProfileReported = false;

        // All three token outcomes continue the same way, so a failed refresh still requests the
        // profile with whatever token GigyaHelper holds.
        MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
            @Override
            public void refreshNotRequired() {
                continueGetProfile(isLogout);
            }

            @Override
            public void refreshSuccess() {
                continueGetProfile(isLogout);
            }

            @Override
            public void refreshOnError(String message) {
                continueGetProfile(isLogout);
            }
        });

    }

    /**
     * When logged in, the authenticated profile endpoint is used with the user's MPX token as a
     * "token" query parameter; otherwise the anonymous profile endpoint is used. Both send a POST
     * with no body set here.
     */
    private void continueGetProfile(final boolean isLogout) {
        RestClient profileRestClient;
        if (GigyaHelper.isLoggedIn()) {
            User user = GigyaHelper.getUser(NBCULoudApp.getContext());
            profileRestClient = new RestClient(AppGridConfigModule.appGridConfig().getMVBaseURL()+  AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getAuthenticatedProfile()+ "?token=" + user.getMpxToken()).setTimeout(8000, 30000);
        } else {
            profileRestClient = new RestClient(AppGridConfigModule.appGridConfig().getMVBaseURL() + AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getProfile()).setTimeout(8000, 30000);
        }

        profileRestClient.addHeader("Content-Type", "application/json");
        profileRestClient.setMethod(RestClient.Method.POST);
        profileRestClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                // The response handler parses the profile, stores the catalogue mode, refresh flag
                // and country data, and then either reloads metadata and assets or goes straight
                // to checkInitialization. Any missing required key throws into the catch, which
                // reports maintenance mode.
                Log.d("InitializationManager","profile response");
                if (response != null) {
                    try {
                        String responseText = response.getText();
                        JSONObject responseJson = new JSONObject(responseText);
                        // getString and getBoolean throw when "profileMode" or "isRefreshNeeded"
                        // is absent, which leads to maintenance mode.
                        String profileMode = responseJson.getString("profileMode");
                        configSetter.setCatalogueType(profileMode);
                        boolean isRefreshNeeded = responseJson.getBoolean("isRefreshNeeded");
                        configSetter.setRefreshNeeded(isRefreshNeeded);
                        // countryCodes is optional; without it the debug suffix holds only the
                        // mode, and countryGid and the stored gid keep their earlier values.
                        if(responseJson.has("countryCodes"))
                        {
                            JSONObject countryCodes = responseJson.getJSONObject("countryCodes");
                            String appGridProfile = countryCodes.getString("appGridProfile");
                            String geolocation = countryCodes.getString("geoLocation");
                            String userHome = "";
                            if(GigyaHelper.isLoggedIn() && countryCodes.has("userHome"))
                                userHome = "[U:"+countryCodes.getString("userHome")+"]";
                            // Example: appGridProfile "GB", geoLocation "US", userHome "DE",
                            // profileMode "full" gives "(GB)[U:DE][L:US]=FULL" when logged in and
                            // "(GB)[L:US]=FULL" when logged out. Without countryCodes the suffix
                            // is " FULL".
                            configSetter.setDebugProfileSuffix("("+appGridProfile+")"+userHome+"[L:"+geolocation+"]="+profileMode.toUpperCase());

                            // optString yields an empty string rather than throwing when gid is
                            // missing, so a profile without a gid still loads.
                            countryGid = countryCodes.optString("gid");
                            configSetter.setCountryGid(countryGid);

                            //log to crashlytics
                            Crashlytics.setString("Geolocation/Profile",configSetter.getDebugProfileSuffix());

                        }
                        else
                            configSetter.setDebugProfileSuffix(" "+profileMode.toUpperCase());

                        //clear cached data when a refresh is needed or on logout
                        if (!mInitialProfile && (isRefreshNeeded || isLogout)) {
                            // Runs only for login or logout loads. The initial load skips this
                            // step, and the setters started just below overwrite the metadata,
                            // assets and language data.
                            configSetter.setMetadata(null);
                            configSetter.setAssets(null);
                            configSetter.setLanguageData(null);
                            configSetter.setContentHighlightData(null);
                            configSetter.setCustomCarouselData(null);
                        }

                        //reload metadata and assets if needed, otherwise finish initialization
                        if (mInitialProfile || isRefreshNeeded || isLogout) {
                            // Both tasks run independently, and MetadataSetter also starts
                            // LocalizationSetter. Up to three completions, plus the status
                            // callback, can therefore reach checkInitialization, and
                            // mProfileReported lets only the first call that finds the config
                            // initialized report. getJSONObject throws here if "metadata" or
                            // "assets" is missing, which leads to maintenance mode.
                            new MetadataSetter().execute(responseJson.getJSONObject("metadata"));
                            new AssetsSetter().execute(responseJson.getJSONObject("assets"));
                        } else {
                            // Nothing is reloaded, so the data stored by the previous load stays.
                            // The report happens now if the config is already initialized.
                            checkInitialization();
                        }
                    } catch (Exception e) {
                        if (onAppGridCallback != null) {
                            onAppGridCallback.onMaintenanceMode(null);
                        }
                    }
                } else if (onAppGridCallback != null)
                    onAppGridCallback.onMaintenanceMode(null);
            }
        });
    }

    /**
     * Called from MetadataSetter.doInBackground, so the blocking CMS getEntry calls run off the
     * main thread. The highlight entry must have "_meta". Its title is replaced by the listTitle
     * of the first feed in mpxFeedsDataEndpoints, and its colours and images come from the
     * carouselStyle entry. It ends as null when no ID is configured, the entry lacks "_meta", it
     * is outside its publish window, or an outer exception occurs.
     */
    private void loadContentHighlight() {
        ContentHighlight contentHighlightData = null;
        try {
            String contentHighlightID = AppGridConfigModule.appGridConfig().getContentHighlightModule();
            if (!TextUtils.isEmpty(contentHighlightID)) {
                JSONObject contentHighlightJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), contentHighlightID);
                if (contentHighlightJson != null && contentHighlightJson.has("_meta")) {
                    contentHighlightData = new ContentHighlight();
                    contentHighlightData.title = contentHighlightJson.optString("title");
                    contentHighlightData.meta = contentHighlightJson.optString("_meta");
                    // "_meta" is parsed as a nested JSON string; a non-object value throws to the
                    // outer catch, which stores null.
                    JSONObject contentHighlightMetaJson = new JSONObject(contentHighlightData.meta);
                    contentHighlightData.publishedFrom = contentHighlightMetaJson.optString("publishedFrom");
                    contentHighlightData.publishedUntil = contentHighlightMetaJson.optString("publishedUntil");
                    //parsing Feed object
                    JSONArray contentHighlightFeedsJson = contentHighlightJson.optJSONArray("mpxFeedsDataEndpoints");
                    if (contentHighlightFeedsJson != null && contentHighlightFeedsJson.length() > 0) {
                        String contentHlightFeedID = contentHighlightFeedsJson.getString(0);
                        JSONObject feedJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), contentHlightFeedID);
                        contentHighlightData.title = feedJson.optString("listTitle");
                        contentHighlightData.feed = feedJson.optString("endpointPath");
                    }
                    //parsing style object
                    String styleId = contentHighlightJson.optString("carouselStyle");
                    if (styleId != null) {
                        JSONObject styleJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), styleId);
                        try {
                            // parseColor throws on an empty or malformed value, and a null
                            // styleJson throws too; both fall back to the same colour resource.
                            contentHighlightData.titleColor = Color.parseColor(styleJson.optString("titleColour"));
                        } catch (Exception e) {
                            contentHighlightData.titleColor = ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral);
                        }
                        try {
                            contentHighlightData.arrowContainerColour = Color.parseColor(styleJson.optString("arrowContainerColour"));
                        } catch (Exception e) {
                            contentHighlightData.arrowContainerColour = ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral);
                        }
                        try {
                            contentHighlightData.backgroundImageMobileUrl = styleJson.optString("backgroundImageMobileUrl");
                        } catch (Exception e) {}
                        try {
                            contentHighlightData.backgroundImageTabletUrl = styleJson.optString("backgroundImageTabletUrl");
                        } catch (Exception e) {}
                        try {
                            contentHighlightData.backgroundImageTabletAppUrl = styleJson.optString("backgroundImageTabletAppUrl");
                        } catch (Exception e) {}
                    }
                    // Keeps the highlight only if publishedFrom is strictly before now and
                    // publishedUntil is either empty or strictly after now. Example: from
                    // yesterday, until tomorrow keeps it; from one hour ahead drops it to null. An
                    // unparseable date is only printed, and the highlight is kept.
                    try {
                        //check publishedFrom and publishedUntil date
                        Date publishedFrom = DateUtils.parseAtomDate(contentHighlightData.publishedFrom);
                        if(!publishedFrom.before(new Date())) {
                            contentHighlightData = null;
                        } else if (!contentHighlightData.publishedUntil.isEmpty() && !contentHighlightData.publishedUntil.equalsIgnoreCase("")) {
                            Date publishedUntil = DateUtils.parseAtomDate(contentHighlightData.publishedUntil);
                            if (!publishedUntil.after(new Date())) {
                                contentHighlightData = null;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A failure anywhere before the date check discards the partly built highlight.
            contentHighlightData = null;
            e.printStackTrace();
        }
        // Always called, even with null, so a highlight from an earlier load is replaced.
        configSetter.setContentHighlightData(contentHighlightData);
    }

    /**
     * Builds one list slot per configured carousel ID, in config order, with null for any entry
     * that is missing, unpublished or fails to load, so that positions stay aligned. Example: IDs
     * [A published, B without carouselEntry, C expired] give [A, null, null]. An empty ID array
     * gives a single null slot. A config string that is not a JSON array, or an element that is
     * not an object, ends the loop in the outer catch, and the list built so far is still stored.
     */
    private void loadCustomCarousels() {
        ArrayList<CustomCarousel> customCarousels = new ArrayList<>();
        try {
            // getCustomCarousels is expected to hold a JSON array string of objects, each naming
            // its CMS entry under "carouselEntry".
            JSONArray customCarouselIds = new JSONArray(AppGridConfigModule.appGridConfig().getCustomCarousels());
            if (customCarouselIds.length() > 0) {
                for (int i = 0; i < customCarouselIds.length(); i++) {
                    JSONObject carouselIdJson = customCarouselIds.getJSONObject(i);
                    if (carouselIdJson != null && carouselIdJson.has("carouselEntry")) {
                        try {
                            JSONObject customCarouselJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), carouselIdJson.getString("carouselEntry"));
                            if (customCarouselJson != null && customCarouselJson.has("_meta")) {
                                CustomCarousel customCarousel = new CustomCarousel();
                                customCarousel.title = customCarouselJson.optString("title");
                                customCarousel.meta = customCarouselJson.optString("_meta");
                                JSONObject customCarouselMetaJson = new JSONObject(customCarousel.meta);
                                customCarousel.publishedFrom = customCarouselMetaJson.optString("publishedFrom");
                                customCarousel.publishedUntil = customCarouselMetaJson.optString("publishedUntil");
                                //parsing Feed object
                                JSONArray customCarouselFeedsJson = customCarouselJson.optJSONArray("mpxFeedsDataEndpoints");
                                if (customCarouselFeedsJson != null && customCarouselFeedsJson.length() > 0) {
                                    String contentHlightFeedID = customCarouselFeedsJson.getString(0);
                                    JSONObject feedJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), contentHlightFeedID);
                                    customCarousel.title = feedJson.optString("listTitle");
                                    customCarousel.feed = feedJson.optString("endpointPath");
                                }
                                //parsing style object
                                String styleId = customCarouselJson.optString("carouselStyle");
                                if (styleId != null) {
                                    JSONObject styleJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), styleId);
                                    try {
                                        customCarousel.titleColor = Color.parseColor(styleJson.optString("titleColour"));
                                    } catch (Exception e) {
                                        customCarousel.titleColor = ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral);
                                    }
                                    try {
                                        customCarousel.arrowContainerColour = Color.parseColor(styleJson.optString("arrowContainerColour"));
                                    } catch (Exception e) {
                                        customCarousel.arrowContainerColour = ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral);
                                    }
                                    try {
                                        customCarousel.backgroundImageMobileUrl = styleJson.optString("backgroundImageMobileUrl");
                                    } catch (Exception e) {}
                                    try {
                                        customCarousel.backgroundImageTabletUrl = styleJson.optString("backgroundImageTabletUrl");
                                    } catch (Exception e) {}
                                    try {
                                        customCarousel.backgroundImageTabletAppUrl = styleJson.optString("backgroundImageTabletAppUrl");
                                    } catch (Exception e) {}
                                }
                                //check publishedFrom and publishedUntil date
                                try {
                                    Date publishedFromDate = DateUtils.parseAtomDate(customCarousel.publishedFrom);
                                    // A carousel is added only when publishedFrom is before now
                                    // and publishedUntil is empty or after now. Otherwise it takes
                                    // a null slot.
                                    if (publishedFromDate.before(new Date()) && (customCarousel.publishedUntil.isEmpty() || customCarousel.publishedUntil.equalsIgnoreCase("") || DateUtils.parseAtomDate(customCarousel.publishedUntil).after(new Date()))) {
                                        customCarousels.add(customCarousel);
                                    } else {
                                        customCarousels.add(null);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Unlike the content highlight, a date that fails to parse
                                    // drops this carousel to a null slot.
                                    customCarousels.add(null);
                                }
                            } else {
                                customCarousels.add(null);
                            }
                        } catch (Exception e) {
                            //keep the slot for a carousel that failed to load
                            customCarousels.add(null);
                        }
                    } else {
                        customCarousels.add(null);
                    }
                }
            } else {
                customCarousels.add(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored even when empty or partial, replacing the previous list.
        configSetter.setCustomCarouselData(customCarousels);
    }

    /**
     * Reads the single recommendation carousel the same way as a custom carousel. It is stored
     * only when it exists and falls within its publish window; in every other case nothing is
     * written, so a value stored by an earlier load stays.
     */
    private void loadRecommendationCarousel() {
        CustomCarousel customCarousel = null;
        try {
            String recommendationCarouselId = AppGridConfigModule.appGridConfig().getRecommendationCarousel();
            if (!TextUtils.isEmpty(recommendationCarouselId)) {
                JSONObject customCarouselJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), recommendationCarouselId);
                if (customCarouselJson != null && customCarouselJson.has("_meta")) {
                    customCarousel = new CustomCarousel();
                    customCarousel.title = customCarouselJson.optString("title");
                    customCarousel.meta = customCarouselJson.optString("_meta");
                    JSONObject customCarouselMetaJson = new JSONObject(customCarousel.meta);
                    customCarousel.publishedFrom = customCarouselMetaJson.optString("publishedFrom");
                    customCarousel.publishedUntil = customCarouselMetaJson.optString("publishedUntil");
                    //parsing Feed object
                    JSONArray customCarouselFeedsJson = customCarouselJson.optJSONArray("mpxFeedsDataEndpoints");
                    if (customCarouselFeedsJson != null && customCarouselFeedsJson.length() > 0) {
                        String contentHlightFeedID = customCarouselFeedsJson.getString(0);
                        JSONObject feedJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), contentHlightFeedID);
                        customCarousel.title = feedJson.optString("listTitle");
                        customCarousel.feed = feedJson.optString("endpointPath");
                    }
                    //parsing style object
                    String styleId = customCarouselJson.optString("carouselStyle");
                    if (styleId != null) {
                        JSONObject styleJson = AppGridCore.appGrid(NBCULoudApp.getContext()).cms().getEntry(NBCULoudApp.getContext(), styleId);
                        try {
                            customCarousel.titleColor = Color.parseColor(styleJson.optString("titleColour"));
                        } catch (Exception e) {
                            customCarousel.titleColor = ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral);
                        }
                        try {
                            customCarousel.arrowContainerColour = Color.parseColor(styleJson.optString("arrowContainerColour"));
                        } catch (Exception e) {
                            customCarousel.arrowContainerColour = ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral);
                        }
                        try {
                            customCarousel.backgroundImageMobileUrl = styleJson.optString("backgroundImageMobileUrl");
                        } catch (Exception e) {}
                        try {
                            customCarousel.backgroundImageTabletUrl = styleJson.optString("backgroundImageTabletUrl");
                        } catch (Exception e) {}
                        try {
                            customCarousel.backgroundImageTabletAppUrl = styleJson.optString("backgroundImageTabletAppUrl");
                        } catch (Exception e) {}
                    }
                    try {
                        //check publishedFrom and publishedUntil date
                        Date publishedFromDate = DateUtils.parseAtomDate(customCarousel.publishedFrom);
                        // Both ends of the window are strict: a carousel whose publishedFrom
                        // equals now is not stored.
                        if (publishedFromDate.before(new Date()) && (customCarousel.publishedUntil.isEmpty() || DateUtils.parseAtomDate(customCarousel.publishedUntil).after(new Date()))) {
                            configSetter.setRecommendationCarouselData(customCarousel);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized because it is reached from the status callback and from several AsyncTask
     * completions. It does nothing until the config reports initialized. The initial profile then
     * reports completion; a login or logout load runs its own callback with null instead. Each
     * profile load is reported once.
     */
    private synchronized void checkInitialization() {
        if(AppGridConfigModule.appGridConfig() != null && AppGridConfigModule.appGridConfig().isInitialized() && !mProfileReported) {
            // Set before the callbacks run, so a callback that calls back into this method on the
            // same thread cannot report a second time; the lock is reentrant.
            mProfileReported = true;
            if (mInitialProfile) {
                if (onAppGridCallback != null)
                    onAppGridCallback.onInitializationCompleted();
            } else if (onLoginLogoutCallback != null)
                onLoginLogoutCallback.execute(null);
        }
    }

    /**
     * Joins the lines without line separators, so "a\nb" becomes "ab". An IOException stops
     * reading and returns what was read so far. The stream is not closed here, so the caller keeps
     * ownership of it.
     */
    private StringBuilder inputStreamToString(InputStream inputStream) {
        StringBuilder remoteCachableRawBuilder = new StringBuilder();
        BufferedReader remoteCachableReader = null;
        InputStreamReader remoteCachableInputStreamReader = new InputStreamReader(inputStream);
        remoteCachableReader = new BufferedReader(remoteCachableInputStreamReader);
        String remoteCachableReadLine = null;
        try {
            while ((remoteCachableReadLine = remoteCachableReader.readLine()) != null)
                remoteCachableRawBuilder.append(remoteCachableReadLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remoteCachableRawBuilder;
    }

    /**
     * When logged in, the account is fetched and saved, if non-null, before the profile load, so
     * that the profile request sees current account data. A fetch error ends start-up in
     * maintenance mode without loading the profile. When logged out, the profile is loaded
     * directly.
     */
    private void refreshUser() {
        if (GigyaHelper.isLoggedIn())
            MPXAuthManager.newInstance().fetchUserAcount(NBCULoudApp.getContext(), new OnUserAccountFetched() {
                @Override
                public void onSuccess(NBCUserAccount mpxUser) {
                    if (mpxUser != null)
                        MPXAuthManager.saveNBCUserAccount(mpxUser);
                    getInitialProfile();
                }

                @Override
                public void onError(String reason) {
                    if (onAppGridCallback != null)
                        onAppGridCallback.onMaintenanceMode(null);
                }
            });
        else
            getInitialProfile();
    }

    /**
     * Reports completion directly, bypassing the isInitialized check and the once-per-load flag in
     * checkInitialization.
     */
    public void checkInitializationCompleted() {
        if(onAppGridCallback != null)
            onAppGridCallback.onInitializationCompleted();
    }

    /**
     * Runs on its own thread, so both listener methods are called on that thread, not on the main
     * thread. The entry must have a "pages" array of page entry IDs; the background fields and id
     * are optional. The pages are fetched in one getEntries call and mapped by Gson into
     * OnboardingPage in the order the returned array holds them. Any exception, including a null
     * entry, is passed to onErrorGettingOnBoarding as e.toString().
     */
    public void getOnboardingPages(final String entryId, final OnboardingCallback listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Onboarding onboarding = new Onboarding();
                    ArrayList<OnboardingPage> pages = new ArrayList<>();

                    JSONObject reponse = mAppGridService.cms().getEntry(ApplicationModule.applicationContext(), entryId);
                    if(reponse.has("background_phone"))
                        onboarding.setBackgroundPhone(reponse.getString("background_phone"));
                    if(reponse.has("background_tablet"))
                        onboarding.setBackgroundTablet(reponse.getString("background_tablet"));
                    if(reponse.has("id"))
                        onboarding.setId(reponse.getString("id"));

                    JSONArray entries = reponse.getJSONArray("pages");
                    List<String> entriesId = new ArrayList<>();
                    for(int i = 0; i < entries.length(); i++){
                        entriesId.add(entries.getString(i));
                    }

                    JSONArray pagesEntries = mAppGridService.cms().getEntries(ApplicationModule.applicationContext(), entriesId);
                    Gson gson = new GsonBuilder().create();
                    for(int i = 0; i < pagesEntries.length(); i++){
                        OnboardingPage page =  gson.fromJson(pagesEntries.get(i).toString(), OnboardingPage.class);
                        pages.add(page);
                    }

                    onboarding.setPages(pages);
                    listener.onGetOnboadingCompleted(onboarding);
                }
                catch (Exception e){
                    listener.onErrorGettingOnBoarding(e.toString());
                }
            }
        },"Demo Onboarding Loader").start();
    }

    /**
     * AsyncTask for clearing AppGrid Cache
     */
    private class CacheClearTask extends AsyncTask<Void, Void, Void> {

        /**
         * Clears the AppGrid cache off the main thread, because the clear runs synchronously.
         */
        @Override
        protected Void doInBackground(Void... params) {
            mAppGridService.cache().clear(
                    NBCULoudApp.getContext()
            );
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Boot and status are requested back to back and run concurrently. checkInitialization
            // handles either one finishing first.
            getBoot();
            InitializationManager.this.getStatus();
        }

    }

    /**
     * AsyncTask for storing the retrieved boot chunk
     */
    private class BootSetter extends AsyncTask<Map<String, String>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, String>... values) {
            // Stores the boot map on the worker thread; the follow-up in onPostExecute runs on the
            // main thread only after this store is done.
            configSetter.setBoot(values[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An exception from Gigya setup or refreshUser is logged and reported as maintenance
            // mode.
            try {
                GigyaHelper.initGigya(NBCULoudApp.getContext());
                refreshUser();
            } catch (Exception e) {
                e.printStackTrace();
                if (onAppGridCallback != null)
                    onAppGridCallback.onMaintenanceMode(null);
            }
        }

    }

    /**
     * AsyncTask for parsing the retrieved metadata
     */
    private class MetadataSetter extends AsyncTask<JSONObject, Void, Pair<Boolean,String>> {

        /**
         * Returns (metadata parsed, dictionary JSON). On success the dictionary text is "{}" when
         * its download fails; on failure the pair is (false, null).
         */
        @Override
        protected Pair<Boolean,String> doInBackground(JSONObject... params) {

            Map<String, String> metadataMap;

            try {

                // params[0] is the "metadata" object from the profile response, turned back into
                // text so that jsonToMap can flatten it.
                metadataMap = ComplexMapUtils.jsonToMap(params[0].toString());

            } catch (AppGridException e) {

                e.printStackTrace();

                metadataMap = null;

            }

            if (metadataMap != null && !metadataMap.isEmpty()) {
                // Stored before the carousel loaders run, because they read their entry IDs from
                // the config.
                configSetter.setMetadata(metadataMap);
                // The carousel entries that the metadata names are read here, off the main thread
                loadContentHighlight();
                loadCustomCarousels();
                loadRecommendationCarousel();
                String dictionaryResponse = "{}";
                try {
                    JSONObject localeJSON = new JSONObject(metadataMap.get("localization"));
                    // The URL is the base URL, then the androidDictionary path from the
                    // localization metadata, then a query built by Uri.Builder. Example: locale
                    // "en" and gid "7" append "?platform=android&locale=en&gid=7".
                    String url = AppGridConfigModule.appGridConfig().getMVBaseURL()+localeJSON.getString("androidDictionary")+ new Uri.Builder()
                            .appendQueryParameter("platform","android")
                            .appendQueryParameter("locale",localeJSON.getString("locale"))
                            .appendQueryParameter("gid",countryGid)
                            .build().toString();
                    RestClient client = new RestClient(url);
                    client.setMethod(RestClient.Method.GET);
                    client.setLogLevel(RestClient.LogLevel.VERBOSE);
                    // A blocking request, allowed here because doInBackground runs on a worker
                    // thread.
                    Response dictionaryResponseObject = client.connect();
                    dictionaryResponse = dictionaryResponseObject.getText();
                }
                catch (Exception e){
                    // This onError runs on the worker thread. The "{}" fallback then makes
                    // LocalizationSetter report its own failure as well.
                    if (onAppGridCallback != null)
                        onAppGridCallback.onError("Failed to fetch localization data");
                    dictionaryResponse = "{}";
                }
                return new Pair<>(true,dictionaryResponse);

            } else {
                return new Pair<>(false,null);
            }
        }

        @Override
        protected void onPostExecute(Pair<Boolean,String> resultPair) {
            super.onPostExecute(resultPair);
            // Localization starts only when there is a dictionary string, so a failed metadata
            // parse skips it. A dictionary body that is not valid JSON is only printed, no
            // LocalizationSetter runs, and nothing is reported for it.
            if(resultPair.second != null)
                try {
                    new LocalizationSetter().execute(new JSONObject(resultPair.second));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Runs whether or not localization has finished yet; LocalizationSetter calls
            // checkInitialization again when it completes.
            if (resultPair.first) {
                checkInitialization();
            } else {
                if (onAppGridCallback != null)
                    onAppGridCallback.onError("Failed to fetch meta data");
            }
        }

    }

    /**
     * Flattens the dictionary JSON into the language map. An empty map, including the "{}"
     * fallback, counts as a failure.
     */
    private class LocalizationSetter extends AsyncTask<JSONObject, Void, Boolean> {

        @Override
        protected Boolean doInBackground(JSONObject... params) {

            Map<String, String> localizationMap;
            try {
                localizationMap = ComplexMapUtils.jsonToMap(params[0].toString());
            } catch (AppGridException e) {
                e.printStackTrace();
                localizationMap = null;
            }
            if (localizationMap != null && !localizationMap.isEmpty()) {
                configSetter.setLanguageData(localizationMap);
                return true;
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Records the outcome in the crash-report log and as a key, so that reports show
            // whether the dictionary was loaded.
            Crashlytics.log(Log.DEBUG,"Init","Dictionary Loaded: " + result);
            Crashlytics.setString("Dictionary Loaded", String.valueOf(result));
            if (result) {
                checkInitialization();
            } else {
                if (onAppGridCallback != null)
                    onAppGridCallback.onError("Failed to fetch localization data");
            }
        }

    }


    /**
     * AsyncTask for parsing the retrieved assets
     */
    private class AssetsSetter extends AsyncTask<JSONObject, Void, Boolean> {

        /**
         * params[0] is the "assets" object from the profile response. An empty or unparseable map
         * returns false, so the previous assets, if any, are not replaced.
         */
        @Override
        protected Boolean doInBackground(JSONObject... params) {

            Map<String, String> assetsMap;

            try {

                assetsMap = ComplexMapUtils.jsonToMap(params[0].toString());

            } catch (AppGridException e) {

                e.printStackTrace();

                assetsMap = null;

            }

            if (assetsMap != null && !assetsMap.isEmpty()) {
                configSetter.setAssets(assetsMap);
                return true;
            } else {
                return false;
            }

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                checkInitialization();
            } else {
                if (onAppGridCallback != null)
                    onAppGridCallback.onError("Failed to fetch assets");
            }
        }

    }

    /**
     * The status is stored before the switch, so a maintenance status is saved too. ACTIVE lets
     * initialization finish; MAINTENANCE passes the non-null status to the listener, unlike the
     * other maintenance paths in this class. Any other status does nothing.
     */
    private Callback<ApplicationStatus> appStatusCallback = new Callback<ApplicationStatus>() {
        @Override
        public void execute(ApplicationStatus applicationStatus) {
            configSetter.setApplicationState(applicationStatus);
            switch (applicationStatus.getStatus()) {
                case ACTIVE:
                    checkInitialization();
                    break;
                case MAINTENANCE:
                    if (onAppGridCallback != null)
                        onAppGridCallback.onMaintenanceMode(applicationStatus);
                    break;
            }
        }
    };

    /**
     * A failed status request ends start-up through onInitializationFailed rather than through
     * maintenance mode.
     */
    private Callback<AppGridException> exception = new Callback<AppGridException>() {
        @Override
        public void execute(AppGridException appGridException) {
            if (onAppGridCallback != null)
                onAppGridCallback.onInitializationFailed(appGridException);
        }
    };

}
