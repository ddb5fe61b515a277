/*
 * Toast subclass that adds nothing beyond Toast's context constructor.
 */
package tv.accedo.nbcu.loud.views.component;

import android.content.Context;
import android.widget.Toast;

public class Toaster extends Toast {
    public Toaster(Context context) {
        super(context);
    }
}
