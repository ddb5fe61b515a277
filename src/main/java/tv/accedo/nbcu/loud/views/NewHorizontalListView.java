/*
 * Every adapter item becomes one child, built fresh with no view reuse, and onLayout places the
 * children edge to edge, shifted left by mOffset. A GestureDetector turns drags into
 * scrollToOffset calls, which clamp the offset against the content width from the last layout,
 * move the children in place and report the visible range. Adapter changes rebuild all children
 * through the observer.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list on the platform AdapterView: every item of the adapter is laid out in one
 * row, the row is dragged sideways, and a tap reports the item under the finger.
 */
public class NewHorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(AdapterView<?> parent, int scrollState);

        void onScroll(AdapterView<?> parent, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    /**
     * Pixels the row is scrolled left; scrollToOffset clamps it to between 0 and content width
     * minus view width, and setAdapter resets it to 0.
     */
    private int mOffset;
    /**
     * Total measured width of the children, set in onLayout; it is 0 before the first layout, so
     * earlier scrolls clamp to 0.
     */
    private int mContentWidth;
    private boolean mTouchScrolling;
    private final GestureDetector mGestureDetector;

    /**
     * Any data change discards and rebuilds every child but keeps the current offset.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public NewHorizontalListView(Context context) {
        this(context, null);
    }

    public NewHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouchEvent report it handled, so the
                // rest of the gesture keeps arriving.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mTouchScrolling) {
                    mTouchScrolling = true;
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollStateChanged(NewHorizontalListView.this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
                // distanceX is the previous x minus the current x, so moving the finger 20 pixels
                // left adds 20 to the offset.
                scrollToOffset(mOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child index equals adapter position because fillChildren adds one child per item
                // in order; a tap past the last child is not consumed.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mOffset = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromLeft(position, 0);
    }

    /**
     * Scrolls so that the item at the position starts x pixels from the left edge.
     */
    public void setSelectionFromLeft(final int position, final int x) {
        // Posted so it runs after any pending layout has placed the children; positions outside
        // the child list are ignored.
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < getChildCount()) {
                    // Adding mOffset gives the child's place in the whole row: left 70 at offset
                    // 30 is 100, so x 20 asks for offset 80, which scrollToOffset may still clamp.
                    scrollToOffset(getChildAt(position).getLeft() + mOffset - x);
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    private void fillChildren() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a fixed pixel width is enforced; MATCH_PARENT and WRAP_CONTENT both leave the
            // child its natural width.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Without an exact height the row wraps its tallest child.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), tallest);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Widths 100 and 150 at offset 30 give children at -30..70 and 70..220, and a content
        // width of 220 + 30 = 250.
        int x = -mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + mOffset;
    }

    private void scrollToOffset(int offset) {
        // Content 250 in a 200-pixel view gives a largest offset of 50, so 80 becomes 50 and -10
        // becomes 0.
        int max = Math.max(0, mContentWidth - getWidth());
        int newOffset = Math.max(0, Math.min(offset, max));
        // Children are shifted by the change rather than laid out again; a larger offset moves
        // them left.
        int dx = mOffset - newOffset;
        mOffset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
        if (mOnScrollListener != null) {
            int first = 0;
            int visible = 0;
            // Children are in row order, so first ends one past the last child wholly left of the
            // view, and visible counts those overlapping it.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getRight() <= 0) {
                    first = i + 1;
                } else if (child.getLeft() < getWidth()) {
                    visible++;
                }
            }
            mOnScrollListener.onScroll(this, first, visible, getChildCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        if (mTouchScrolling && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            mTouchScrolling = false;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
