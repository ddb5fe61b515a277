/*
 * Groups three episode lists (bookmarks, watch list and favourites) and builds them through a
 * nested builder. The builder's constructor takes bookmarks, and the other two lists are optional
 * setters, so they stay null unless set before build(). The built object stores the builder's list
 * references, so later changes to those lists show in it.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.ArrayList;

public class MyBeyuPageItems {

    private ArrayList<EpisodeModel> bookmarks;
    private ArrayList<EpisodeModel> watchList;
    private ArrayList<EpisodeModel> favourites;

    public MyBeyuPageItems(MyBeyuPageItemBuilder builder) {
        this.bookmarks = builder.bookmarks;
        this.watchList = builder.watchList;
        this.favourites = builder.favourites;
    }

    public ArrayList<EpisodeModel> getBookmarks() {
        return bookmarks;
    }

    public ArrayList<EpisodeModel> getWatchList() {
        return watchList;
    }

    public ArrayList<EpisodeModel> getFavourites() {
        return favourites;
    }

    public static class MyBeyuPageItemBuilder {
        private ArrayList<EpisodeModel> bookmarks;
        private ArrayList<EpisodeModel> watchList;
        private ArrayList<EpisodeModel> favourites;

        /**
         * Nothing checks the argument, so bookmarks can still be null here.
         */
        public MyBeyuPageItemBuilder(ArrayList<EpisodeModel> bookmarks) {
            // Our mandatory fields
            this.bookmarks = bookmarks;
        }

        /**
         * Returns the builder itself, so the optional setters can chain before build().
         */
        public MyBeyuPageItemBuilder setWatchList(ArrayList<EpisodeModel> watchList) {
            this.watchList = watchList;
            return this;
        }

        public MyBeyuPageItemBuilder setFavourites(ArrayList<EpisodeModel> favourites) {
            this.favourites = favourites;
            return this;
        }

        /**
         * Each call makes a new MyBeyuPageItems that shares the same three list references as this
         * builder.
         */
        public MyBeyuPageItems build() {
            return new MyBeyuPageItems(this);
        }
    }
}
