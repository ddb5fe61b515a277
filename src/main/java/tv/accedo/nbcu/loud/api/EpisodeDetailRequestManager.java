/*
 * Runs a list of named fetches for an episode detail screen one after another, then hands the
 * collected results to the listener in one map. fetchContent starts the chain at the first name.
 * Each fetch stores its result under the current name and calls startNextTask. startNextTask
 * advances indexCounter until the list is used up, then calls onFinished. Names that match no
 * fetch, and most failed fetches, move on without storing anything. Separate one-off calls load
 * the parent show or a collection playlist, or add or remove the episode from the watch list, and
 * all report to the same listener.
 */
package tv.accedo.nbcu.loud.api;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import tv.accedo.nbcu.loud.interfaces.OnAddRemoveToWatchListListener;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.OnEpisodeTabDetailRequestFinishedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnCastListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnGetNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.utils.TextUtils;

public class EpisodeDetailRequestManager  {

    //String tags
    public static final String METHOD_NAME_EPISODES = "getEpisode";
    public static final String METHOD_NAME_SNIPPETS = "getSeasonSnippets";
    public static final String METHOD_NAME_GOSSIP = "getNews";
    public static final String METHOD_NAME_CAST = "getShowCast";
    public static final String METHOD_NAME_EXTRA = "getShowExtras";


    private static final String TYPE_EPISODE = "episode";
    private static final String TYPE_SNIPPETS = "clip";
    private static final String TYPE_EXTRA = "extra";

    private Activity mActivity;

    private OnEpisodeTabDetailRequestFinishedListener mOnEpisodeTabDetailRequestFinishedListener;
    /**
     * Name of the fetch now running. updateHolderList stores each result under this name, so it
     * must be set before that fetch starts.
     */
    private String mCurrentMethodName;
    /**
     * Results keyed by method name, handed to onFinished as the map itself. No shown code clears
     * it, so a later run adds to or overwrites earlier entries.
     */
    private HashMap<String ,Object> mEpisodeHolderList = new HashMap<>();
    /**
     * The episode given at construction, which supplies the season id and the watch list target.
     * mEpisodeShowsModel is the show passed to fetchContent, which supplies credits and the news
     * feed.
     */
    private EpisodeModel mEpisodeModel;
    private EpisodeModel mEpisodeShowsModel;
    private ArrayList<String> mMethodNames;
    private String countryCode;

    private FeedManager feedManager;
    private MPXContentManager mMpxContentManager;
    /**
     * Position in mMethodNames of the fetch now running. maxCounter is the list size, set by
     * fetchContent.
     */
    private int indexCounter = 0;
    private int maxCounter = 0;

    private ArrayList<String> availableSeasons;
    private ArrayList<EpisodeModel> playListItems;

    protected EpisodeDetailRequestManager(Activity activity, OnEpisodeTabDetailRequestFinishedListener listener ,EpisodeModel model , ArrayList<String> methodNames , String countryCode) {
        mActivity  = activity;
        mOnEpisodeTabDetailRequestFinishedListener = listener;
        mEpisodeModel = model;
        mMethodNames = methodNames;
        this.countryCode = countryCode;
        feedManager = FeedManager.newInstance(activity);
        mMpxContentManager = MPXContentManager.newInstance(activity);
    }

    public static EpisodeDetailRequestManager newInstance(Activity activity, OnEpisodeTabDetailRequestFinishedListener listener ,EpisodeModel model , ArrayList<String> methodNames , String countryCode) {
        return new EpisodeDetailRequestManager(activity, listener ,model,methodNames, countryCode);
    }

    /**
     * Starts the chain only when the name list is non-empty. With a null or empty list nothing
     * runs and onFinished is not called. getShowCast and getNews read the show model stored here.
     */
    public void fetchContent(EpisodeModel models){
        this.mEpisodeShowsModel = models;
        if (mMethodNames != null && mMethodNames.size() > 0) {
            maxCounter = mMethodNames.size();
            mCurrentMethodName = mMethodNames.get(indexCounter);
            invokeMethod(mMethodNames.get(0));
        }
    }

    /**
     * Loads the parent show, using the last path segment of the episode's series id, so
     * mEpisodeModel must be non-null. It reports the first result, or null on an empty list or an
     * error. On success it also caches the show's available season ids for getAvailableSeasons.
     */
    public void fetchEpisodeShow(){
        String showId = TextUtils.getLastURLPath(mEpisodeModel.getSeriesId());

        feedManager.getShowByGuId(showId, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> response) {
                EpisodeModel showModel = null;
                if (response != null && response.size() > 0) {
                    showModel = response.get(0);
                }
                //set available seasons
                availableSeasons = showModel != null ? showModel.getAvailableTvSeasonIds() : null;

                mOnEpisodeTabDetailRequestFinishedListener.onEpisodeShowFinished(showModel);
            }

            @Override
            public void onError(String error) {
                mOnEpisodeTabDetailRequestFinishedListener.onEpisodeShowFinished(null);
            }
        });
    }

    /**
     * Loads the collection's videos, then decorates them for playback before reporting. If
     * decoration fails, the undecorated list is reported, and only a decorated list is kept for
     * getPlayListItems. If the first request fails, the listener gets null.
     */
    public void fetchVideosRelatedToCollection(String collectionId){
        feedManager.getVideosRelatedToCollection(collectionId, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> response) {
                feedManager.getPlaybackDecoration(response, new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<EpisodeModel> response) {
                        playListItems = response;
                        mOnEpisodeTabDetailRequestFinishedListener.onEpisodeCollectionFinished(response);
                    }

                    @Override
                    public void onError(String error) {
                        mOnEpisodeTabDetailRequestFinishedListener.onEpisodeCollectionFinished(response);
                    }
                });
            }

            @Override
            public void onError(String error) {
                mOnEpisodeTabDetailRequestFinishedListener.onEpisodeCollectionFinished(null);
            }
        });
    }

    /**
     * Maps a name to its fetch, ignoring case. An unknown name skips straight to the next task, so
     * it leaves no entry in the result map.
     */
    private void invokeMethod(String methodName) {
        if (methodName.equalsIgnoreCase(METHOD_NAME_EPISODES)) {
            getEpisode();
        } else if (methodName.equalsIgnoreCase(METHOD_NAME_SNIPPETS)) {
            getSeasonSnippets();
        } else if (methodName.equalsIgnoreCase(METHOD_NAME_EXTRA)) {
            getShowExtras();
        } else if (methodName.equalsIgnoreCase(METHOD_NAME_GOSSIP)) {
            getNews();
        } else if (methodName.equalsIgnoreCase(METHOD_NAME_CAST)) {
            getShowCast();
        } else {
            startNextTask();
        }
    }

    /**
     * Each fetch ends by calling this, so requests run one at a time in list order. With three
     * names, indexCounter goes 0, 1, 2. At 2 the test 2 < 3 - 1 fails, and the collected map is
     * delivered.
     */
    private void startNextTask() {
        if (indexCounter < maxCounter - 1) {
            indexCounter ++;
            mCurrentMethodName = mMethodNames.get(indexCounter);
            invokeMethod(mMethodNames.get(indexCounter));
        } else {
            mOnEpisodeTabDetailRequestFinishedListener.onFinished(mEpisodeHolderList);
        }
    }

    /**
     * Keys by whichever name is current. Every fetch calls this just before startNextTask, so the
     * result lands under its own name.
     */
    private void updateHolderList(Object content) {
        mEpisodeHolderList.put(mCurrentMethodName, content);
    }

    /**
     * Fetches the season's episodes in ascending order and decorates them for playback. A
     * decoration failure still stores the undecorated list, while a failed season request stores
     * nothing. Either way it ends with startNextTask, including when the presenter calls it
     * directly.
     */
    public  void getEpisode() {
        feedManager.getSeasonEpisodes(mEpisodeModel.getTvSeasonId(), FeedManager.SortOrder.ASC,
                new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<EpisodeModel> response) {
                        feedManager.getPlaybackDecoration(response, new OnMediaListFetchListener() {
                            @Override
                            public void onSuccess(ArrayList<EpisodeModel> response) {
                                updateHolderList(response);
                                startNextTask();
                            }

                            @Override
                            public void onError(String error) {
                                // Here response is the outer, undecorated list from the season
                                // request.
                                updateHolderList(response);
                                startNextTask();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        startNextTask();
                    }
                }
        );
    }

    /**
     * Without an episode or season id it skips to the next task, so no snippets entry is added to
     * the map.
     */
    public synchronized void getSeasonSnippets() {
        if (mEpisodeModel != null && mEpisodeModel.getTvSeasonId() != null) {
            feedManager.getSeasonSnippets(mEpisodeModel.getTvSeasonId(), new OnMediaListFetchListener() {
                @Override
                public void onSuccess(ArrayList<EpisodeModel> response) {
                    updateHolderList(response);
                    startNextTask();
                }

                @Override
                public void onError(String error) {
                    startNextTask();
                }
            });
        } else {
            startNextTask();
        }
    }

    /**
     * Needs the show model from fetchContent with at least one credit. TextUtils joins the credits
     * into one id string, which is sent as a single cast request. Missing credits, an empty joined
     * string or a failed request all skip to the next task without storing.
     */
    public synchronized void getShowCast() {
        if (mEpisodeShowsModel != null &&  mEpisodeShowsModel.getCredits() != null && ! mEpisodeShowsModel.getCredits().isEmpty()) {
            String credits = TextUtils.getAllCreditId(mEpisodeShowsModel.getCredits());

            if (credits != null && credits.length() > 0 ) {
                feedManager.getShowCasts(credits, new OnCastListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<Cast> casts) {


                        ArrayList <Cast> mCasts = new ArrayList<>();

                        //convert as every one is not really a cast !!
                        for (Cast mCastItem : casts) {
                            // Keeps only entries that have both an id and a birth name. The stored
                            // list can therefore be empty even when the request succeeded.
                            if (mCastItem != null
                                    && mCastItem.getId() != null
                                    && mCastItem.getBirthName() != null
                                   ) {
                                mCasts.add(mCastItem);
                            }
                        }

                        updateHolderList(mCasts);
                        startNextTask();
                    }

                    @Override
                    public void onError(String error) {
                        startNextTask();
                    }
                });
            } else {
                startNextTask();
            }

        } else {
            startNextTask();
        }
    }

    /**
     * Same guard and flow as getSeasonSnippets, but fetches the season's extras.
     */
    public synchronized void getShowExtras() {
        if (mEpisodeModel != null && mEpisodeModel.getTvSeasonId() != null) {
            feedManager.getSeasonExtras(mEpisodeModel.getTvSeasonId(), new OnMediaListFetchListener() {
                @Override
                public void onSuccess(ArrayList<EpisodeModel> response) {
                    updateHolderList(response);
                    startNextTask();
                }

                @Override
                public void onError(String error) {
                    startNextTask();
                }
            });
        } else {
            startNextTask();
        }
    }

    public synchronized void getNews() {
        if (mEpisodeShowsModel != null && mEpisodeShowsModel.getNewsFeed() != null) {
            // Appends the country code as a query parameter on the show's news feed URL.
            // Uri.Builder encodes the value and keeps any query the feed already has.
            Uri mUri = Uri.parse(mEpisodeShowsModel.getNewsFeed());
            String UriStr = mUri.buildUpon().appendQueryParameter("country", countryCode).toString();

            feedManager.getNewsFeedFromShows(UriStr, new OnGetNewsFeedListener() {
                @Override
                public void onSuccess(ArrayList<NewsItem> response) {
                    updateHolderList(response);
                    startNextTask();
                }
                @Override
                public void onError(String error) {
                    startNextTask();
                }
            });
        } else {
            startNextTask();
        }
    }

    /**
     * Asks the content manager to add the current episode. On success, the returned model replaces
     * mEpisodeModel so a later remove acts on it, and the listener is told. Any error is reported
     * as onFailed.
     */
    public void addToWatchList() {
        mMpxContentManager.addRemoveToWatchlist(true, mEpisodeModel, new OnAddRemoveToWatchListListener() {
            @Override
            public void onSuccess(EpisodeModel episodeModel) {
                mEpisodeModel = episodeModel;
                mOnEpisodeTabDetailRequestFinishedListener.onAddedToWatchList(episodeModel);
            }

            @Override
            public void onError(String error) {
                mOnEpisodeTabDetailRequestFinishedListener.onFailed();
            }
        });
    }

    /**
     * Same as addToWatchList, but passes false to remove the episode and reports through
     * onRemoveFromWatchList.
     */
    public void removeFromWatchList() {
        mMpxContentManager.addRemoveToWatchlist(false, mEpisodeModel, new OnAddRemoveToWatchListListener() {
            @Override
            public void onSuccess(EpisodeModel episodeModel) {
                mEpisodeModel = episodeModel;
                mOnEpisodeTabDetailRequestFinishedListener.onRemoveFromWatchList(episodeModel);
            }

            @Override
            public void onError(String error) {
                mOnEpisodeTabDetailRequestFinishedListener.onFailed();
            }
        });
    }

    /**
     * Just update the model
     * @param mEpisodeModel
     */
    public void updateEpisodeModel(EpisodeModel mEpisodeModel) {
        this.mEpisodeModel = mEpisodeModel;
    }

    public ArrayList<String> getAvailableSeasons(){
        // Null until fetchEpisodeShow receives a show.
        return availableSeasons;
    }

    public ArrayList<EpisodeModel> getPlayListItems(){
        // Null until a collection's playback decoration succeeds.
        return playListItems;
    }
}
