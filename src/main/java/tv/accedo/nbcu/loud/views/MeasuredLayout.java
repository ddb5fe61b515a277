/*
 * Extends RelativeLayout so that each layout pass, with its changed flag and bounds, is reported
 * to one optional listener before the children are laid out.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.accedo.nbcu.loud.interfaces.OnLayoutChangedListener;

public class MeasuredLayout extends RelativeLayout {
    private OnLayoutChangedListener onLayoutChangedListener;
    public MeasuredLayout(Context context) {
        super(context);
    }

    public MeasuredLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener onLayoutChangedListener) {
        this.onLayoutChangedListener = onLayoutChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener runs before super.onLayout, so any child positions it reads may still come
        // from the previous pass.
        if (onLayoutChangedListener != null) {
            onLayoutChangedListener.onLayout(changed, l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }
}
