/*
 * Bundles the content sections of a show page (a featured episode, a trailer episode, seasons,
 * episode lists, news, cast and social posts) into one object assembled through the nested
 * builder. Callers create a ShowPageItemBuilder with the two single episodes, chain setters for
 * whichever lists they have, then call build(), whose constructor copies each builder field into
 * the matching field of ShowPageItems. The result exposes getters only, so its field references
 * cannot be reassigned after construction, though the lists themselves are the same instances the
 * caller passed in. Any section whose setter was never called stays null.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.social.Instagram;
import tv.accedo.nbcu.loud.models.social.Twitter;

public class ShowPageItems {
    private EpisodeModel justLanded;
    private ArrayList<Season> seasonItems;
    private ArrayList<EpisodeModel> episodeModels;
    private ArrayList<NewsItem> newsItems;
    private ArrayList<Cast> castItems;
    private ArrayList<EpisodeModel> snipettsItems;
    private ArrayList<EpisodeModel> extraItems;
    private ArrayList<EpisodeModel> mostViewedItems;
    /**
     * Filled only from the builder's ShowTrailerItem, which is given to the builder constructor or
     * to setJustLanded.
     */
    private EpisodeModel ShowTrailerItem;

    public EpisodeModel getShowTrailerItem() {
        return ShowTrailerItem;
    }

    private ArrayList<Twitter> twitterItems;
    private ArrayList<Instagram> instagramItems;



    /**
     * Copies references, not contents: adding to a list passed to the builder after build() also
     * changes what the getters here return.
     */
    public ShowPageItems(ShowPageItemBuilder builder) {
        this.justLanded = builder.justLanded;
        this.seasonItems = builder.seasonItems;
        this.episodeModels = builder.episodeModels;
        this.newsItems = builder.newsItems;
        this.castItems = builder.castItems;
        this.snipettsItems = builder.snipettsItems;
        this.extraItems = builder.extraItems;
        this.mostViewedItems = builder.mostViewedItems;
        this.ShowTrailerItem = builder.ShowTrailerItem;
        this.twitterItems = builder.twitterList;
        this.instagramItems = builder.instagramList;
    }

    public EpisodeModel getJustLanded() {
        return justLanded;
    }

    public ArrayList<Season> getSeasonItems() {
        return seasonItems;
    }

    public ArrayList<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public ArrayList<NewsItem> getNewsItems() {
        return newsItems;
    }

    public ArrayList<Cast> getCastItems() {
        return castItems;
    }
    public ArrayList<EpisodeModel> getSnipettsItems() {
        return snipettsItems;
    }

    public ArrayList<EpisodeModel> getExtraItems() {
        return extraItems;
    }

    public ArrayList<EpisodeModel> getMostViewedItems() {
        return mostViewedItems;
    }
    public ArrayList<Twitter> getTwitterItems() {
        return twitterItems;
    }

    public ArrayList<Instagram> getInstagramItems() {
        return instagramItems;
    }

    /**
     * Holds every section until build(); each setter returns this so calls can be chained, and
     * calling a setter twice keeps only the last value.
     */
    public static class ShowPageItemBuilder {
        private EpisodeModel justLanded;
        private EpisodeModel ShowTrailerItem;
        private ArrayList<Season> seasonItems;
        private ArrayList<EpisodeModel> episodeModels;
        private ArrayList<NewsItem> newsItems;
        private ArrayList<Cast> castItems;
        private ArrayList<EpisodeModel> snipettsItems;
        private ArrayList<EpisodeModel> extraItems;
        private ArrayList<EpisodeModel> mostViewedItems;
        private ArrayList<Twitter> twitterList;
        private ArrayList<Instagram> instagramList;

        public ShowPageItemBuilder(EpisodeModel justLanded,EpisodeModel ShowTrailerItem) {
            this.justLanded = justLanded;
            this.ShowTrailerItem = ShowTrailerItem;
        }

        /**
         * Replaces both single episodes together, so passing null as the second argument clears a
         * trailer set earlier.
         */
        public ShowPageItemBuilder setJustLanded(EpisodeModel justLanded,EpisodeModel ShowTrailerItem) {
            this.justLanded = justLanded;
            this.ShowTrailerItem = ShowTrailerItem;
            return this;
        }

        public ShowPageItemBuilder setSeasonItems(ArrayList<Season> seasonItems) {
            this.seasonItems = seasonItems;
            return this;
        }

        public ShowPageItemBuilder setEpisodeModels(ArrayList<EpisodeModel> episodeModels) {
            this.episodeModels = episodeModels;
            return this;
        }

        public ShowPageItemBuilder setNewsItems(ArrayList<NewsItem> newsItems) {
            this.newsItems = newsItems;
            return this;
        }

        public ShowPageItemBuilder setCastItems(ArrayList<Cast> castItems) {
            this.castItems = castItems;
            return this;
        }
        public ShowPageItemBuilder setSnipettsItems(ArrayList<EpisodeModel> snipettsItems) {
            this.snipettsItems = snipettsItems;
            return this;
        }

        public ShowPageItemBuilder setExtraItems(ArrayList<EpisodeModel> extraItems) {
            this.extraItems = extraItems;
            return this;
        }

        public ShowPageItemBuilder setMostViewedItems(ArrayList<EpisodeModel> mostViewedItems) {
            this.mostViewedItems = mostViewedItems;
            return this;
        }

        /**
         * Stored under the name twitterList, which the ShowPageItems constructor reads into
         * twitterItems.
         */
        public ShowPageItemBuilder setTwitterItems(ArrayList<Twitter> twitterList) {
            this.twitterList = twitterList;
            return this;
        }


        public ShowPageItemBuilder setInstagramItems(ArrayList<Instagram> instagramList) {
            this.instagramList = instagramList;
            return this;
        }

        /**
         * Each call creates a new ShowPageItems from the current builder state; objects built
         * earlier keep the field values they had, but share any list instances with the builder.
         */
        public ShowPageItems build() {
            return new ShowPageItems(this);
        }
    }
}
