/*
 * Loads every section of the home page in parallel and hands the combined result to a listener.
 * fetchInfo takes a list of module names, each naming one of the public no-argument fetch methods
 * here, and runs them through reflection. Each fetch stores its list in a field and marks its name
 * done in moduleRuns through checkTaskList. When no name is left pending, download flags and
 * playback positions are applied and buildHomePageItemsAndExit delivers a HomePageItems. Every
 * request captures runId, so callbacks from an earlier fetchInfo call change nothing.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.constants.NewsType;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnHomePageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnGetNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.HomePageItems;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.social.Instagram;
import tv.accedo.nbcu.loud.models.social.Twitter;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

public class HomePageInfoPresenter {

    /**
     * Replaced by a fresh instance on every fetchInfo call and used by all fetch methods and by
     * addBookmaks, so none of them may run before fetchInfo.
     */
    private FeedManager feedManager;
    private OnHomePageInfoPresenterListener onPageInfoPresenterListener;
    /**
     * Module names from the last fetchInfo call; each must match a public method name exactly,
     * since invokeMethod resolves it with getMethod.
     */
    private ArrayList<String> modules = new ArrayList<>();

    /**
     * Feature items; unlike the other section lists, it goes to the HomePageItems builder's
     * constructor rather than to a setter.
     */
    private ArrayList<EpisodeModel> homeMainModulList;
    private ArrayList<EpisodeModel> latestEpisodeList;
    private ArrayList<EpisodeModel> latestSnippetsList;
    private ArrayList<NewsItem> newsItems;
    private ArrayList<EpisodeModel> whatsHotList;
    private ArrayList<EpisodeModel> boxSetstList;
    private ArrayList<EpisodeModel> whereYouLeftOffList;
    private ArrayList<EpisodeModel> collections;
    private ArrayList<Twitter> twitterFeed;
    private ArrayList<Instagram> instagramFeed;
    private ArrayList<EpisodeModel> downloads;
    private ArrayList<EpisodeModel> comingsoonList;
    private ArrayList<EpisodeModel> customCarousel1;
    private ArrayList<EpisodeModel> customCarousel2;
    private ArrayList<EpisodeModel> recommendationCarousel;

    // Completion state per requested module method
    private HashMap<String, Boolean> moduleRuns;

    /**
     * Set by fetchInfo and used only to log how many whole seconds a batch took.
     */
    private long startDate;
    // Incremented by each fetchInfo call; callbacks from an earlier call are ignored.
    private int runId;
    /**
     * Maps an episode id to weak references to every carousel model with that id, so one
     * playback-position lookup can update each copy. The three carousel fetches fill it and
     * addBookmaks reads it. A weak reference lets its model be collected, so readers check get()
     * for null.
     */
    private HashMap<String, ArrayList<Reference<EpisodeModel>>> bookmarks;


    /**
     * Initialises the download manager with the application context only when a user is logged in;
     * a logged-out presenter skips that set-up.
     */
    public HomePageInfoPresenter() {
        if (GigyaHelper.isLoggedIn()) {
            DownloadManagerHelper.getInstance().init(NBCULoudApp.getContext());
        }
    }

    /**
     * Starts one batch: it clears the previous lists, bumps runId so pending callbacks are
     * dropped, and fires every module. A null or empty module list ends at once with onError, and
     * no fetch is made.
     */
    public void fetchInfo(Context mContext, ArrayList<String> modules, final OnHomePageInfoPresenterListener onPageInfoPresenterListener) {
        cleanup();
        runId++;
        startDate = System.currentTimeMillis();
        this.modules = modules;
        bookmarks = new HashMap<>();
        feedManager = FeedManager.newInstance(mContext);
        this.onPageInfoPresenterListener = onPageInfoPresenterListener;
        if (this.modules != null && this.modules.size() > 0) {
            // Every entry is registered as false before any module starts. Otherwise a module that
            // completes synchronously, such as getDownloads, would find no pending entries and
            // trigger the build before the rest had been requested.
            moduleRuns = new HashMap<>(this.modules.size());
            for (String module : this.modules) {
                // A name listed twice collapses into one key, so the build runs after that name's
                // first completion and again after its second.
                moduleRuns.put(module, false);
            }
            for (String module : this.modules) {
                invokeMethod(module);
            }
        } else {
            this.onPageInfoPresenterListener.onError("No Modules available");
        }
    }

    /**
     * Requests the first page of six main-feed items and keeps only feature content. Items of type
     * other are kept unless a tag has scheme PARAM_CONTENT_SUBTYPE and title
     * PARAM_CONTENT_TYPE_NEWS; news and snippet types are dropped; any other type is kept.
     */
    public synchronized void getFeatures() {
        // Captures the batch this request belongs to; each callback compares it with runId and
        // returns without touching state if fetchInfo has been called again in the meantime.
        final int run = runId;
        // The value must equal the module name passed to fetchInfo, because checkTaskList uses it
        // as the moduleRuns key. A different string would add a new key and leave this module's
        // entry false, so the page would never be built.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Log.d(getClass().getSimpleName(),"getFeatures()");
        int page = 0;
        int perPage = 6;
        feedManager.getHomePageMainFeed(page, perPage, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                ArrayList<EpisodeModel> features = new ArrayList<>();
                // A null response leaves features empty rather than null, so the section is still
                // built, with no items.
                if (episodeList != null) {
                    for (EpisodeModel model : episodeList) {
                        // For example, an other item tagged with that subtype and the news title
                        // is dropped, while an untagged other item is kept.
                        if (model.getProgramType().equals(ProgramType.other.getType())) {
                            ArrayList<TagItem> tags = model.getTags();
                            boolean isNews = false;
                            if (tags != null && tags.size() > 0) {
                                for (TagItem tag : tags) {
                                    if (tag.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE) && tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                                        isNews = true;
                                    }
                                }
                            }
                            if (!isNews) {
                                features.add(model);
                            }
                        } else if (!model.getProgramType().equals(ProgramType.news.getType()) && !model.getProgramType().equals(ProgramType.snippet.getType())) {
                            features.add(model);
                        }
                    }


                }
                homeMainModulList = features;

                // Runs on success and error alike, so a failed request never stalls the batch.
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    /**
     * Loads the carousel at index 0 and registers each of its items in bookmarks, so addBookmaks
     * can copy playback positions onto it.
     */
    public synchronized void getCustomCarousel1() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        int customCarousel = 0;
        feedManager.getCustomCarousel(customCarousel, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                customCarousel1 = episodeList;
                // A null list is skipped, leaving nothing registered for this carousel.
                if (customCarousel1 != null) {
                    for (EpisodeModel episodeModel : customCarousel1) {
                        // The same id can appear in several carousels, so the list for an id is
                        // created once and then extended with each model instance.
                        if (!bookmarks.containsKey(episodeModel.getId())) {
                            bookmarks.put(episodeModel.getId(), new ArrayList<Reference<EpisodeModel>>());
                        }
                        bookmarks.get(episodeModel.getId()).add(new WeakReference<>(episodeModel));
                    }
                }
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    /**
     * Loads the carousel at index 1 and registers its items in bookmarks the same way as the first
     * carousel.
     */
    public synchronized void getCustomCarousel2() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        int customCarousel = 1;
        feedManager.getCustomCarousel(customCarousel, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                customCarousel2 = episodeList;
                for (EpisodeModel episodeModel : customCarousel2) {
                    if (!bookmarks.containsKey(episodeModel.getId())) {
                        bookmarks.put(episodeModel.getId(), new ArrayList<Reference<EpisodeModel>>());
                    }
                    bookmarks.get(episodeModel.getId()).add(new WeakReference<>(episodeModel));
                }
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    // Recommendation Carousel
    public synchronized void getRecommendationCarousel() {
        // Loads the recommendation carousel and registers its items in bookmarks like the custom
        // carousels, so they also receive playback positions.
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        feedManager.getRecommendationCarousel(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                recommendationCarousel = episodeList;
                for (EpisodeModel episodeModel : recommendationCarousel) {
                    if (!bookmarks.containsKey(episodeModel.getId())) {
                        bookmarks.put(episodeModel.getId(), new ArrayList<Reference<EpisodeModel>>());
                    }
                    bookmarks.get(episodeModel.getId()).add(new WeakReference<>(episodeModel));
                }
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    /**
     * Loads all collections; this list gets neither playback positions nor download flags.
     */
    public synchronized void getCollections() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        feedManager.getAllCollections(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                collections = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    //region WhereYouLeftOff
    public synchronized void getWhereYouLeft() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // The number of items requested comes from the home where-you-left-off setting of the
        // AppGrid configuration.
        feedManager.getWhereYouLeftOff(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                whereYouLeftOffList = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        }, AppGridConfigModule.appGridConfig().getHomeWhereYouLeftOffItems());
    }
    //endregion
    //region Episodes

    public synchronized void getLatestEpisodes() {
        // The stored list is later passed through checkDownloadedStatus to pick up download state.
        final int run = runId;

        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        feedManager.getEpisodes(0, 9, true, new OnMediaListFetchListener() {

            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                latestEpisodeList = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }
    //endregion

    public synchronized void getNews() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Requests page 0 of the featured news feed.
        feedManager.getNewsItemsFeed(0, NewsType.featured, new OnGetNewsFeedListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> items) {
                if (run != runId) return;
                newsItems = items;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    /**
     * Makes no request and marks itself done at once, so it needs no runId check; the downloads
     * field is left unset when it reaches checkDownloadedStatus.
     */
    public synchronized void getDownloads() {
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        ArrayList<EpisodeModel> episodes = new ArrayList<>();
        if (GigyaHelper.isLoggedIn()) {
            GigyaHelper.isLoggedInWithoutValidSubscription();
        }
        checkTaskList(methodName);
    }

    public synchronized void getSnippets() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        feedManager.getSnippets(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                latestSnippetsList = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    public synchronized void getBoxSets() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        int page = 0, pageCount = 4;
        // Requests the first page of four box sets.
        feedManager.getBoxSets(page, pageCount, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                boxSetstList = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    public synchronized void getMostPopularOfAllTime() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Stored as whatsHotList, which checkDownloadedStatus later marks with download state.
        feedManager.getWhatsHot(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                whatsHotList = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    public synchronized void getComingSoonShow() {
        final int run = runId;
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        feedManager.getBrowseComingSoonShows(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                comingsoonList = episodeList;
                checkTaskList(methodName);
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                checkTaskList(methodName);
            }
        });
    }

    /**
     * Marks one module done and, once no entry is still false, finishes the batch: download flags
     * first, then playback positions, whose callback delivers the page. Example: with modules
     * getFeatures and getNews, a reply to getNews first leaves getFeatures false, so nothing
     * happens; a later reply to getFeatures leaves no entry false, and the batch finishes.
     */
    private void checkTaskList(String method) {
        moduleRuns.put(method, true);
        if (!moduleRuns.values().contains(false)) {
            checkDownloadedStatus();
            addBookmaks();
        }
    }

    /**
     * Drops every section list, so a module that fails in the new batch yields null for its
     * section instead of data from the previous batch.
     */
    private void cleanup() {
        homeMainModulList = null;
        latestEpisodeList = null;
        newsItems = null;
        latestSnippetsList = null;
        whatsHotList = null;
        boxSetstList = null;
        whereYouLeftOffList = null;
        collections = null;
        twitterFeed = null;
        instagramFeed = null;
        downloads = null;
        comingsoonList = null;
        customCarousel1 = null;
        customCarousel2 = null;
        recommendationCarousel = null;
    }

    /**
     * Packs every section into HomePageItems and hands it to the listener from the latest
     * fetchInfo call; sections whose modules were not requested or failed stay null.
     */
    private void buildHomePageItemsAndExit() {
        HomePageItems homePageItems = new HomePageItems.HomePageItemBuilder(homeMainModulList)
                .setNewsItems(newsItems)
                .setBoxSetstList(boxSetstList)
                .setLatestEpisodeList(latestEpisodeList)
                .setLatestSnippetsList(latestSnippetsList)
                .setDownloadList(downloads)
                .setWhereYouLeftOffList(whereYouLeftOffList)
                .setCollectionsList(collections)
                .setComingsoonList(comingsoonList)
                .setCustomCarousel1List(customCarousel1)
                .setCustomCarousel2List(customCarousel2)
                .setRecommendationCarousel(recommendationCarousel)
                .build();
        long stopDate = System.currentTimeMillis(); //testing for processing time
        // Whole seconds by integer division: a run of 2,500 ms logs 2 sec.
        long totalTime = (stopDate - startDate) / 1000;
        Log.d("ProcessTime", "TOTAL: " + totalTime + " sec");
        onPageInfoPresenterListener.onSuccess(homePageItems);
    }

    /**
     * Replaces five lists with the result of OfflineUtils.getIsEpisodeDownloaded; the casts
     * require those results to be ArrayLists at runtime. Carousels, collections, snippets, box
     * sets, news and coming-soon lists are not passed through it.
     */
    private void checkDownloadedStatus() {
        latestEpisodeList = (ArrayList<EpisodeModel>) OfflineUtils.getIsEpisodeDownloaded(latestEpisodeList);
        whereYouLeftOffList = (ArrayList<EpisodeModel>) OfflineUtils.getIsEpisodeDownloaded(whereYouLeftOffList);
        downloads = (ArrayList<EpisodeModel>) OfflineUtils.getIsEpisodeDownloaded(downloads);
        whatsHotList = (ArrayList<EpisodeModel>) OfflineUtils.getIsEpisodeDownloaded(whatsHotList);
        homeMainModulList = (ArrayList<EpisodeModel>) OfflineUtils.getIsEpisodeDownloaded(homeMainModulList);

    }

    /**
     * Gathers every registered carousel model, asks the feed manager for their playback
     * decoration, and copies each returned time code onto every model stored under the same id. On
     * success or error alike, it then builds the page.
     */
    private void addBookmaks() {
        final int run = runId;

        ArrayList<EpisodeModel> episodes = new ArrayList<>();

        // collect every bookmarked episode
        for (ArrayList<Reference<EpisodeModel>> references : bookmarks.values()) {
            for (int i = 0; i < references.size(); i++) {
                episodes.add(references.get(i).get());
            }
        }

        // copy the playback positions onto all referenced episodes
        feedManager.getPlaybackDecoration(episodes, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (run != runId) return;
                if (episodeList != null && episodeList.size() > 0) {

                    for (EpisodeModel episode : episodeList) {
                        if (episode != null) {
                            // An id that was never registered has no entry and is skipped.
                            List<Reference<EpisodeModel>> references = bookmarks.get(episode.getId());
                            if (references != null && references.size() > 0) {
                                for (int i = 0; i < references.size(); i++) {
                                    try {
                                        EpisodeModel episodeModel = bookmarks.get(episode.getId()).get(i).get();
                                        // A cleared weak reference yields null, and that copy is
                                        // skipped.
                                        if (episodeModel != null) {
                                            episodeModel.setTimeCode(episode.getTimeCode());
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs whether or not any time code was applied, so an empty reply still delivers
                // the page.
                buildHomePageItemsAndExit();
            }

            @Override
            public void onError(String error) {
                if (run != runId) return;
                buildHomePageItemsAndExit();
            }
        });

    }

    /**
     * Runs the public no-argument method named by the module through reflection. If no such method
     * exists or the call throws, the module is marked done here so the batch does not wait on it.
     */
    public void invokeMethod(String methodName) {
        Class myClass = this.getClass();
        try {
            Method myMethod = myClass.getMethod(methodName);

            myMethod.invoke(this);

        } catch (Exception e) {
            checkTaskList(methodName);
        }
    }
}
