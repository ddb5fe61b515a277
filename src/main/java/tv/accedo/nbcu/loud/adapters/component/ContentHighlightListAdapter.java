/*
 * Feeds a RecyclerView with highlight rows whose views and tap handling come from the static
 * helpers of ContentHighlightPagerAdapter, so both adapters lay out and dispatch a highlight the
 * same way. Each row's height is fixed when its holder is created, from the parent's inner width.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.utils.UIUtils;

/**
 * Rows of the tablet Browse highlight list, 16:9 each, built like the phone pages of
 * ContentHighlightPagerAdapter. The highlights are still images: nothing plays, so the playing
 * index is -1 and the playback calls have nothing to do.
 */
public class ContentHighlightListAdapter extends RecyclerView.Adapter<ContentHighlightListAdapter.HighlightHolder> implements BrowseAdapter.VideoPlayerAdapter {

    private final Context mContext;
    private ArrayList<EpisodeModel> mEntries;
    private OnShowClicked mOnShowClicked;

    public ContentHighlightListAdapter(Context context, ArrayList<EpisodeModel> entries, Activity activity) {
        mContext = context;
        // Only the context and the list are kept; the list may be null, which getItemCount reports
        // as 0 rows.
        mEntries = entries;
    }

    public void setEntries(ArrayList<EpisodeModel> entries) {
        mEntries = entries;
        notifyDataSetChanged();
    }

    public void setShowClicked(OnShowClicked onShowClicked) {
        // No redraw is requested here; a new listener reaches rows only as they are next bound.
        mOnShowClicked = onShowClicked;
    }

    /**
     * Position of the row playing video, -1 when none.
     */
    public int getPlayintVideoIndex() {
        return -1;
    }

    @Override
    public HighlightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = ContentHighlightPagerAdapter.createHighlightView(mContext);
        // For example, a 1000 px wide parent with 20 px padding on each side gives 960 px, which
        // calculateHeight_16_9 turns into the row height. Before layout the width is 0 or less,
        // and the row wraps its content instead.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                width > 0 ? UIUtils.calculateHeight_16_9(width) : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HighlightHolder(view);
    }

    @Override
    public void onBindViewHolder(HighlightHolder holder, int position) {
        ContentHighlightPagerAdapter.bindHighlight((FrameLayout) holder.itemView, mEntries.get(position), mOnShowClicked);
    }

    @Override
    public int getItemCount() {
        return mEntries != null ? mEntries.size() : 0;
    }

    @Override
    public void onPlaybackShouldStop() {
    }

    @Override
    public void stopAllPlayback() {
    }

    @Override
    public void onPlaybackShouldResume() {
    }

    static class HighlightHolder extends RecyclerView.ViewHolder {
        HighlightHolder(FrameLayout view) {
            super(view);
        }
    }
}
