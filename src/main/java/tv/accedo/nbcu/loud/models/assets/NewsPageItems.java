/*
 * Pairs a featured news list with an other news list and counts how many of the two hold at least
 * one item.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.ArrayList;

public class NewsPageItems {

    public NewsPageItems(ArrayList<NewsItem> featuredNewsItems, ArrayList<NewsItem> otherNewsItems) {
        this.featuredNewsItems = featuredNewsItems;
        this.otherNewsItems = otherNewsItems;
    }

    /**
     * Field initializers run before the constructor body, so these empty lists are always replaced
     * by the constructor's arguments; passing null leaves the field null.
     */
    ArrayList<NewsItem> featuredNewsItems = new ArrayList<>();
    ArrayList<NewsItem> otherNewsItems = new ArrayList<>();

    public ArrayList<NewsItem> getFeaturedNewsItems() {
        return featuredNewsItems;
    }

    public void setFeaturedNewsItems(ArrayList<NewsItem> featuredNewsItems) {
        this.featuredNewsItems = featuredNewsItems;
    }

    public ArrayList<NewsItem> getOtherNewsItems() {
        return otherNewsItems;
    }

    public void setOtherNewsItems(ArrayList<NewsItem> otherNewsItems) {
        this.otherNewsItems = otherNewsItems;
    }


/**
 * Counts non-empty lists, not items. For example, 3 featured items and an empty other list give 1,
 * both lists null give 0, and the result never exceeds 2.
 */
public  int size(){
    int count = 0;
    if(featuredNewsItems!=null &&featuredNewsItems.size()>0 ){
        count++;
    }
    if(otherNewsItems!=null &&otherNewsItems.size()>0 ){
        count++;
    }
return count;
    }
}
