package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.MyBeyuPageItems;

/**
 * simple interface to listen to the result of the page info presenter
 */
public interface OnMyBeyuPageResultListener {
    /**
     * gets called once the presenter got the data and created the objects needed
     * @param myBeyuPageItems the data package
     */
    void onSuccess(MyBeyuPageItems myBeyuPageItems);

    /**
     * gets called if there is error loading the data
     * @param error the error
     */
    void onError(String error);
}
