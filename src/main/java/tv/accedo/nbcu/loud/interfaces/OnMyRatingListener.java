package tv.accedo.nbcu.loud.interfaces;

/**
 * OnMyRatingListener to listen to call of getMyRating
 */
public interface OnMyRatingListener {
    /**
     * The rating arrives as a String, so implementers parse it if they need a number.
     */
    void onSuccess(String rating);
    void onError(String message);
}
