package tv.accedo.nbcu.loud.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A TouchDelegate for a parent that enlarges the touch area of several of its children. Set it on
 * the parent after the children are laid out.
 */
public class TouchDelegateComposite extends TouchDelegate {

    private final View mParent;
    private final List<TouchDelegate> mDelegates = new ArrayList<>();

    public TouchDelegateComposite(View parent) {
        super(new Rect(), parent);
        mParent = parent;
    }

    /**
     * Lets touches within extraPx pixels around child, in the parent's coordinates, reach child.
     * child must be a laid-out descendant of the parent.
     */
    public void newDelegate(View child, int extraPx) {
        Rect bounds = new Rect();
        child.getDrawingRect(bounds);
        if (mParent instanceof ViewGroup) {
            ((ViewGroup) mParent).offsetDescendantRectToMyCoords(child, bounds);
        }
        bounds.inset(-extraPx, -extraPx);
        mDelegates.add(new TouchDelegate(bounds, child));
    }

    /**
     * The first delegate that takes the event handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (TouchDelegate delegate : mDelegates) {
            float x = event.getX();
            float y = event.getY();
            boolean handled = delegate.onTouchEvent(event);
            // TouchDelegate moves the event into the child's coordinates; move it back for the next.
            event.setLocation(x, y);
            if (handled) {
                return true;
            }
        }
        return false;
    }
}
