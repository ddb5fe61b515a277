/*
 * Delivers the stored search terms as strings, or an error message.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

public interface OnGetSearchHistoryCallListener {
    void onSuccess(ArrayList<String> searchTerms);

    void onError(String error);
}
