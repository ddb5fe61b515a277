/*
 * Forwards back presses from search, with a separate callback for the search landing screen.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnSearchBackPressed {
    void onSearchBackPressed();
    void onSearchLandingBackPressed();
}
