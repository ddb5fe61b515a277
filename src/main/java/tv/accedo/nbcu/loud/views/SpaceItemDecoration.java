package tv.accedo.nbcu.loud.views;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap between the items of a RecyclerView, after each item but the last, along the given
 * orientation.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSpace;

    public SpaceItemDecoration(int orientation, int space) {
        mOrientation = orientation;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = mSpace;
        } else {
            outRect.bottom = mSpace;
        }
    }
}
