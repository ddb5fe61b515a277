/* Small working replacement for the HListView library (it.sephiroth, not served by any registry): a
 * horizontal list that builds one view per adapter item, lays them out in a row, scrolls by drag,
 * fling, setSelectionFromLeft and smoothScrollToPosition, reports item taps to the item click listener,
 * keeps a single checked item and draws the selector behind the item being touched. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private float mDownX;
    private long mLastFedTime = -1;
    private int mLastFedAction = -1;
    private int mContentWidth;
    private int mCheckedPosition = INVALID_POSITION;
    private int mPressedPosition = INVALID_POSITION;
    private int mPendingPosition = INVALID_POSITION;
    private int mPendingLeft;
    private Drawable mSelector;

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

    /**
     * Moves one animation frame along a fling or smooth scroll.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(clampScroll(mScroller.getCurrX()), 0);
                postOnAnimation(this);
            }
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mPressedPosition = positionAt(e.getX());
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPressedPosition = INVALID_POSITION;
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, clampScroll(Integer.MAX_VALUE), 0, 0);
                postOnAnimation(mScrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e.getX());
                if (position != INVALID_POSITION && mAdapter.isEnabled(position)) {
                    performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                }
                return true;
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
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mCheckedPosition = INVALID_POSITION;
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        fillChildren();
    }

    public void setSelector(int resID) {
        mSelector = getContext().getDrawable(resID);
        invalidate();
    }

    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > getScrollX() + getPaddingLeft()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scrolls so that the item at the position starts x pixels right of the left padding, at the next
     * layout.
     */
    public void setSelectionFromLeft(int position, int x) {
        mPendingPosition = position;
        mPendingLeft = x;
        requestLayout();
    }

    /**
     * Scrolls smoothly by the least distance that brings the whole item at the position into view.
     */
    public void smoothScrollToPosition(int position) {
        View child = getChildAt(position);
        if (child == null) {
            return;
        }
        int target = getScrollX();
        if (child.getLeft() - getPaddingLeft() < target) {
            target = child.getLeft() - getPaddingLeft();
        } else if (child.getRight() + getPaddingRight() > target + getWidth()) {
            target = child.getRight() + getPaddingRight() - getWidth();
        }
        target = clampScroll(target);
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        postOnAnimation(mScrollStep);
    }

    public int getCheckedItemPosition() {
        return mCheckedPosition;
    }

    public void setItemChecked(int position, boolean value) {
        if (value) {
            mCheckedPosition = position;
        } else if (mCheckedPosition == position) {
            mCheckedPosition = INVALID_POSITION;
        }
        updateCheckedStates();
    }

    private void updateCheckedStates() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == mCheckedPosition);
            } else {
                child.setActivated(i == mCheckedPosition);
            }
        }
    }

    private void fillChildren() {
        removeAllViewsInLayout();
        mPressedPosition = INVALID_POSITION;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        updateCheckedStates();
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Like ListView, the count is read again at measure: an adapter filled after setAdapter shows its items
        if (mAdapter != null && mAdapter.getCount() != getChildCount()) {
            fillChildren();
        }
        int innerWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int contentWidth = 0;
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childWidthSpec;
            if (params.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if (params.width == LayoutParams.MATCH_PARENT && widthKnown) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        if (mPendingPosition != INVALID_POSITION && getChildCount() > 0) {
            if (mPendingPosition < getChildCount()) {
                scrollTo(clampScroll(getChildAt(mPendingPosition).getLeft() - getPaddingLeft() - mPendingLeft), 0);
            }
            mPendingPosition = INVALID_POSITION;
        } else {
            scrollTo(clampScroll(getScrollX()), 0);
        }
    }

    private int clampScroll(int scrollX) {
        return Math.max(0, Math.min(scrollX, Math.max(0, mContentWidth - getWidth())));
    }

    private int positionAt(float x) {
        float contentX = x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        View pressed = mPressedPosition == INVALID_POSITION ? null : getChildAt(mPressedPosition);
        if (mSelector != null && pressed != null) {
            mSelector.setBounds(pressed.getLeft(), pressed.getTop(), pressed.getRight(), pressed.getBottom());
            mSelector.setState(PRESSED_ENABLED_STATE_SET);
            mSelector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Feeds each event to the gesture detector once, whether it comes through onInterceptTouchEvent,
     * onTouchEvent or both.
     */
    private void feed(MotionEvent ev) {
        if (ev.getEventTime() != mLastFedTime || ev.getActionMasked() != mLastFedAction) {
            mLastFedTime = ev.getEventTime();
            mLastFedAction = ev.getActionMasked();
            mGestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down and moves are seen here: the up of a tap on a clickable item belongs to the
        // item, so it is no item click of the list.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                feed(ev);
                mDownX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                feed(ev);
                // A sideways drag that starts on a clickable item scrolls the list instead.
                return Math.abs(ev.getX() - mDownX) > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        feed(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mPressedPosition = INVALID_POSITION;
            invalidate();
        }
        return true;
    }
}
