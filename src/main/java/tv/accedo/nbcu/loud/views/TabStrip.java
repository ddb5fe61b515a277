/*
 * setItem replaces all tabs with one equal-width label per module, and each label's click first
 * recolours the strip through updateActivateTab and then passes its position to the listener.
 * setItem marks no tab active; until updateActivateTab runs, tabs keep the default text colour.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.accedo.nbcu.loud.models.assets.PageItem;

/**
 * A row of tabs, one for each module of a page, titled by the module title. The active tab is
 * shown in the accent colour; a click makes it active and tells the listener its position.
 */
public class TabStrip extends LinearLayout {

    private static final int COLOR_ACTIVE = Color.parseColor("#E5007E");
    private static final int COLOR_INACTIVE = Color.parseColor("#B0B0B0");

    public interface OnTabStripeItemListener {
        void onItemClick(int position);
    }

    private OnTabStripeItemListener mListener;

    public TabStrip(Context context) {
        super(context);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabItemClickListener(OnTabStripeItemListener listener) {
        mListener = listener;
    }

    public void setItem(List<PageItem.ModuleItems> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i).getModule_title());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 24, 16, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateActivateTab(position);
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the strip's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Every child is cast to TextView, so the strip must hold only the tabs setItem added; a
     * position outside the list leaves all tabs inactive.
     */
    public void updateActivateTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_ACTIVE : COLOR_INACTIVE);
        }
    }
}
