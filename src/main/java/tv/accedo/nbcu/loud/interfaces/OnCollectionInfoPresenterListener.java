/*
 * Delivers a collection page's loaded items, or an error message when loading fails.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.CollectionPageItems;

public interface OnCollectionInfoPresenterListener {
    void onSuccess(CollectionPageItems collectionPageItems);

    void onError(String errorMessage);
}
