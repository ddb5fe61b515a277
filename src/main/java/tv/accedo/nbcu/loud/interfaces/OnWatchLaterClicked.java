/*
 * Opens the watch later page with a raw, untyped list of items.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

public interface OnWatchLaterClicked {
    void openWatchLaterPage(ArrayList watchLaterArray);
}
