/*
 * Binds a list of NewsItem entries to fixed-width news cards in a horizontal row. getView reuses
 * the passed-in view or inflates one layout, then looks up its child views. It fills title,
 * summary, provider and date, using translated fallbacks where a value is missing. It sizes the
 * card and its image from two thirds of the screen width. Tapping a card opens its link in the app
 * and logs a news-view analytics event; the share button hands the item to
 * CommonUtils.shareContent.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class HorizontalNewsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsItem> feeds = new ArrayList<NewsItem>();
	private ScreenMetrics sm;
	private AppGridConfig cfg;
	
	public HorizontalNewsAdapter(Context context, ArrayList<NewsItem> feeds) {
		super();
		this.context = context;
		// The given list replaces the empty default and is kept by reference; a null argument
		// makes getCount throw NullPointerException.
		this.feeds = feeds;
		sm = DeviceUtils.getMobileScreenDimension();
        cfg = AppGridConfigModule.appGridConfig();
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public NewsItem getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView is inflated; for a reused view, texts, sizes and both click
		// listeners are set again below.
		if (convertView == null)
			convertView = View.inflate(context, R.layout.news_item_vertical_scroll, null);

		RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.news_single_item_root);
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.newsImageView);
		StyledTextView title = (StyledTextView) convertView.findViewById(R.id.newsTitle);
		StyledTextView attb1 = (StyledTextView) convertView.findViewById(R.id.detail1aTextView);
		StyledTextView attb2 = (StyledTextView) convertView.findViewById(R.id.detail1TextView);
		StyledTextView body = (StyledTextView) convertView.findViewById(R.id.detail2TextView);
		RelativeLayout shareBtn = (RelativeLayout) convertView.findViewById(R.id.shareButton);
		final NewsItem ni = getItem(position);

        // Titles are rendered through Html.fromHtml, so markup in them is interpreted; the summary
        // is shown as plain text.
        if (ni.getTitle() != null) title.setText(Html.fromHtml(ni.getTitle() + ""));
        else title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));

        if (ni.getSummary() != null) body.setText(ni.getSummary() + "");
        else body.setText(cfg.getTranslation(R.string.NOT_SUMMARY_TITLE));

		// The width is two thirds of the screen width, divided first as integers; e.g. 1000 px
		// gives 333 * 2 = 666 px. The image height is then derived from that width.
		int width = ((sm.getWidth()/3) * 2);
		int height = UIUtils.calculateWidth_16_9_height(width);

		//IMAGE
		if (ni.getImage_original() != null) {
			String url = ni.getImage_original();
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			url = ImageResize.getResizeUrl(url, width, height);
			ImgLoadTask.getInstance().load(url, thumbnail);
		} else {
			thumbnail.setImageDrawable(null);
			thumbnail.setBackgroundResource(R.drawable.grey_bg_img);
		}

        // The provider is shown upper-cased and hidden when absent; a missing date shows the
        // NO_TITLE_TITLE translation instead.
        if (ni.getProvider() != null) {
            attb2.setText(ni.getProvider().toUpperCase() + "");
            attb2.setVisibility(View.VISIBLE);
        }
        else attb2.setVisibility(View.INVISIBLE);
        if (ni.getDate() != null) attb1.setText(TextUtils.getFormattedDate(ni.getDate()));
        else attb1.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));

		//Calculate sizes
		int cell_margin = (int) context.getResources().getDimension(R.dimen.homescreen_news_margin_cell_margin);

		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every card gets a left margin; only the last one also gets a right margin of the same
		// dimension.
		lpp.setMargins(cell_margin, 0, (position == getCount() - 1) ? (int) context.getResources().getDimension(R.dimen.homescreen_news_margin_cell_margin) : 0, 0);

		root.setLayoutParams(lpp);
		//Layout params for news image
		thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

		//Open link
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping an item without a link does nothing and logs no event.
				if (ni.getLink() != null) {
					NavigationUtils.openInAppLink(context, ni.getTitle(), ni.getLink());
					MergedAnalyticsHelper.getInstance().setEvent19NewsView(NBCULoudApp.getContext(), ni);
				}
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shares the item bound at creation of this listener, which is reset on every
				// getView call.
				CommonUtils.shareContent(ni ,context);
			}
		});

		return convertView;
	}
}
