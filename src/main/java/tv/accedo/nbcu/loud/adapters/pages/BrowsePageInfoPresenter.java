/*
 * Collects the episode lists for the browse page tabs from FeedManager and hands a combined
 * BrowsePageItems to the listener. Each public fetch method fills one list field asynchronously
 * and then calls buildBrowsePageItemsAndExit. That method builds a fresh snapshot of all lists and
 * calls the listener, so the listener is called once for every completed fetch, not once overall.
 * A list that is null has never been fetched. Most failures store an empty list instead, so the
 * tab shows as loaded but empty, while the paged fetches keep what they already had.
 * getContentHighlights always goes on to getLatestTab.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.interfaces.OnBrowsePageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.OnGetBrowseFeedByFilterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.BrowsePageItems;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 *  MPX-CALL
 */
public class BrowsePageInfoPresenter {
    private FeedManager feedManager;
    private OnBrowsePageInfoPresenterListener onPageInfoPresenterListener;
    /**
     * Holds the most recently built result and is replaced on every build.
     */
    BrowsePageItems browsePageItems;
    private ArrayList<EpisodeModel> moodTabList ;
    private ArrayList<EpisodeModel> latestTabList ;
    private ArrayList<EpisodeModel> extrasTabList ;
    private ArrayList<EpisodeModel> collectionsTabList ;
    private ArrayList<EpisodeModel> watchLaterTabList ;
    private ArrayList<EpisodeModel> favouritesTabList ;
    private ArrayList<EpisodeModel> comingsoonTabList ;
    private ArrayList<EpisodeModel> showTabList ;
    private ArrayList<EpisodeModel> contentHighlights ;
    private OnGetBrowseFeedByFilterListener mOnGetBrowseFeedByFilterListener;

    public BrowsePageInfoPresenter(Context context, OnBrowsePageInfoPresenterListener pageInfoPresenterListener) {

        //initialize lists to null
        cleanup();
        feedManager=FeedManager.newInstance(context);
        onPageInfoPresenterListener = pageInfoPresenterListener;
    }

    /**
     * Resets every tab list to null, which marks it as not yet fetched as opposed to fetched and
     * empty.
     */
    private void cleanup() {
        latestTabList = null;
        extrasTabList = null;
        comingsoonTabList = null;
        collectionsTabList = null;
        showTabList = null;
        moodTabList = null;

         favouritesTabList = null;
        watchLaterTabList = null;
        contentHighlights = null;

    }

    /**
     * Whatever the outcome, including an exception thrown while starting the request, the latest
     * tab is fetched next. The highlights result only reaches the listener through the build that
     * getLatestTab triggers.
     */
    public synchronized void getContentHighlights() {

        try {
            feedManager.getContentHighlights(new OnMediaListFetchListener() {
                @Override
                public void onSuccess(ArrayList<EpisodeModel> modelList) {
                    // List to hold the response obtained
                    contentHighlights= modelList;
                    getLatestTab();
                }

                @Override
                public void onError(String error) {
                    contentHighlights = null ;
                    getLatestTab();
                }
            });
        }catch (Exception e){
            contentHighlights = null ;
            getLatestTab();
        }
    }

    /**
     * Synchronization covers only starting the request; the callbacks that write the fields run as
     * listener code, not inside these synchronized methods.
     */
    public synchronized void getLatestTab() {
        // Requests episodes from index 0 up to the configured number of latest items.
        feedManager.getEpisodes(0,
                AppGridConfigModule.appGridConfig().getDiscoverLatestItems(), false,
                new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(final ArrayList<EpisodeModel> modelList) {
                        // Adds playback information to the fetched episodes before storing them.
                        feedManager.getPlaybackDecoration(modelList, new OnMediaListFetchListener() {
                            @Override
                            public void onSuccess(ArrayList<EpisodeModel> modelList) {
                                latestTabList = modelList;
                                buildBrowsePageItemsAndExit();
                            }

                            @Override
                            public void onError(String error) {
                                // If decoration fails, the undecorated episodes are still stored,
                                // so the tab is not left empty.
                                latestTabList = modelList;
                                buildBrowsePageItemsAndExit();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        // A failed fetch stores an empty list, so the tab counts as loaded with no
                        // items.
                        latestTabList = new ArrayList<>();
                        buildBrowsePageItemsAndExit();
                    }
                });
    }

    /**
     * The second argument is the start index plus the configured count, for example a start of 20
     * with 20 configured items requests getEpisodes(20, 40, ...).
     */
    public synchronized void getLatestPaged(int startIndex) {
        feedManager.getEpisodes(startIndex,
                AppGridConfigModule.appGridConfig().getDiscoverLatestItems()+startIndex, false,
                new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(final ArrayList<EpisodeModel> modelList) {

                        feedManager.getPlaybackDecoration(modelList, new OnMediaListFetchListener() {
                            @Override
                            public void onSuccess(ArrayList<EpisodeModel> models) {

                                // Appends to the list loaded so far, so getLatestTab must already
                                // have filled latestTabList or this throws.
                                latestTabList.addAll(models);
                                buildBrowsePageItemsAndExit();
                            }

                            @Override
                            public void onError(String error) {
                                // keep the pages loaded so far and append the undecorated page
                                if (latestTabList == null) {
                                    latestTabList = modelList;
                                } else {
                                    latestTabList.addAll(modelList);
                                }
                                buildBrowsePageItemsAndExit();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                        // A failed page leaves the list unchanged but still rebuilds and notifies
                        // the listener.
                        buildBrowsePageItemsAndExit();
                    }
                });
    }



    /**
     * Fetches the first page of extras starting at index 0.
     */
    public synchronized void getExtrasTab() {
        feedManager.getLatestExtras(0,
                new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<EpisodeModel> modelList) {
                        extrasTabList = modelList;
                        buildBrowsePageItemsAndExit();
                    }

                    @Override
                    public void onError(String error) {
                        extrasTabList = new ArrayList<>();
                        buildBrowsePageItemsAndExit();
                    }
                });
    }
    /**
     * Appends to extrasTabList, so getExtrasTab must have completed first. A failed page keeps the
     * current list and still notifies the listener.
     */
    public synchronized void getExtrasPaged(int startIndex) {
        feedManager.getLatestExtras(startIndex,
                new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<EpisodeModel> modelList) {
                        extrasTabList.addAll(modelList);
                        buildBrowsePageItemsAndExit();
                    }

                    @Override
                    public void onError(String error) {

                        buildBrowsePageItemsAndExit();
                    }
                });
    }
    public synchronized void getComingSoonTab() {
        feedManager.getBrowseComingSoonShows(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> programModelArrayList) {
                comingsoonTabList = programModelArrayList;
                buildBrowsePageItemsAndExit();
            }

            @Override
            public void onError(String error) {
                comingsoonTabList = new ArrayList<>();
                buildBrowsePageItemsAndExit();
            }
        });

    }

    public synchronized void getCollectionsTab() {
        feedManager.getAllCollections(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> programModelArrayList) {
                collectionsTabList = programModelArrayList;
                buildBrowsePageItemsAndExit();
            }

            @Override
            public void onError(String error) {
                collectionsTabList = new ArrayList<>();
                buildBrowsePageItemsAndExit();
            }
        });
    }

    public synchronized void getShowTab() {
        // Requests the A to Z show list with the "all" filter.
        feedManager.getBrowseShowAtoZ("all", new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> programModelArrayList) {
                showTabList = programModelArrayList;
                buildBrowsePageItemsAndExit();
            }

            @Override
            public void onError(String error) {
                showTabList = new ArrayList<>();
                buildBrowsePageItemsAndExit();
            }
        });
    }
    /**
     * Starts no request and only rebuilds and reports the page from the lists held now.
     */
    public synchronized void getMoodTab() {
        buildBrowsePageItemsAndExit();

    }

    /**
     * On failure, stores an empty list so the watch later tab shows as loaded with no items.
     */
    public void getWatchlist(){
        feedManager.getWatchLater(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> programModelArrayList) {
                watchLaterTabList = programModelArrayList;
                buildBrowsePageItemsAndExit();
            }

            @Override
            public void onError(String error) {
                watchLaterTabList = new ArrayList<>();
                buildBrowsePageItemsAndExit();
            }
        });
    }
    public void getFavourites(){
        feedManager.getFavoritesList(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> modelList) {
                favouritesTabList = modelList;
                buildBrowsePageItemsAndExit();
            }

            @Override
            public void onError(String error) {
                favouritesTabList = new ArrayList<>();
                buildBrowsePageItemsAndExit();
            }
        });
    }

    private void buildBrowsePageItemsAndExit(){
        // Tabs that were never fetched go into the builder as null, and tabs that failed go in as
        // empty lists.
        browsePageItems =new BrowsePageItems.BrowsePageItemBuilder(moodTabList)
                .setCollectionsTabList(collectionsTabList)
                .setComingsoonTabList(comingsoonTabList)
                .setExtrasTabList(extrasTabList).setLatestTabList(latestTabList).setShowTabList(showTabList)
                .setWatchLaterList(watchLaterTabList).setFavouritesList(favouritesTabList)
                .setContentHighlightsList(contentHighlights)
                .build();
        onPageInfoPresenterListener.onSuccess(browsePageItems);
    }
}
