/*
 * Returns the Gigya GSResponse for fetched previous searches, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import com.gigya.socialize.GSResponse;

public abstract interface OnPreviousSearchData {

    void onResultFetched(GSResponse gsResponse);

    void onFailure(String errorMessage);
}
