/*
 * Shows one news row per NewsItem in a list, filling in the title, summary, publisher, date, cover
 * image, a share button and a row click. Rows are recycled through a ViewHolder kept as each row's
 * tag, so every bind must set or reset each field a previous item may have changed. Row and image
 * sizes come from the screen metrics read once in the constructor. Row taps go to the
 * OnShowClicked callback and share taps go to CommonUtils.shareContent.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Adapter for the News items in the news tab
 */
public class VerticalNewsAdapter extends BaseAdapter {


    private ScreenMetrics sm;

    private AppGridConfig mAppGridConfig;
    private Context mContext;
    /**
     * The constructor replaces this empty default with the caller's list reference, so a null
     * argument makes getCount throw.
     */
    private ArrayList<NewsItem> items = new ArrayList<>();
    private OnShowClicked onShowClicked;
    /**
     * Paramterized constructor
     *
     * @param activityContext
     * @param newsItems
     * @param showClikClick
     */
    public VerticalNewsAdapter(Context activityContext, ArrayList<NewsItem> newsItems, OnShowClicked showClikClick) {
        mContext = activityContext;
        items = newsItems;
        onShowClicked = showClikClick;
        // Metrics are read once and kept in sm, so later size changes only show up in a newly
        // created adapter.
        sm = DeviceUtils.getMobileScreenDimension();
        mAppGridConfig = AppGridConfigModule.appGridConfig();
    }

    public int getCount() {
        return items.size();
    }

    public NewsItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Caches the child views of one inflated row so a recycled row skips its findViewById lookups.
     */
    static private class ViewHolder {
        RelativeLayout newsItemRoot;
        ImageView newsCoverImg;
        StyledTextView title, desc, date, publisher;
        LinearLayout newsBtnContainer;
        Button shareButton;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder vh = null;
        if (view == null) {
            // Inflating with a null parent drops the root's XML layout params, which is why
            // explicit params are set further down on each bind.
            view = View.inflate(mContext, R.layout.news_item, null);
            vh = new ViewHolder();
            vh.newsItemRoot = (RelativeLayout) view.findViewById(R.id.news_single_item_root);
            vh.newsBtnContainer = (LinearLayout) view.findViewById(R.id.news_btn_container);
            vh.newsCoverImg = (ImageView) view.findViewById(R.id.newsImageView);
            vh.title =  (StyledTextView) view.findViewById(R.id.newsTitle);
            vh.date =  (StyledTextView) view.findViewById(R.id.detail1aTextView);
            vh.publisher =  (StyledTextView) view.findViewById(R.id.detail1TextView);
            vh.desc =  (StyledTextView) view.findViewById(R.id.detail2TextView);
            vh.shareButton = (Button) view.findViewById(R.id.shareButton);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final NewsItem rowItem = items.get(position);

        ///// news title
        if(rowItem.getTitle() != null ) {
            // Concatenating with an empty string turns the value into a String for setText.
            vh.title.setText(""+rowItem.getTitle());
        } else {
            vh.title.setText(mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE));
        }
        // news description

        if(rowItem.getSummary() != null ) {
            vh.desc.setText(""+rowItem.getSummary());
        } else {
            vh.desc.setText(mAppGridConfig.getTranslation(R.string.NOT_SUMMARY_TITLE));
        }

        // news published by
        if(rowItem.getProvider() != null) {
            // toUpperCase with no locale argument uses the device's default locale.
            vh.publisher.setText(""+rowItem.getProvider().toUpperCase());
            // recycled rows may have hidden the publisher earlier
            vh.publisher.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the publisher's space, so the row layout does not
            // shift.
            vh.publisher.setVisibility(View.INVISIBLE);
        }

        // news published date
        if(rowItem.getDate() != null) {
            String dateToShow= TextUtils.getFormattedDate(rowItem.getDate());
            vh.date.setText(dateToShow);
        } else {

            vh.date.setText(mAppGridConfig.getTranslation(R.string.NOT_AVAILABLE_TITLE));
        }



        // The row is inset from the full screen size, for example a 1080x1920 screen gives a
        // 1040x1880 root with 18 px margins and horizontal centring.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(sm.getWidth() - 40, sm.getHeight() - 40);
        lp1.setMargins(18, 18, 18, 18);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        vh.newsItemRoot.setLayoutParams(lp1);

        int imgWidth = sm.getWidth();
        // The cover height follows a 16:9 ratio of the full screen width.
        int imgHeight = UIUtils.calculateHeight_16_9(imgWidth);

        if (rowItem.getImage_original() != null) {
            String imgUrl = rowItem.getImage_original();
            // The URL is rewritten to request an image of exactly the size the view will be laid
            // out at.
            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imgUrl, imgWidth, imgHeight), vh.newsCoverImg);

        } else {
            // The image a recycled row showed is cleared and the background set when there is
            // no image; nothing is loaded into the ImageView here.
            ImgLoadTask.getInstance().cancelForView(vh.newsCoverImg);
            vh.newsCoverImg.setImageDrawable(null);
            vh.newsCoverImg.setBackgroundResource(R.drawable.grey_bg_img);
        }

        // The image is given the full screen width plus 4 px margins, which is wider than the row
        // root's width.
        RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        lp12.setMargins(4, 4, 4, 4);
        vh.newsCoverImg.setLayoutParams(lp12);

        // A new listener is set on each bind so it captures this position's item and replaces the
        // one a recycled view held for an earlier item.
        vh.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.shareContent(rowItem,mContext);
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowClicked.onNewsItemClicked(rowItem);
            }
        });

        return view;
    }
}
