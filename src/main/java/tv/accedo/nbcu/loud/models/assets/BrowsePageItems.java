/*
 * Bundle of nine EpisodeModel lists for browse-page tabs, assembled through BrowsePageItemBuilder.
 * The builder takes the mood list in its constructor and every other list through a chained
 * setter, and build copies the list references into a new BrowsePageItems. The lists themselves
 * are shared, not copied, so changes made to one after build show through the getters. Serialising
 * an instance also serialises every list element, so EpisodeModel must be serialisable for that to
 * succeed.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;
import java.util.ArrayList;

public class BrowsePageItems implements Serializable {
    private ArrayList<EpisodeModel> latestTabList;
    private ArrayList<EpisodeModel> extrasTabList;
    private ArrayList<EpisodeModel> comingsoonTabList;
    private ArrayList<EpisodeModel> collectionsTabList;

    private ArrayList<EpisodeModel> showTabList;
    private ArrayList<EpisodeModel> moodTabList;
    private ArrayList<EpisodeModel> watchLaterList;
    private ArrayList<EpisodeModel> favouritesList;
    /**
     * Read through getContentHighlightsList and filled from the builder's contentHighlights; the
     * three names differ but refer to the same list.
     */
    private ArrayList<EpisodeModel> highlightsList;

    public ArrayList<EpisodeModel> getLatestTabList() {
        return latestTabList;
    }

    public ArrayList<EpisodeModel> getExtrasTabList() {
        return extrasTabList;
    }

    public ArrayList<EpisodeModel> getComingsoonTabList() {
        return comingsoonTabList;
    }

    public ArrayList<EpisodeModel> getCollectionsTabList() {
        return collectionsTabList;
    }

    public ArrayList<EpisodeModel> getShowTabList() {
        return showTabList;
    }

    public ArrayList<EpisodeModel> getMoodTabList() {
        return moodTabList;
    }

    public ArrayList<EpisodeModel> getWatchLaterList() {
        return watchLaterList;
    }

    public ArrayList<EpisodeModel> getFavouritesList() {
        return favouritesList;
    }

    public ArrayList<EpisodeModel> getContentHighlightsList() {
        return highlightsList;
    }

    /**
     * Any list whose setter is never called stays null in the built object. One builder can build
     * several times, and each result shares the builder's current lists.
     */
    public static class BrowsePageItemBuilder {

        private ArrayList<EpisodeModel> latestTabList;
        private ArrayList<EpisodeModel> extrasTabList;
        private ArrayList<EpisodeModel> comingsoonTabList;
        private ArrayList<EpisodeModel> collectionsTabList;
        private ArrayList<EpisodeModel> showTabList;
        private ArrayList<EpisodeModel> moodTabList;
        private ArrayList<EpisodeModel> watchLaterList;
        private ArrayList<EpisodeModel> favouritesList;
        /**
         * Copied into highlightsList by the BrowsePageItems constructor.
         */
        private ArrayList<EpisodeModel> contentHighlights;

        /**
         * Each setter returns the builder for chaining; calling one twice keeps the last list.
         */
        public BrowsePageItemBuilder setLatestTabList(ArrayList<EpisodeModel> latestTabList) {
            this.latestTabList = latestTabList;
            return this;
        }

        public BrowsePageItemBuilder setContentHighlightsList(ArrayList<EpisodeModel> contentHighlightsList) {
            this.contentHighlights = contentHighlightsList;
            return this;
        }

        public BrowsePageItemBuilder setExtrasTabList(ArrayList<EpisodeModel> extrasTabList) {
            this.extrasTabList = extrasTabList;
            return this;
        }

        public BrowsePageItemBuilder setComingsoonTabList(ArrayList<EpisodeModel> comingsoonTabList) {
            this.comingsoonTabList = comingsoonTabList;
            return this;
        }

        public BrowsePageItemBuilder setCollectionsTabList(ArrayList<EpisodeModel> collectionsTabList) {
            this.collectionsTabList = collectionsTabList;
            return this;
        }

        public BrowsePageItemBuilder setShowTabList(ArrayList<EpisodeModel> showTabList) {
            this.showTabList = showTabList;
            return this;
        }

        public BrowsePageItemBuilder setWatchLaterList(ArrayList<EpisodeModel> watchLaterList) {
            this.watchLaterList = watchLaterList;
            return this;
        }

        public BrowsePageItemBuilder setFavouritesList(ArrayList<EpisodeModel> favouritesList) {
            this.favouritesList = favouritesList;
            return this;
        }

        /**
         * The only way to supply the mood list, since no setter for it exists; passing null leaves
         * that tab's list null.
         */
        public BrowsePageItemBuilder(ArrayList<EpisodeModel> moodTabList){
            this.moodTabList = moodTabList;
        }

        /**
         * Returns a new object on each call, sharing the builder's lists.
         */
        public BrowsePageItems build() {
            return new BrowsePageItems(this);
        }
    }

    /**
     * Public, so it can be called with a builder directly, with the same result as build.
     */
    public BrowsePageItems(BrowsePageItemBuilder builder) {
        this.latestTabList = builder.latestTabList;
        this.extrasTabList = builder.extrasTabList;
        this.comingsoonTabList = builder.comingsoonTabList;
        this.collectionsTabList = builder.collectionsTabList;
        this.showTabList = builder.showTabList;
        this.moodTabList = builder.moodTabList;
        this.watchLaterList = builder.watchLaterList;
        this.favouritesList = builder.favouritesList;
        this.highlightsList = builder.contentHighlights;
    }

}
