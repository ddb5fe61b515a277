/*
 * Shows news stories as cards, one for each NewsItem in the list handed to the constructor.
 * getView inflates show_news_item_mobile once per recycled view, caches its children in a
 * ViewHolder and calls setUI. setUI fills the text with translated fallbacks, sizes the card and
 * cover from the current screen size, loads the cover through Glide and wires the share button to
 * the item.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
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
 * this adapter will use for show the details item.
 */
public class ShowNewsAdapterMobile extends BaseAdapter {

    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list itself and shows
     * later changes to it once the list view refreshes.
     */
    ArrayList<NewsItem> newsItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    private Context context;
    private ScreenMetrics screenMetrics;
    private LinearLayout.LayoutParams lp;
    private int w, h;
    private AppGridConfig mAppGridConfig;

    public ShowNewsAdapterMobile(Context context, ArrayList<NewsItem> list) {
        this.context = context;

        mInflater = LayoutInflater.from(context);
        newsItems = list;
        mAppGridConfig = AppGridConfigModule.appGridConfig();
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public NewsItem getItem(int i) {
        return newsItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the root's XML layout params are
            // resolved but the view is not added here; the list adds it.
            convertView = mInflater.inflate(R.layout.show_news_item_mobile, parent, false);
            holder = new ViewHolder();
            holder.newsItemRoot = (RelativeLayout) convertView.findViewById(R.id.news_single_item_root);
            holder.newsBtnContainer = (LinearLayout) convertView.findViewById(R.id.news_btn_container);
            holder.newsCoverImg = (ImageView) convertView.findViewById(R.id.newsImageView);
            holder.title = (StyledTextView) convertView.findViewById(R.id.castName);
            holder.date = (StyledTextView) convertView.findViewById(R.id.detail1aTextView);
            holder.publisher = (StyledTextView) convertView.findViewById(R.id.detail1TextView);
            holder.desc = (StyledTextView) convertView.findViewById(R.id.detail2TextView);
            holder.shareButton = (Button) convertView.findViewById(R.id.shareButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsItem newsItem = newsItems.get(pos);
        setUI(newsItem, holder);
        return convertView;
    }

    private void setUI(final NewsItem newsItem, ViewHolder holder) {
        // Screen size is read on every bind, so each card follows the metrics current at that
        // moment.
        ScreenMetrics screenMetrics = DeviceUtils.getScreenSize();
        if (newsItem.getTitle() != null)
            holder.title.setText(newsItem.getTitle() + "");
        else
            holder.title.setText(mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE));
        if (newsItem.getSummary() != null) {
            holder.desc.setText(newsItem.getSummary() + "");
        } else {
            holder.desc.setText(mAppGridConfig.getTranslation(R.string.NOT_SUMMARY_TITLE));
        }
        // Card width is three fifths of the screen width, e.g. 1080 gives 648; the cover height is
        // what UIUtils.calculateHeight_16_9 returns for that width.
        int titleWidth = (screenMetrics.getWidth() * 3) / 5;
        int imgH = UIUtils.calculateHeight_16_9(titleWidth);
        if (newsItem.getImage_original() != null) {
            // The resize template comes from the image.resize.url property or its default; {$}
            // becomes the width, {@} the height, and the original image URL is appended at the
            // end.
            String imgURL = System.getProperty("image.resize.url", "http://res.cloudinary.com/example-cloud/image/fetch/c_scale,w_{$},h_{@},f_auto/");
            imgURL = imgURL.replace("{$}", Integer.toString(titleWidth));
            imgURL = imgURL.replace("{@}", Integer.toString(imgH));
            imgURL += newsItem.getImage_original();
            Glide.with(context).load(imgURL).placeholder(R.drawable.grey_bg_img)
                    .crossFade().into(holder.newsCoverImg);
        } else {

            // With no image, the placeholder base gets width/height appended, e.g. the base plus
            // 648/ followed by the cover height.
            String dummyImageURL = System.getProperty("image.placeholder.url", "http://placebear.com/");
            dummyImageURL += Integer.toString(titleWidth);
            dummyImageURL += "/";
            dummyImageURL += Integer.toString(imgH);
            Glide.with(context).load(dummyImageURL).placeholder(R.drawable.grey_bg_img)
                    .crossFade().into(holder.newsCoverImg);
        }
        // A missing provider hides the label with INVISIBLE, which keeps its space.
        if (newsItem.getProvider() != null) {
            holder.publisher.setText(newsItem.getProvider().toUpperCase() + "");
            holder.publisher.setVisibility(View.VISIBLE);
        } else
            holder.publisher.setVisibility(View.INVISIBLE);
        if (newsItem.getDate() != null)
            holder.date.setText(TextUtils.getFormattedDate(newsItem.getDate()));
        else
            holder.date.setText(mAppGridConfig.getTranslation(R.string.NOT_AVAILABLE_TITLE));
        // The card is titleWidth wide and four fifths of the screen height tall, e.g. 1536 on a
        // 1920 screen; the 8s are pixel margins, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(titleWidth, (screenMetrics.getHeight() * 4) / 5);
        lp.setMargins(8, 0, 8, 0);
        holder.newsItemRoot.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(titleWidth, imgH);
        // The cover sits padding_blue_gray below the top of the card, at the card's full width.
        lp1.setMargins(0, (int) context.getResources().getDimension(R.dimen.padding_blue_gray), 0, 0);
        holder.newsCoverImg.setLayoutParams(lp1);
        // The listener is replaced on each bind, so a recycled card always shares the item it
        // currently shows.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.shareContent(newsItem, context);
            }
        });

    }

    /**
     * Caches the card's child views so recycled cards skip findViewById.
     */
    private static final class ViewHolder {
        private StyledTextView title;
        private StyledTextView date;
        private StyledTextView publisher;
        private RelativeLayout newsItemRoot;
        private ImageView newsCoverImg;
        private StyledTextView desc;
        private Button shareButton;
        private LinearLayout newsBtnContainer;
    }

}
