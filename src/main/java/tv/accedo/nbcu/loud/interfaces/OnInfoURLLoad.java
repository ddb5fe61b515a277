package tv.accedo.nbcu.loud.interfaces;

/**
 * Progress of an info page loading in a web view.
 */
public interface OnInfoURLLoad {
    void onInfoLoadInProgress();

    void onInfoLoadCompleted();

    void onInfoLoadError(String failingUrl, String errorDescription);
}
