/*
 * Wraps the app's middleware and program-feed HTTP calls: search suggestions, playback bookmarks,
 * watch list, favourites, history, trending lists, next item, share links and stream release
 * lookups. Each public method starts an asynchronous request and reports its outcome only through
 * the listener passed in, often after updating the caller's own EpisodeModel in place. A lazily
 * created singleton holds the configuration read on first use, and each request builds its URL
 * from it; the POST calls send a JSON body made of the default middleware parameters plus
 * call-specific keys. Per-user calls read the user id and token from GigyaHelper, and several
 * first pass through MPXAuthManager.refreshToken and only then run a private Core method, so the
 * token read inside that Core step is the current one. The only mutable instance state is the
 * handle of the latest search prediction request.
 */
package tv.accedo.nbcu.loud.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.threading.CancellableAsyncTask;
import hu.sydator.commons.tools.DeviceIdentifier;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.ContentParser;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnAddRemoveToWatchListListener;
import tv.accedo.nbcu.loud.interfaces.OnGenericCallBack;
import tv.accedo.nbcu.loud.interfaces.OnGetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.interfaces.OnGetPlaybackDecoratorListener;
import tv.accedo.nbcu.loud.interfaces.OnGetReleasePidListener;
import tv.accedo.nbcu.loud.interfaces.OnGetWhereYouLeftOffListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXSingleFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.interfaces.OnSearchFeedCallListener;
import tv.accedo.nbcu.loud.interfaces.OnSetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnShareLinkListener;
import tv.accedo.nbcu.loud.models.assets.Decorator;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.Prediction;
import tv.accedo.nbcu.loud.models.assets.ShareItem;
import tv.accedo.nbcu.loud.models.assets.Subtitle;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

/**
 * Public methods return before any network reply arrives. Results and failures come back only
 * through the listener given, and error text is taken from translated string resources. The
 * listener is not always called: several methods return silently for guests or when the listener
 * is null.
 */
public class MPXContentManager {

    /**
     * Single shared instance, created on the first newInstance call and returned by every later
     * call.
     */
    private static MPXContentManager mpxContentManager;
    /**
     * Configuration reference captured once, together with the instance, in newInstance. All
     * endpoint URLs and default middleware parameters are read from it. Error messages, in
     * contrast, are looked up through AppGridConfigModule.appGridConfig() at each use.
     */
    private static AppGridConfig mAppGridConfig;
    /**
     * Handle of the most recent search prediction request, kept so that a newer query or
     * cancelMPXSearchPrediction can cancel it; it is null until the first search.
     */
    private CancellableAsyncTask<Void, Void, Pair<Response, Void>> predictionCall;

    /**
     * JSON key read from each search entry to form one suggestion.
     */
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_IS_IN_FAVORITE = "isInFavourites";
    /**
     * Payload key carrying the item id in the player-state decorator request.
     */
    private static final String PARAM_ID = "id";
    /**
     * Placeholder in the configured search path, replaced by the URL-encoded query.
     */
    private static final String PARAM_SEARCH_TERM = "{searchTerm}";
    /**
     * Key of the array that holds results in the program feed search reply.
     */
    private static final String PARAM_ENTRIES = "entries";
    /**
     * Boolean key the middleware sets in write replies. A missing key makes getBoolean throw,
     * which the callers report as an invalid response, while a false value takes their explicit
     * failure branch.
     */
    private static final String PARAM_SUCCESS = "success";
    /**
     * Reason string passed to the watch-list failure analytics when no response arrived at all.
     */
    private static final String PARAM_NO_RESPONSE = "No Response";
    /**
     * Error value handed to the release listener when the stream reply reports a geolocation
     * block, in place of the raw reply text that the other two checked exceptions carry.
     */
    private static final String PARAM_GEOBLOCKED = "GeoLocationBlocked";
    private static final String PARAM_NONE = "none";
    private static final String PARAM_TYPE = "{type}";
    /**
     * Placeholder in the episode-by-id feed path, replaced by the episode id.
     */
    private static final String PARAM_BY_VIDEOID = "{videoId}";
    private static final String PARAM_EXTRA_CLIP_EPISODE = "episode|extra|clip";


    /**
     * Returns the shared instance, creating it and capturing the configuration on the first call
     * only; later calls neither rebuild the instance nor reread the configuration.
     */
    public static MPXContentManager newInstance(Context context) {

        if ( mpxContentManager == null ) {
            mpxContentManager = new MPXContentManager();
            mAppGridConfig = AppGridConfigModule.appGridConfig();
        }

        return mpxContentManager;
    }


    /**************************************************************************************************************************************************************************************/

    // Search


    public void cancelMPXSearchPrediction(){
        // A handle that is null or already cancelled is left alone, so this can be called whether
        // or not a search has started.
        if(predictionCall != null && !predictionCall.isCancelled())
            predictionCall.cancel();

    }

    /**
     * Fetches up to three title suggestions for a query from the program feed search path and
     * passes the query back to onSuccess alongside them, so the caller can match the suggestions
     * to the text they were requested for.
     */
    public void getMPXSearchPrediction(final String query, final OnSearchFeedCallListener callListener){
        // Any earlier prediction request is cancelled first, so only the newest one started by
        // this method is left running.
        if(predictionCall != null && !predictionCall.isCancelled()){
            predictionCall.cancel();
        }

        String baseURL = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL();
        String path = mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getSearchInTitles();
        try{
            // URLEncoder uses form encoding, so spaces become '+', and the next line turns each
            // '+' into an encoded AND. For example, 'big house' becomes 'big+house' and then
            // 'big%20AND%20house', joining the words with AND. A '+' typed by the user is encoded
            // as '%2B' first and is not affected.
            path = path.replace(PARAM_SEARCH_TERM, URLEncoder.encode(query, "UTF-8"));
            path = path.replace("+", "%20AND%20");

        }catch (Exception e){
            e.printStackTrace();
        }

        // Cached client. The request header below accepts a stored reply up to 300 seconds old, so
        // repeating the same query within five minutes may be answered from the cache folder.
        RestClient client = createCachedRestClient(baseURL + path);
        client.addHeader("Content-Type","application/json");
        client.addHeader("Cache-Control","public,max-age=300");
        client.setMethod(RestClient.Method.GET);

        // The returned task is stored so that the next query or cancelMPXSearchPrediction can
        // cancel it.
        predictionCall = client.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    try {
                        String data = response.getText();
                        JSONObject json = new JSONObject(data);
                        ArrayList<Prediction> predictions = new ArrayList<>();

                        //parse
                        JSONArray jsonArray = json.getJSONArray(PARAM_ENTRIES);
                        // An empty entries array gives an empty list, which is still reported
                        // through onSuccess rather than as an error.
                        if (jsonArray.length() != 0) {
                            // Caps the suggestions at three. With five entries the loop reads
                            // indexes 0 to 2; with two entries maxReading drops to 2 and both are
                            // read.
                            int maxReading = 3;

                            if(jsonArray.length() <= maxReading)
                                maxReading = jsonArray.length();

                            for(int i = 0; i < maxReading; i++){
                                JSONObject predObj = jsonArray.getJSONObject(i);
                                // getString throws if an entry has no title, and the catch below
                                // then turns the whole reply into an error rather than skipping
                                // that entry.
                                Prediction prediction = new Prediction(predObj.getString(PARAM_TITLE));
                                predictions.add(prediction);
                            }
                        }

                        if(callListener != null)
                            callListener.onSuccess(predictions, query);

                    } catch (Exception e) {
                        // Covers malformed JSON, a missing entries array and a missing title
                        // alike, all with the invalid-response message.
                        if(callListener != null)
                            callListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }

                } else if(callListener != null)
                    callListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
            }
        });

    }

    /**************************************************************************************************************************************************************************************/

    //  mpx Player State Index


    public void saveMPXPlayerState(final EpisodeModel episodeModel, final long time, final OnSetMPXPlayerVideoTimeListener onSaveMPXPlayerStateListener ) {
        // Defaults to reporting analytics events for the bookmark.
        saveMPXPlayerState( episodeModel, time, onSaveMPXPlayerStateListener, true );
    }

    /**
     * Saves the playback position for a logged-in user after making sure the token is fresh. For a
     * guest, nothing is sent and the listener is not called. The Core step runs only when a
     * listener is given, so a null listener also means no request is made.
     */
    public void saveMPXPlayerState(final EpisodeModel episodeModel, final long time, final OnSetMPXPlayerVideoTimeListener onSaveMPXPlayerStateListener, final boolean shouldReportAnalyticsEvents ) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {

            // Both refresh outcomes that leave a usable token run the same Core step; a refresh
            // error is passed to the listener with its own message.
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (onSaveMPXPlayerStateListener != null)
                        saveMPXPlayerStateCore(episodeModel, time, onSaveMPXPlayerStateListener, shouldReportAnalyticsEvents);
                }

                @Override
                public void refreshSuccess() {
                    if (onSaveMPXPlayerStateListener != null)
                        saveMPXPlayerStateCore(episodeModel, time, onSaveMPXPlayerStateListener, shouldReportAnalyticsEvents);
                }

                @Override
                public void refreshOnError( String errorMsg) {
                    if (onSaveMPXPlayerStateListener != null)
                        onSaveMPXPlayerStateListener.onError( errorMsg );
                }
            });

        }
    }

    /**
     * Posts the bookmark. Only when the reply has success set to true does it record the time on
     * the model and in the offline download store, report analytics and then notify the listener.
     */
    private void saveMPXPlayerStateCore(final EpisodeModel episodeModel, final long time, final OnSetMPXPlayerVideoTimeListener onSaveMPXPlayerStateListener, final boolean shouldReportAnalyticsEvents ) {

        Map<String, Object> parameters = new HashMap<>();
        // Defaults go in first, so the keys put after them win if the defaults contain the same
        // names.
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put( "mediaId", episodeModel.getId() );
        parameters.put( "timecode", time );
        // User id and token are read here, after the refresh step has finished, so the request
        // carries the token that is current at send time.
        parameters.put( "userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid() );
        parameters.put( "token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken() );

        // Built directly rather than through createRestClient or createCachedRestClient, so this
        // request gets neither the User-Agent header those add nor a cache folder.
        RestClient client = new RestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserBookmarksAdd() );
        client.addHeader("x-client","app");
        client.addHeader( "Content-Type", "application/json" );
        client.setMethod(RestClient.Method.POST).setPayload(new JSONObject(parameters).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {

                if (response!=null) {
                    // One analytics event is built per reply that arrives, tagged with the HTTP
                    // code. It is logged after the try block whether parsing succeeded or failed,
                    // but not when no response came back.
                    CustomEvent answerCustomEvent = new CustomEvent("Set Bookmark");
                    answerCustomEvent.putCustomAttribute("Response Code",String.valueOf(response.getCode()));
                    try {
                        String data = response.getText();
                        JSONObject json = new JSONObject( data );

                        // A success value of false gives the saving-state message; a missing key
                        // throws instead and ends in the catch block with the invalid-response
                        // message.
                        if ( json.getBoolean( PARAM_SUCCESS ) ) {
                            // The model passed in is updated in place, so the caller's object
                            // already holds the new position when onSuccess fires.
                            episodeModel.setTimeCode(time);
                            // Also store the playback position for the offline download
                            User user = GigyaHelper.getUser(NBCULoudApp.getContext());
                            // Skipped for a null user. By this point the server has already
                            // confirmed the bookmark, so only the local download copy is left
                            // unsaved.
                            if (user != null)
                                Medias.saveDownloadPlayback(NBCULoudApp.getContext(), user.getMpxUserUid(), episodeModel.getId(), time, false, true);
                            // shouldReportAnalyticsEvents gates only the merged analytics calls;
                            // the Answers event above is logged regardless.
                            if ( shouldReportAnalyticsEvents )
                                MergedAnalyticsHelper.getInstance().setEvent18BookmarkSet(NBCULoudApp.getContext(), episodeModel);
                            if (onSaveMPXPlayerStateListener != null ) onSaveMPXPlayerStateListener.onSuccess(episodeModel);
                        } else {
                            answerCustomEvent.putCustomAttribute("Status","Failed");
                            if ( shouldReportAnalyticsEvents )
                                MergedAnalyticsHelper.getInstance().setEvent18BookmarkSetFailed(NBCULoudApp.getContext(), episodeModel, response.getCode());
                            if (onSaveMPXPlayerStateListener != null) onSaveMPXPlayerStateListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_SAVING_PLAYER_STATE));
                        }

                    } catch ( Exception e ) {
                        answerCustomEvent.putCustomAttribute("Status","Failed");
                        if ( shouldReportAnalyticsEvents )
                            MergedAnalyticsHelper.getInstance().setEvent18BookmarkSetFailed(NBCULoudApp.getContext(), episodeModel, e.hashCode());
                        if (onSaveMPXPlayerStateListener != null) onSaveMPXPlayerStateListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                    Answers.getInstance().logCustom(answerCustomEvent);
                } else {
                    if ( shouldReportAnalyticsEvents )
                        MergedAnalyticsHelper.getInstance().setEvent18BookmarkSetFailed(NBCULoudApp.getContext(), episodeModel, 0L);
                    if (onSaveMPXPlayerStateListener != null) onSaveMPXPlayerStateListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }

            }
        });

    }


    /**************************************************************************************************************************************************************************************/

    //  mpx Player State


    public void getMPXPlayerState(final EpisodeModel episodeModelTemp, final OnGetMPXPlayerVideoTimeListener onGetMPXPlayerVideoTimeListener ) {



        // Check it is not a guest user
        if ( GigyaHelper.isLoggedInWithValidSubscription() ) {

            // Requires a logged-in user with a valid subscription, a stricter check than the plain
            // login used for saving; without one, no request is made and the listener is never
            // called. Both successful refresh outcomes run the Core request.
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (onGetMPXPlayerVideoTimeListener != null)
                        getMPXPlayerStateCore(episodeModelTemp, onGetMPXPlayerVideoTimeListener);
                }

                @Override
                public void refreshSuccess() {
                    if (onGetMPXPlayerVideoTimeListener != null)
                        getMPXPlayerStateCore(episodeModelTemp, onGetMPXPlayerVideoTimeListener);
                }

                @Override
                public void refreshOnError( String errorMsg ) {
                    if (onGetMPXPlayerVideoTimeListener != null)
                        onGetMPXPlayerVideoTimeListener.onError( errorMsg );
                }
            });

        }
    }

    /**
     * Reads the watch-list flag, favourite flag and saved position for one item from the decorator
     * endpoint and writes them onto the given model.
     */
    private void getMPXPlayerStateCore(final EpisodeModel episodeModelTemp, final OnGetMPXPlayerVideoTimeListener onGetMPXPlayerVideoTimeListener ){
        User user = GigyaHelper.getUser( NBCULoudApp.getContext() );
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put("userId", user.getMpxUserUid() );
        parameters.put("token", user.getMpxToken() );
        parameters.put( PARAM_ID, episodeModelTemp.getId() );

        // Built directly rather than through a helper, so no User-Agent header or cache folder is
        // added.
        RestClient client = new RestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserDecorator() );
        client.addHeader("x-client","app");
        client.addHeader( "Content-Type", "application/json" );
        client.setMethod(RestClient.Method.POST).setPayload(new JSONObject(parameters).toString());

        client.async().connect(new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {

                if ( response != null ) {

                    try {
                        String data = response.getText();
                        // The reply is a JSON array. Only its first element is read; an empty
                        // array leaves the model as it was and still reports success.
                        JSONArray jsonArray = new JSONArray(data);
                        // This is not a copy: the local name points at the caller's model, so the
                        // setters below change the caller's object.
                        EpisodeModel episodeModel = episodeModelTemp;
                        if ( jsonArray.length() > 0 ) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            // Each field is set only when its key is present and non-null, so a
                            // reply lacking a key keeps the model's current value for it.
                            if (!json.isNull("isInWatchlist"))
                                episodeModel.setIsInWatchList(json.getBoolean("isInWatchlist"));

                            if (!json.isNull("isInFavourites"))
                                episodeModel.setIsFavorite(json.getBoolean("isInFavourites"));

                            // The server timecode is not used directly.
                            // OfflineUtils.getLastPlaybackTimeInMilliseconds receives the id, the
                            // timecode and the bookmark update time (optLong gives 0 when the key
                            // is absent), and its result becomes the model's position.
                            if (!json.isNull("timecode"))
                                episodeModel.setTimeCode(OfflineUtils.getLastPlaybackTimeInMilliseconds(episodeModel.getId(), json.optInt("timecode"), json.optLong("bookmarkUpdated")));
                        }

                        if (onGetMPXPlayerVideoTimeListener != null ) onGetMPXPlayerVideoTimeListener.onSuccess(episodeModel);

                    } catch ( Exception ex ) {
                        // Any parse failure reports the player-state initialising error rather
                        // than the generic invalid-response text.
                        if ( onGetMPXPlayerVideoTimeListener != null ) onGetMPXPlayerVideoTimeListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INITIALISING_PLAYER_STATE));
                    }
                } else {
                    if ( onGetMPXPlayerVideoTimeListener != null ) onGetMPXPlayerVideoTimeListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }

            }
        });

    }

    /**
     * Adds saved playback positions to a list of items. Every failure here, including a guest
     * user, a failed refresh, no response or a bad reply, calls onNotAvailable with the list as it
     * stands instead of an error callback.
     */
    public void getMPXPlaybackPositionDecorator(final ArrayList<EpisodeModel> episodeModels, final OnGetPlaybackDecoratorListener getWhereYouLeftOffListener) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {

            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (getWhereYouLeftOffListener != null)
                        getMPXPlaybackPositionCore(episodeModels, getWhereYouLeftOffListener);
                }

                @Override
                public void refreshSuccess() {
                    if (getWhereYouLeftOffListener != null)
                        getMPXPlaybackPositionCore(episodeModels, getWhereYouLeftOffListener);
                }

                @Override
                public void refreshOnError( String errorMsg) {
                    if (getWhereYouLeftOffListener != null)
                        getWhereYouLeftOffListener.onNotAvailable(episodeModels);
                }
            });
        } else {
            if (getWhereYouLeftOffListener != null)
                getWhereYouLeftOffListener.onNotAvailable(episodeModels);
        }

    }

    /**
     * Sends all ids in one request and copies each positive position back onto every list entry
     * with a matching id.
     */
    private void getMPXPlaybackPositionCore(final ArrayList<EpisodeModel> episodeModels, final OnGetPlaybackDecoratorListener getWhereYouLeftOffListener) {
        User user = GigyaHelper.getUser(NBCULoudApp.getContext());

        StringBuilder stringBuilder = new StringBuilder();

        // Null entries are skipped. For [A, null, B] the builder holds 'A,B,' before the trailing
        // comma is removed below.
        for(EpisodeModel episodeModel : episodeModels){
            if(episodeModel != null) {
                stringBuilder.append(episodeModel.getId());
                stringBuilder.append(",");
            }
        }

        // Only the final comma is removed. An empty or all-null list leaves an empty builder, no
        // comma is found, and an empty id string is sent.
        if(stringBuilder.lastIndexOf(",") > -1)
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));

        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put("id", stringBuilder.toString());
        parameters.put("userId", user.getMpxUserUid());
        parameters.put("token", user.getMpxToken());

        // Built with createRestClient, so it gets the User-Agent header but, unlike most requests
        // here, no cache folder.
        RestClient client = createRestClient(mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserBookmarks() );
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client", "app");
        client.addHeader("Cache-Control", "public,max-age=120");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {
                if ( response != null ) {
                    try {

                        String data = response.getText();
                        JSONArray jsonArray = new JSONArray( data );
                        for( int i = 0; i< jsonArray.length(); i++ ){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(jsonObject == null) continue;

                            try {
                                // Only positive timecodes count. An entry with 0, a negative value
                                // or no timecode leaves its model untouched, so that item gets no
                                // progress bar from this call.
                                if (jsonObject.has("timecode") && jsonObject.get("timecode") != null && jsonObject.getInt("timecode") > 0) {

                                    for (int j = 0; j < episodeModels.size(); j++) {
                                        EpisodeModel episodeModel = episodeModels.get(j);

                                        // Ids match case-insensitively, and the inner loop does
                                        // not stop at the first hit, so duplicate entries of one
                                        // id in the list all receive the position.
                                        if (episodeModel.getId().equalsIgnoreCase(jsonObject.getString("id"))) {
                                            episodeModel.setShowProgressbar(true);
                                            episodeModel.setTimeCode(OfflineUtils.getLastPlaybackTimeInMilliseconds(episodeModel.getId(), jsonObject.optInt("timecode"), jsonObject.optLong("bookmarkUpdated")));
                                            episodeModels.set(j, episodeModel);
                                        }

                                    }
                                }
                            } catch(org.json.JSONException json) {
                                continue;
                            }
                        }

                        // The same list instance comes back, updated in place.
                        if (getWhereYouLeftOffListener != null ) getWhereYouLeftOffListener.onSuccess(episodeModels);

                    } catch ( Exception ex ) {
                        // A reply that is not a JSON array also ends here, returning the list
                        // unchanged.
                        if ( getWhereYouLeftOffListener != null ) getWhereYouLeftOffListener.onNotAvailable(episodeModels);
                    }
                } else {
                    if ( getWhereYouLeftOffListener != null ) getWhereYouLeftOffListener.onNotAvailable(episodeModels);
                }
            }
        } );

    }

    /**************************************************************************************************************************************************************************************/

    //  mpx Where you left off


    public void getMPXWhereYouLeftOff(final OnGetWhereYouLeftOffListener getWhereYouLeftOffListener, final int item) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {
            // Returns the user's bookmarked episodes, with item limiting how many are asked for. A
            // guest gets the login-alert error, and a refresh error is passed through with its own
            // message.
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (getWhereYouLeftOffListener != null)
                        getMPXWhereYouLeftOffCore(getWhereYouLeftOffListener, item);
                }

                @Override
                public void refreshSuccess() {
                    if (getWhereYouLeftOffListener != null)
                        getMPXWhereYouLeftOffCore(getWhereYouLeftOffListener, item);
                }

                @Override
                public void refreshOnError( String errorMsg) {
                    if (getWhereYouLeftOffListener != null)
                        getWhereYouLeftOffListener.onError(errorMsg);
                }
            });
        } else {
            if (getWhereYouLeftOffListener != null)
                getWhereYouLeftOffListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_LOGIN_ALERT));
        }

    }

    /**
     * Fetches the bookmark list for the current user and keeps only episode items, each marked to
     * show a progress bar.
     */
    private void getMPXWhereYouLeftOffCore(final OnGetWhereYouLeftOffListener getWhereYouLeftOffListener, final int item) {

        User user = GigyaHelper.getUser(NBCULoudApp.getContext());

        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll( mAppGridConfig.getDefaultMWParams() );
        parameters.put("userId", user.getMpxUserUid() );
        parameters.put("token", user.getMpxToken() );

        // Only a positive count is sent. A value of 0 or less omits the key, leaving the list
        // length to the server.
        if (item > 0) parameters.put("count", item);

        // Same bookmarks endpoint as the position lookup, but with no ids in the body; here the
        // reply is parsed into full items through ContentParser.
        RestClient client = createCachedRestClient(mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserBookmarks());
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client", "app");
        // A request max-age of 0 means a stored copy may not be reused without revalidation, so
        // the list reflects the server's current bookmarks.
        client.addHeader("Cache-Control", "max-age=0");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());

        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {
                if ( response != null ) {
                    try {
                        String data = response.getText();

                        JSONArray jsonArray = new JSONArray( data );
                        ArrayList<EpisodeModel> models = new ArrayList<>();
                        for( int i = 0; i < jsonArray.length(); i++ ) {
                            JSONObject json = jsonArray.getJSONObject( i );
                            EpisodeModel model = ContentParser.getContent(json);
                            // Only items whose program type equals the episode type, ignoring
                            // case, are kept. A null program type fails equalsIgnoreCase and is
                            // dropped, as is any other type.
                            if ( ProgramType.episode.getType().equalsIgnoreCase(model.getProgramType()) ) {
                                model.setShowProgressbar(true);
                                models.add(model);
                            }

                        }

                        // An empty reply gives an empty list through onSuccess, not an error.
                        if ( getWhereYouLeftOffListener != null ) getWhereYouLeftOffListener.onSuccess(models);

                    } catch ( Exception ex ) {
                        if ( getWhereYouLeftOffListener != null ) getWhereYouLeftOffListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( getWhereYouLeftOffListener != null ) getWhereYouLeftOffListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }

    /**************************************************************************************************************************************************************************************/

    //  mpx Watch list CHECK


    public void getIsOnWatchList(final EpisodeModel episodeModel, final OnGetMPXPlayerVideoTimeListener onGetMPXPlayerVideoTimeListener) {
        // Reuses the player-state request, which fills the watch-list flag along with the
        // favourite flag and position. It therefore shares that method's subscription requirement
        // and makes no call for users without one.
        getMPXPlayerState(episodeModel, onGetMPXPlayerVideoTimeListener );
    }


    /**************************************************************************************************************************************************************************************/

    //  mpx Watch list ADD REMOVE


    public void addRemoveToWatchlist(final boolean addTrueRemoveFalse, final EpisodeModel episodeModelTemp, final OnAddRemoveToWatchListListener onAddRemoveToWatchListListener) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {

            // addTrueRemoveFalse picks the direction: true adds, false removes. Guests get no
            // request and no callback, and a refresh error is passed through with its own message.
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (onAddRemoveToWatchListListener != null)
                        addRemoveToWatchlistCore(addTrueRemoveFalse, episodeModelTemp, onAddRemoveToWatchListListener);
                }

                @Override
                public void refreshSuccess() {
                    if (onAddRemoveToWatchListListener != null)
                        addRemoveToWatchlistCore(addTrueRemoveFalse, episodeModelTemp, onAddRemoveToWatchListListener);
                }

                @Override
                public void refreshOnError( String errorMsg) {
                    if (onAddRemoveToWatchListListener != null)
                        onAddRemoveToWatchListListener.onError( errorMsg );
                }
            });
        }

    }

    /**
     * Sends one add or remove request and, on a success reply, sets the model's watch-list flag to
     * match and fires the matching analytics event.
     */
    private void addRemoveToWatchlistCore(final boolean addTrueRemoveFalse, final EpisodeModel episodeModelTemp, final OnAddRemoveToWatchListListener onAddRemoveToWatchListListener) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid() );
        parameters.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken() );
        parameters.put("id", episodeModelTemp.getId() );

        String baseURL = mAppGridConfig.getMVBaseURL();
        String endPoint;
        // The body is the same for both directions; only the endpoint differs.
        if(addTrueRemoveFalse)
            endPoint = mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserWatchListAdd();
        else
            endPoint = mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserWatchListDelete();

        // Built directly, so no User-Agent header or cache folder is added.
        RestClient client = new RestClient( baseURL + endPoint );
        client.addHeader("x-client", "app");
        client.addHeader( "Content-Type", "application/json" );
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {
                if ( response != null ) {
                    try {
                        String data = response.getText();

                        JSONObject json = new JSONObject( data );

                        // On success the model's flag is set to the direction first, then the add
                        // event (setEvent14) or remove event (setEvent15) fires, and only after
                        // that is the listener called.
                        if ( json.getBoolean( PARAM_SUCCESS ) ) {
                            episodeModelTemp.setIsInWatchList(addTrueRemoveFalse);
                            if(addTrueRemoveFalse) {
                                MergedAnalyticsHelper.getInstance().setEvent14(NBCULoudApp.getContext(), episodeModelTemp);
                            } else {
                                MergedAnalyticsHelper.getInstance().setEvent15(NBCULoudApp.getContext(), episodeModelTemp);

                            }
                            if (onAddRemoveToWatchListListener != null ) onAddRemoveToWatchListListener.onSuccess(episodeModelTemp);
                        } else {
                            // A reply with success false sends the raw body and the HTTP code to
                            // the matching failure event, but the listener gets only the generic
                            // invalid-response text.
                            if(addTrueRemoveFalse) {
                                MergedAnalyticsHelper.getInstance().setEvent14failed(NBCULoudApp.getContext(), episodeModelTemp, data, response.getCode());
                            } else {
                                MergedAnalyticsHelper.getInstance().setEvent15failed(NBCULoudApp.getContext(), episodeModelTemp, data, response.getCode());
                            }
                            if (onAddRemoveToWatchListListener != null ) onAddRemoveToWatchListListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }


                    } catch ( Exception ex ) {
                        // A parse failure sends the exception message and its hash code to the
                        // failure event.
                        if(addTrueRemoveFalse) {
                            MergedAnalyticsHelper.getInstance().setEvent14failed(NBCULoudApp.getContext(), episodeModelTemp, ex.getMessage(), ex.hashCode());
                        } else {
                            MergedAnalyticsHelper.getInstance().setEvent15failed(NBCULoudApp.getContext(), episodeModelTemp, ex.getMessage(), ex.hashCode());

                        }
                        if (onAddRemoveToWatchListListener != null ) onAddRemoveToWatchListListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    // When no response arrives, PARAM_NO_RESPONSE and code 0 go to the failure
                    // event.
                    if(addTrueRemoveFalse) {
                        MergedAnalyticsHelper.getInstance().setEvent14failed(NBCULoudApp.getContext(), episodeModelTemp, PARAM_NO_RESPONSE, 0L);
                    } else {
                        MergedAnalyticsHelper.getInstance().setEvent15failed(NBCULoudApp.getContext(), episodeModelTemp, PARAM_NO_RESPONSE, 0L);
                    }
                    if (onAddRemoveToWatchListListener != null ) onAddRemoveToWatchListListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }

            }
        });

    }

    /*************************************************************************************************************************************************************************************/

    //  mpx Watch list


    public void getMPXWatchlist(final OnMPXFeedListener mpxFeedListener) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {
            // Fetches the user's watch list using the stored token as it is, without the
            // MPXAuthManager.refreshToken step that bookmark saves and watch-list edits take.
            // Guests get the login-alert error instead of a request.
            Map<String, Object> parameters = new HashMap<>();
            parameters.putAll(mAppGridConfig.getDefaultMWParams());
            parameters.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid() );
            parameters.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken() );

            // Cached client with a request max-age of 0, so a stored reply must be revalidated
            // before it is reused.
            RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserWatchList());
            client.addHeader( "Content-Type", "application/json" );
            client.addHeader("Cache-Control", "max-age=0");
            client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
            client.async().connect( new RestClient.OnResponseListener() {
                @Override
                public void onResponse( Response response ) {
                    if ( response != null ) {
                        try {
                            String data = response.getText();

                            JSONArray jsonArray = new JSONArray( data );
                            ArrayList<EpisodeModel> models = new ArrayList<>();
                            for( int i = 0; i < jsonArray.length(); i++ ) {
                                JSONObject json = jsonArray.getJSONObject( i );
                                EpisodeModel model = ContentParser.getContent(json);
                                // Every watch-list item is flagged to show a progress bar.
                                model.setShowProgressbar(true);
                                models.add(model);
                            }

                            // An empty array gives an empty list through onFeedFetched, not a
                            // failure.
                            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFetched(models);

                        } catch ( Exception ex ) {
                            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    } else {
                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            });

        } else {
            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_LOGIN_ALERT));
        }

    }

    /*************************************************************************************************************************************************************************************/

    //  mpx Watch History

    public void getMPXWatchHistory(final OnMPXFeedListener mpxFeedListener) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {
            // Same flow as the watch list, against the history endpoint: stored token, no refresh,
            // login alert for guests, and every item flagged for a progress bar.
            Map<String, Object> parameters = new HashMap<>();
            parameters.putAll(mAppGridConfig.getDefaultMWParams());
            parameters.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid() );
            parameters.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken() );

            RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserWatchHistory());
            client.addHeader( "Content-Type", "application/json" );
            client.addHeader("Cache-Control", "max-age=0");
            client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
            client.async().connect( new RestClient.OnResponseListener() {
                @Override
                public void onResponse( Response response ) {
                    if ( response != null ) {
                        try {
                            String data = response.getText();

                            JSONArray jsonArray = new JSONArray( data );
                            ArrayList<EpisodeModel> models = new ArrayList<>();
                            for( int i = 0; i < jsonArray.length(); i++ ) {
                                JSONObject json = jsonArray.getJSONObject( i );
                                EpisodeModel model = ContentParser.getContent(json);
                                model.setShowProgressbar(true);
                                models.add(model);
                            }

                            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFetched(models);

                        } catch ( Exception ex ) {
                            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    } else {
                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            });

        } else {
            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_LOGIN_ALERT));
        }

    }

    /*************************************************************************************************************************************************************************************/

    //  mpx Favourites


    public void getMPXFavourites(final OnMPXFeedListener mpxFeedListener) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {

            // Same flow as the watch list, against the favourites endpoint, reading the user once.
            // Unlike the watch list and history, items here are not flagged for a progress bar.
            User user = GigyaHelper.getUser(NBCULoudApp.getContext());

            Map<String, Object> parameters = new HashMap<>();
            parameters.putAll(mAppGridConfig.getDefaultMWParams());
            parameters.put("userId", user.getMpxUserUid() );
            parameters.put("token", user.getMpxToken() );

            RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserFavorites());
            client.addHeader( "Content-Type", "application/json" );
            client.addHeader("Cache-Control", "max-age=0");
            client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
            client.async().connect( new RestClient.OnResponseListener() {
                @Override
                public void onResponse( Response response ) {
                    if ( response != null ) {
                        try {
                            String data = response.getText();

                            JSONArray jsonArray = new JSONArray( data );
                            ArrayList<EpisodeModel> models = new ArrayList<>();
                            for( int i = 0; i < jsonArray.length(); i++ ) {
                                JSONObject json = jsonArray.getJSONObject( i );
                                EpisodeModel model = ContentParser.getContent( json );
                                models.add( model );
                            }

                            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFetched(models);

                        } catch ( Exception ex ) {
                            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    } else {
                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            });

        } else {
            if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_LOGIN_ALERT));
        }

    }

    /**************************************************************************************************************************************************************************************/

    //  mpx Trending Today


    public void getTrendingToday(final String programInfo, final OnMPXFeedListener mpxFeedListener) {

        // Needs no user. The body holds only the defaults, a timeframe of day and the caller's
        // media type, so guests and members get the same reply.
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put("timeframe", "day" );
        parameters.put("mediaType", programInfo);

        RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getTrending());
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        // A request max-age of 300 accepts a cached reply up to five minutes old, so the list may
        // be that much behind the server.
        client.addHeader("Cache-Control", "public,max-age=300");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {
                if ( response != null ) {
                    try {
                        String data = response.getText();

                        JSONArray jsonArray = new JSONArray( data );
                        ArrayList<EpisodeModel> models = new ArrayList<>();
                        for( int i = 0; i < jsonArray.length(); i++ ) {
                            JSONObject json = jsonArray.getJSONObject( i );
                            EpisodeModel model = ContentParser.getContent( json );
                            // Each trending item is flagged to show a progress bar.
                            model.setShowProgressbar(true);
                            models.add( model );
                        }

                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFetched(models);

                    } catch ( Exception ex ) {
                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }

    /**************************************************************************************************************************************************************************************/

    //  mpx Trending Week


    public void getTrendingWeek(final String programInfo, final OnMPXFeedListener mpxFeedListener) {

        // Checks that middleware endpoints are configured before building the URL. Without them,
        // the listener gets the invalid-response error and no request is made. Otherwise it
        // follows getTrendingToday with a timeframe of week.
        if (mAppGridConfig.getEndpoints() == null ||  mAppGridConfig.getEndpoints().getMiddlewareEndpoints() == null)
        {
            mpxFeedListener.onFeedFailed( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put("timeframe", "week" );
        parameters.put("mediaType", programInfo);

        RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getTrending());
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        client.addHeader("Cache-Control", "public,max-age=300");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {
                if ( response != null ) {
                    try {
                        String data = response.getText();

                        JSONArray jsonArray = new JSONArray( data );
                        ArrayList<EpisodeModel> models = new ArrayList<>();
                        for( int i = 0; i < jsonArray.length(); i++ ) {
                            JSONObject json = jsonArray.getJSONObject( i );
                            EpisodeModel model = ContentParser.getContent(json);
                            model.setShowProgressbar(true);
                            models.add(model);
                        }

                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFetched(models);

                    } catch ( Exception ex ) {
                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }

    /*************************************************************************************************************************************************************************************/

    //  mpx Trending Year


    public void getTrendingYear(final String programInfo, final OnMPXFeedListener mpxFeedListener) {

        // Here programInfo is sent as showGuid and the media type is fixed to episode, so callers
        // pass a show id rather than a media type, unlike in the day and week variants.
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put("timeframe", "year" );
        parameters.put("mediaType", "episode");
        parameters.put("showGuid", programInfo);

        RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getTrending());
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        client.addHeader("Cache-Control", "public,max-age=300");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {
                if ( response != null ) {
                    try {
                        String data = response.getText();

                        JSONArray jsonArray = new JSONArray( data );
                        ArrayList<EpisodeModel> models = new ArrayList<>();
                        for( int i = 0; i < jsonArray.length(); i++ ) {
                            JSONObject json = jsonArray.getJSONObject( i );
                            EpisodeModel model = ContentParser.getContent( json );
                            // Items are not flagged for a progress bar here, unlike in the day and
                            // week lists.
                            models.add( model );
                        }

                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFetched(models);

                    } catch ( Exception ex ) {
                        if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( mpxFeedListener != null ) mpxFeedListener.onFeedFailed(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }


    /*************************************************************************************************************************************************************************************/

    //  mpx Player PID


    public void getReleasePidForVideo( final User user, final EpisodeModel episodeModel, final boolean forDownload, final OnGetReleasePidListener onGetReleasePidListener ) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedInWithValidSubscription() ) {

            // Requires a logged-in user with a valid subscription; otherwise no request is made
            // and the listener is not called. After the token step, the Core method reads the
            // stream description for the item.
            MPXAuthManager.refreshToken(NBCULoudApp.getContext(), new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    if (onGetReleasePidListener != null)
                        getReleasePidForVideoCore(user, episodeModel, forDownload, onGetReleasePidListener);
                }

                @Override
                public void refreshSuccess() {
                    if (onGetReleasePidListener != null)
                        getReleasePidForVideoCore(user, episodeModel, forDownload, onGetReleasePidListener);
                }

                @Override
                public void refreshOnError( String errorMsg) {
                    if (onGetReleasePidListener != null)
                        onGetReleasePidListener.onError(errorMsg);
                }
            });
        }

    }

     /*************************************************************************************************************************************************************************************/

    // Reads the SMIL release: cookies, stream url, subtitles and the release/download PID


    public void getReleasePidForVideoCore( final User user, final EpisodeModel episodeModel, final boolean forDownload, final OnGetReleasePidListener onGetReleasePidListener ) {

        // Uses the public URL of the first media entry, so the model must carry at least one
        // MediaItem. The query asks for an MPEG-DASH SMIL document and sends the device id as
        // clientId. This Core method is public, so calling it directly skips both the subscription
        // check and the token refresh.
        String url = ((MediaItem) episodeModel.getMedia().get( 0 )).getPublicUrl()
                + "?formats=MPEG-DASH&format=smil&embedded=true&tracking=true"
                + "&clientId=" + DeviceIdentifier.getDeviceId(NBCULoudApp.getContext());


        // if user is logged in. Append the user token to the call if logged in
        if ( user != null )
            url += "&auth=" + user.getMpxToken();

        // forDownload adds delivery=download here and later decides whether the pid found is
        // stored as the download pid or the release pid.
        if (forDownload)
            url += "&delivery=download";
        // Cached client, with no Cache-Control request header added, unlike most requests here.
        RestClient client = createCachedRestClient(url);
        client.addHeader( "Content-Type", "application/json" );
        client.setMethod( RestClient.Method.GET );

        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {

                if ( response != null ) {
                    try {
                        String data = response.getText();

                        // Checks for server exceptions in the raw text before parsing.
                        // Concurrency-limit and no-delivery-type replies pass the whole body to
                        // onError, so the listener tells them apart by content; a geolocation
                        // block passes the fixed PARAM_GEOBLOCKED value. Each of these returns
                        // without calling onSuccess.
                        if(data.contains("param name=\"exception\" value=\"ConcurrencyLimitViolation\"")){
                            if(onGetReleasePidListener != null)
                                onGetReleasePidListener.onError(data);
                            return;
                        }else if(data.contains("param name=\"exception\" value=\"GeoLocationBlocked\"")){

                            if(onGetReleasePidListener != null)
                                onGetReleasePidListener.onError(PARAM_GEOBLOCKED);
                            return;
                        }else if(data.contains("param name=\"exception\" value=\"NoDeliveryTypeMatches\"")){
                            if(onGetReleasePidListener != null)
                                onGetReleasePidListener.onError(data);
                            return;
                        }

                        try{
                            // org.json's XML converts the SMIL document into nested JSONObjects. A
                            // repeated element becomes a JSONArray and a single one a plain
                            // JSONObject, which is why each step below checks both forms.
                            JSONObject json = XML.toJSONObject(data);
                            JSONObject parObject = null;
                            // Looks for par inside smil, body and seq; when seq has no par child,
                            // seq itself is used as the par block. optJSONObject returns null for
                            // an absent element, and the next call on it throws
                            // NullPointerException, which escapes the JSONException catch and ends
                            // in the player-pid error below.
                            Object par = json.optJSONObject("smil").optJSONObject("body").optJSONObject("seq").opt("par");
                            if(par == null){
                                par = json.optJSONObject("smil").optJSONObject("body").optJSONObject("seq");
                            }
                            // When there are several par blocks, only the first is read.
                            if(par instanceof JSONArray){
                                parObject = ((JSONArray) par).optJSONObject(0);
                            }else if(par instanceof JSONObject){
                                parObject = (JSONObject) par;
                            }

                            // The Set-Cookie headers of this reply are stored on the model before
                            // anything else is parsed, so they remain set even if a later step
                            // throws.
                            if(parObject != null){
                                // Get the cookies and save them

                                episodeModel.setCookies(response.getUrlConnection().getHeaderFields().get("Set-Cookie"));

                                // When switch holds several video elements, the last one in the
                                // array is taken, and its src becomes the redirected release URL.
                                Object videoObject = parObject.optJSONObject("switch").opt("video");
                                JSONObject videoJsonObject = null;

                                if(videoObject instanceof JSONArray){
                                    JSONArray videoArray = (JSONArray) videoObject;
                                    videoJsonObject = videoArray.optJSONObject(videoArray.length()-1);
                                }else if(videoObject instanceof JSONObject){
                                    videoJsonObject = (JSONObject) videoObject;
                                }

                                if(videoJsonObject != null)
                                    episodeModel.setRedirectedReleaseUrl(videoJsonObject.optString("src"));

                                // A single textstream element is wrapped in an array, so the loop
                                // below handles one track and many alike.
                                Object trackObject = parObject.opt("textstream");
                                JSONArray tracks = null;
                                if(trackObject instanceof JSONArray)
                                    tracks = (JSONArray) trackObject;
                                else if(trackObject instanceof JSONObject){
                                    tracks = new JSONArray();
                                    tracks.put(trackObject);
                                }
                                if(tracks != null){
                                    Map<String, Subtitle> subtitles = new HashMap<>();
                                    for(int i = 0; i < tracks.length(); i++){
                                        JSONObject trackObj = tracks.optJSONObject(i);
                                        String lang = trackObj.optString("lang");
                                        String src = trackObj.optString("src");
                                        String type = trackObj.optString("type");

                                        // Only WebVTT tracks with a non-empty src are kept, keyed
                                        // by language. Two tracks in the same language leave only
                                        // the later one, and the map is set on the model even if
                                        // it ends up empty.
                                        if(type.equalsIgnoreCase("text/vtt") && !TextUtils.isEmpty(src))
                                            subtitles.put(lang, new Subtitle(src, lang, type));


                                    }
                                    episodeModel.setSubtitles(subtitles);

                                }


                                // trackingData is a '|' separated list, and the regex escapes the
                                // bar because a bare one means alternation. For 'a=1|pid=XYZ|b=2'
                                // the loop stops at 'pid=XYZ' and stores 'XYZ'. Only the first
                                // trackingData param and its first pid segment are used.
                                JSONArray params = parObject.optJSONObject("switch").optJSONObject("ref").optJSONArray("param");
                                for(int i = 0; i<params.length(); i++){
                                    JSONObject paramObj = params.optJSONObject(i);
                                    if(paramObj.optString("name").equals("trackingData")){
                                        String trackingData = paramObj.optString("value");
                                        String[] splits = trackingData.split("\\|");
                                        for(String split : splits){
                                            if(split.startsWith("pid=")){
                                                if(forDownload)
                                                    episodeModel.setDownloadPid(split.replace("pid=", ""));
                                                else
                                                    episodeModel.setReleasePid(split.replace("pid=", ""));
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }catch(JSONException e){
                            // JSON errors are only logged; success is still reported below with
                            // whatever fields were filled before the failure.
                            Log.e("JSON exception", e.getMessage());
                            e.printStackTrace();
                        }
                        // Reached after every parse outcome except a thrown non-JSON exception,
                        // including a reply with no par block, in which case nothing has been set
                        // on the model.
                        if ( onGetReleasePidListener != null ) onGetReleasePidListener.onSuccess(episodeModel);

                    } catch ( Exception ex ) {
                        // Other runtime failures, such as a missing smil, switch or ref element,
                        // report the player-pid error.
                        if ( onGetReleasePidListener != null ) onGetReleasePidListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_GET_PLAYER_PID));
                    }
                } else {
                    if ( onGetReleasePidListener != null ) onGetReleasePidListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }

    /**
     * Looks up one episode by id in the program feed and reports it merged with the given model
     * through ContentParser.getContentWithEpisode. A null model or id fails at once with the
     * no-response message, before any request is made.
     */
    public void getPublicUrlForVideo( final EpisodeModel episodeModel,  final OnGetReleasePidListener onGetReleasePidListener ) {

        if(episodeModel == null || episodeModel.getId() == null){
            if ( onGetReleasePidListener != null ) onGetReleasePidListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
            return;
        }

        String urlStr = mAppGridConfig.getMpxEndPoints().getProgramFeed().getBaseURL()+
                mAppGridConfig.getMpxEndPoints().getProgramFeed().getPaths().getEpisodeById();
        // Each {videoId} occurrence in the configured path is replaced by the raw id, without URL
        // encoding.
        urlStr = urlStr.replace(PARAM_BY_VIDEOID, episodeModel.getId());

        RestClient client = createCachedRestClient(urlStr);
        client.addHeader( "Content-Type", "application/json" );
        client.setMethod( RestClient.Method.GET );

        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {

                if ( response != null ) {
                    try {
                        String data = response.getText();
                        ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(data);
                        // getJSONArray throws when entries is missing, so that case ends in the
                        // invalid-response error.
                        JSONArray jsonEntries = jsonObject.getJSONArray("entries");
                        if(jsonEntries != null){
                            for(int i = 0; i<jsonEntries.length(); i++){
                                // Each entry is parsed against the same model, but only the first
                                // result is delivered. An empty entries array makes get(0) throw,
                                // which also ends in the invalid-response error.
                                EpisodeModel episodeObt = ContentParser.getContentWithEpisode(episodeModel, (jsonEntries.getJSONObject(i)));
                                episodeModels.add(episodeObt);
                            }
                        }

                        if ( onGetReleasePidListener != null ) onGetReleasePidListener.onSuccess(episodeModels.get(0));

                    } catch ( Exception ex ) {
                        if ( onGetReleasePidListener != null ) onGetReleasePidListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( onGetReleasePidListener != null ) onGetReleasePidListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });

    }


    /*************************************************************************************************************************************************************************************/

    //  mpx Delete watch later


    public void deleteWatchLater( final ArrayList<EpisodeModel> episodeModels, final OnGenericCallBack onGenericCallBack ) {

        // Check it is not a guest user
        if ( GigyaHelper.isLoggedIn() ) {

            // Removes several items from the watch list in one request using the stored token,
            // with no refresh step. Guests get the login-alert error, and a null list gets the
            // invalid-parameters error without any request.
            if ( episodeModels == null ) {
                onGenericCallBack.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_VALID_PARAMETERS));
                return;
            }

            String ids = null;

            // A single item is sent as its id alone; more are joined, so [A, B, C] becomes
            // 'A,B,C,' and then 'A,B,C'. An empty list leaves ids null, because the empty builder
            // has no trailing comma.
            if ( episodeModels.size() == 1 )
                ids = episodeModels.get( 0 ).getId();
            else {

                StringBuilder stringBuilder = new StringBuilder();

                for ( int i = 0; i < episodeModels.size(); i++ )
                    stringBuilder.append(episodeModels.get(i).getId()).append(",");

                if ( stringBuilder.toString().endsWith(",") )
                    ids = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
            }

            Map<String, Object> parameters = new HashMap<>();
            parameters.putAll( mAppGridConfig.getDefaultMWParams() );
            parameters.put("token", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken() );
            parameters.put("userId", GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid() );
            parameters.put("id", ids );

            // Uses the same delete endpoint as addRemoveToWatchlist with false, but no model flags
            // change here; the listener gets only 'true' or an error text.
            RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserWatchListDelete() );
            client.addHeader( "Content-Type", "application/json" );
            client.addHeader("x-client","app");
            client.addHeader("Cache-Control", "public,max-age=300");
            client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
            client.async().connect( new RestClient.OnResponseListener() {
                @Override
                public void onResponse( Response response ) {
                    if ( response != null ) {
                        try {
                            String data = response.getText();

                            JSONObject jsonObject = new JSONObject( data );

                            // Success requires a "success" key set to true.
                            // An "isException" key is reported as the plain message "Error".
                            if ( jsonObject.optBoolean( "success" ) )
                                onGenericCallBack.onSuccess( "true" );

                            else if ( jsonObject.has( "isException" ) )
                                onGenericCallBack.onError( "Error" );

                            else
                                onGenericCallBack.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));

                        } catch ( Exception ex ) {
                            if ( onGenericCallBack != null ) onGenericCallBack.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    } else {
                        if ( onGenericCallBack != null ) onGenericCallBack.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            });

        } else {
            if ( onGenericCallBack != null ) onGenericCallBack.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_LOGIN_ALERT));
        }

    }


    /*************************************************************************************************************************************************************************************/

    //  mpx Share Link

    public void getVideoShareLink(final EpisodeModel ep, final OnShareLinkListener onShareLinkListener ) {
        // Fails early with the no-response message, before any request, when the configuration or
        // its middleware endpoints are missing or the configuration is not initialised.
        if(mAppGridConfig ==  null || mAppGridConfig.getEndpoints() == null || mAppGridConfig.getEndpoints().getMiddlewareEndpoints() == null || !AppGridConfigModule.appGridConfig().isInitialized()){
            if ( onShareLinkListener != null ) onShareLinkListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
            return;
        }
        String baseURL =  mAppGridConfig.getMVBaseURL() +  mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getShareLink();
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll( mAppGridConfig.getDefaultMWParams() );
        // The body carries the item's id, program type and title, and its secondary title as
        // showTitle.
        parameters.put("id", ep.getId());
        parameters.put("type", ep.getProgramType());
        parameters.put("title", ep.getTitle());
        parameters.put("showTitle", ep.getSecondaryTitle());

        RestClient client = createCachedRestClient( baseURL);
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        // no-cache and no-store ask that this reply be neither reused nor stored.
        client.addHeader("Cache-Control", "no-cache, no-store");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {
            @Override
            public void onResponse( Response response ) {

                if ( response != null ) {
                    try {
                        String data = response.getText();

                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which is reported as no response;
                        // malformed JSON throws and is reported as an invalid response.
                        ShareItem shareItem = gson.fromJson( data, ShareItem.class);

                        if ( shareItem != null ) {
                            // These fields come from the model, not the reply. A null description,
                            // thumbnail URL or title becomes an empty string, while the short
                            // description is copied as it is, null included.
                            shareItem.setDescription(ep.getShortDescription() != null ? ep.getShortDescription() : "");
                            if(ep.getThumbnails() != null)
                                shareItem.setThumbnail(ep.getThumbnails().getUrl() != null ? ep.getThumbnails().getUrl() : "");
                            else
                                shareItem.setThumbnail("");
                            shareItem.setTitle(ep.getTitle() != null ? ep.getTitle() : "");
                            shareItem.setIsPremium(ep.getIsPremiumContent());
                            shareItem.setShortDescription(ep.getShortDescription());
                        }
                        else {
                            if ( onShareLinkListener != null ) onShareLinkListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            return;
                        }

                        if ( onShareLinkListener != null ) onShareLinkListener.onSuccess(shareItem);

                    } catch ( Exception ex ) {
                        if ( onShareLinkListener != null ) onShareLinkListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( onShareLinkListener != null ) onShareLinkListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        });
    }


    /*************************************************************************************************************************************************************************************/

    //  mpx Trailer for Show for user

    public void getShowTrailerForUser( final String showId, final OnMPXSingleFeedListener onMPXSingleFeedListener ) {

        // Works for guests too: token and user id are added only when logged in. The show id is
        // posted to the bookmarks endpoint and the first parsed item is returned; an empty reply
        // reports the no-response message.
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put( "showId", showId );
        if(GigyaHelper.isLoggedIn()){
            User user = GigyaHelper.getUser(NBCULoudApp.getContext());
            parameters.put("token", user.getMpxToken());
            parameters.put("userId", user.getMpxUserUid());
        }

        RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserBookmarks() );
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        // A request max-age of 300 lets a cached reply up to five minutes old be used.
        client.addHeader("Cache-Control", "public,max-age=300");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {

                if ( response != null ) {
                    try {
                        String data = response.getText();
                        ArrayList<EpisodeModel> models = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(data);
                        if(jsonArray != null && jsonArray.length() > 0){
                            for(int i = 0; i< jsonArray.length(); i++){

                                    JSONObject jsonMediaItem = jsonArray.getJSONObject( i );
                                    EpisodeModel episodeModel = ContentParser.getContent(jsonMediaItem);
                                    models.add( episodeModel );

                            }
                        }

                        if ( onMPXSingleFeedListener != null ){
                            if(models != null && !models.isEmpty())
                                onMPXSingleFeedListener.onSuccess( models.get( 0 ) );
                            else
                                onMPXSingleFeedListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                        }

                    } catch ( Exception ex ) {
                        if ( onMPXSingleFeedListener != null ) onMPXSingleFeedListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( onMPXSingleFeedListener != null ) onMPXSingleFeedListener.onError( AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }

            }
        });

    }

    /* ************************************************************************************************************************************************************************************/

    //  mpx Feed Decorator


    public void getFeedDecorator( final ArrayList<EpisodeModel> feeds, final OnMPXFeedListener onMPXFeedListener ) {

        // Builds a comma-separated id list from the feed, so [A, B] gives 'A,B,' and then 'A,B'
        // below. An empty feed leaves the string empty and ends in onFeedFailed with 'No valid
        // ids', the only failure callback this method uses.
        String ids = "";
        for( int i=0; i<feeds.size(); i++ )
            ids += feeds.get( i ).getId() + ",";

        if ( ids != null && !ids.isEmpty() ) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.putAll(mAppGridConfig.getDefaultMWParams());

            if ( ids.endsWith(",") )
                ids = ids.substring(0, ids.length() - 1);

            parameters.put( "id", ids.trim() );

            User user = GigyaHelper.getUser( NBCULoudApp.getContext() );
            parameters.put("token", user.getMpxToken() );
            parameters.put("userId", user.getMpxUserUid() );

            RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserDecorator() );
            client.addHeader( "Content-Type", "application/json" );
            client.addHeader("x-client","app");
            // A request max-age of 0 forces revalidation of any stored reply, so the flags reflect
            // recent changes.
            client.addHeader("Cache-Control", "max-age=0");
            client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
            client.async().connect( new RestClient.OnResponseListener() {
                @Override
                public void onResponse( Response response ) {
                    if ( response != null ) {
                        try {
                            String data = response.getText();

                            JSONArray jsonArray = new JSONArray( data );
                            ArrayList<Decorator> decorators = new ArrayList<>();
                            for ( int i = 0; i < jsonArray.length(); i++ ) {

                                JSONObject jsonMediaItem = jsonArray.getJSONObject( i );
                                Decorator decorator = ContentParser.getDecorContent( jsonMediaItem );
                                decorators.add( decorator );

                            }

                            // Walks the original feed in order and copies the first decorator
                            // whose id is exactly equal, case-sensitive unlike the position
                            // lookup. Items without a match keep their current values. The models
                            // are the caller's own objects, so the list passed in is changed too.
                            ArrayList<EpisodeModel> decorFeed = new ArrayList<>();
                            for ( int k = 0; k < feeds.size(); k++ ) {
                                EpisodeModel episodeModel = feeds.get( k );

                                for ( int n=0; n < decorators.size(); n++ ) {
                                    Decorator decorator = decorators.get( n );
                                    if ( decorator.getId().equals( episodeModel.getId() ) ) {


                                        episodeModel.setTimeCode( decorator.getTimecode() );
                                        episodeModel.setIsFavorite( decorator.isIsInFavourites() );
                                        episodeModel.setIsInWatchList( decorator.isIsInWatchlist() );
                                        episodeModel.setShowProgressbar(true);
                                        break;
                                    }
                                }
                                decorFeed.add( episodeModel );
                            }

                            if ( onMPXFeedListener != null ){
                                if(decorFeed.size() > 0)
                                    onMPXFeedListener.onFeedFetched( decorFeed );
                                else
                                    onMPXFeedListener.onFeedFetched( feeds );
                            }
                        } catch ( Exception ex ) {
                            // Any failure, including no response, hands back the feed undecorated
                            // through onFeedFetched rather than reporting an error.
                            if ( onMPXFeedListener != null ) onMPXFeedListener.onFeedFetched( feeds );
                        }
                    } else {
                        if ( onMPXFeedListener != null ) onMPXFeedListener.onFeedFetched( feeds );
                    }
                }
            } );

        } else {
            onMPXFeedListener.onFeedFailed("No valid ids");
        }
    }

    /**************************************************************************************************************************************************************************************/

    //  mpx Single Feed Decorator


    public void getSingleFeedDecorator( final EpisodeModel data, final OnMPXSingleFeedListener onMPXSingleFeedListener ) {

        // Decorates one item with the first decorator in the reply, without checking that its id
        // matches. Every failure path still calls onSuccess with the item, unchanged when nothing
        // was applied.
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(mAppGridConfig.getDefaultMWParams());
        parameters.put( "id", data.getId() );

        User user = GigyaHelper.getUser( NBCULoudApp.getContext() );
        parameters.put("token", user.getMpxToken() );
        parameters.put("userId", user.getMpxUserUid() );

        RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getUserDecorator() );
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        client.addHeader("Cache-Control", "max-age=0");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {

                if ( response != null ) {
                    try {
                        String text = response.getText();

                        JSONArray jsonArray = new JSONArray( text );
                        ArrayList<Decorator> decorators = new ArrayList<>();
                        for( int i = 0; i < jsonArray.length(); i++ ) {

                            JSONObject jsonMediaItem = jsonArray.getJSONObject( i );
                            Decorator decorator = ContentParser.getDecorContent( jsonMediaItem );
                            decorators.add( decorator );

                        }


                        if ( onMPXSingleFeedListener != null ){
                            if(decorators != null && !decorators.isEmpty()){
                                Decorator decorator = decorators.get(0);

                                // The timecode is copied straight from the decorator, without the
                                // OfflineUtils adjustment that getMPXPlayerStateCore applies.
                                data.setTimeCode( decorator.getTimecode() );
                                data.setIsFavorite( decorator.isIsInFavourites() );
                                data.setIsInWatchList( decorator.isIsInWatchlist() );
                                data.setShowProgressbar(true);
                            }

                            onMPXSingleFeedListener.onSuccess( data );
                        }
                    } catch ( Exception ex ) {
                        if ( onMPXSingleFeedListener != null ) onMPXSingleFeedListener.onSuccess( data );
                    }
                } else {
                    if ( onMPXSingleFeedListener != null ) onMPXSingleFeedListener.onSuccess( data );
                }

            }
        });

    }

    /*************************************************************************************************************************************************************************************/

    //  mpx Get Next Episode


    public void getNextEpisode( final EpisodeModel episodeModel, final OnMPXSingleFeedListener singleFeedListener ) {

        // Asks the next-video endpoint for the item that follows the given one, identified by its
        // id and program type.
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll( mAppGridConfig.getDefaultMWParams() );
        parameters.put("mediaId", episodeModel.getId());
        parameters.put("mediaType", episodeModel.getProgramType());

        RestClient client = createCachedRestClient( mAppGridConfig.getMVBaseURL() + mAppGridConfig.getEndpoints().getMiddlewareEndpoints().getNextVideo());
        client.addHeader( "Content-Type", "application/json" );
        client.addHeader("x-client","app");
        client.addHeader("Cache-Control", "max-age=0");
        client.setMethod( RestClient.Method.POST ).setPayload( new JSONObject( parameters ).toString());
        client.async().connect( new RestClient.OnResponseListener() {

            @Override
            public void onResponse(Response response) {

                if ( response != null ) {
                    try {
                        String data = response.getText();

                        // JSONTokener.nextValue reads whichever JSON value comes first, so object
                        // and array replies can take different paths. An object reply means there
                        // is no next item and reports onSuccess(null); an array gives its first
                        // parsed item, or null when it is empty.
                        Object json = new JSONTokener(data).nextValue();

                        if ( json instanceof JSONObject )
                            singleFeedListener.onSuccess( null );

                        else if ( json instanceof JSONArray ) {


                            JSONArray jsonArray = (JSONArray)json;
                            ArrayList<EpisodeModel> models = new ArrayList<>();
                            for( int i = 0; i< jsonArray.length(); i++ ){
                                JSONObject jsonMediaItem = jsonArray.getJSONObject( i );
                                EpisodeModel model = ContentParser.getContent( jsonMediaItem );
                                models.add( model );

                            }

                            if ( singleFeedListener != null ){
                                if(models != null && !models.isEmpty())
                                    singleFeedListener.onSuccess( models.get( 0 ) );
                                else
                                    singleFeedListener.onSuccess( null );
                            }

                        }

                    } catch ( Exception ex ) {
                        // A parse failure reports the invalid-response error instead of a null
                        // next item.
                        if ( singleFeedListener != null ) singleFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_RESPONSE));
                    }
                } else {
                    if ( singleFeedListener != null ) singleFeedListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }

            }
        });

    }

    // Creation of Rest client for json


    private RestClient createRestClient(String url){
        // Client with the app's User-Agent header and no cache folder. In the shown code, only the
        // playback position lookup uses it.
        RestClient restClient = new RestClient(url);
        restClient.addHeader("User-Agent", NBCULoudApp.generateUserAgentString("Hayu", "1.6.0"));
        return restClient;
    }


    /**
     * Client backed by an 'http' folder in the app cache directory, so replies can be kept in and
     * served from there. It carries the same User-Agent header as createRestClient, and each
     * caller adds its own Cache-Control header.
     */
    private RestClient createCachedRestClient(String url){
        RestClient restClient = new RestClient(url, new File( NBCULoudApp.getContext().getCacheDir(), "http" ));
        restClient.addHeader("User-Agent", NBCULoudApp.generateUserAgentString("Hayu", "1.6.0"));
        return restClient;
    }
}
