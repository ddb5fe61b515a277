/*
 * Feeds a RecyclerView with news: the adapter holds one NewsPageItems built from a featured list
 * and an "other" list, and every content row binds that same object, each holder reading its own
 * list from it. A content row's view type is its position, so row 0 becomes a staggered grid of
 * featured items and row 1 a horizontal single row of the other items. One extra trailing row
 * shows a buttons view supplied by the caller. Holders size cells from the absolute screen
 * dimensions and rebuild their child views on each bind; taps go to the OnShowClicked callback and
 * share buttons to CommonUtils.shareContent.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.NewsPageItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * The holders are inner classes that read context, cfg and showClicked straight from the enclosing
 * adapter, so they can only be created through an adapter instance.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.WidgetHolder> {

    /**
     * Negative, so it cannot collide with the positional types 0 and up that getItemViewType
     * returns for content rows.
     */
    private static int VIEWTYPE_BUTTONS = -1;

    private Context context;
    private View mButtons;
    private OnShowClicked showClicked;
    /**
     * Number of content rows, computed once in the constructor from newsPageItems.size() and not
     * recomputed anywhere else in the adapter.
     */
    private int MAX_ITEMS = 0;
    /**
     * Supplies the translated fallback texts and the list module title used by the holders.
     */
    private AppGridConfig cfg;
    NewsPageItems newsPageItems;

    /**
     * Base for every row type; bind always receives the whole NewsPageItems, and each subclass
     * picks the list it needs.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder {

		// save default padding left, top, right, bottom values
		private int[] defaultPaddings;

		public WidgetHolder(View view) {
			super(view);

			// we need to keep padding of item view
			defaultPaddings = new int[] { view.getPaddingLeft(),
					view.getPaddingTop(), view.getPaddingRight(),
					view.getPaddingBottom() };
		}

		public abstract void bind(NewsPageItems items);

	}
	
	/**
	 * Wraps the caller's buttons view as it is; bind has nothing to fill, and onBindViewHolder
	 * never reaches it because the buttons row sits at position MAX_ITEMS.
	 */
	class ButtonsHolder extends WidgetHolder {

		public ButtonsHolder(View view) {
			super(view);
		}

		public void bind(NewsPageItems items) {

		}
	}
	
	/**
	 * Lays out the "other" news items as one horizontal row of equally sized cells, each inflated
	 * from news_item, and sizes its containers to the total row width.
	 */
	class SingleColumnHorizontalList extends WidgetHolder
	{
		private LayoutInflater layoutInflater ;
		private ScreenMetrics sm ;

		private StyledTextView module_title;
		private LinearLayout module_single_row_holder;
		private LinearLayout root_single_row;
		private ImageButton module_more_btn; 
		private int cell_margin=8;
		private String _title;
		private ArrayList<NewsItem> items = new ArrayList<>();
		/**
		 * CELL_PADDING and M_RIGHT come from dimension resources in pixels; M_LEFT is a 24dp gap
		 * placed before every cell, and the row width formula in bind relies on it.
		 */
		private int CELL_PADDING;
		private int M_RIGHT;
		private int M_LEFT;

		public SingleColumnHorizontalList(View view,String title) {
			super(view);
			_title=title;
			// Uses the adapter's context rather than the parent's, as do all resource lookups
			// below.
			layoutInflater = LayoutInflater.from(context);
			sm = DeviceUtils.getAbsoluteScreenDimension();

			CELL_PADDING = (int) context.getResources().getDimension(R.dimen.padding_citrone);
			M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
			M_LEFT = (int) UIUtils.convertDpToPixel(24, context);

			module_title=(StyledTextView)view.findViewById(R.id.module_title);
			root_single_row=(LinearLayout)view.findViewById(R.id.root_single_row);
			module_single_row_holder=(LinearLayout)view.findViewById(R.id.module_single_row_holder);
			module_more_btn=(ImageButton)view.findViewById(R.id.module_more_btn);
			// The "more" button is hidden for every news row.
			module_more_btn.setVisibility(View.GONE);

			module_title.setText(_title);
			float padding = UIUtils.convertDpToPixel(12, context);
			module_title.setPadding(0,0,0,0);
		}


		public void bind(NewsPageItems items) {
			// A null page collapses both containers to zero width at full screen height and adds
			// no cells.
			if(items==null)
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, sm.getHeight());

				root_single_row.setLayoutParams(layoutParams);
				module_single_row_holder.setLayoutParams(layoutParams);
				return;
			}
			else
			{
				this.items = items.getOtherNewsItems();
			}

			// A null or empty "other" list falls through to the zero-width layout at the end of
			// bind.
			if(this.items!=null && this.items.size()>0)
			{

				int max_count = this.items.size();

				// Phones use a third of the screen width and height per cell; tablets override the
				// width below.
				int cellWidthLands =sm.getWidth()/3;
				int cellHeightLands = sm.getHeight()/3;

				// On sw600dp tablets the width is the 16:9 width for a third of the screen height;
				// on other tablets it is a third of the screen width minus 40dp.
				if (DeviceUtils.isTablet()) {
					if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
						cellWidthLands = UIUtils.calculateWidth_16_9(sm.getHeight()/3);
					} else {
						int cellDifferent = (int) UIUtils.convertDpToPixel( 40, context );
						cellWidthLands = sm.getWidth()/3 -  cellDifferent;
					}
				}

				// Each cell takes its left gap plus its width, and one more gap closes the row;
				// for example, 5 cells of 640px with a 48px gap give 5*(48+640)+48 = 3488px.
				int overallWidthLands = max_count * (M_LEFT + cellWidthLands) + M_LEFT;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						overallWidthLands, sm.getHeight());

				// Only the root is centred; the inner holder gets the same size without gravity.
				layoutParams.gravity = Gravity.CENTER;

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						overallWidthLands, sm.getHeight());

				root_single_row.setLayoutParams(layoutParams);
				module_single_row_holder.setLayoutParams(layoutParams1);

				int left = (int) UIUtils.convertDpToPixel( 12, context );
				root_single_row.setPadding(left,0,0,0);

				// Cells are rebuilt on every bind, so old ones must be removed first, or a rebind
				// would append a second set after the first.
				if(module_single_row_holder.getChildCount()>0)
					module_single_row_holder.removeAllViews();

				for (int i = 0; i < this.items.size(); i++) {

					Object it = this.items.get(i);
					// A null element fails this instanceof test and ends the bind, keeping the
					// cells already added and skipping the rest.
					if(!(it instanceof NewsItem)){
						return;
					}

					final NewsItem newsItem = (NewsItem)it;

					View view =  layoutInflater.inflate(R.layout.news_item, null);

					RelativeLayout root_staggered_item = (RelativeLayout) view.findViewById(R.id.news_single_item_root);

					ImageView imageView = (ImageView) view.findViewById(R.id.newsImageView);

					StyledTextView newsTitle = (StyledTextView) view.findViewById(R.id.newsTitle);
					StyledTextView detail1aTextView = (StyledTextView) view.findViewById(R.id.detail1aTextView);
					StyledTextView detail1TextView = (StyledTextView) view.findViewById(R.id.detail1TextView);
					StyledTextView detail2TextView = (StyledTextView) view.findViewById(R.id.detail2TextView);
					RelativeLayout shareBtnLayout = (RelativeLayout) view.findViewById(R.id.shareButton);

					// Cell height is the screen height less the landscape navigation bar height.
					int height = DeviceUtils.getNavigationBarHeight(context, Configuration.ORIENTATION_LANDSCAPE);
					LinearLayout.LayoutParams layoutParams2 =new LinearLayout.LayoutParams(
							cellWidthLands, sm.getHeight() - height
					);
					// The left margin matches the M_LEFT term counted per cell in
					// overallWidthLands.
					layoutParams2.setMargins(M_LEFT, 0, 0 ,0);
					root_staggered_item.setLayoutParams(layoutParams2);

					// The image is a square of cell width on each side, and the load below
					// requests the same size.
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(cellWidthLands, cellWidthLands));

					if(newsItem==null)
						return;

					if (newsItem.getTitle() != null) {
						// The title is parsed as HTML, so markup in it is rendered instead of
						// being shown as text.
						newsTitle.setText(Html.fromHtml(""+newsItem.getTitle()));
					} else {
						newsTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
					}

					if (newsItem.getSummary() != null) {
						detail2TextView.setText(""+newsItem.getSummary());
					} else {
						detail2TextView.setText(cfg.getTranslation(R.string.NOT_SUMMARY_TITLE));
					}

					String uri = newsItem.getImage_original();

					if (uri != null) {
						ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(newsItem.getImage_original(), cellWidthLands, cellWidthLands), imageView);
					}

					if (newsItem.getProvider() != null) {
						// The provider is shown in upper case; when it is missing the view becomes
						// INVISIBLE, which keeps its space in the layout.
						detail1TextView.setText("" + newsItem.getProvider().toUpperCase());
					} else {
						detail1TextView.setVisibility(View.INVISIBLE);
					}

					if (newsItem.getDate() != null) {
						detail1aTextView.setText(TextUtils.getFormattedDate(newsItem.getDate()));
					} else {
						detail1aTextView.setText(cfg.getTranslation(R.string.NOT_AVAILABLE_TITLE));
					}


					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Items without a link ignore taps; sharing below has no such check.
							if(newsItem.getLink()!=null)
								showClicked.onNewsItemClicked(newsItem);
						}
					});

					shareBtnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonUtils.shareContent(newsItem, context);
						}
					});
					module_single_row_holder.addView(view);

				}
			}
			else
			{
				// Empty list: the containers collapse to zero width so the row takes no horizontal
				// space.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, sm.getHeight());

				root_single_row.setLayoutParams(layoutParams);
				module_single_row_holder.setLayoutParams(layoutParams);
			}


		}
	}

	/**
	 * Lays out featured items as a cover tile (item 0), two tiles below it (items 1 and 2) and a
	 * right-hand column of up to three tiles (items 3 to 5), all sized from a 16:9 frame of the
	 * screen height.
	 */
	class StaggeredGrid extends WidgetHolder
	{
		private ArrayList<NewsItem> feeds = new ArrayList<NewsItem>();
		private LinearLayout root,right_container,lower_container,upper_container;

		private View ft_view; 
		private ImageView cover_pic , img_shadow_layer;
		private StyledTextView jus_landed_title;
		private StyledTextView time_tag_label;
		private RelativeLayout tag_holder , info_bottom;
		private RelativeLayout season_holder;
		private View share_button;
		private RelativeLayout textHolderRelativeLayout;
		private StyledTextView durationTxt;
		private StyledTextView descriptionTxt;
		private StyledTextView date_time_label;
		private int WIDTH_OFFSET;

		/**
		 * Finds the cover tile's views and fixes which overlays it shows: play, tag, season,
		 * description and duration are hidden, while the date and the provider label are shown.
		 */
		public StaggeredGrid(View view, int col, int row) {
			super(view);

			root = (LinearLayout)view.findViewById(R.id.root_staggered);
			ft_view =  view.findViewById(R.id.root_cover_page);
			right_container = (LinearLayout)view.findViewById(R.id.root_right_container);
			lower_container = (LinearLayout)view.findViewById(R.id.lower_section);
			upper_container = (LinearLayout)view.findViewById(R.id.upper_section);
			tag_holder = (RelativeLayout)ft_view.findViewById(R.id.tag_holder);
			season_holder=(RelativeLayout)ft_view.findViewById(R.id.season_holder);
			textHolderRelativeLayout = (RelativeLayout)ft_view.findViewById(R.id.textHolderRelativeLayout);
			info_bottom = (RelativeLayout)ft_view.findViewById(R.id.info_bottom);
			descriptionTxt = (StyledTextView)ft_view.findViewById(R.id.descriptionTxt);
			time_tag_label = (StyledTextView)ft_view.findViewById(R.id.duration);
			date_time_label = (StyledTextView)ft_view.findViewById(R.id.date_time_label);
			jus_landed_title=(StyledTextView)ft_view.findViewById(R.id.jus_landed_title);
			durationTxt =(StyledTextView) ft_view.findViewById(R.id.durationTxt);
			durationTxt.setVisibility(View.GONE);

			cover_pic = (ImageView)ft_view.findViewById(R.id.cover_pic);
			img_shadow_layer = (ImageView)ft_view.findViewById(R.id.img_shadow_layer);

			share_button = ft_view.findViewById(R.id.share_btn);

			View play_overlay_btn = ft_view.findViewById(R.id.play_btn);
			play_overlay_btn.setVisibility(View.GONE);

			tag_holder.setVisibility(View.GONE);
			season_holder.setVisibility(View.GONE);
			descriptionTxt.setVisibility(View.GONE);
			date_time_label.setVisibility(View.VISIBLE);
			time_tag_label.setVisibility(View.VISIBLE);


		}

		public void bind(NewsPageItems items)
		{
			// A null list is not guarded here, only an empty one.
			this.feeds = items.getFeaturedNewsItems();
			// A missing or empty featured list leaves the grid as last bound.
			if(this.feeds ==null || this.feeds.isEmpty())
				return;

			WIDTH_OFFSET = (int)context.getResources().getDimension(R.dimen.staggered_root_width_offset);
			final NewsItem newsItem = this.feeds.get(0);

			ScreenMetrics sm = DeviceUtils.getAbsoluteScreenDimension();
			int width = sm.getWidth();
			int height = sm.getHeight();
			int sideMenuWidth = ((NBCULoudApp)ApplicationModule.applicationContext()).getSideMenuWidth();
			// The grid works inside a 16:9 frame whose height is the screen height, regardless of
			// the actual screen width.
			ScreenMetrics temp_sm = new ScreenMetrics(UIUtils.calculateWidth_16_9(height), height);
			// A side tile is a third of the frame height minus the bottom info height, and its
			// width is the 16:9 width for that height.
			int right_panel_cell_height = (temp_sm.getHeight() /3) - (int)context.getResources().getDimension(R.dimen.bottom_info_height);
			int right_panel_cell_width = UIUtils.calculateWidth_16_9(right_panel_cell_height);

			// Three side-tile widths plus 4dp; for example, a 400px tile width gives 1200px plus
			// 4dp, with the cover and lower section at 800px wide.
			int overall_width = (right_panel_cell_width*3) + ((int)UIUtils.convertDpToPixel(4, context));
			int cell_lower_section_width = right_panel_cell_width*2;
			int cell_lower_section_height = (temp_sm.getHeight()/3)*2;

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					overall_width, temp_sm.getHeight());

			layoutParams.setMargins(0, 0, 0, 0);

			root.setLayoutParams(layoutParams);


			// The right column is one tile wide plus 2dp, with a further 2dp right margin set
			// below.
			LinearLayout.LayoutParams l_param_right = new LinearLayout.LayoutParams((((int)UIUtils.convertDpToPixel(2, context))+right_panel_cell_width), temp_sm.getHeight());

			// bottom
			LinearLayout.LayoutParams l_param_lower_selection =new LinearLayout.LayoutParams(
					cell_lower_section_width, temp_sm.getHeight()/3);

			// upper
			LinearLayout.LayoutParams l_param_cover = new LinearLayout.LayoutParams(
					cell_lower_section_width-(int)UIUtils.convertDpToPixel(2, context), cell_lower_section_height-(int)UIUtils.convertDpToPixel(2, context));
			l_param_right.setMargins(0,0,(int)UIUtils.convertDpToPixel(2, context),0);
			l_param_cover.setMargins(0,0,(int)UIUtils.convertDpToPixel(2, context),(int)UIUtils.convertDpToPixel(2, context));
			l_param_lower_selection.setMargins(0,0,0,0);

			// The cover is two tiles wide and two thirds of the frame high, each reduced by 2dp to
			// leave room for its 2dp right and bottom margins.
			ft_view.setLayoutParams(l_param_cover);

			LayoutInflater li = LayoutInflater.from(context);

			// Both containers are refilled on every bind, so old tiles are removed before new ones
			// are added.
			if(lower_container.getChildCount()>0)
				lower_container.removeAllViews();

			if(right_container.getChildCount()>0)
				right_container.removeAllViews();

			right_container.setLayoutParams(l_param_right);
			lower_container.setLayoutParams(l_param_lower_selection);

			share_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.shareContent(newsItem, context);
				}
			});

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(cell_lower_section_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// The title spans the lower section width but keeps a right margin of twice the
			// staggered width offset.
			titleParams.setMargins(0, 0 , WIDTH_OFFSET * 2 , 0);
			jus_landed_title.setLayoutParams(titleParams);

			time_tag_label.setText(newsItem.getProvider());
			int top_down_margin= (int) UIUtils.convertDpToPixel(8, context);
			time_tag_label.setPadding(0, 0, 0 , top_down_margin);

			// The shadow layer behind the text is made visible only when a title exists.
			if(newsItem.getTitle()!=null)
			{
				jus_landed_title.setText(newsItem.getTitle());
				jus_landed_title.setMaxLines(2);
				img_shadow_layer.setVisibility(View.VISIBLE);
			}


			// The date is formatted without a null check, unlike the single-row list.
			date_time_label.setText(TextUtils.getFormattedDate(newsItem.getDate()));
			String uri = newsItem.getImage_original();
			if(uri!=null){
				// The image is requested at the cover's size after the 2dp reduction.
				ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(uri,(cell_lower_section_width-(int)UIUtils.convertDpToPixel(2, context)), cell_lower_section_height-(int)UIUtils.convertDpToPixel(2, context)), cover_pic);
			}

			ft_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Cover taps are forwarded whether or not the item has a link.
					showClicked.onNewsItemClicked(newsItem);
				}
			});


			// Fills the lower section with items 1 and 2; a missing item ends this loop but still
			// lets the right column run.
			for(int i=0;i<2;i++)
			{
				final NewsItem ft;
				try{
					ft = this.feeds.get(i+1);

				}
				catch(Exception e)
				{
					break;
				}
				int item_height=(temp_sm.getHeight()/3);
				// Each tile is one side tile high and wide, minus 2dp, with 2dp right and bottom
				// margins.
				LinearLayout.LayoutParams materialLayoutItemsParams = new LinearLayout.LayoutParams(right_panel_cell_width-((int)UIUtils.convertDpToPixel(2, context)),(item_height-((int)UIUtils.convertDpToPixel(2, context))));
				materialLayoutItemsParams.setMargins(0,0,(int)UIUtils.convertDpToPixel(2, context),(int)UIUtils.convertDpToPixel(2, context));

				View view = li.inflate(R.layout.news_staggered_items, null);
				RelativeLayout root_staggered_item = (RelativeLayout)view.findViewById(R.id.root_news_staggered_item);
				StyledTextView tag_tv = (StyledTextView)view.findViewById(R.id.news_type_tag);
				tag_tv.setText(ft.getProvider());
				StyledTextView title_label = (StyledTextView)view.findViewById(R.id.title);
				StyledTextView date_time_label = (StyledTextView)view.findViewById(R.id.date_time_label);
				ImageView img_shadow_layer = (ImageView)view.findViewById(R.id.img_shadow_layer);
				ImageView img = (ImageView)view.findViewById(R.id.img);
				View share_button = view.findViewById(R.id.share_btn);

				if(ft.getTitle()!=null)
				{
					title_label.setText(ft.getTitle());
					img_shadow_layer.setVisibility(View.VISIBLE);
				}


				date_time_label.setText(TextUtils.getFormattedDate(ft.getDate()));

				String i_uri = ft.getImage_original();
				if(i_uri!=null)
					ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(i_uri,right_panel_cell_width, right_panel_cell_height), img);

				share_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.shareContent(ft, context);
					}
				});

				root_staggered_item.setLayoutParams(materialLayoutItemsParams);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showClicked.onNewsItemClicked(ft);
					}
				});
				lower_container.addView(view);
			}

			int index=0;
			// index runs 3, 4, 5: set to i+3 on the first pass, then incremented, so the right
			// column shows items 3 to 5.
			for(int i=0 ; i<3;i++){
				if(i==0)
					index=i+3;
				else
					index++;
				final NewsItem ft;
				try{
					ft = this.feeds.get(index);

				}
				catch(Exception e)
				{
					// The first missing item ends the whole bind, so the column shows only the
					// items that exist.
					return;
				}
				int item_height=(temp_sm.getHeight()/3);
				LinearLayout.LayoutParams materialLayoutItemsParams = new LinearLayout.LayoutParams(right_panel_cell_width-((int)UIUtils.convertDpToPixel(2, context)),(item_height-((int)UIUtils.convertDpToPixel(2, context))));
				materialLayoutItemsParams.setMargins(0,0,(int)UIUtils.convertDpToPixel(2, context),(int)UIUtils.convertDpToPixel(2, context));

				View view = li.inflate(R.layout.news_staggered_items, null);
				RelativeLayout root_staggered_item = (RelativeLayout)view.findViewById(R.id.root_news_staggered_item);
				StyledTextView tag_tv = (StyledTextView)view.findViewById(R.id.news_type_tag);
				tag_tv.setText(ft.getProvider());
				StyledTextView title_label = (StyledTextView)view.findViewById(R.id.title);
				title_label.setText(ft.getTitle());
				StyledTextView date_time_label = (StyledTextView)view.findViewById(R.id.date_time_label);
				date_time_label.setText(TextUtils.getFormattedDate(ft.getDate()));
				ImageView img = (ImageView)view.findViewById(R.id.img);
				ImageView img_shadow_layer = (ImageView)view.findViewById(R.id.img_shadow_layer);
				View share_button = view.findViewById(R.id.share_btn);

				if(ft.getTitle()!=null)
				{
					title_label.setText(ft.getTitle());
					img_shadow_layer.setVisibility(View.VISIBLE);
				}
				String i_uri = ft.getImage_original();
				if(i_uri!=null)
					ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(i_uri,right_panel_cell_width, right_panel_cell_height), img);

				share_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.shareContent(ft, context);
					}
				});

				root_staggered_item.setLayoutParams(materialLayoutItemsParams);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showClicked.onNewsItemClicked(ft);
					}
				});
				right_container.addView(view);
			}
		}

	}

	/**
	 * Combines the two lists into one NewsPageItems and fixes MAX_ITEMS from its size; btns
	 * becomes the trailing row and onCategoryClicked receives every news tap.
	 */
	public NewsAdapter(Context context, ArrayList<NewsItem> featured_carousel,ArrayList<NewsItem> other,View btns,OnShowClicked onCategoryClicked) {
		super();
		this.mButtons = btns;
		this.context = context;
		this.showClicked = onCategoryClicked;
		newsPageItems = new NewsPageItems(featured_carousel,other);

		MAX_ITEMS = newsPageItems.size();

		cfg = AppGridConfigModule.appGridConfig();
	}

	@Override
	public WidgetHolder onCreateViewHolder(ViewGroup parent, int type) {
		// The buttons view is one caller-owned instance, and a View can have only one parent, so
		// it is detached from any earlier parent before it is reused.
		if (type == VIEWTYPE_BUTTONS) {
			try {
				if (mButtons.getParent() != null) {
					((ViewGroup) mButtons.getParent()).removeView(mButtons);
				}
			}

			catch(Exception e)
			{
				// Any failure while detaching is printed and the holder is still created.
				e.printStackTrace();
			}
			return new ButtonsHolder(mButtons);
		}
		// Because the view type is the position, only rows 0 and 1 get holders: the staggered
		// featured grid and the single "other" row titled by the NEWS_MODULE_LIST translation.
		switch (type) {
			case 0: {
				return new StaggeredGrid(
						LayoutInflater.from(parent.getContext()).inflate(
								R.layout.module_staggered_grid_news,
								parent, false), 1, 1);
			}
			case 1: {
				return new SingleColumnHorizontalList(
						LayoutInflater.from(parent.getContext()).inflate(
								R.layout.module_single_row_list,
								parent, false), cfg.getTranslation(R.string.NEWS_MODULE_LIST));
			}
		}
		// Any other type returns no holder.
		return null;
	}

	public void onBindViewHolder(WidgetHolder holder, int position) {
		// The trailing buttons row is never bound; its view is shown as supplied.
		if (position >= MAX_ITEMS)
			return;
		holder.bind(newsPageItems);
	}

	@Override
	public int getItemCount() {
		// One row beyond the content rows holds the buttons view.
		int base = MAX_ITEMS;
		return base + 1;
	}
	
	@Override
	public int getItemViewType(int position) {

		// With MAX_ITEMS = 2, positions 0 and 1 get types 0 and 1, and position 2 gets
		// VIEWTYPE_BUTTONS.
		return position >= MAX_ITEMS ? VIEWTYPE_BUTTONS : position;


	}
}
