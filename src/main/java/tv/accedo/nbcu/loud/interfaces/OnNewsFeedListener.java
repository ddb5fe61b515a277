package tv.accedo.nbcu.loud.interfaces;

public interface OnNewsFeedListener {

    /**
     * called when all channels items has been fetched
     */
    void onFeedsFetched();

    /**
     * called when an error happed
     *
     * @param message the error message
     */
    void onFeedsFailure(String message);
}
