/* Stand-in for ds.framework.v4's ExpandableView (not served by any registry): a FrameLayout that shows its content cut
 * to a collapsed height (android:minHeight in the layout, else 80dp) and, when tapped, grows to the content's full
 * height or shrinks back, animated with Interpolators.viscousFluid. Content no taller than the collapsed height is
 * shown whole and the view does not react to taps. */
package ds.framework.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ds.framework.v4.common.Interpolators;

public class ExpandableView extends FrameLayout {

    public interface ExpanderStateListener {
        /**
         * @param isExpanded true while the content is cut (taller than the collapsed height and
         *                   not expanded); told at the first layout and whenever that changes
         */
        void onStartup(boolean isExpanded);

        /** @param isExpanded the state being moved to */
        void onExpandingStarted(boolean isExpanded);

        /** @param isExpanded the state reached */
        void onExpandingFinished(boolean isExpanded);
    }

    private static final long DURATION = 300;

    private int mCollapsedHeight;
    private int mContentHeight;
    private int mAnimatedHeight;
    private boolean mExpanded;
    private Boolean mReportedCut;
    private ValueAnimator mAnimator;
    private ExpanderStateListener mListener;

    public ExpandableView(Context context) {
        this(context, null);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCollapsedHeight = getMinimumHeight() > 0 ? getMinimumHeight()
                : Math.round(80 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContentHeight > mCollapsedHeight && mAnimator == null) {
                    setExpanded(!mExpanded);
                }
            }
        });
    }

    public void setOnExpanderListener(ExpanderStateListener listener) {
        mListener = listener;
        mReportedCut = null;
        requestLayout();
    }

    private void setExpanded(final boolean expanded) {
        mExpanded = expanded;
        int collapsed = Math.min(mContentHeight, mCollapsedHeight);
        mAnimator = ValueAnimator.ofInt(expanded ? collapsed : mContentHeight, expanded ? mContentHeight : collapsed);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return Interpolators.viscousFluid(input);
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedHeight = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                mReportedCut = !expanded;
                requestLayout();
                if (mListener != null) {
                    mListener.onExpandingFinished(expanded);
                }
            }
        });
        mAnimatedHeight = expanded ? collapsed : mContentHeight;
        if (mListener != null) {
            mListener.onExpandingStarted(expanded);
        }
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mContentHeight = getMeasuredHeight();
        int height;
        if (mAnimator != null) {
            height = mAnimatedHeight;
        } else {
            height = mExpanded ? mContentHeight : Math.min(mContentHeight, mCollapsedHeight);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAnimator == null) {
            boolean cut = !mExpanded && mContentHeight > mCollapsedHeight;
            if (mReportedCut == null || mReportedCut != cut) {
                mReportedCut = cut;
                if (mListener != null) {
                    mListener.onStartup(cut);
                }
            }
        }
    }
}
