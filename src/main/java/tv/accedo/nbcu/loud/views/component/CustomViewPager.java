/*
 * When paging is disabled both touch hooks return false, so the pager neither intercepts nor drags
 * and touches go to its pages; setCurrentItem still changes the page.
 */
package tv.accedo.nbcu.loud.views.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so that only its tabs change the page.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts enabled, so the pager swipes like a plain ViewPager until told otherwise.
     */
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
