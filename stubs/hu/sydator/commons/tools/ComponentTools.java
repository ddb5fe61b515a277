/* Stand-in for hu.sydator.commons (not served by any registry): Android component helpers, only the ones the app calls. */
package hu.sydator.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ComponentTools {

    private ComponentTools() {
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers (views in dialogs or themed
     * wrappers); null when there is none.
     */
    public static Activity getActivityFromContext(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
