/*
 * Shows news cards in a horizontal list, followed by one row of four end-of-page navigation
 * buttons. getCount reports one more slot than there are news items, and getItemViewType gives
 * that last slot the button type. getView builds each view through inflateView, which fills a
 * VHolder with the child views for that type and records the type so that recycled views can be
 * checked later. News cards are sized from the screen and the device class, then filled in from
 * the item, with translated placeholders where a field is missing. The adapter is also the click
 * listener for the button row and passes each button id on to NavigationUtils.endOfPageActions
 * with the hosting activity.
 */
package tv.accedo.nbcu.loud.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DateUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class ShowNewsHListAdapter extends BaseAdapter implements View.OnClickListener{


	private Context mContext;



	LayoutInflater inflater; 

	/**
	 * The constructor replaces this empty default with the caller's list reference, so the adapter
	 * reads that same list on every call.
	 */
	private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

	private OnShowClicked onShowClicked;

	/**
	 * Screen dimensions are read once, at construction, and every card and image size below is
	 * derived from them.
	 */
	private ScreenMetrics sm ;

	/**
	 * Formats day, full month name and four-digit year; being static, one instance serves every
	 * adapter.
	 */
	static SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");

	private Activity mActivity;
	private AppGridConfig mConfig;
	/**
	 * These values double as view-type ids and so must stay within 0 to getViewTypeCount() - 1.
	 */
	public static final int LISTTYPE =0;
	public static final int BUTTONTYPE=1;

	public ShowNewsHListAdapter(Context context, ArrayList<NewsItem> feeds, OnShowClicked show, Activity act){
		this.mContext = context;
		this.newsItems = feeds;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onShowClicked = show;
		this.mActivity = act;
		sm = DeviceUtils.getAbsoluteScreenDimension();
		mConfig=AppGridConfigModule.appGridConfig();
	}

	@Override
	public int getCount() {
		// The extra slot holds the button row: three news items give a count of 4, with position 3
		// as the buttons, and an empty list gives a count of 1 showing only the buttons.
		return newsItems.size() + 1;
	}
	@Override
	public int getItemViewType(int position) {
		if(position  == newsItems.size()) //Always show the button after the last item in the list.
			return BUTTONTYPE; //Return 1 in order to tell the system to use the other type of layout.
		else
			return LISTTYPE; //Return 0 in order to tell the system to use the default listview item type.

	}

	@Override
	public int getViewTypeCount() {
		return 2;// To inform the system that we will be displaying 2 types of list items.
	}

	@Override
	public NewsItem getItem(int location) {
		// Valid only for positions below newsItems.size(); getView calls it only for list-type
		// positions.
		return newsItems.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}



	/**
	 * Only the holder fields for the given type are filled and the rest stay null, so a holder may
	 * be used only with a view of its recorded type. The view is inflated without a parent, so
	 * getView sets the card's layout params itself.
	 */
	private View inflateView(int viewtype, VHolder tempHolder) {
		View returnView = null;
		if(viewtype == LISTTYPE){
			returnView = inflater.inflate(R.layout.news_item, null);
			tempHolder.newsItemRoot = (RelativeLayout)returnView.findViewById(R.id.news_single_item_root);
			tempHolder.newsCoverImg = (ImageView)returnView.findViewById(R.id.newsImageView);
			tempHolder.title      	= (StyledTextView) returnView.findViewById(R.id.newsTitle);
			tempHolder.date = (StyledTextView) returnView.findViewById(R.id.detail1aTextView);

			tempHolder.publisher = (StyledTextView)returnView.findViewById(R.id.detail1TextView);

			tempHolder.desc = (StyledTextView) returnView.findViewById(R.id.detail2TextView);

			tempHolder.shareButton = (RelativeLayout) returnView.findViewById(R.id.shareButton);
		}
		else {
			returnView = inflater.inflate(R.layout.end_of_page_buttons, null);
			tempHolder.btn1 = (RelativeLayout) returnView.findViewById(R.id.btn1);
			tempHolder.btn2 = (RelativeLayout) returnView.findViewById(R.id.btn2);
			tempHolder.btn3 = (RelativeLayout) returnView.findViewById(R.id.btn3);

			tempHolder.btn4 = (RelativeLayout) returnView.findViewById(R.id.btn4);



			tempHolder.browseTxt = (StyledTextView) returnView.findViewById(R.id.btn_label_1);
			tempHolder.allCollectionTxt = (StyledTextView) returnView.findViewById(R.id.btn_label_2);
			tempHolder.allBoxSetTxt = (StyledTextView) returnView.findViewById(R.id.btn_label_3);
			tempHolder.mostpopularTxt = (StyledTextView) returnView.findViewById(R.id.btn_label_4);

		}

		// getView reads this back to decide whether a recycled view can be reused for a news card.
		tempHolder.type = viewtype;

		return returnView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VHolder tempHolder = null; 
		View returnView = null;

		int viewtype = getItemViewType(position);


		// The button row is always inflated fresh and never taken from convertView.
		if(BUTTONTYPE == viewtype) {
			tempHolder = new VHolder();
			returnView = inflateView(viewtype, tempHolder);
			returnView.setTag(tempHolder);
		}
		else if(convertView == null) {
			tempHolder = new VHolder();
			returnView = inflateView(viewtype, tempHolder);

			returnView.setTag(tempHolder);

		}else {
			tempHolder = (VHolder)convertView.getTag();
			// A recycled button row has no news fields in its holder, so a new news view is
			// inflated in its place.
			if(BUTTONTYPE == tempHolder.type){
				tempHolder = new VHolder();
				returnView = inflateView(viewtype, tempHolder);
				returnView.setTag(tempHolder);
			}else
				returnView = convertView;
		}

		if(viewtype == LISTTYPE) {
			final NewsItem newsItem = getItem(position);

			// On phones the card uses a third of the screen in each direction, e.g. 1080x1920
			// gives 360x640.
			int imageWidth = sm.getWidth()/3;
			int imageHeight = sm.getHeight()/3;

			if (DeviceUtils.isTablet()) {
				// sw600dp tablets keep a third of the height and take a 16:9 width from it.
				if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
					imageHeight = sm.getHeight() / 3;
					imageWidth = UIUtils.calculateWidth_16_9(imageHeight);
					
				} else {
					// Other tablets use a square image whose side is a third of the width minus
					// the rounded value convertPixelsToDp returns for 100.
					float padding = UIUtils.convertPixelsToDp(100, mContext);
					imageWidth = (sm.getWidth() / 3) - Math.round(padding);
					imageHeight = imageWidth;
				}
			}

			if(newsItem.getTitle()!=null){
				tempHolder.title.setText(newsItem.getTitle()+"");
			}else{
				tempHolder.title.setText( mConfig.getTranslation(R.string.NO_TITLE_TITLE));

			}

			if(newsItem.getSummary()!=null){
				tempHolder.desc.setText(newsItem.getSummary()+"");
			}else{
				tempHolder.desc.setText( mConfig.getTranslation(R.string.NOT_SUMMARY_TITLE));

			}

			if (newsItem.getImage_original() != null) {

				String imgCoverUrl = newsItem.getImage_original();
				// The resize URL is built with the computed width for both dimensions; the image
				// view itself is sized separately further down.
				final String url = ImageResize.getResizeUrl(imgCoverUrl,imageWidth, imageWidth);
				ImgLoadTask.getInstance().load(url, tempHolder.newsCoverImg);
			} else {
				// Clearing the drawable stops a recycled card from showing the previous item's
				// picture.
				tempHolder.newsCoverImg.setImageDrawable(null);
			}

			if(newsItem.getProvider()!=null){
				tempHolder.publisher.setVisibility(View.VISIBLE);
				tempHolder.publisher.setText(newsItem.getProvider().toUpperCase()+"");
			}else{
				// INVISIBLE rather than GONE keeps the publisher's space, so the card layout does
				// not shift.
				tempHolder.publisher.setVisibility(View.INVISIBLE);
			}
			// If parsing fails, the error is printed and the not-available text is shown.
			if(newsItem.getDate()!=null){
				try{
					String date =newsItem.getDate();
					Date parsed = DateUtils.parseAtomDate(date);
					String newsDate = format.format(parsed);
					tempHolder.date.setText(newsDate);
				}catch(Exception E){
					E.printStackTrace();
					tempHolder.date.setText( mConfig.getTranslation(R.string.NOT_AVAILABLE_TITLE));
				}

			}else{
				tempHolder.date.setText( mConfig.getTranslation(R.string.NOT_AVAILABLE_TITLE));
			}

			// The card's height is the screen height minus the value getNavigationBarHeight
			// returns for this context and 2.
			int btnheight = DeviceUtils.getNavigationBarHeight(mContext,2);
			LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(imageWidth,sm.getHeight()-btnheight );
			float pixel =  UIUtils.convertPixelsToDp(8,mContext);
			// Equal left and right margins separate neighbouring cards; there is no vertical
			// margin.
			rootParam.setMargins(Math.round(pixel), 0, Math.round(pixel), 0);
			tempHolder.newsItemRoot.setLayoutParams(rootParam);


			RelativeLayout.LayoutParams newsCoverParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

			tempHolder.newsCoverImg.setLayoutParams(newsCoverParam);



			// Listeners are set again on every bind because each one captures this position's
			// item; a tap on an item with no link does nothing.
			tempHolder.newsCoverImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(newsItem.getLink() != null){
						onShowClicked.onNewsItemClicked(newsItem);
					}
				}
			});

			tempHolder.shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.shareContent(newsItem, mContext);
				}

			});
			tempHolder.newsItemRoot.setBackgroundResource(R.color.white);

		}else {

			// Button labels come from the translation config, and every button routes to this
			// adapter's onClick.
			tempHolder.browseTxt.setText(mConfig.getTranslation(R.string.END_OF_PAGE_BROWSE_BUTTON_TITLE));
			tempHolder.allCollectionTxt.setText(mConfig.getTranslation(R.string.END_OF_PAGE_ALL_COLLECTION_BUTTON_TITLE));
			tempHolder.allBoxSetTxt.setText(mConfig.getTranslation(R.string.END_OF_PAGE_ALL_BOX_SETS_BUTTON_TITLE));
			tempHolder.mostpopularTxt.setText(mConfig.getTranslation(R.string.END_OF_PAGE_MOST_POPULAR_BUTTON_TITLE));

			tempHolder.btn1.setOnClickListener(this);
			tempHolder.btn2.setOnClickListener(this);
			tempHolder.btn3.setOnClickListener(this);
			tempHolder.btn4.setOnClickListener(this);

		}


		return returnView;
	}

	private static class VHolder {
		RelativeLayout btn1,btn2,btn3,btn4;
		RelativeLayout newsItemRoot;
		ImageView newsCoverImg;
		StyledTextView title;	
		StyledTextView date;
		StyledTextView publisher;
		StyledTextView desc;
		RelativeLayout shareButton;
		StyledTextView browseTxt;
		StyledTextView allCollectionTxt;
		StyledTextView allBoxSetTxt;
		StyledTextView mostpopularTxt;
		int type;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn1:
			NavigationUtils.endOfPageActions(mActivity, NavigationUtils.ButtonType.TYPE_BROWSE);
			break;
		case R.id.btn2:
			NavigationUtils.endOfPageActions(mActivity, NavigationUtils.ButtonType.TYPE_COLLECTIONS);
			break;
		case R.id.btn3:
			NavigationUtils.endOfPageActions(mActivity, NavigationUtils.ButtonType.TYPE_BOXSETS);
			break;
		case R.id.btn4:
			NavigationUtils.endOfPageActions(mActivity, NavigationUtils.ButtonType.TYPE_POPULAR);
			break;

		}

	}
}
