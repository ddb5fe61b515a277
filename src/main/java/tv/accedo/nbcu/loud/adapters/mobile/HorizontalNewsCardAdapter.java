/*
 * Supplies the cards of a horizontal news strip. Each card shows the item's provider in upper
 * case, its title, a formatted date and a cover image requested at the card's pixel size, plus a
 * share button. Card size comes from the mobile screen dimensions read once in the constructor,
 * and getView recomputes the size on every call. The adapter keeps the caller's list reference, so
 * it shows whatever that list holds when views are requested.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class HorizontalNewsCardAdapter extends BaseAdapter {
    /**
     * This default is replaced by the constructor argument, which is the list actually used.
     */
    private ArrayList<NewsItem> items = new ArrayList<>();
    private Context mContext;
    private ScreenMetrics sm;

    public HorizontalNewsCardAdapter(Context context, ArrayList<NewsItem> list) {
        this.mContext = context;
        items = list;
        // Screen metrics are captured once; every getView call sizes its card from these values.
        sm = DeviceUtils.getMobileScreenDimension();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever the last item set, so each field below is overwritten on
        // every call, including the empty-text and no-image branches.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.news_card, null);
        final NewsItem feed = items.get(position);

        int mrg = (int) UIUtils.convertDpToPixel(8, mContext);
        // The card height is a third of the screen height minus 8dp above and below. For example,
        // with a 1920px screen where 8dp converts to 24px, this gives 640 - 48 = 592px.
        int cellHeight = sm.getHeight() / 3 - mrg * 2;
        // The image area is the card height minus the bottom info strip, and that height is passed
        // to calculateWidth_16_9 to get the image width.
        int titleHolder = cellHeight - (int) mContext.getResources().getDimension(R.dimen.bottom_info_height);
        int imgW = UIUtils.calculateWidth_16_9(titleHolder);
        int imgH = titleHolder;

        RelativeLayout root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);

        StyledTextView tag_label = (StyledTextView) convertView.findViewById(R.id.news_type_tag);
        ImageView img_shadow_layer = (ImageView) convertView.findViewById(R.id.img_shadow_layer);
        View share_button = convertView.findViewById(R.id.share_btn);
        if (feed.getProvider() != null) {
            tag_label.setText(feed.getProvider().toUpperCase());
        } else {
            // Clears the provider text a recycled card may still show.
            tag_label.setText("");
        }

        StyledTextView jus_landed_title = (StyledTextView) convertView.findViewById(R.id.title);
        jus_landed_title.setText(feed.getTitle());
        if (jus_landed_title != null) {
            img_shadow_layer.setVisibility(View.VISIBLE);
        }

        StyledTextView date_time_label = (StyledTextView) convertView.findViewById(R.id.date_time_label);
        date_time_label.setText(TextUtils.getFormattedDate(feed.getDate()));

        ImageView cover_pic = (ImageView) convertView.findViewById(R.id.img);
        String imgUrl = feed.getImage_original();
        if (imgUrl != null) {
            cover_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The resize URL is built for the exact imgW by imgH box that the card displays.
            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imgUrl, imgW, imgH), cover_pic);
        } else {
            // Removes the previous item's picture from a reused view.
            cover_pic.setImageDrawable(null);
        }

        // The card is as wide as its image and as tall as the full cell, with a left margin only,
        // so the margins space consecutive cards apart.
        LinearLayout.LayoutParams cellWid = new LinearLayout.LayoutParams(imgW, cellHeight);
        cellWid.setMargins(mrg, 0, 0, 0);
        cellWid.gravity = Gravity.CENTER_VERTICAL;
        root_canvas.setLayoutParams(cellWid);
        // The listener is replaced on each bind, so it always shares the item now shown at this
        // position.
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.shareContent(feed, mContext);
            }
        });
        return convertView;
    }
}
