/*
 * Loads the content of an episode page by running a caller-supplied list of module names one at a
 * time, each name resolved by reflection to a public no-argument fetch method of this class. Each
 * fetch method asks FeedManager for one kind of content, stores the result in a field, and then
 * calls startNextTask on success, on failure or when its input is missing. startNextTask advances
 * the shared index, or after the last module builds an EpisodePageItems and passes it to the
 * listener. fetchInfo must run first, because it resets the counters and fields and creates the
 * FeedManager that every fetch method uses.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;

import tv.accedo.nbcu.loud.interfaces.OnEpisodePageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnCastListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnGetNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaSingleItemListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.CastItem;
import tv.accedo.nbcu.loud.models.assets.Credits;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.EpisodePageItems;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.utils.TextUtils;

public class EpisodePageInfoPresenter {

    private FeedManager feedManager;
    private OnEpisodePageInfoPresenterListener onPageInfoPresenterListener;

    private EpisodeModel episodeModel;
    private ArrayList<CastItem> castTabList;
    private ArrayList<Cast> casts;
    private ArrayList<Credits> credits;
    private ArrayList<EpisodeModel> snippetsTabList;
    private ArrayList<EpisodeModel> episodeTabList;
    private ArrayList<EpisodeModel> extraTabList;
    private ArrayList<NewsItem> gossipTabList;
    private final String TYPE_EPISODE = "episode";
    private final String TYPE_SNIPPETS = "clip";
    private final String TYPE_EXTRA = "extra";
    private ArrayList<String> modules = new ArrayList<>();
    /**
     * Position in modules of the module now running; maxCounter is the size of that list.
     */
    private int indexCounter = 0;
    private int maxCounter = 0;

    public void fetchInfo(Context context, ArrayList<String> modules,
                          EpisodeModel episodeModel, OnEpisodePageInfoPresenterListener listener) {
        this.modules = modules;
        // Resetting the index and clearing the stored lists lets a second call start from the
        // first module without lists left over from the previous episode.
        indexCounter = 0;
        cleanup();
        this.feedManager = FeedManager.newInstance(context);
        this.onPageInfoPresenterListener = listener;
        this.episodeModel = episodeModel;
        if (this.modules != null && this.modules.size() > 0) {
            maxCounter = this.modules.size();
            // Example: for ["getEpisodeMain","getCast"], maxCounter is 2. getEpisodeMain runs
            // first; its callback moves the index to 1 and runs getCast; getCast's callback then
            // finds 1 < 1 false and builds the result.
            invokeMethod(this.modules.get(0));
        } else {
            // A null or empty module list reports an error and starts no fetch.
            listener.onError("No Modules available");
        }
    }

    // Each module name is the name of a public no-argument method of this class.
    public void invokeMethod(String methodName) {
        Class<?> c = this.getClass();
        try {
            // getMethod finds only public methods, so private helpers such as cleanup cannot be
            // named as modules. An unknown name throws, and the exception is only printed, so
            // startNextTask is not reached and no later module runs.
            Method method = c.getMethod(methodName);
            method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized void getEpisodeMain() {
            // The fetched item replaces episodeModel, so modules that run after this one read
            // credits, season id and news feed from the refreshed item. Module order therefore
            // matters.
            feedManager.getEpisodeBanner(episodeModel.getId(), new OnMediaSingleItemListener() {
                @Override
                public void onSuccess(EpisodeModel item) {

                    episodeModel = item;
                    credits = episodeModel.getCredits();
                    startNextTask();
                }

                @Override
                public void onError(String message) {
                    startNextTask();
                }
            });
    }

    private void startNextTask(){
        // The last valid index is maxCounter - 1. Only after the module at that index reports back
        // is the page built.
        if (indexCounter < maxCounter - 1) {
            indexCounter++;
            invokeMethod(modules.get(indexCounter));
        } else {
            buildHomePageItemsAndExit();
        }
    }
    private void cleanup() {
        castTabList = null;
        casts = null;
        credits = null;
        snippetsTabList = null;
        episodeTabList = null;
        extraTabList = null;
        gossipTabList = null;
    }

    private void buildHomePageItemsAndExit() {
        // Any tab whose module was not listed, or whose fetch failed, is passed to the builder as
        // null.
        EpisodePageItems episodePageItems = new EpisodePageItems.EpisodePageItemBuilder
                (episodeModel).setEpisodeTabList(episodeTabList).setCastTabList(castTabList)
                .setExtraTabList(extraTabList).setGossipTabList(gossipTabList).setSnippetsTabList(snippetsTabList).build();
        onPageInfoPresenterListener.onSuccess(episodePageItems);
    }

    public synchronized void getEpisodes() {
        feedManager.getSeasonEpisodes(episodeModel.getTvSeasonId(), FeedManager.SortOrder.ASC, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(final ArrayList<EpisodeModel> mediaList) {
                    // The season list is decorated for playback in a second request. If decoration
                    // fails, the undecorated list is used instead so the tab is not lost.
                    feedManager.getPlaybackDecoration(mediaList, new OnMediaListFetchListener() {
                        @Override
                        public void onSuccess(ArrayList<EpisodeModel> mediaItems) {
                            episodeTabList = mediaItems;
                            startNextTask();
                        }

                        @Override
                        public void onError(String message) {
                            episodeTabList = mediaList;
                            startNextTask();
                        }
                    });

            }

            @Override
            public void onError(String message) {
                // A failed season fetch leaves episodeTabList null but keeps the chain moving.
                startNextTask();
            }
        });
    }

    public synchronized void getCast() {
        // Every branch ends in startNextTask, so missing credits skip this module instead of
        // stalling the chain.
        if(episodeModel != null && episodeModel.getCredits() != null && !episodeModel.getCredits().isEmpty()){
            // The credits are joined into one id string. An empty result skips the request through
            // the else branch.
            String credits = TextUtils.getAllCreditId(episodeModel.getCredits());
            if(credits != null && credits.length() > 0){
                feedManager.getShowCasts(credits, new OnCastListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<Cast> casts) {
                        ArrayList<Cast> castList = new ArrayList<>();
                        // Entries that are null or lack an id or birth name are dropped. For
                        // example, three casts where one has no birth name leave two.
                        for(Cast cast:casts){
                            if(cast != null && cast.getId() != null && cast.getBirthName() != null){
                                castList.add(cast);
                            }
                        }
                        EpisodePageInfoPresenter.this.casts = castList;
                        startNextTask();
                    }

                    @Override
                    public void onError(String message) {
                        startNextTask();
                    }
                });
            }else {
                startNextTask();
            }
        }else {
            startNextTask();
        }
    }

    public synchronized void getSnippets() {
        // Without a season id there is nothing to query, so the module is skipped.
        if(episodeModel != null && episodeModel.getTvSeasonId() != null){
            feedManager.getSeasonSnippets(episodeModel.getTvSeasonId(), new OnMediaListFetchListener() {
                @Override
                public void onSuccess(ArrayList<EpisodeModel> mediaList) {
                    EpisodePageInfoPresenter.this.snippetsTabList = mediaList;
                        startNextTask();
                }

                @Override
                public void onError(String message) {
                    startNextTask();
                }
            });
        }else {
            startNextTask();
        }
    }

    public synchronized void getExtras() {
        // Uses the same season-id guard as getSnippets.
        if(episodeModel != null && episodeModel.getTvSeasonId() != null){
            feedManager.getSeasonExtras(episodeModel.getTvSeasonId(), new OnMediaListFetchListener() {
                @Override
                public void onSuccess(ArrayList<EpisodeModel> mediaList) {
                    EpisodePageInfoPresenter.this.extraTabList = mediaList;
                    startNextTask();
                }

                @Override
                public void onError(String message) {
                    startNextTask();
                }
            });
        }else {
            startNextTask();
        }
    }

    public synchronized void getGossip() {
        // The news feed is read from episodeModel, so it reflects the banner item if
        // getEpisodeMain ran earlier.
        if(episodeModel != null && episodeModel.getNewsFeed() != null){
            feedManager.getNewsFeedFromShows(episodeModel.getNewsFeed(),
                    new OnGetNewsFeedListener() {
                        @Override
                        public void onSuccess(ArrayList<NewsItem> newsFeedList) {
                            EpisodePageInfoPresenter.this.gossipTabList = newsFeedList;
                            startNextTask();
                        }

                        @Override
                        public void onError(String message) {
                            startNextTask();
                        }
                    });
        }else {
            startNextTask();
        }
    }

}
