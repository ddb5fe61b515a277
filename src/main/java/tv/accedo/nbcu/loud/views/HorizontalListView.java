/*
 * Saves the first visible position and its pixel offset on detach and restores them on attach.
 * Setting a new adapter resets both to the start.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import it.sephiroth.android.library.widget.HListView;

/**
 * Extension of HListView which keeps its scroll position across detach and reattach.
 */
public class HorizontalListView extends HListView {
	
	
	int index;
	int left;
	
	public HorizontalListView(Context context) {
		super(context);
	}
	
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		View v = getChildAt(0);
		
		index = getFirstVisiblePosition();
		// This is the first child's offset from the padded edge. For example, left 10 with padding
		// 16 gives -6, meaning the child is partly scrolled off. With no children the offset is 0.
		left = (v == null) ? 0 : (v.getLeft() - getPaddingLeft());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelectionFromLeft(index, left);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Clears the saved position so a position from the old data is not restored into the new
		// adapter.
		index = 0;
		left = 0;
	}
	
}
