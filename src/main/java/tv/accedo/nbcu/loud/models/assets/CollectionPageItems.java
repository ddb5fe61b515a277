/*
 * Pairs one EpisodeModel with a list of EpisodeModels through CollectionPageItemBuilder. The
 * single item is required by the builder's constructor, while the list is optional and stays null
 * if never set. Both are stored by reference, not copied.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionPageItems implements Serializable {
    private EpisodeModel CollectionSingleItem;
    private ArrayList<EpisodeModel> InThisCollectionItem;

    public static class CollectionPageItemBuilder{
        private EpisodeModel CollectionSingleItem;
        private ArrayList<EpisodeModel> InThisCollectionItem;

        public CollectionPageItemBuilder(EpisodeModel collectionSingleItem){
            this.CollectionSingleItem = collectionSingleItem;
        }
        /**
         * Returns the builder for chaining; a second call replaces the earlier list.
         */
        public CollectionPageItemBuilder setInThisCollectionItems (ArrayList<EpisodeModel> inThisCollectionItems){
            this.InThisCollectionItem = inThisCollectionItems;
            return this;
        }

        public CollectionPageItems build(){
            return new CollectionPageItems(this);
        }
    }

    /**
     * Public, so it can also be called with a builder directly; it reads the builder's current
     * values.
     */
    public CollectionPageItems(CollectionPageItemBuilder builder){
        this.CollectionSingleItem = builder.CollectionSingleItem;
        this.InThisCollectionItem= builder.InThisCollectionItem;
    }

    public EpisodeModel getCollectionSingleItem() {
        return CollectionSingleItem;
    }
    public ArrayList<EpisodeModel> getInThisCollectionItem() {
        return InThisCollectionItem;
    }

}
