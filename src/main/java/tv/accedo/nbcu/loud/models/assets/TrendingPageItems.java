/*
 * Groups three episode lists, for today, the week and the month, into one object built by the
 * nested builder. The builder has a no-argument constructor and chained setters; build() passes
 * the builder to the constructor, which copies each list reference, so periods never set stay
 * null.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.ArrayList;

public class TrendingPageItems {
    private ArrayList<EpisodeModel> trendingToday;
    private ArrayList<EpisodeModel> trendingWeek;
    private ArrayList<EpisodeModel> trendingMonth;

    public TrendingPageItems(TrendingPageItemsBuilder builder) {
        this.trendingToday = builder.trendingToday;
        this.trendingWeek = builder.trendingWeek;
        this.trendingMonth = builder.trendingMonth;
    }

    public ArrayList<EpisodeModel> getTrendingToday() {
        return trendingToday;
    }

    public ArrayList<EpisodeModel> getTrendingWeek() {
        return trendingWeek;
    }

    public ArrayList<EpisodeModel> getTrendingMonth() {
        return trendingMonth;
    }

    /**
     * Every setter returns this, so calls chain; a repeated setter call keeps only its last list.
     */
    public static class TrendingPageItemsBuilder {
        private ArrayList<EpisodeModel> trendingToday;
        private ArrayList<EpisodeModel> trendingWeek;
        private ArrayList<EpisodeModel> trendingMonth;

        public TrendingPageItemsBuilder setTrendingToday( ArrayList<EpisodeModel> trendingToday) {
            this.trendingToday=trendingToday;
            return this;
        }

        public TrendingPageItemsBuilder setTrendingWeek( ArrayList<EpisodeModel> trendingWeek) {
            this.trendingWeek=trendingWeek;
            return this;
        }

        public TrendingPageItemsBuilder setTrendingMonth(ArrayList<EpisodeModel> trendingMonth) {
            this.trendingMonth=trendingMonth;
            return this;
        }

        /**
         * Lists are shared, not copied, so changing one after build() is visible through the
         * getters of the built object.
         */
        public TrendingPageItems build() {
            return new TrendingPageItems(this);
        }
    }
}
