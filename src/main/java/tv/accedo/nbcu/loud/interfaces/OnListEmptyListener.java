/*
 * Asked to show the empty-state view when a list has no items.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnListEmptyListener {
    void showEmptyView();
}
