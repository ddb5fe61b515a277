/*
 * Loads the My Beyu page sections one after another rather than in parallel, then builds
 * MyBeyuPageItems for a listener. fetchInfo keeps only module names that resolve to public
 * no-argument methods and starts the first one. Each module, on success or error, calls
 * startNextTask, which invokes the next name or builds the page after the last. Every request
 * captures requestId, so callbacks from an earlier fetchInfo call do not advance the current
 * chain.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;

import tv.accedo.nbcu.loud.interfaces.OnMyBeyuPageResultListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MyBeyuPageItems;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class MyBeyuPageInfoPresenter {

    private ArrayList<EpisodeModel> watchList;
    private ArrayList<EpisodeModel> favourites;
    private ArrayList<EpisodeModel> bookmarks;

    private FeedManager feedManager;
    private OnMyBeyuPageResultListener onMyBeyuPageResultListener;
    private ArrayList<String> modules = new ArrayList<>();
    /**
     * Index of the module now running in modules; maxCounter holds the number of modules.
     */
    private int indexCounter = 0;
    private int maxCounter = 0;
    /**
     * Counts startNextTask calls; invokeMethod compares it before and after a call to tell whether
     * a failing module had already advanced the chain.
     */
    private int steps = 0;
    private int requestId = 0;

    public MyBeyuPageInfoPresenter() {
    }

    public void fetchInfo(Context mContext, ArrayList<String> modules, OnMyBeyuPageResultListener onMyBeyuPageResultListener) {
        cleanup();
        this.onMyBeyuPageResultListener = onMyBeyuPageResultListener;
        feedManager = FeedManager.newInstance(mContext);
        ArrayList<String> feedsTobeFetched = new ArrayList<>();
        // A name with no matching public no-argument method makes getMethod throw, so the name is
        // logged and left out instead of stalling the chain.
        for (String methods : modules) {
            Class myClass = this.getClass();
            try {
                Method myMethod = myClass.getMethod(methods);
                if (myMethod != null) {
                    feedsTobeFetched.add(methods);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.modules = feedsTobeFetched;
        // Example: the names getWatchlist, an unknown name and getFavourites leave two modules, so
        // maxCounter is 2 and getWatchlist starts first.
        if (this.modules != null && this.modules.size() > 0) {
            maxCounter = this.modules.size();
            // If the first module cannot be invoked, the chain is advanced here.
            if (!invokeMethod(this.modules.get(0))) {
                startNextTask();
            }
        } else
            this.onMyBeyuPageResultListener.onError("No Modules available");
    }

    //region Methods
    public void getDownloads() {
        // Downloads need no remote request, so this only advances the chain.
        startNextTask();
    }

    public void getWatchlist() {
        // Captures the request id; a callback issued before a later fetchInfo call returns without
        // storing its list or advancing the chain.
        final int request = requestId;
        feedManager.getWatchLater(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (request != requestId) return;
                watchList = episodeList;
                startNextTask();
            }

            @Override
            public void onError(String error) {
                if (request != requestId) return;
                startNextTask();
            }
        });
    }

    public void getFavourites() {
        final int request = requestId;
        feedManager.getFavoritesList(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (request != requestId) return;
                favourites = episodeList;
                startNextTask();
            }

            @Override
            public void onError(String error) {
                if (request != requestId) return;
                startNextTask();
            }
        });
    }

    public void getBookmarks() {
        final int request = requestId;
        // Uses the same where-you-left-off feed and configured item count as the home page.
        feedManager.getWhereYouLeftOff(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeList) {
                if (request != requestId) return;
                bookmarks = episodeList;
                startNextTask();
            }

            @Override
            public void onError(String error) {
                if (request != requestId) return;
                startNextTask();
            }
        }, AppGridConfigModule.appGridConfig().getHomeWhereYouLeftOffItems());
    }
    //endregion

    private void startNextTask() {
        // Continuing the example with maxCounter 2: the first completion sees index 0 below 1,
        // moves to index 1 and starts getFavourites; the second sees index 1 not below 1 and
        // builds the page.
        steps++;
        if (indexCounter < maxCounter - 1) {
            indexCounter = indexCounter + 1;
            if (!invokeMethod(modules.get(indexCounter))) {
                startNextTask();
            }
        } else {
            buildShowPageItemsAndExit();
        }
    }

    /**
     * Resets the counters and packs bookmarks, favourites and the watch list, any of which stays
     * null if its module failed or was not listed, then hands the result to the listener.
     */
    private void buildShowPageItemsAndExit() {
        indexCounter = 0;
        maxCounter = 0;
        MyBeyuPageItems showPageItems = new MyBeyuPageItems.MyBeyuPageItemBuilder(bookmarks)
                .setFavourites(favourites)
                .setWatchList(watchList)
                .build();
        onMyBeyuPageResultListener.onSuccess(showPageItems);
    }

    /**
     * Returns true when the module ran, or when it had already advanced the chain before throwing;
     * false tells the caller to advance the chain itself.
     */
    public boolean invokeMethod(String methodName) {
        Class myClass = this.getClass();
        int stepsBefore = steps;
        try {
            Method myMethod = myClass.getMethod(methodName);

            myMethod.invoke(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The module already advanced the chain before failing; do not advance it again.
            if (steps != stepsBefore) {
                return true;
            }
        }
        return false;
    }

    /**
     * requestId is bumped so that pending callbacks are ignored; steps is not reset because only
     * its change across one invokeMethod call matters.
     */
    private void cleanup() {
        indexCounter = 0;
        requestId++;
        bookmarks = null;
        watchList = null;
        favourites = null;
    }
}
