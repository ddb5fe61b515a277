package tv.accedo.nbcu.loud.interfaces;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

/**
 * Navigation callbacks for show content. Most methods take only an EpisodeModel, so the receiving
 * page must work from that model alone. openCollectionEpisodePage also needs the collection id,
 * and openShowNewsPage takes a ready list plus a title.
 */
public interface OnShowClicked {
    /**
     * Sends a requets to open episode page
     *
     * @param episodeModel episode model data of the selected episode
     */
    void openEpisodePage(EpisodeModel episodeModel);

    /**
     * Sends a requets to open video collection page
     *
     * @param episodeModel episode model data of the selected episode
     */
    void openVideoCollectionPage(EpisodeModel episodeModel);

    /**
     * Sends a requets to open Collection episode page
     *
     * @param episodeModel episode model without matching video
     * @param collectionId collection id model data of the selected episode
     */
    void openCollectionEpisodePage(EpisodeModel episodeModel, String collectionId);

    /**
     * Sends a requets to open show news page
     *
     * @param newsItemArrayList arraylist of news items
     * @param title title of the show
     */
    void openShowNewsPage(ArrayList<NewsItem> newsItemArrayList, String title);

    /**
     * Sends a requets to open collection page
     *
     * @param episodeModel episode model without matching video
     */
    void openCollectionPage(EpisodeModel episodeModel);

    /**
     * Sends a requets to open show page
     *
     * @param episodeModel episode model without matching video
     */
    void openShowPage(EpisodeModel episodeModel);

    /**
     * Unlike the open methods, this receives the fragment being closed rather than a model.
     */
    void onVideoPageClosed(Fragment fragment);

    /**
     * Sends a request to open NewsItem
     *
     * @param _newsItem news item object of the selected episode
     */
    void onNewsItemClicked(NewsItem _newsItem);

    /**
     * Send a request to open social link
     * @param link link
     */
    void openSocialLink(String link);
}
