package tv.accedo.nbcu.loud.interfaces;

/**
 * Listener for Back Clicked Method on my beyu page
 */

public interface OnMyBeyuDetailsPageBackClickListener {
    /**
     * Takes no arguments, so the implementer must know which page to leave.
     */
    void onWatchLaterPageBackClicked();
}
