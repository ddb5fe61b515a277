/*
 * Serializable holder that carries an ArrayList of NewsItem objects as one value and returns that
 * same list.
 */
package tv.accedo.nbcu.loud.helper.parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.NewsItem;

public class ParcelableNewsItem implements Serializable {

    private ArrayList<NewsItem> newsItems = new ArrayList<>();

    /**
     * The argument replaces the default empty list, so a null argument makes getNewsItems return
     * null.
     */
    public ParcelableNewsItem(ArrayList<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    public ArrayList<NewsItem> getNewsItems() {
        return newsItems;
    }
}
