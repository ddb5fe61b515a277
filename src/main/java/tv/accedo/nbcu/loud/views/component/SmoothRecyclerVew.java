/*
 * RecyclerView whose flings travel less far vertically while keeping horizontal velocity
 * unchanged.
 */
package tv.accedo.nbcu.loud.views.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SmoothRecyclerVew extends RecyclerView {

    /**
     * Assigned only by the single-argument constructor and stays null for the others.
     */
    Context context;

    public SmoothRecyclerVew(Context context) {
        super(context);
        this.context = context;
    }

    public SmoothRecyclerVew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRecyclerVew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Dampen the vertical fling velocity
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A velocityY of 5000 becomes 2000; the int cast truncates toward zero, so a velocity of 1
        // becomes 0.
        return super.fling(velocityX, (int) (velocityY * 0.4));
    }
}
