/*
 * Generic result pair: a response string on success, else error text.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnGenericCallBack {
    void onSuccess(String response);

    void onError(String errorMessage);
}
