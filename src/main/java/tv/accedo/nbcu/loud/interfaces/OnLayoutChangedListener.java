package tv.accedo.nbcu.loud.interfaces;

/**
 * Receives the arguments of View.onLayout.
 */
public interface OnLayoutChangedListener {
    void onLayout(boolean changed, int l, int t, int r, int b);
}
