/*
 * Fetches the app's content from remote feeds and middleware endpoints, turns the JSON replies
 * into model objects such as EpisodeModel, Season, Cast and AppGridResource, and hands them to
 * listener callbacks. One shared instance, obtained through newInstance, reads endpoint templates
 * from the AppGrid configuration captured on first use. It fills placeholders such as {showId},
 * {seasonId} or {startIndex} and sends the request through a RestClient that usually connects
 * asynchronously. Two expiring in-memory LRU caches keyed by the final URL can answer a request
 * before any client is built, and the cached client adds an on-disk HTTP cache under the app cache
 * directory. Favourite operations refresh the user's MPX token through MPXAuthManager before
 * posting, several list and trending calls forward to MPXContentManager, and
 * getDownloadAvailability blocks and returns its result directly.
 */
package tv.accedo.nbcu.loud.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.threading.CancellableAsyncTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.constants.NewsType;
import tv.accedo.nbcu.loud.helper.ContentParser;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnAppGridResourceFetchListener;
import tv.accedo.nbcu.loud.interfaces.OnGetPlaybackDecoratorListener;
import tv.accedo.nbcu.loud.interfaces.OnGetWhereYouLeftOffListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXSingleFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.interfaces.OnShowFavouriteListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.BaseFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnCastListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnGetNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnInstagramFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaSingleItemListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnSeasonListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnShareLinkListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnSnippetPredictionListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnTwitterFeedListner;
import tv.accedo.nbcu.loud.models.assets.AppGridResource;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.ContentHighlight;
import tv.accedo.nbcu.loud.models.assets.CustomCarousel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.Season;
import tv.accedo.nbcu.loud.models.assets.ShareItem;
import tv.accedo.nbcu.loud.models.assets.SnippetPrediction;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.ExpiringLruCache;

/**
 * Most fetch methods share one contract. They build the URL, may answer from a cache, then connect
 * asynchronously, and the response callback ends in a single listener call. That call is onSuccess
 * with the parsed result, or onError with the translated ERROR_NO_RESPONSE when the Response is
 * null or the expected key is missing or null, or with ERROR_INVALID_RESPONSE when parsing throws.
 * Inside the callbacks, results are cached only when a listener is present, and the listener calls
 * there are guarded by null checks.
 */
public class FeedManager {

    // Supported types of all show
    public final static String TYPE_SHOW_ALL = "all";
    /**
     * Range keys for getBrowseShowAtoZ; each one selects its own configured shows path.
     * TYPE_SHOW_ALL instead takes the general shows path sorted by title with a fixed range. A
     * string that matches none of them leaves the path empty, so the request goes to the bare
     * program-feed base URL.
     */
    public final static String TYPE_SHOW_0_9 = "0-9";
    public final static String TYPE_SHOW_A_E = "a-e";
    public final static String TYPE_SHOW_F_J = "f-j";
    public final static String TYPE_SHOW_K_O = "k-o";
    public final static String TYPE_SHOW_P_T = "p-t";
    public final static String TYPE_SHOW_U_Z = "u-z";

    /**
     * Chooses the sort value that getSeasonEpisodes writes into {orderBy}. ASC gives
     * SORT_ORDER_ASC, and anything else, null included, gives SORT_ORDER_DESC.
     */
    public enum SortOrder {
        ASC, DESC
    }

    /**
     * Query-type codes for getShows, which only compares them for equality. getAllShows passes -1,
     * which matches neither code, so no filter suffix is added.
     */
    private static final int SHOW_BY_ID = 2;
    private static final int SHOW_BY_GUID = 4;
    /**
     * 1000 * 60 * 30 = 1,800,000, which is thirty minutes when counted in milliseconds. It is the
     * entry lifetime given to feedCache.
     */
    private static final long MODEL_CACHE_EXPIRATION = 1000 * 60 * 30;
    /**
     * 1000 * 60 * 5 = 300,000, five minutes in milliseconds, and the lifetime of homeFeedCache
     * entries. It is also divided by 1000 to give the Cache-Control max-age of 300 sent with most
     * GET requests here. So that header value is in seconds while this constant is not; keep the
     * division if the constant changes.
     */
    private static final long HOME_MODEL_CACHE_EXPIRATION = 1000 * 60 * 5;
    /**
     * Only the two tryReturnFrom helpers check this flag. Turning it off makes both of them report
     * a miss, but responses are still written into the caches.
     */
    private static final boolean MODEL_CACHE_ENABLED = true;

    //TAGS start
    public static final String PARAM_NO_RESPONSE = "No Response";
    /**
     * MPX feed replies list their items under this key. A missing or null value is reported as no
     * response, while an empty array is a successful empty list.
     */
    public static final String PARAM_ENTRIES = "entries";
    /**
     * getDownloadAvailability walks these keys: the availabilityTags array of the first media
     * object in each entry.
     */
    public static String PARAM_MEDIA = "media";
    public static String PARAM_AVAILABILITY_TAGS = "availabilityTags";
    public static String PARAM_CONTENT_TYPE_NEWS = "newsStory";
    public static String PARAM_CONTENT_TYPE_COLLECTION = "collection";
    public static String PARAM_CONTENT_SUBTYPE = "contentSubType";
    /**
     * News replies carry an articles array, and each element holds the story under article. Both
     * news methods unwrap the two levels, and an element without article makes the whole page fail
     * as invalid.
     */
    public static final String PARAM_ARTICLE = "article";
    public static final String PARAM_ARTICLES = "articles";
    /**
     * Object inside a person entry that holds image variants keyed by size names such as
     * PARAM_DEFAULT_300x300.
     */
    private static final String PARAM_THUMBNAILS = "thumbnails";
    //TAGS end


    private static AppGridConfig mAppGridConfig;
    /**
     * The single shared instance, created lazily by newInstance and never reset in this class.
     */
    private static FeedManager feedManager;


    /**
     * Holds up to 50 parsed results keyed by the full request URL, each expiring after
     * MODEL_CACHE_EXPIRATION. Values are stored as Object and cast back to the listener's type on
     * a hit, so a URL must always be stored with the same result type. getShowBanner stores a
     * single EpisodeModel, getAppGridContent an AppGridResource, and the list methods an
     * ArrayList.
     */
    private ExpiringLruCache<String, Object> feedCache = new ExpiringLruCache<String, Object>(50, MODEL_CACHE_EXPIRATION);

    /**
     * Smaller, shorter-lived cache of 10 entries with a HOME_MODEL_CACHE_EXPIRATION lifetime, read
     * through tryReturnFromHomeCache. getHomePageMainFeed and getEpisodes write their results
     * here.
     */
    private ExpiringLruCache<String, Object> homeFeedCache = new ExpiringLruCache<String, Object>(10, HOME_MODEL_CACHE_EXPIRATION);

    /**
     * Task of the latest snippet request started by getSnippets() or snippetFullSearch. Each of
     * those two cancels the stored task before sending its own request, so a newer call stops an
     * older one still in flight. getSnippets(int) neither reads nor sets it.
     */
    private CancellableAsyncTask<Void, Void, Pair<Response, Void>> snippetSearchTask;

    /**
     * Range suffix template: startIndex 0 and endIndex 19 give ?range=0-19. It starts with '?', so
     * it becomes the query of the path it is appended to.
     */
    private static final String PARAM_RANGE_FACTOR = "?range={startIndex}-{endIndex}";

    /**
     * Replaced by the page number in the news endpoints: page 3 turns {pageIndex} into 3.
     */
    private static final String PARAM_NEWS_REPLACE_STRING = "{pageIndex}";
    /**
     * Replaced by the URL-encoded search text in search paths. URLEncoder turns "law & order" into
     * law+%26+order, since spaces become '+'.
     */
    private static final String PARAM_SEARCHTERM_REPLACE_STRING = "{searchTerm}";
    /**
     * Suffixes that getShows appends after putting the id into {showId} or {showGuid}; id 42 with
     * PARAM_SHOW_BY_ID gives ?byId=42. The id is inserted as given, without URL encoding.
     */
    private static final String PARAM_SHOW_BY_ID = "?byId={showId}";
    private static final String PARAM_SHOW_BY_GUID = "?byGuid={showGuid}";
    /**
     * Filled with a show id in the show paths, and with a collection id in getCollectionBanner.
     */
    private static final String PARAM_SHOWID_REPLACE_STRING = "{showId}";
    private static final String PARAM_SHOWGUID_REPLACE_STRING = "{showGuid}";
    /**
     * Values written into {orderBy}: episodes ordered by tvSeasonEpisodeNumber ascending or
     * descending, or title, which getBoxSets and the all-shows browse use.
     */
    public static String SORT_ORDER_ASC = "tvSeasonEpisodeNumber|asc";
    public static String SORT_ORDER_DESC = "tvSeasonEpisodeNumber|desc";
    public static String SORT_ORDER_TITLE = "title";
    /**
     * Filled with a season id in the episode, snippet and extras paths, and with the show id in
     * getShowSeason.
     */
    private static final String PARAM_SEASONID_REPLACE_STRING = "{seasonId}";
    private static final String PARAM_ORDERBY_REPLACE_STRING = "{orderBy}";
    /**
     * getShowCasts fills this placeholder with its showId argument.
     */
    private static final String PARAM_PERSONGUID_REPLACE_STRING = "{personGuid}";

    public static final String PARAM_NO_VALID_PARAM = "No valid param";
    /**
     * A person entry becomes a Cast only when it has both of these keys; the id is read as a
     * string.
     */
    private static final String PARAM_ID = "id";
    private static final String PARAM_BIRTHNAME = "birthName";
    /**
     * Filled with the video id by getEpisodeBanner.
     */
    private static final String PARAM_VIDEOID_REPLACE_STRING = "{videoId}";

    /**
     * Person-entry arrays of social links, here and in the two keys below; getShowCasts keeps only
     * the first element of each array.
     */
    private static final String PARAM_INSTAGRAM_LINK = "nbculoudprogram$instagramLinks";


    private static final String PARAM_TWITTER_LINK = "nbculoudprogram$twitterLinks";

    private static final String PARAM_FACEBOOK_LINK = "nbculoudprogram$facebookLinks";

    /**
     * Preferred cast thumbnail size. PARAM_DEFAULT_2048x2048 is read only when this key is missing
     * or null.
     */
    private static final String PARAM_DEFAULT_300x300 = "Default-300x300";

    private static final String PARAM_DEFAULT_2048x2048 = "Default-2048x2048";
    /**
     * Boolean returned by the favourites add and remove endpoints. getBoolean throws when the key
     * is missing, and the callers then report failure.
     */
    private static final String PARAM_SUCCESS = "success";
    /**
     * Boolean read from the first element of the user-decorator reply.
     */
    private static final String PARAM_IS_IN_FAVORITE = "isInFavourites";

    // Check for cached response available
    private <T> boolean tryReturnFromCache(String keyToCompare, BaseFeedListener<T> baseFeedListener) {

        // On a hit this calls onSuccess synchronously, on the caller's thread and before any
        // request, then returns true so the caller stops. If onSuccess throws, for example a
        // ClassCastException because the entry under this URL has a different type than the
        // listener expects, the trace is printed and false is returned. The caller then fetches
        // from the network, so the listener may be called a second time.
        if (MODEL_CACHE_ENABLED && feedCache.get(keyToCompare) != null) {
            try {
                // The cast to T is unchecked and erased. The real type check happens only when the
                // listener's own onSuccess receives the value.
                baseFeedListener.onSuccess((T) feedCache.get(keyToCompare));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    /**
     * Same contract as tryReturnFromCache, but it looks in homeFeedCache, the 10-entry,
     * five-minute cache. A caller gets a hit only from the cache named by the helper it calls.
     */
    private <T> boolean tryReturnFromHomeCache(String keyToCompare, BaseFeedListener<T> baseFeedListener) {

        if (MODEL_CACHE_ENABLED && homeFeedCache.get(keyToCompare) != null) {
            try {
                baseFeedListener.onSuccess((T) homeFeedCache.get(keyToCompare));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }


    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     * mAppGridConfig is captured only at that moment, so the configuration has to be loaded before
     * the first call.
     */
    public static FeedManager newInstance(Context context) {
        if (feedManager == null) {
            feedManager = new FeedManager();
            mAppGridConfig = AppGridConfigModule.appGridConfig();
        }
        return feedManager;
    }

    /**
     * Lists the items of the content-highlight feed named in the configuration. With no highlight
     * data, or with a null or empty feed URL, it calls onError at once with a fixed English
     * message and makes no request.
     */
    public void getContentHighlights(final OnMediaListFetchListener onMediaListFetchListener) {
        // Check if JSON configuration contains content highlight data
        ContentHighlight contentHighlight = mAppGridConfig.getContentHighlightData();
        if (contentHighlight == null || contentHighlight.feed == null || contentHighlight.feed.isEmpty()) {
            onMediaListFetchListener.onError("No content highlight available");
            return;
        }

        // {countryCode} is filled with the default country code, so a feed ending in
        // country={countryCode} with default GB ends in country=GB. The filled URL is both the
        // cache key and the request address.
        final String feedAddress = contentHighlight.feed.replace("{countryCode}", AppGridConfigModule.appGridConfig().getDefaultCountryCode());

        // A hit in homeFeedCache answers before the client is built, so no request is made.
        if (tryReturnFromHomeCache(feedAddress, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(feedAddress);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Allows the HTTP layer to accept a stored reply up to HOME_MODEL_CACHE_EXPIRATION / 1000
        // = 300 seconds old.
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);
        // connect returns at once and onResponse runs later; a null Response is treated as no
        // response.
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        // A body that is not a JSON object, or any exception from
                        // ContentParser.getContent, falls to the catch and is reported as
                        // ERROR_INVALID_RESPONSE, so one bad entry fails the whole list.
                        JSONObject responseObject = new JSONObject(responseString);
                        // isNull is true both when entries is absent and when it is JSON null, and
                        // both cases end in ERROR_NO_RESPONSE.
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            // Items keep the server's order. The entries array is looked up again
                            // on each pass, and a non-object element throws into the catch.
                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            // The result is cached only when a listener exists to receive it.
                            if (onMediaListFetchListener != null) {
                                feedCache.put(feedAddress, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Forwards to MPXContentManager, passes range unchanged, and relays the list or error message.
     * Nothing is cached at this level.
     */
    public void getWhereYouLeftOff(final OnMediaListFetchListener onMediaListFetchListener, int range) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getMPXWhereYouLeftOff(new OnGetWhereYouLeftOffListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> contentsList) {

                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }

            }

            @Override
            public void onError(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        }, range);
    }

    /**
     * Reports through onIsFavourite whether the show id is a favourite of the signed-in user. When
     * GigyaHelper reports no login, the method returns without calling the listener. Otherwise
     * MPXAuthManager.refreshToken runs first, so getShowFavouriteCore reads the token only after
     * any refresh has finished.
     */
    public void getShowFavourite(final String id, final OnShowFavouriteListener onShowFavouriteListener) {

        if (GigyaHelper.isLoggedIn()) {

            // First verify the token
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                // The current token is still valid, so the lookup runs straight away.
                @Override
                public void refreshNotRequired() {
                    if (onShowFavouriteListener != null) {
                        getShowFavouriteCore(id, onShowFavouriteListener);
                    }
                }

                @Override
                public void refreshSuccess() {
                    getShowFavouriteCore(id, onShowFavouriteListener);

                }

                // A failed refresh goes to onError, and no lookup is made.
                @Override
                public void refreshOnError(String errorMessage) {
                    if (onShowFavouriteListener != null) {
                        onShowFavouriteListener.onError(errorMessage);
                    }
                }
            });
        }

    }

    /**
     * Posts a JSON body to the user-decorator endpoint. The body is the default middleware params
     * plus userId, token and id, read from the stored user. Values put after putAll replace
     * defaults that use the same key.
     */
    private void getShowFavouriteCore(String id, final OnShowFavouriteListener onShowFavouriteListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(mAppGridConfig.getDefaultMWParams());
        params.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid());
        params.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken());
        params.put("id", id);

        RestClient mRestClient = createCachedRestClient(mAppGridConfig.getMVBaseURL() +
                mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserDecorator());
        mRestClient.addHeader("Content-Type", "application/json");
        mRestClient.addHeader("x-client", "app");

        mRestClient.setMethod(RestClient.Method.POST).setPayload(new JSONObject(params).toString());

        //Attempt to connect
        mRestClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        // The reply is read as a JSON array, and only its first element counts. A
                        // reply that is not an array, or an empty one, throws and is reported as
                        // not favourite rather than as an error.
                        JSONObject responseObject = (new JSONArray(responseString)).getJSONObject(0);

                        EpisodeModel episodeModel = new EpisodeModel();

                        // When isInFavourites is absent or null, the listener gets no call at all.
                        if (!responseObject.isNull(PARAM_IS_IN_FAVORITE)) {
                            onShowFavouriteListener.onIsFavourite(responseObject.getBoolean(PARAM_IS_IN_FAVORITE));
                        }

                    } catch (Exception e) {
                        onShowFavouriteListener.onIsFavourite(false);
                    }
                } else {
                    // No response is also reported as not favourite, not as an error.
                    onShowFavouriteListener.onIsFavourite(false);
                }
            }
        });

    }

    /**
     * Adds the show to the signed-in user's favourites after the same token check as
     * getShowFavourite. When the user is not logged in, nothing is sent and the listener is not
     * called. Both refresh outcomes skip the request when the listener is null.
     */
    public void addShowFavourite(final EpisodeModel episodeModel, final OnShowFavouriteListener onShowFavouriteListener) {

        if (GigyaHelper.isLoggedIn()) {

            // First verify the token
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (onShowFavouriteListener != null) {
                        addShowFavouriteCore(episodeModel, onShowFavouriteListener);
                    }
                }

                @Override
                public void refreshSuccess() {
                    if (onShowFavouriteListener != null) {
                        addShowFavouriteCore(episodeModel, onShowFavouriteListener);
                    }

                }

                @Override
                public void refreshOnError(String errorMessage) {
                    if (onShowFavouriteListener != null) {
                        onShowFavouriteListener.onError(errorMessage);
                    }
                }
            });
        }

    }

    /**
     * Posts the default params plus userId, token, and the model's id as showId to the
     * favourites-add endpoint. It uses the client built without the disk cache directory.
     */
    private void addShowFavouriteCore(final EpisodeModel episodeModel, final OnShowFavouriteListener onShowFavouriteListener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(mAppGridConfig.getDefaultMWParams());
        params.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid());
        params.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken());
        params.put("showId", episodeModel.getId());

        RestClient mRestClient = createRestClient(mAppGridConfig.getMVBaseURL() +
                mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserFavoritesAdd());
        mRestClient.addHeader("x-client", "app");
        mRestClient.addHeader("Content-Type", "application/json");

        mRestClient.setMethod(RestClient.Method.POST).setPayload(new JSONObject(params).toString());

        //Attempt to connect
        mRestClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseText = response.getText();
                        JSONObject responseObject = new JSONObject(responseText);
                        // success must be present, or getBoolean throws into the catch. True
                        // records the add event through MergedAnalyticsHelper and reports true.
                        // False records the failure event with the raw body and code 0, then
                        // reports false.
                        Boolean isSuccess = responseObject.getBoolean(PARAM_SUCCESS);
                        if (isSuccess) {
                            MergedAnalyticsHelper.getInstance().setEvent16(NBCULoudApp.getContext(), episodeModel);

                            onShowFavouriteListener.onIsFavourite(true);
                        } else {
                            MergedAnalyticsHelper.getInstance().setEvent16failed(NBCULoudApp.getContext(), episodeModel, responseText, 0);

                            onShowFavouriteListener.onIsFavourite(false);
                        }
                    } catch (Exception e) {
                        L.e(e.toString());
                        // Parse failures pass the exception message and its hashCode to the
                        // failure event as detail and code.
                        MergedAnalyticsHelper.getInstance().setEvent16failed(NBCULoudApp.getContext(), episodeModel, e.getMessage(), e.hashCode());
                        onShowFavouriteListener.onIsFavourite(false);
                    }
                } else {
                    // No response is recorded with PARAM_NO_RESPONSE as detail and code 0, then
                    // reported as false.
                    MergedAnalyticsHelper.getInstance().setEvent16failed(NBCULoudApp.getContext(), episodeModel, PARAM_NO_RESPONSE, 0);
                    onShowFavouriteListener.onIsFavourite(false);
                }
            }
        });

    }

    /**
     * Removes the show from the signed-in user's favourites after the token check. It does nothing
     * when logged out and skips the request when the listener is null.
     */
    public void removeShowFavourite(final EpisodeModel episodeModel, final OnShowFavouriteListener onShowFavouriteListener) {

        if (GigyaHelper.isLoggedIn()) {

            // First verify the token
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (onShowFavouriteListener != null) {
                        removeShowFavouriteCore(episodeModel, onShowFavouriteListener);
                    }
                }

                @Override
                public void refreshSuccess() {
                    if (onShowFavouriteListener != null) {
                        removeShowFavouriteCore(episodeModel, onShowFavouriteListener);
                    }
                }

                @Override
                public void refreshOnError(String errorMessage) {

                    if (onShowFavouriteListener != null) {
                        onShowFavouriteListener.onError(errorMessage);
                    }
                }
            });
        }

    }

    /**
     * Same request shape as addShowFavouriteCore, sent to the favourites-delete endpoint, with
     * setEvent17 and setEvent17failed in analytics. Here onIsFavourite carries whether the removal
     * succeeded: true once the server confirms the delete, false on failure, parse error or no
     * response.
     */
    private void removeShowFavouriteCore(final EpisodeModel episodeModel, final OnShowFavouriteListener onShowFavouriteListener) {
        String uri = mAppGridConfig.getMVBaseURL();

        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(mAppGridConfig.getDefaultMWParams());
        params.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid());
        params.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken());
        params.put("showId", episodeModel.getId());

        RestClient mRestClient = createRestClient(uri + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserFavoritesDelete());
        mRestClient.addHeader("Content-Type", "application/json");
        mRestClient.addHeader("x-client", "app");

        mRestClient.setMethod(RestClient.Method.POST).setPayload(new JSONObject(params).toString());

        //Attempt to connect
        mRestClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseText = response.getText();
                        JSONObject responseObject = new JSONObject(responseText);
                        Boolean isSuccess = responseObject.getBoolean(PARAM_SUCCESS);
                        if (isSuccess) {
                            MergedAnalyticsHelper.getInstance().setEvent17(NBCULoudApp.getContext(), episodeModel);

                            if (onShowFavouriteListener != null) {
                                onShowFavouriteListener.onIsFavourite(true);
                            }
                        } else {
                            MergedAnalyticsHelper.getInstance().setEvent17failed(NBCULoudApp.getContext(), episodeModel, responseText, 0);

                            if (onShowFavouriteListener != null) {
                                onShowFavouriteListener.onIsFavourite(false);
                            }
                        }
                    } catch (Exception e) {

                        MergedAnalyticsHelper.getInstance().setEvent17failed(NBCULoudApp.getContext(), episodeModel, e.getMessage(), e.hashCode());

                        if (onShowFavouriteListener != null) {
                            onShowFavouriteListener.onIsFavourite(false);
                        }
                    }
                } else {
                    MergedAnalyticsHelper.getInstance().setEvent17failed(NBCULoudApp.getContext(), episodeModel, PARAM_NO_RESPONSE, 0);
                    if (onShowFavouriteListener != null) {
                        onShowFavouriteListener.onIsFavourite(false);
                    }
                }
            }
        });

    }

    /**
     * Forwards to MPXContentManager's watchlist call and relays the list or error message
     * unchanged.
     */
    public void getWatchLater(final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getMPXWatchlist(new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Forwards to MPXContentManager's watch-history call and relays the list or error message
     * unchanged.
     */
    public void getWatchHistory(final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getMPXWatchHistory(new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Asks MPXContentManager to add playback positions to the given models. Both outcomes end in
     * onSuccess: when decoration is not available, the original models come back, so this method
     * never calls onError.
     */
    public void getPlaybackDecoration(ArrayList<EpisodeModel> episodeModels, final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getMPXPlaybackPositionDecorator(episodeModels, new OnGetPlaybackDecoratorListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> updatedEpisodeModels) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(updatedEpisodeModels);
                }
            }

            @Override
            public void onNotAvailable(ArrayList<EpisodeModel> originalEpisodeModels) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(originalEpisodeModels);
                }
            }
        });
    }

    /**
     * Forwards to MPXContentManager's favourites list call and relays the list or error message
     * unchanged.
     */
    public void getFavoritesList(final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getMPXFavourites(new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }


    /**
     * Loads one page of the featured program feed. startIndex 0 and endIndex 9 append ?range=0-9
     * to the featured path. That full URL keys homeFeedCache, so each range is cached on its own
     * for five minutes.
     */
    public void getHomePageMainFeed(final int startIndex, final int endIndex, final OnMediaListFetchListener onMediaListFetchListener) {

        String paramRange = PARAM_RANGE_FACTOR//
                .replace("{startIndex}", startIndex + "")//
                .replace("{endIndex}", endIndex + "");

        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getFeatured() + paramRange;
        final String feedAddress = homePageFeedBaseURL + homePageFeedPath;

        if (tryReturnFromHomeCache(feedAddress, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                // Stored in homeFeedCache, the same cache the lookup above reads.
                                homeFeedCache.put(feedAddress, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads one page of news. NewsType.featured picks the home endpoint, any other type picks the
     * other endpoint, and {pageIndex} becomes the page number. The filled URL keys feedCache, and
     * the items are built by ContentParser.getNewsFromJSON into an untyped list.
     */
    public void getNewsItemsFeed(int newsPage, NewsType type, final OnGetNewsFeedListener onGetNewsFeedListener) {
        String newsItem_path = "";
        if (type == NewsType.featured) {
            newsItem_path = mAppGridConfig.getNewsEndPoints().getHome();
        } else {
            newsItem_path = mAppGridConfig.getNewsEndPoints().getOther();
        }
        newsItem_path = newsItem_path.replace(PARAM_NEWS_REPLACE_STRING, newsPage + "");

        // A final copy is needed because newsItem_path is reassigned above, and the anonymous
        // listener can only capture a final or effectively final local.
        final String finalNewsItem_path = newsItem_path;

        if (tryReturnFromCache(newsItem_path, onGetNewsFeedListener)) {
            return;
        }

        final RestClient restClient = createCachedRestClient(newsItem_path);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject reponseData = (new JSONObject(responseString));
                        if (!reponseData.isNull(PARAM_ARTICLES)) {
                            JSONArray newsArray = reponseData.getJSONArray(PARAM_ARTICLES);
                            // A raw ArrayList because getNewsFromJSON returns Object; the listener
                            // receives whatever types it produced.
                            ArrayList newsItemsArray = new ArrayList<>();
                            for (int i = 0; i < newsArray.length(); i++) {
                                Object newsItem = ContentParser.getNewsFromJSON(newsArray.getJSONObject(i).getJSONObject(PARAM_ARTICLE));
                                newsItemsArray.add(newsItem);
                            }
                            if (onGetNewsFeedListener != null) {
                                feedCache.put(finalNewsItem_path, newsItemsArray);

                                onGetNewsFeedListener.onSuccess(newsItemsArray);
                            }
                        } else {
                            if (onGetNewsFeedListener != null) {
                                onGetNewsFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        }
                    } catch (Exception e) {
                        if (onGetNewsFeedListener != null) {
                            onGetNewsFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    }
                } else {
                    if (onGetNewsFeedListener != null) {
                        onGetNewsFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            }
        });
    }

    /**
     * Loads one page of the episodes feed. With useCache true it reads homeFeedCache and sends
     * max-age 300. With useCache false it skips the memory lookup and sends no-cache, no-store,
     * but the fresh list is still written to homeFeedCache, so a later cached call for the same
     * range sees it.
     */
    public void getEpisodes(final int startIndex, final int endIndex, final boolean useCache, final OnMediaListFetchListener onMediaListFetchListener) {

        String paramRange = PARAM_RANGE_FACTOR//
                .replace("{startIndex}", startIndex + "")//
                .replace("{endIndex}", endIndex + "");

        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getEpisodes() + paramRange;
        final String feedAddress = homePageFeedBaseURL + homePageFeedPath;

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The client is built before this check because its Cache-Control header depends on
        // useCache; on a cache hit the client is dropped without connecting.
        if (useCache) {
            restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
            if (tryReturnFromHomeCache(feedAddress, onMediaListFetchListener)) {
                return;
            }
        } else {
            restClient.addHeader("Cache-Control", "no-cache, no-store");

        }
        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                homeFeedCache.put(feedAddress, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the feed of the carousel at position index in the configured list. A null list or null
     * entry ends in onError naming the index. index must lie inside the list, because List.get
     * throws otherwise.
     */
    public void getCustomCarousel(int index, final OnMediaListFetchListener onMediaListFetchListener) {
        // Check if JSON configuration contains custom carousel data
        List<CustomCarousel> customCarouselList = mAppGridConfig.getCustomCarouselData();
        if (customCarouselList == null || customCarouselList.get(index) == null) {
            onMediaListFetchListener.onError("No custom carousel data is configured (" + index + ")");
            return;
        }

        // {countryCode} is filled as in getContentHighlights, and the filled URL keys the cache
        // lookup.
        final String feedAddress = customCarouselList.get(index).feed.replace("{countryCode}", AppGridConfigModule.appGridConfig().getDefaultCountryCode());

        if (tryReturnFromHomeCache(feedAddress, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(feedAddress);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                feedCache.put(feedAddress, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the personal recommendation carousel. {customerID} becomes the signed-in user's UID,
     * so the URL, and with it the cache key, differs per user. With no recommendation config it
     * calls onError with a fixed message and sends nothing.
     */
    public void getRecommendationCarousel(final OnMediaListFetchListener onMediaListFetchListener) {
        // Check if JSON configuration contains recommendation carousel data
        CustomCarousel recommendationCarousel = mAppGridConfig.getRecommendationCarouselData();
        if (recommendationCarousel == null) {
            onMediaListFetchListener.onError("No recommendation carousel data is configured");
            return;
        }

        final String feedAddress = recommendationCarousel.feed.replace("{customerID}", GigyaHelper.getUser(NBCULoudApp.getContext()).getUID());

        if (tryReturnFromHomeCache(feedAddress, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(feedAddress);
        restClient.addHeader("Content-Type", "application/json");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        // The request carries the configured API key in the x-api-key header and asks for JSON.
        restClient.addHeader("x-api-key", mAppGridConfig.getMeraparApiKey());

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                feedCache.put(feedAddress, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the whole snippets feed without a range. A pending request from this method or from
     * snippetFullSearch is cancelled first, even when the answer then comes from feedCache.
     */
    public void getSnippets(final OnMediaListFetchListener onMediaListFetchListener) {

        final String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() + mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSnippets();

        if (snippetSearchTask != null && !snippetSearchTask.isCancelled()) {
            snippetSearchTask.cancel();
        }

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);


        restClient.setMethod(RestClient.Method.GET);

        // The task is stored so the next getSnippets() or snippetFullSearch call can cancel it.
        snippetSearchTask = restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                feedCache.put(homePageFeedBaseURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }


    /**
     * Loads one page of 100 snippets, from startIndex to startIndex + 99, so 200 gives
     * ?range=200-299. This overload does not touch snippetSearchTask, so it neither cancels the
     * other snippet calls nor can be cancelled by them.
     */
    public void getSnippets(final int startIndex, final OnMediaListFetchListener onMediaListFetchListener) {

        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSnippets() + "?range=" + startIndex + "-" + (startIndex + 99);

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);


        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(homePageFeedBaseURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads box sets sorted by title. The range suffix is appended first and {orderBy} is replaced
     * after; the suffix holds no {orderBy}, so the order of these steps does not change the URL.
     * startIndex 0 and endIndex 49 give the box-set path with title sorting plus ?range=0-49.
     */
    public void getBoxSets(final int startIndex, final int endIndex, final OnMediaListFetchListener onMediaListFetchListener) {

        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();

        String paramRange = PARAM_RANGE_FACTOR//
                .replace("{startIndex}", startIndex + "")//
                .replace("{endIndex}", endIndex + "");

        String boxsetsSortOrder = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getBoxSets();
        String homePageFeedPath = boxsetsSortOrder + paramRange;
        homePageFeedPath = homePageFeedPath.replace(PARAM_ORDERBY_REPLACE_STRING, SORT_ORDER_TITLE);

        // The listener below captures this without a final copy. That works because it is never
        // reassigned, which makes it effectively final.
        String allBoxSetsUrl = homePageFeedBaseURL + homePageFeedPath;

        if (tryReturnFromCache(allBoxSetsUrl, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(allBoxSetsUrl);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(allBoxSetsUrl, contents);
                                onMediaListFetchListener.onSuccess(contents);

                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads a show by id and reports only the first entry. The filled URL keys feedCache, and the
     * value stored there is that single EpisodeModel, not the list.
     */
    public void getShowBanner(String showId, final OnMediaSingleItemListener onMediaSingleItemListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowById().replace(PARAM_SHOWID_REPLACE_STRING, showId);

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaSingleItemListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            // An empty entries array counts as no response.
                            if (contents.size() > 0) {
                                if (onMediaSingleItemListener != null) {

                                    feedCache.put(homePageFeedBaseURL, contents.get(0));
                                    onMediaSingleItemListener.onSuccess(contents.get(0));
                                }
                            } else {
                                if (onMediaSingleItemListener != null)
                                    onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        } else {
                            if (onMediaSingleItemListener != null)
                                onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaSingleItemListener != null)
                            onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaSingleItemListener != null)
                        onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }


    /**
     * Loads a show's trailer and reports the first entry. It neither reads nor writes the memory
     * caches and sends no Cache-Control header.
     */
    public void getShowTrailer(String showId, final OnMediaSingleItemListener onMediaSingleItemListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowTrailer().replace(PARAM_SHOWID_REPLACE_STRING, showId);

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (contents.size() > 0) {
                                if (onMediaSingleItemListener != null) {
                                    onMediaSingleItemListener.onSuccess(contents.get(0));
                                }
                            } else {
                                if (onMediaSingleItemListener != null)
                                    onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        } else {
                            if (onMediaSingleItemListener != null)
                                onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaSingleItemListener != null)
                            onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaSingleItemListener != null)
                        onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Reports the first entry of a trailer listing built from the configured trailer path.
     */
    public void getTrailersList(String id, final OnMediaSingleItemListener onMediaSingleItemListener) {
        String baseUrl = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        // The configured trailer path must contain '?', because with none indexOf returns -1 and
        // substring(0, -1) throws. Everything from '?' on is dropped, so "/trailers?a=1" becomes
        // "/trailers?range=-1".
        String callPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowTrailer();
        // Remove the query part from the url
        callPath = callPath.substring(0, callPath.indexOf('?'));
        // Append the range part to fetch all the trailers
        callPath += "?range=-1";

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(baseUrl + callPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (contents.size() > 0) {
                                if (onMediaSingleItemListener != null) {

                                    onMediaSingleItemListener.onSuccess(contents.get(0));
                                }
                            } else {
                                if (onMediaSingleItemListener != null)
                                    onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        } else {
                            if (onMediaSingleItemListener != null)
                                onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaSingleItemListener != null)
                            onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaSingleItemListener != null)
                        onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the seasons of a show. The show id fills {seasonId} in the seasons-by-id path, and
     * &sort=tvSeasonNumber is appended, which relies on that path already having a query. Entries
     * are mapped to Season by Gson rather than ContentParser, and the list is cached in feedCache
     * under the full URL.
     */
    public void getShowSeason(String showId, final OnSeasonListFetchListener onSeasonListFetchListener) {

        String path = mAppGridConfig.getMpxEndPoints().getSeasonFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getSeasonFeed().getPaths().getSeasonsById().replace(PARAM_SEASONID_REPLACE_STRING, showId) + "&sort=tvSeasonNumber";

        if (tryReturnFromCache(path, onSeasonListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(path);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<Season> contents = new ArrayList<>();
                            JSONArray responseObjectArray = responseObject.getJSONArray(PARAM_ENTRIES);



                            Gson gson = new Gson();
                            for (int i = 0; i < responseObjectArray.length(); i++) {
                                // Each entry is turned back into text and read by Gson. A field
                                // that does not fit Season throws and fails the whole list as
                                // invalid.
                                contents.add(gson.fromJson(responseObjectArray.getJSONObject(i).toString(), Season.class));
                            }
                            if (onSeasonListFetchListener != null) {
                                feedCache.put(path, contents);
                                onSeasonListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onSeasonListFetchListener != null)
                                onSeasonListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {

                        if (onSeasonListFetchListener != null)
                            onSeasonListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onSeasonListFetchListener != null)
                        onSeasonListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads a season's episodes in the requested order. A null seasonId reports PARAM_NO_RESPONSE
     * itself, not a translated message, and sends no request. A null sortOrder falls to
     * descending.
     */
    public void getSeasonEpisodes(String seasonId, SortOrder sortOrder, final OnMediaListFetchListener onMediaListFetchListener) {

        if (seasonId == null) {
            if (onMediaListFetchListener != null) {
                onMediaListFetchListener.onError(PARAM_NO_RESPONSE);
            }
            return;
        }


        String baseFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String seasonEpisodePath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSeasonEpisodes();
        seasonEpisodePath = seasonEpisodePath.replace(PARAM_SEASONID_REPLACE_STRING, seasonId);
        // seasonId 77 with ASC fills {seasonId} with 77 and {orderBy} with
        // tvSeasonEpisodeNumber|asc.
        seasonEpisodePath = seasonEpisodePath.replace(PARAM_ORDERBY_REPLACE_STRING, sortOrder == SortOrder.ASC ? SORT_ORDER_ASC : SORT_ORDER_DESC);

        final String seasonFeedPath = baseFeedPath + seasonEpisodePath;

        if (tryReturnFromCache(seasonFeedPath, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(seasonFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(seasonFeedPath, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the people linked to a show, using the showId argument to fill {personGuid} in the
     * person feed path. Each entry is built into a Cast by hand, keeping id, birth name, one
     * thumbnail and the first link of each social array.
     */
    public void getShowCasts(String showId, final OnCastListFetchListener onCastListFetchListener) {

        String path = mAppGridConfig.getMpxEndPoints().getPersonFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getPersonFeed().getPaths().getPersonByGuid().replace(PARAM_PERSONGUID_REPLACE_STRING, showId);

        if (tryReturnFromCache(path, onCastListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(path);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<Cast> contents = new ArrayList<Cast>();

                            JSONArray castsArray = responseObject.getJSONArray(PARAM_ENTRIES);

                            for (int i = 0; i < castsArray.length(); i++) {
                                JSONObject castObject = castsArray.getJSONObject(i);
                                // Entries that lack id or birthName are skipped, so the list can
                                // be shorter than entries. birthName may still be present as JSON
                                // null, and the Cast then has no birth name.
                                if (castObject.has(PARAM_ID) && castObject.has(PARAM_BIRTHNAME)) {
                                    Cast castModel = new Cast();
                                    castModel.setId(castObject.getString(PARAM_ID));
                                    if (!castObject.isNull(PARAM_BIRTHNAME)) {
                                        castModel.setBirthName(castObject.getString(PARAM_BIRTHNAME));
                                    }


                                    // thumbnails must be an object, because getJSONObject throws
                                    // when it is missing, and that fails the whole reply, not just
                                    // this person. With neither size present, the Cast keeps no
                                    // thumbnail.
                                    if (!castObject.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_300x300)) {
                                        castModel.setThumbnails(ContentParser.getThumbnailFromCastJSON(castObject.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_300x300)));
                                    } else if (!castObject.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_2048x2048)) {
                                        castModel.setThumbnails(ContentParser.getThumbnailFromCastJSON(castObject.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_2048x2048)));
                                    }

                                    // A link value that is present but not an array makes
                                    // getJSONArray throw and fails the whole reply.
                                    // get(0).toString() turns any JSON value into text.
                                    if (!castObject.isNull(PARAM_FACEBOOK_LINK) && castObject.getJSONArray(PARAM_FACEBOOK_LINK).length() > 0) {
                                        // Only the first link of each array is kept. An empty
                                        // array is skipped.
                                        String fbLink = castObject.getJSONArray(PARAM_FACEBOOK_LINK).get(0).toString();
                                        castModel.setFacebookLink(fbLink);
                                    }

                                    if (!castObject.isNull(PARAM_TWITTER_LINK) && castObject.getJSONArray(PARAM_TWITTER_LINK).length() > 0) {
                                        String twitterLink = castObject.getJSONArray(PARAM_TWITTER_LINK).get(0).toString();
                                        castModel.setTwitterLink(twitterLink);
                                    }

                                    if (!castObject.isNull(PARAM_INSTAGRAM_LINK) && castObject.getJSONArray(PARAM_INSTAGRAM_LINK).length() > 0) {
                                        String instagramLink = castObject.getJSONArray(PARAM_INSTAGRAM_LINK).get(0).toString();
                                        castModel.setInstagramLink(instagramLink);
                                    }
                                    contents.add(castModel);
                                }
                            }
                            // An empty Cast list still counts as success and is cached.
                            if (onCastListFetchListener != null) {
                                feedCache.put(path, contents);
                                onCastListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onCastListFetchListener != null)
                                onCastListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onCastListFetchListener != null)
                            onCastListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onCastListFetchListener != null)
                        onCastListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }

    /**
     * Loads the snippets of a show by filling {showId} in the show-snippets path. The list is
     * cached in feedCache under the full URL.
     */
    public void getShowSnippets(String showId, final OnMediaListFetchListener onMediaListFetchListener) {

        String showExtraBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String showExtraPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowSnippets().replace(PARAM_SHOWID_REPLACE_STRING, showId);

        String completeURL = showExtraBaseURL + showExtraPath;

        if (tryReturnFromCache(completeURL, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(completeURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                feedCache.put(completeURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads a show's extras with the same URL, cache and parse steps as getShowSnippets, but using
     * the extras path.
     */
    public void getShowExtras(String showId, final OnMediaListFetchListener onMediaListFetchListener) {

        String showExtraBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String showExtraPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowExtras().replace(PARAM_SHOWID_REPLACE_STRING, showId);

        String completeURL = showExtraBaseURL + showExtraPath;

        if (tryReturnFromCache(completeURL, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(completeURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(completeURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }


    /**
     * Loads news from an endpoint the caller supplies, rather than one from the configuration.
     */
    public void getNewsFeedFromShows(String newsFeedEndPoint, final OnGetNewsFeedListener onGetNewsFeedListener) {

        // Adding location to the newsFeedEndPoint if its not present in the URL string
        Uri originalUri = Uri.parse(newsFeedEndPoint);
        String country = originalUri.getQueryParameter("country");
        // Uri.getQueryParameter returns null only when the key is absent, so a country= that is
        // present but empty is kept unchanged.
        if (country == null) {
            // If no country query param exist, append the default country code to the url
            newsFeedEndPoint = originalUri.buildUpon().appendQueryParameter("country", AppGridConfigModule.appGridConfig().getDefaultCountryCode()).toString();
        }

        // The URL, including any added country, is both the cache key and the request address.
        final String finalNewsItem_path = newsFeedEndPoint;

        if (tryReturnFromCache(finalNewsItem_path, onGetNewsFeedListener)) {
            return;
        }


        final RestClient restClient = createCachedRestClient(finalNewsItem_path);
        restClient.addHeader("Content-Type", "application/json");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseData = (new JSONObject(responseString));
                        if (!responseData.isNull(PARAM_ARTICLES)) {
                            JSONArray newsArray = responseData.getJSONArray(PARAM_ARTICLES);
                            ArrayList newsItemsArray = new ArrayList<>();
                            for (int i = 0; i < newsArray.length(); i++) {
                                // Same two-level unwrap as getNewsItemsFeed: a missing article
                                // object fails the whole page.
                                Object newsItem = ContentParser.getNewsFromJSON(newsArray.getJSONObject(i).getJSONObject(PARAM_ARTICLE));
                                newsItemsArray.add(newsItem);
                            }
                            if (onGetNewsFeedListener != null) {
                                feedCache.put(finalNewsItem_path, newsItemsArray);

                                onGetNewsFeedListener.onSuccess(newsItemsArray);
                            }
                        } else {
                            if (onGetNewsFeedListener != null) {
                                onGetNewsFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        }
                    } catch (Exception e) {
                        if (onGetNewsFeedListener != null) {
                            onGetNewsFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    }
                } else {
                    if (onGetNewsFeedListener != null) {
                        onGetNewsFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            }
        });
    }

    /**
     * Loads one episode by putting the video id into {videoId} and reports the first entry. No
     * memory cache is read or written.
     */
    public void getEpisodeBanner(String videoId, final OnMediaSingleItemListener onMediaSingleItemListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getEpisodeById().replace(PARAM_VIDEOID_REPLACE_STRING, videoId);

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (contents.size() > 0) {
                                if (onMediaSingleItemListener != null) {
                                    onMediaSingleItemListener.onSuccess(contents.get(0));
                                }
                            } else {
                                if (onMediaSingleItemListener != null)
                                    onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        } else {
                            if (onMediaSingleItemListener != null)
                                onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaSingleItemListener != null)
                            onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaSingleItemListener != null)
                        onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads a season's snippets by filling {seasonId}. The list is passed on without memory
     * caching.
     */
    public void getSeasonSnippets(String seasonId, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSeasonSnippets().replace(PARAM_SEASONID_REPLACE_STRING, seasonId);

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads a season's extras by filling {seasonId}. The list is passed on without memory caching.
     */
    public void getSeasonExtras(String seasonId, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSeasonExtras().replace(PARAM_SEASONID_REPLACE_STRING, seasonId);

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Forwards contentType to MPXContentManager's today-trending call and relays the result.
     */
    public void trendingToday(String contentType, final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getTrendingToday(contentType, new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Today-trending call with the content type fixed to "episode".
     */
    public void getWhatsHot(final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getTrendingToday("episode", new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Forwards contentType to MPXContentManager's week-trending call and relays the result.
     */
    public void trendingWeek(String contentType, final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getTrendingWeek(contentType, new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Loads the month's trending list straight from the configured program-feed path. Unlike the
     * today, week and year calls, it does not go through MPXContentManager and takes no content
     * type.
     */
    public void trendingMonth(final OnMediaListFetchListener onMediaListFetchListener) {

        final String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        final String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getTrendingThisMonth();
        String feedAddress = homePageFeedBaseURL + homePageFeedPath;

        if (tryReturnFromCache(feedAddress, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                // The key is rebuilt from the same two captured strings, so it
                                // equals the feedAddress used for the lookup.
                                feedCache.put(homePageFeedBaseURL + homePageFeedPath, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {

                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Forwards contentType to MPXContentManager's year-trending call and relays the result.
     */
    public void trendingYear(String contentType, final OnMediaListFetchListener onMediaListFetchListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getTrendingYear(contentType, new OnMPXFeedListener() {
            @Override
            public void onFeedFetched(ArrayList<EpisodeModel> contentsList) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onSuccess(contentsList);
                }
            }

            @Override
            public void onFeedFailed(String errorMessage) {
                if (onMediaListFetchListener != null) {
                    onMediaListFetchListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Loads one page of 100 extras from startIndex to startIndex + 99, so 0 gives ?range=0-99. The
     * list is cached under that full URL.
     */
    public void getLatestExtras(final int startIndex, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getExtras() + "?range=" + startIndex + "-" + (startIndex + 99);

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaListFetchListener)) {
            return;
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(homePageFeedBaseURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the coming-soon shows list and caches it in feedCache under the full URL.
     */
    public void getBrowseComingSoonShows(final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowsComingSoon();

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaListFetchListener)) {
            return;
        }

        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(homePageFeedBaseURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the collections list from the configured path and caches it in feedCache under the
     * full URL.
     */
    public void getAllCollections(final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getCollections();

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(homePageFeedBaseURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads shows for one alphabetical band, or all shows for TYPE_SHOW_ALL. showsRange must not
     * be null, because a switch on a null String throws NullPointerException.
     */
    public void getBrowseShowAtoZ(String showsRange, final OnMediaListFetchListener onMediaListFetchListener) {
        String showsPath = "";

        switch (showsRange) {
            case TYPE_SHOW_0_9:
                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShows0to9();
                break;
            case TYPE_SHOW_A_E:
                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowsAtoE();
                break;
            case TYPE_SHOW_F_J:
                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowsFtoJ();
                break;
            case TYPE_SHOW_K_O:
                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowsKtoO();
                break;
            case TYPE_SHOW_P_T:
                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowsPtoT();
                break;
            case TYPE_SHOW_U_Z:
                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShowsUtoZ();
                break;
            // The all case uses the general shows path with {orderBy} set to title, plus the fixed
            // range ?range=0-300.
            case TYPE_SHOW_ALL:
                String paramRange = PARAM_RANGE_FACTOR//
                        .replace("{startIndex}", "0")//
                        .replace("{endIndex}", "300");

                showsPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShows();
                showsPath = showsPath.replace(PARAM_ORDERBY_REPLACE_STRING, SORT_ORDER_TITLE) + paramRange;
                break;
        }

        // The filled URL keys feedCache, so each band is cached separately.
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() + showsPath;

        if (tryReturnFromCache(homePageFeedBaseURL, onMediaListFetchListener)) {
            return;
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (onMediaListFetchListener != null) {

                                feedCache.put(homePageFeedBaseURL, contents);
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Searches shows by URL-encoding the query as UTF-8 into {searchTerm}. Results go straight to
     * the listener and are not cached in memory.
     */
    public void getSearchShows(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchByShow();
        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            // UTF-8 is a charset every Java platform must support, so this catch does not run in
            // practice. If it did, {searchTerm} would stay in the path.
            e1.printStackTrace();
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }

    /**
     * Searches episodes with the same steps as getSearchShows, on the episode search path.
     */
    public void getSearchEpisode(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {

        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchByEpisode();
        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }


    /**
     * Searches snippets with the same steps as getSearchShows, on the snippet search path. It does
     * not touch snippetSearchTask.
     */
    public void getSearchSnippet(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchBySnippet();
        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Searches extras with the same steps as getSearchShows, on the extras search path.
     */
    public void getSearchExtra(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchByExtra();
        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }


    /**
     * Searches coming-soon shows with the same steps as getSearchShows, on that search path.
     */
    public void getSearchComingSoon(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchByShowComingSoon();
        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Searches collections with the same steps as getSearchShows, on the collection search path.
     */
    public void getSearchCollections(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchByCollection();

        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL + homePageFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Shows filtered by id through the ?byId= suffix.
     */
    public void getShowById(final String id, final OnMediaListFetchListener listener) {
        getShows(id, SHOW_BY_ID, listener);
    }

    /**
     * Shows filtered by guid through the ?byGuid= suffix.
     */
    public void getShowByGuId(final String id, final OnMediaListFetchListener listener) {
        getShows(id, SHOW_BY_GUID, listener);
    }

    /**
     * The unfiltered shows list: a null id adds no suffix.
     */
    public void getAllShows(final OnMediaListFetchListener listener) {
        getShows(null, -1, listener);
    }

    /**
     * Loads shows from the general shows path. When id is non-null and queryType is SHOW_BY_GUID
     * or SHOW_BY_ID, it adds ?byGuid= or ?byId= with the id. Any other queryType adds nothing. The
     * list is not cached in memory.
     */
    public void getShows(String id, int queryType, final OnMediaListFetchListener onMediaListFetchListener) {

        String showURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() + mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getShows();
        if (id != null) {
            switch (queryType) {
                case SHOW_BY_GUID:
                    showURL += PARAM_SHOW_BY_GUID.replace(PARAM_SHOWGUID_REPLACE_STRING, id);
                    break;
                case SHOW_BY_ID:
                    // Id 42 gives the shows path followed by ?byId=42.
                    showURL += PARAM_SHOW_BY_ID.replace(PARAM_SHOWID_REPLACE_STRING, id);
                    break;
                default:
                    break;
            }
        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(showURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Runs a search against the URL template the configuration gives for queryType. A null
     * template calls onError with "QUERY URL NULL" and sends nothing. Otherwise the encoded query
     * fills {searchTerm}, and the list is reported without memory caching.
     */
    public void getSearchCoreFunc(String query, String queryType, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String url = mAppGridConfig.getSearchQueryURL(queryType);
        if (url == null) {
            onMediaListFetchListener.onError("QUERY URL NULL");
            return;
        }

        try {
            url = url.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8") + "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        final RestClient restClient = createCachedRestClient(url);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {

                if (response != null) {
                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads snippet search predictions. Entries are mapped to SnippetPrediction with Gson and
     * duplicates are dropped before reporting.
     */
    public void getSnippetPrediction(String query, final OnSnippetPredictionListener onSnippetPredictionListener) {
        String path = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();

        String feedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchSnippetPrediction();


        try {
            query = URLEncoder.encode(query, "utf-8");
            feedPath = feedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, query);
        } catch (Exception e) {
            // The fallback inserts the raw query; any spaces in it are turned into %20 by the
            // replacement below.
            feedPath = feedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, query);
        }


        String feed = path + feedPath;
        // Each run of whitespace anywhere in the URL becomes one %20, so a raw "big  brother"
        // becomes big%20brother. An encoded query has no whitespace left, because URLEncoder turns
        // spaces into '+'.
        feed = feed.replaceAll("\\s+", "%20");

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(feed);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<SnippetPrediction> contents = new ArrayList<>();

                            JSONArray responseObjectArray = responseObject.getJSONArray(PARAM_ENTRIES);
                            Gson gson = new Gson();
                            for (int i = 0; i < responseObjectArray.length(); i++) {
                                contents.add(gson.fromJson(responseObjectArray.getJSONObject(i).toString(), SnippetPrediction.class));
                            }
                            if (onSnippetPredictionListener != null) {
                                //remove the duplicates
                                contents = unique(contents);
                                onSnippetPredictionListener.onSuccess(contents);
                            }
                        } else {
                            if (onSnippetPredictionListener != null)
                                onSnippetPredictionListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onSnippetPredictionListener != null)
                            onSnippetPredictionListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onSnippetPredictionListener != null)
                        onSnippetPredictionListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    // Keeps the first occurrence of each prediction, preserving order
    private ArrayList<SnippetPrediction> unique(List<SnippetPrediction> random) {
        // Duplicates are detected through SnippetPrediction's equals and hashCode, and add returns
        // false for one already seen. [a, b, a, c] gives [a, b, c].
        Set<SnippetPrediction> unique = new HashSet<>();
        ArrayList<SnippetPrediction> result = new ArrayList<>();

        for (SnippetPrediction key : random) {
            if (unique.add(key)) {
                result.add(key);
            }
        }
        return result;
    }


    /**
     * Full snippet search for the query. Any pending snippet request is cancelled first, and the
     * new task is stored so later calls can cancel it.
     */
    public void snippetFullSearch(final String query, int page, final OnMediaListFetchListener onMediaListFetchListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();


        if (snippetSearchTask != null && !snippetSearchTask.isCancelled()) {
            snippetSearchTask.cancel();
        }


        String homePageFeedPath = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getFullSearchBySnippet();
        try {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, URLEncoder.encode(query, "utf-8"));
        } catch (Exception e) {
            homePageFeedPath = homePageFeedPath.replace(PARAM_SEARCHTERM_REPLACE_STRING, query);
        }

        String path = homePageFeedBaseURL + homePageFeedPath;


        // Page 0 adds no range. A page n above 0 asks for items n*100 to n*100 + 99, so page 2
        // adds &range=200-299. The '&' relies on the configured path already having a query.
        if (page > 0) {
            int startIndex = page * 100;
            path += "&range=" + startIndex + "-" + (startIndex + 99);
        }


        // Same whitespace replacement as in getSnippetPrediction, applied after the range is
        // added.
        path = path.replaceAll("\\s+", "%20");

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(path);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);

        snippetSearchTask = restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);

                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();


                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));

                            }
                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads a collection by putting its id into the {showId} placeholder of the collection path.
     * It reports the first entry and uses no memory cache.
     */
    public void getCollectionBanner(String collectionId, final OnMediaSingleItemListener onMediaSingleItemListener) {
        String homePageFeedBaseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL() +
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getCollection().replace(PARAM_SHOWID_REPLACE_STRING, collectionId);

        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(homePageFeedBaseURL);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }
                            if (contents.size() > 0) {
                                if (onMediaSingleItemListener != null) {
                                    onMediaSingleItemListener.onSuccess(contents.get(0));
                                }
                            } else {
                                if (onMediaSingleItemListener != null)
                                    onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        } else {
                            if (onMediaSingleItemListener != null)
                                onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaSingleItemListener != null)
                            onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaSingleItemListener != null)
                        onMediaSingleItemListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the videos of a collection URL. A null URL with a listener gets onError and no request
     * is sent.
     */
    public void getVideosRelatedToCollection(final String collectionURL, final OnMediaListFetchListener onMediaListFetchListener) {
        if (collectionURL == null && onMediaListFetchListener != null) {
            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
            return;
        }

        Uri originalUri = null;
        try {
            originalUri = Uri.parse(collectionURL);
        } catch (Exception e) {
            // originalUri stays null when collectionURL cannot be parsed
        }
        String collectionFeedPath = originalUri.getQueryParameter("byMediaAvailabilityTags");

        // With no byMediaAvailabilityTags parameter, one is added carrying the default country
        // code. A URL that already has it is used unchanged.
        if (collectionFeedPath == null) {
            collectionFeedPath = originalUri.buildUpon().appendQueryParameter("byMediaAvailabilityTags", AppGridConfigModule.appGridConfig().getDefaultCountryCode()).toString();
        } else {
            collectionFeedPath = collectionURL;

        }


        // Create REST client with caching
        final RestClient restClient = createCachedRestClient(collectionFeedPath);
        restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        restClient.setMethod(RestClient.Method.GET);
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.isNull(PARAM_ENTRIES)) {
                            ArrayList<EpisodeModel> contents = new ArrayList<EpisodeModel>();

                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                contents.add(ContentParser.getContent(responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i)));
                            }

                            if (onMediaListFetchListener != null) {
                                onMediaListFetchListener.onSuccess(contents);
                            }
                        } else {
                            if (onMediaListFetchListener != null)
                                onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        if (onMediaListFetchListener != null)
                            onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onMediaListFetchListener != null)
                        onMediaListFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Forwards to MPXContentManager for the item's share link and relays the ShareItem or error
     * message.
     */
    public void getShareableLink(final EpisodeModel item, final OnShareLinkListener onShareLinkListener) {
        MPXContentManager.newInstance(NBCULoudApp.getContext()).getVideoShareLink(item, new OnShareLinkListener() {
            @Override
            public void onSuccess(ShareItem shareItem) {
                if (onShareLinkListener != null) {
                    onShareLinkListener.onSuccess(shareItem);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (onShareLinkListener != null) {
                    onShareLinkListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Fetches the trailer through MPXContentManager's per-user call and relays the model or error
     * message.
     */
    public void getShowTrailerMPX(String showId, final OnMediaSingleItemListener onMediaSingleItemListener) {

        MPXContentManager.newInstance(NBCULoudApp.getContext()).getShowTrailerForUser(showId, new OnMPXSingleFeedListener() {
            @Override
            public void onSuccess(EpisodeModel episodeModel) {
                if (onMediaSingleItemListener != null) {
                    onMediaSingleItemListener.onSuccess(episodeModel);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (onMediaSingleItemListener != null) {
                    onMediaSingleItemListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Selects which middleware content endpoint getAppGridContent posts to. Each constant also
     * holds a short type string, read through getType.
     */
    public enum AppGridContent {
        ABOUT("about"), TERMS("terms");
        String type;

        AppGridContent(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Fetches the about or terms resource from middleware. If the configuration or its middleware
     * endpoints are missing, or the AppGrid module is not initialised, it calls onError and sends
     * nothing.
     */
    public void getAppGridContent(final AppGridContent type, final OnAppGridResourceFetchListener onAppGridResourceFetchListener) {

        if (mAppGridConfig == null
                || mAppGridConfig.getEndpoints() == null
                || mAppGridConfig.getEndpoints().getMiddlewareEndpoints() == null
                || AppGridConfigModule.appGridConfig() == null
                || !AppGridConfigModule.appGridConfig().isInitialized()) {

            if (onAppGridResourceFetchListener != null) {
                onAppGridResourceFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
            }

            return;
        }

        String uri = mAppGridConfig.getMVBaseURL();

        String contentURL = "";
        switch (type) {

            case ABOUT:
                contentURL = mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getAboutUs();
                break;

            case TERMS:
                contentURL = mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getTermsAndConditions();
                break;

        }

        String finalURL = uri + contentURL;

        Map<String, Object> params = new HashMap<String, Object>();
        // The body is the default middleware params, plus uid for a signed-in user.
        params.putAll(mAppGridConfig.getDefaultMWParams());


        if (GigyaHelper.isLoggedIn()) {
            params.put("uid", GigyaHelper.getUser(NBCULoudApp.getContext()).getUID());
        }

        // A feedCache hit answers before the POST is built.
        if (tryReturnFromCache(finalURL, onAppGridResourceFetchListener)) {
            return;
        }


        final RestClient restClient = createCachedRestClient(finalURL);
        restClient.addHeader("Content-Type", "application/json");
        restClient.addHeader("x-client", "app");
        restClient.setMethod(RestClient.Method.POST);


        // 60 * 5 = 300 seconds, the same max-age the GET requests send.
        restClient.addHeader("Cache-Control", "public,max-age=" + 60 * 5);
        restClient.setMethod(RestClient.Method.POST).setPayload(new JSONObject(params).toString());
        restClient.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response != null) {

                    try {
                        String responseString = response.getText();
                        JSONObject json = new JSONObject(responseString);
                        AppGridResource appGridResource = null;
                        // A reply with a url key keeps only that value, stored through
                        // setPrivacyPolicy. Any other reply is mapped whole to AppGridResource by
                        // Gson.
                        if (json.has("url")) {
                            appGridResource = new AppGridResource();
                            appGridResource.setPrivacyPolicy(json.getString("url"));
                        } else {
                            appGridResource = new Gson().fromJson(responseString, AppGridResource.class);
                        }
                        if (onAppGridResourceFetchListener != null) {

                            feedCache.put(finalURL, appGridResource);
                            onAppGridResourceFetchListener.onSuccess(appGridResource);

                        }
                    } catch (JSONException e) {
                        if (onAppGridResourceFetchListener != null) {

                            onAppGridResourceFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    }
                } else {
                    if (onAppGridResourceFetchListener != null) {
                        onAppGridResourceFetchListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            }
        });
    }


    /**
     * Loads the app-wide Twitter feed whose URL comes from the configuration.
     */
    public void getTwitterFeeds(final OnTwitterFeedListner listner) {
        getTwitterFeedsBase(true, null, listner);
    }

    /**
     * Loads a show's Twitter feed from the URL the caller gives.
     */
    public void getTwitterFeedFromShow(String feedPath, final OnTwitterFeedListner listner) {
        getTwitterFeedsBase(false, feedPath, listner);
    }

    /**
     * Uses the configured feed URL when the flag is true, otherwise feedPath, and that URL keys
     * feedCache. The reply must be a JSON array, and each element is parsed by
     * ContentParser.getTwitterContent. The listener is called without null checks, so it must be
     * non-null.
     */
    private void getTwitterFeedsBase(boolean isUsingAppTwitterURLFeed, final String feedPath, final OnTwitterFeedListner listner) {
        String feed_path = isUsingAppTwitterURLFeed ? mAppGridConfig.getTwitterURL() : feedPath;
        if (tryReturnFromCache(feed_path, listner)) {
            return;
        }


        final RestClient restClient = createCachedRestClient(feed_path);
        restClient.addHeader("Content-Type", "application/json");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);


        // Final copy for the anonymous listener to capture.
        final String finalFeed_path = feed_path;
        restClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    ArrayList twitterItems = new ArrayList<>();
                    try {
                        String responseString = response.getText();
                        JSONArray tweets = new JSONArray(responseString);
                        for (int i = 0; i < tweets.length(); i++) {
                            twitterItems.add(ContentParser.getTwitterContent(tweets.getJSONObject(i).toString()));
                        }

                        // An empty list is reported as no response and is not cached.
                        if (!twitterItems.isEmpty()) {
                            feedCache.put(finalFeed_path, twitterItems);
                            listner.onSuccess(twitterItems);
                        }else {
                            listner.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    } catch (Exception e) {
                        listner.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    listner.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Loads the app-wide Instagram feed whose URL comes from the configuration.
     */
    public void getInstagramFeeds(final OnInstagramFeedListener listner) {
        getInstagramFeedsBase(true, null, listner);
    }

    /**
     * Loads a show's Instagram feed from the URL the caller gives.
     */
    public void getInstagramFeedFromShow(String feedPath, final OnInstagramFeedListener listner) {
        getInstagramFeedsBase(false, feedPath, listner);
    }

    /**
     * Same flow as getTwitterFeedsBase, with three differences. It takes the Instagram URL from
     * the configuration when the flag is true, parses each element with
     * ContentParser.getInstagramContent, and guards the listener with null checks.
     */
    private void getInstagramFeedsBase(boolean isUsingAppTwitterURLFeed, final String feedPath, final OnInstagramFeedListener onInstagramFeedListener) {

        String feed_path = isUsingAppTwitterURLFeed ? mAppGridConfig.getInstagramURL() : feedPath;
        if (tryReturnFromCache(feed_path, onInstagramFeedListener)) {
            return;
        }


        final RestClient restClient = createCachedRestClient(feed_path);
        restClient.addHeader("Content-Type", "application/json");
        restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);
        restClient.setMethod(RestClient.Method.GET);


        final String finalFeed_path = feed_path;
        restClient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    ArrayList instagramItems = new ArrayList<>();
                    try {
                        String responseString = response.getText();
                        JSONArray responseObject = new JSONArray(responseString);
                        for (int i = 0; i < responseObject.length(); i++) {
                            instagramItems.add(ContentParser.getInstagramContent(responseObject.getJSONObject(i).toString()));
                        }
                        if (onInstagramFeedListener != null) {
                            if (!instagramItems.isEmpty()) {
                                feedCache.put(finalFeed_path, instagramItems);
                                onInstagramFeedListener.onSuccess(instagramItems);
                            }else{
                                onInstagramFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        }
                    } catch (Exception e) {
                        if (onInstagramFeedListener != null)
                            onInstagramFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if (onInstagramFeedListener != null)
                        onInstagramFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /**
     * Client with GZIP encoding, timeouts of 10,000 and 40,000 ms, and no cache directory. It is
     * used for the favourite add and remove posts and for getDownloadAvailability.
     */
    private RestClient createRestClient(String endpoint) {
        return new RestClient(endpoint).setEncoding(RestClient.Encoding.GZIP).setTimeout(10 * 1000, 40 * 1000);
    }


    /**
     * Same settings plus a response-cache directory named http under the app cache dir, which all
     * cached clients share.
     */
    private RestClient createCachedRestClient(String endpoint) {
        return new RestClient(endpoint, new File(NBCULoudApp.getContext().getCacheDir(), "http")).setEncoding(RestClient.Encoding.GZIP).setTimeout(10 * 1000, 40 * 1000);
    }

    /**
     * @param episodes   A list of episodes to query for availability
     * @param deviceType the prefix of the availabilityTag to look for
     */
    public List<String> getDownloadAvailability(List<String> episodes, String deviceType) {
        // Builds one request for all episodes: the all-videos path, a slash, then each episode's
        // last path segment followed by a comma. ["x/123", "456"] gives
        // .../123,456,?fields=id,media.availabilityTags. connect() returns the Response directly,
        // so the call blocks and must run off the main thread.
        String path = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        path += mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getAllVideos();
        path += "/";

        // Null or empty input returns an empty list without a request.
        if (episodes != null && episodes.size() > 0) {
            for (String episode : episodes) {
                String userid = episode;
                // An id without '/' is used whole.
                if (userid.lastIndexOf("/") >= 0) {
                    userid = userid.substring(userid.lastIndexOf("/") + 1);
                }
                path += userid + ",";

            }
            path += "?fields=id,media.availabilityTags";

            // Create REST client with caching
            final RestClient restClient = createRestClient(path);
            restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
            restClient.addHeader("Cache-Control", "public,max-age=" + HOME_MODEL_CACHE_EXPIRATION / 1000);

            restClient.setMethod(RestClient.Method.GET);

            Response response = restClient.connect();
            if (response != null) {

                try {
                    String responseString = response.getText();
                    // An empty body falls through to the empty-list return.
                    if (!TextUtils.isEmpty(responseString)) {
                        ArrayList<String> contents = new ArrayList<String>();
                        ArrayList<String> processed = new ArrayList<String>();
                        JSONObject responseObject = new JSONObject(responseString);

                        // A reply for several ids lists them under entries; otherwise the body is
                        // read as the single video itself.
                        if (responseObject.has(PARAM_ENTRIES) && !responseObject.isNull(PARAM_ENTRIES)) {
                            for (int i = 0; i < responseObject.getJSONArray(PARAM_ENTRIES).length(); i++) {
                                JSONObject entryObject = responseObject.getJSONArray(PARAM_ENTRIES).getJSONObject(i);

                                // If the no-dl tag exists, then video is not available for download
                                boolean noDlTag = false;
                                if (entryObject != null && entryObject.has(PARAM_MEDIA)) {
                                    JSONArray mediaArray = entryObject.getJSONArray(PARAM_MEDIA);
                                    if (mediaArray != null && mediaArray.length() >= 1) {
                                        // Only the first media object's tags are checked.
                                        JSONObject media = mediaArray.getJSONObject(0);
                                        if (media != null && media.has(PARAM_AVAILABILITY_TAGS)) {
                                            JSONArray availabilityTags = media.getJSONArray(PARAM_AVAILABILITY_TAGS);
                                            for (int j = 0; j < availabilityTags.length(); j++) {
                                                String availabilityTag = (String) availabilityTags.get(j);
                                                // A tag equal, ignoring case, to deviceType + "-DL"
                                                // blocks download, so deviceType "phone" matches
                                                // "PHONE-DL".
                                                if (availabilityTag.equalsIgnoreCase(deviceType + "-DL")) {
                                                    noDlTag = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // processed records each id the server answered for, while
                                // contents keeps only those without the blocking tag.
                                if (entryObject != null && entryObject.has("id")) {
                                    processed.add(entryObject.getString("id"));
                                }
                                if (!noDlTag && entryObject != null && entryObject.has("id")) {
                                    contents.add(entryObject.getString("id"));
                                }

                            }
                        } else {
                            // If there is only one item, then reponse wont have entries.
                            boolean noDlTag = false;
                            if (responseObject.has(PARAM_MEDIA)) {
                                JSONArray mediaArray = responseObject.getJSONArray(PARAM_MEDIA);
                                if (mediaArray != null && mediaArray.length() >= 1) {
                                    JSONObject media = mediaArray.getJSONObject(0);
                                    if (media != null && media.has(PARAM_AVAILABILITY_TAGS)) {
                                        JSONArray availabilityTags = media.getJSONArray(PARAM_AVAILABILITY_TAGS);
                                        for (int j = 0; j < availabilityTags.length(); j++) {
                                            String availabilityTag = (String) availabilityTags.get(j);
                                            if (availabilityTag.equalsIgnoreCase(deviceType + "-DL")) {
                                                noDlTag = true;
                                            }
                                        }
                                    }

                                    // In the single-video case the id is recorded only inside the
                                    // media check, so a reply without media adds nothing to
                                    // processed or contents.
                                    if (responseObject.has("id")) {
                                        processed.add(responseObject.getString("id"));
                                    }

                                    if (!noDlTag && responseObject.has("id")) {
                                        contents.add(responseObject.getString("id"));
                                    }
                                }
                            }


                        }

                        //Any episode that did not give a response from server, should be added back to the returned list
                        for (String episode : episodes) {
                            // An input without '/' is prefixed with a fixed ProgramAvailability
                            // base URL before being compared with processed, while one containing
                            // '/' is compared as given. Any input missing from processed is added
                            // in that form, so an episode the server did not answer for counts as
                            // downloadable.
                            if (episode.lastIndexOf("/") == -1) {
                                episode = "http://data.entertainment.tv.theplatform.eu/entertainment/data/ProgramAvailability/" + episode;
                            }
                            if (!processed.contains(episode)) {
                                contents.add(episode);
                            }
                        }

                        return contents;
                    }

                } catch (JSONException e) {
                    // A JSON error is printed and the method returns an empty list.
                    e.printStackTrace();
                }

            }
            // A null response or an empty body ends here with an empty list.
            return new ArrayList<>();
        }

        return new ArrayList<>();
    }

}
