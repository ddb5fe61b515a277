/*
 * Binds a list of EpisodeModel entries to grid items showing a thumbnail, title, long description
 * and a 1-based rank number. The constructor reads the screen size once and derives a thumbnail
 * size of half the screen width at 16:9. getView passes that size to ImageResize for every image
 * load. Rows are recycled through a ViewHolder stored in each view's tag, so getView overwrites
 * every field it shows on each bind. setFeeds swaps the backing list that getCount, getItem and
 * getView all read.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class ScrollableListAdaper extends BaseAdapter {

    private List feeds = new ArrayList();

    private Context context;
    private LayoutInflater layoutInflater;
    private AppGridConfig cfg;
    private ScreenMetrics sm;
    private String resizeUrlTag;

    int picW, picH;

    public ScrollableListAdaper(Context context, int noOfColumns) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        cfg = AppGridConfigModule.appGridConfig();
        sm = DeviceUtils.getScreenSize();

        // The thumbnail is half the screen width wide and its 16:9 height tall; both values are
        // computed once here, so they stay fixed for the adapter's life.
        picW = sm.getWidth() / 2;
        picH = UIUtils.calculateHeight_16_9(sm.getWidth() / 2);

        resizeUrlTag = "?resize={width}px:*&crop={width}:{height};0,0&output-format=webp&output-quality=75";
        // Puts half the screen width into both {width} slots and the 16:9 height into {height}; on
        // a 1080 px wide screen, both width slots become 540.
        resizeUrlTag = resizeUrlTag
                .replace("{width}", String.valueOf(sm.getWidth() / 2))
                .replace("{height}", String.valueOf(UIUtils.calculateHeight_16_9(sm.getWidth() / 2)));
    }

    public void setFeeds(List feeds) {
        // Swaps the list reference without notifying observers, so a bound view shows the new list
        // only after the next notifyDataSetChanged or re-layout; getCount calls size() directly,
        // so the list must not be null.
        this.feeds = feeds;
    }


    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {

        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.trending_month_grid_item, parent, false);
            holder = new ViewHolder();

            holder.desc_txt = (StyledTextView) convertView.findViewById(R.id.descriptionTxt);
            holder.tag_txt = (StyledTextView) convertView.findViewById(R.id.tag_label);
            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (StyledTextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each entry must be an EpisodeModel; the cast throws for anything else.
        EpisodeModel model = (EpisodeModel) feeds.get(position);

        if (model.getThumbnails() != null && !TextUtils.isEmpty(model.getThumbnails().getUrl())) {
            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(model.getThumbnails().getUrl(), picW, picH), holder.thumbnailImage);
        } else {
            // With no usable URL, the recycled ImageView's old image is cleared and a grey
            // placeholder background is shown instead.
            holder.thumbnailImage.setImageDrawable(null);
            holder.thumbnailImage.setBackgroundResource(R.drawable.grey_bg_img);
        }

        // - Description
        if (model.getLongDescription() != null) {
            holder.desc_txt.setText(model.getLongDescription());
        } else {
            holder.desc_txt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
        }

        // - Title
        if (model.getTitle() != null) {
            holder.title.setText(model.getTitle());
        } else {
            holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
        }

        // - Position number
        holder.tag_txt.setText(position + 1 + "");

        return convertView;
    }


    /**
     * Caches the four child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        StyledTextView title, desc_txt, tag_txt;
        ImageView thumbnailImage;
    }

}
