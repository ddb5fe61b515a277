/*
 * Groups the lists that fill the home page rows into one object that is read-only from outside,
 * since it has no setters. A caller creates HomePageItemBuilder with the featured list, chains any
 * other setters, then calls build, and the constructor copies each list reference across. Readers
 * size a row with getItemsSize and one of the string keys, fetch the row through its getter, and
 * use getHomeNewsItems to cap the news row at a count taken from resources. Lists are shared by
 * reference, not copied, so later changes to a list that was passed in show through.
 */
package tv.accedo.nbcu.loud.models.assets;

import android.content.Context;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;

/**
 * The model class which holds homepage content list
 */
public class HomePageItems {

    /**
     * Each key selects one list field in the switch of getItemsSize; FEATURED selects justLanded
     * rather than a list with a matching name.
     */
    public static final String FEATURED = "getFeatures";
    public static final String LATEST_EPISODES = "getLatestEpisodes";
    public static final String SNIPPETS = "getSnippets";
    public static final String BOX_SETS = "getBoxSets";
    public static final String WHERE_YOU_LEFT_OFF = "getWhereYouLeft";
    public static final String COLLECTIONS = "getCollections";
    public static final String NEWS = "getNews";
    public static final String DOWNLOADS = "getDownloads";
    public static final String COMING_SOON = "getComingSoonShow";
    public static final String CUSTOM_CAROUSEL_1 = "getCustomCarousel1";
    public static final String CUSTOM_CAROUSEL_2 = "getCustomCarousel2";
    public static final String RECOMMENDAION_CAROUSEL = "getRecommendationCarousel";

    private ArrayList<EpisodeModel> latestEpisodeList;
    private ArrayList<EpisodeModel> boxSetstList;
    private ArrayList<EpisodeModel> whereYouLeftOffList;
    private ArrayList<EpisodeModel> collectionsList;
    private ArrayList<EpisodeModel>downloads;
    private ArrayList<NewsItem> newsItems;
    private ArrayList<EpisodeModel> latestSnippetsList;
    /**
     * The only list the builder requires, as its constructor argument; every other list stays null
     * unless its setter was called.
     */
    private ArrayList<EpisodeModel> justLanded;
    private ArrayList<EpisodeModel> comingsoonList;
    private ArrayList<EpisodeModel> customCarousel1;
    private ArrayList<EpisodeModel> customCarousel2;
    private ArrayList<EpisodeModel> recommendationCarousel;


    /**
     * Reads the builder's private fields directly, which the nested class allows; any list never
     * set on the builder arrives here as null.
     */
    public HomePageItems(HomePageItemBuilder contentBuilder) {
        this.justLanded = contentBuilder.justLanded;
        this.latestEpisodeList = contentBuilder.latestEpisodeList;
        this.newsItems = contentBuilder.newsItems;
        this.latestSnippetsList = contentBuilder.latestSnippetsList;
        this.boxSetstList = contentBuilder.boxSetstList;
        this.whereYouLeftOffList = contentBuilder.whereYouLeftOffList;
        this.collectionsList = contentBuilder.collectionsList;
        this.downloads = contentBuilder.downloads;
        this.comingsoonList = contentBuilder.comingsoonList;
        this.customCarousel1 = contentBuilder.customCarousel1;
        this.customCarousel2 = contentBuilder.customCarousel2;
        this.recommendationCarousel = contentBuilder.recommendationCarousel;

    }

    /**
     * returns the size of the data list.
     * @param className
     * @return
     */
    public int getItemsSize(String className){
        // A null className throws NullPointerException, because a switch on a String calls
        // hashCode. An unknown key returns 0, and so does a key whose list is null, so a result of
        // 0 can mean a missing row, an empty row or a wrong key. For example, BOX_SETS with
        // boxSetstList never set gives 0.
        switch (className) {
            case FEATURED:
                return justLanded!=null?justLanded.size():0;
            case LATEST_EPISODES:
                return latestEpisodeList!=null?latestEpisodeList.size():0;
            case NEWS:
                return newsItems!=null?newsItems.size():0;
            case DOWNLOADS:
                return downloads!=null? downloads.size():0;
            case SNIPPETS:
                return latestSnippetsList!=null?latestSnippetsList.size():0;
            case BOX_SETS:
                return boxSetstList!=null?boxSetstList.size():0;
            case WHERE_YOU_LEFT_OFF:
                return whereYouLeftOffList!=null?whereYouLeftOffList.size():0;
            case COLLECTIONS:
                return collectionsList!=null?collectionsList.size():0;
            case COMING_SOON:
                return comingsoonList!=null?comingsoonList.size():0;
            case CUSTOM_CAROUSEL_1:
                return customCarousel1!=null?customCarousel1.size():0;
            case CUSTOM_CAROUSEL_2:
                return customCarousel2!=null?customCarousel2.size():0;
            case RECOMMENDAION_CAROUSEL:
                return recommendationCarousel!=null?recommendationCarousel.size():0;
            default:
                return 0;
        }
    }

    public ArrayList<EpisodeModel> getJustLanded() {
        return justLanded;
    }

    public ArrayList<EpisodeModel> getLatestEpisodeList() {
        return latestEpisodeList;
    }

    /**
     *returns news item.
     * @return
     */
    public ArrayList<NewsItem> getNewsItems() {
        return newsItems;

    }

    /**
     * returns only limited news items fetched from the list base for home page.
     * @param context
     * @return
     */
    public ArrayList<NewsItem> getHomeNewsItems(Context context) {

        // Read from the integer resource homeNewsItems on every call, so the cap can vary by
        // resource configuration without changing code.
        int limit=context.getResources().getInteger(R.integer.homeNewsItems);
        // Copies only when the list is longer than the cap. With a limit of 3, five items give a
        // new list of the first three, while two items or a null list return newsItems itself, the
        // same reference the getter returns.
        if(null!=newsItems && newsItems.size()> limit) {
            // Sized to the limit because exactly limit items are added, since newsItems is known
            // to hold more than that.
            ArrayList<NewsItem> baseList=new ArrayList<NewsItem>(limit);
            for(int n=0;n<limit;n++)
                baseList.add(newsItems.get(n));
            return baseList;
        }
        else
        return newsItems;
    }

    public ArrayList<EpisodeModel> getDownloads() {
        return downloads;
    }

    public ArrayList<EpisodeModel> getLatestSnippetsList() {
        return latestSnippetsList;
    }

    public ArrayList<EpisodeModel> getBoxSetstList() {
        return boxSetstList;
    }

    public ArrayList<EpisodeModel> getWhereYouLeftOffList() {
        return whereYouLeftOffList;
    }


    public ArrayList<EpisodeModel> getCollectionsList() {
        return collectionsList;
    }

    public ArrayList<EpisodeModel> getComingsoonList() {
        return comingsoonList;
    }

    public ArrayList<EpisodeModel> getCustomCarousel1() {
        return customCarousel1;
    }

    public ArrayList<EpisodeModel> getCustomCarousel2() {
        return customCarousel2;
    }

    public ArrayList<EpisodeModel> getRecommendationCarousel() {
        return recommendationCarousel;
    }



    /**
     * Builder class for the model class.
     */
    public static class HomePageItemBuilder {

        /**
         * These fields mirror the model's fields one for one; the model constructor reads them by
         * name, so any new field has to be added in both places.
         */
        private ArrayList<EpisodeModel> latestEpisodeList;
        private ArrayList<EpisodeModel> boxSetstList;
        private ArrayList<EpisodeModel> whereYouLeftOffList;
        private ArrayList<EpisodeModel> collectionsList;
        private ArrayList<EpisodeModel>downloads;
        private ArrayList<NewsItem> newsItems;
        private ArrayList<EpisodeModel> latestSnippetsList;
        private ArrayList<EpisodeModel> justLanded;
        private ArrayList<EpisodeModel> comingsoonList;
        private ArrayList<EpisodeModel> customCarousel1;
        private ArrayList<EpisodeModel> customCarousel2;
        private ArrayList<EpisodeModel> recommendationCarousel;
        /**
         * The featured list is the only constructor argument, so each builder starts with that row
         * set and may leave the rest null.
         */
        public HomePageItemBuilder(ArrayList<EpisodeModel> justLanded) {
           this.justLanded=justLanded;
        }

        /**
         * Each setter stores the reference and returns the same builder, which lets calls chain
         * before build; calling a setter twice keeps the last value.
         */
        public HomePageItemBuilder setLatestEpisodeList(ArrayList<EpisodeModel> latestEpisodeList) {
            this.latestEpisodeList = latestEpisodeList;
            return this;
        }

        public HomePageItemBuilder setNewsItems(ArrayList<NewsItem> newsItems) {
            this.newsItems = newsItems;
            return this;
        }

        public HomePageItemBuilder setLatestSnippetsList(ArrayList<EpisodeModel> latestSnippetsList) {
            this.latestSnippetsList = latestSnippetsList;
            return this;
        }

        public HomePageItemBuilder setBoxSetstList(ArrayList<EpisodeModel> boxSetstList) {
            this.boxSetstList = boxSetstList;
            return this;
        }

        public HomePageItemBuilder setWhereYouLeftOffList(ArrayList<EpisodeModel> whereYouLeftOffList) {
            this.whereYouLeftOffList = whereYouLeftOffList;
            return this;
        }

        public HomePageItemBuilder setCollectionsList(ArrayList<EpisodeModel> collectionsList) {
            this.collectionsList = collectionsList;
            return this;
        }

        public HomePageItemBuilder setDownloadList(ArrayList<EpisodeModel> downloads) {
            this.downloads = downloads;
            return this;
        }

        public HomePageItemBuilder setComingsoonList(ArrayList<EpisodeModel> comingsoonList) {
            this.comingsoonList = comingsoonList;
            return this;
        }


        public HomePageItemBuilder setCustomCarousel1List(ArrayList<EpisodeModel> customCarousel1List) {
            this.customCarousel1 = customCarousel1List;
            return this;
        }


        public HomePageItemBuilder setCustomCarousel2List(ArrayList<EpisodeModel> customCarousel2List) {
            this.customCarousel2 = customCarousel2List;
            return this;
        }

        public HomePageItemBuilder setRecommendationCarousel(ArrayList<EpisodeModel> recommendationCarousel) {
            this.recommendationCarousel = recommendationCarousel;
            return this;
        }


        /**
         * Can be called more than once; each model then shares the same list objects with the
         * builder.
         */
        public HomePageItems build() {
            return new HomePageItems(this);
        }
    }

}
