/*
 * Serves the highlight pages to a ViewPager and owns the two static helpers that
 * ContentHighlightListAdapter reuses: createHighlightView builds an empty cell, and bindHighlight
 * fills it and wires the tap. Each page view is itself the key object returned from
 * instantiateItem, which isViewFromObject and destroyItem rely on. Taps go to the OnShowClicked
 * listener, chosen by the item's program type.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.utils.UIUtils;

/**
 * Pages of the phone Browse highlight row: each content highlight as its thumbnail with the title
 * over it; a tap opens the show, collection or episode page. The highlights are still images, so
 * the playback calls of BrowseAdapter find nothing to stop or resume.
 */
public class ContentHighlightPagerAdapter extends PagerAdapter implements BrowseAdapter.VideoPlayerAdapter {

    private final Context mContext;
    private final ArrayList<EpisodeModel> mEntries;
    private OnShowClicked mOnShowClicked;

    public ContentHighlightPagerAdapter(Context context, ArrayList<EpisodeModel> entries, Activity activity) {
        mContext = context;
        mEntries = entries;
    }

    public void setShowClicked(OnShowClicked onShowClicked) {
        mOnShowClicked = onShowClicked;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mEntries != null ? mEntries.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, since instantiateItem returns the page view as its own key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = createHighlightView(mContext);
        // The listener is captured at this moment, so one set later through setShowClicked reaches
        // only pages instantiated afterwards.
        bindHighlight(page, mEntries.get(position), mOnShowClicked);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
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

    /**
     * A thumbnail filling the cell with the title at its bottom; shared with
     * ContentHighlightListAdapter.
     */
    static FrameLayout createHighlightView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image must stay child 0 and the title child 1, because bindHighlight finds them by
        // index; reordering these addView calls breaks the casts there.
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        int padding = (int) UIUtils.convertDpToPixel(8, context);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(Color.WHITE);
        // Translucent black behind the white title keeps it readable over the picture.
        title.setBackgroundColor(0x66000000);
        frame.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return frame;
    }

    static void bindHighlight(FrameLayout view, final EpisodeModel item, final OnShowClicked onShowClicked) {
        ImageView image = (ImageView) view.getChildAt(0);
        // With no thumbnail or no url, the image view is left as it is and only the title is set.
        if (item.getThumbnails() != null && item.getThumbnails().getUrl() != null) {
            ImgLoadTask.getInstance().load(item.getThumbnails().getUrl(), image);
        }
        ((TextView) view.getChildAt(1)).setText(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing.
                if (onShowClicked == null) {
                    return;
                }
                // Comparing from the constant side means a null program type does not throw. It
                // falls through to the episode page, as does any type other than show or
                // collection.
                if (ProgramType.show.getType().equals(item.getProgramType())) {
                    onShowClicked.openShowPage(item);
                } else if (ProgramType.collection.getType().equals(item.getProgramType())) {
                    onShowClicked.openCollectionPage(item);
                } else {
                    onShowClicked.openEpisodePage(item);
                }
            }
        });
    }
}
