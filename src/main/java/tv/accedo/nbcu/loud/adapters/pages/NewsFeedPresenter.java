/*
 * Fetches featured news and then other news, one request after the other, and tells the listener
 * once both have arrived; callers read the lists afterwards through the two getters. A failure in
 * either request reports its error and ends the sequence, so other news is requested only after
 * featured news succeeds.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.constants.NewsType;
import tv.accedo.nbcu.loud.interfaces.OnNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnGetNewsFeedListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

public class NewsFeedPresenter {
    private FeedManager feedManager;
    private OnNewsFeedListener newsFeedListener;
    private Context mContext;
    /**
     * Both lists start empty and cleanup resets them to empty lists, so the getters return an
     * empty list before a fetch completes; a successful reply replaces a list with the returned
     * list as it is.
     */
    private ArrayList<NewsItem> featuredNews = new ArrayList<>();
    private ArrayList<NewsItem> otherNews = new ArrayList<>();

    public NewsFeedPresenter(Context context) {
        this.mContext = context;
        feedManager = FeedManager.newInstance(mContext);
    }

    /**
     * Clears the previous results before starting the chain, so the getters reflect only this
     * call.
     */
    public void fetchNewsFeeds(final OnNewsFeedListener newsFeedListener) {
        cleanup();
        this.newsFeedListener = newsFeedListener;
        getFeaturedNews();
    }

    private void cleanup() {
        featuredNews = new ArrayList<>();
        otherNews = new ArrayList<>();
    }

    private void getFeaturedNews() {
        int page = 0;
        feedManager.getNewsItemsFeed(page, NewsType.featured, new OnGetNewsFeedListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> items) {
                featuredNews = items;
                getOtherNews();
            }

            @Override
            public void onError(String error) {
                newsFeedListener.onFeedsFailure(error);
            }
        });
    }

    private void getOtherNews() {
        int page = 0;
        feedManager.getNewsItemsFeed(page, NewsType.others, new OnGetNewsFeedListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> items) {
                otherNews = items;
                newsFeedListener.onFeedsFetched();
            }

            @Override
            public void onError(String error) {
                newsFeedListener.onFeedsFailure(error);
            }
        });
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<NewsItem> getFeaturedNewsFeeds() {
        return featuredNews;
    }

    public ArrayList<NewsItem> getOtherNewsFeeds() {
        return otherNews;
    }
}
