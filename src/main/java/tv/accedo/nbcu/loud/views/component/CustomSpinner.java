/*
 * Spinner that records whether it has ever been clicked open and can change its selection
 * programmatically without notifying the item-selected listener.
 */
package tv.accedo.nbcu.loud.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    /**
     * Set on the first performClick and never reset, so hasBeenOpened tells whether any click has
     * opened the spinner.
     */
    private boolean mOpenInitiated = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        mOpenInitiated = true;
        return super.performClick();
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    /**
     * Detaches the listener around super.setSelection and then restores the same instance; with
     * suppressListener false it acts like the two-argument setSelection.
     */
    public void setSelection(int position, boolean animate, boolean suppressListener) {
        AdapterView.OnItemSelectedListener originalListener = this.getOnItemSelectedListener();

        if (suppressListener) {
            this.setOnItemSelectedListener(null);
        }

        super.setSelection(position, animate);

        if (suppressListener) {
            this.setOnItemSelectedListener(originalListener);
        }
    }
}
