/*
 * Builds the home screen as a RecyclerView whose rows are content modules, followed by an optional
 * row that hosts a caller-supplied buttons view. The moduleItems list fixes the order, and each
 * position's view type is simply its index in that list. onCreateViewHolder maps the module's
 * value string to one of several WidgetHolder subclasses. Each holder sizes its layout in its
 * constructor from screen metrics and the content it fetches through getContentByType, then fills
 * its views in bind from that same content. Taps go out through the OnShowClicked and
 * OnModuleMoreButtonClicked callbacks, or by casting the context to an activity. Static fields
 * keep carousel scroll positions across rebinds.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.OfflinePlayerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.HomePageItems;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.MeasuredLayout;
import tv.accedo.nbcu.loud.views.NonScrollableGridView;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

import static tv.accedo.nbcu.loud.constants.ImageResize.getResizeUrl;
import static tv.accedo.nbcu.loud.utils.CommonUtils.convertSeconds2MinutesOnEpisodeCards;
import static tv.accedo.nbcu.loud.utils.TextUtils.getEpisodeMarker;
import static tv.accedo.nbcu.loud.utils.TextUtils.getFormattedDate;
import static tv.accedo.nbcu.loud.utils.UIUtils.calculateWidth_16_9;
import static tv.accedo.nbcu.loud.utils.UIUtils.convertDpToPixel;

/**
 * Every module row takes its content from mItems by ModuleTypes, not by position, so
 * onBindViewHolder and each holder constructor both call getContentByType and must see the same
 * lists for the constructor's sizing to match what bind draws.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.WidgetHolder> {
	/**
	 * Negative, so it can never clash with a module view type, which is always an index of zero or
	 * more into moduleItems.
	 */
	private static final int VIEWTYPE_BUTTONS = -1;
	private Context context;
	private HomePageItems mItems;
	/**
	 * Replaced by the constructor argument. A null list makes getItemCount and getItemViewType
	 * throw, so callers must pass a list, even an empty one.
	 */
	private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
	/**
	 * Absolute screen size, captured once at construction. Most widgets use its height as their
	 * full row height, and several derive their widths from it.
	 */
	private ScreenMetrics sm;
	/**
	 * Optional shared view. When it is null, getItemCount adds no extra row and VIEWTYPE_BUTTONS
	 * is never produced.
	 */
	private View mButtons;
	private OnShowClicked showClicked;
	private OnModuleMoreButtonClicked moreButtonClicked;

	/**
	 * Carousel scroll positions are static, so they outlive any single holder or adapter instance
	 * and are shared by every HomeAdapter in the process. ScrollableList writes them on tap and
	 * scroll, and restores them with setSelection in bind.
	 */
	static int carousel1Position = 0;
	static int carousel2Position = 0;
	static int recommendationCarouselPosition = 0;
	private AppGridConfig cfg;

	/**
	 * Screen metrics and the app config are read here once, so changes to either after
	 * construction are not seen by holders created later.
	 */
	public HomeAdapter(final Context context, View buttonsView, HomePageItems items, OnShowClicked mOnitemClicked, OnModuleMoreButtonClicked mOnModuleMoreButtonClicked, List<PageItem.ModuleItems> moduleItems) {
		super();
		this.context = context;
		this.mButtons = buttonsView;
		this.mItems = items;
		this.showClicked = mOnitemClicked;
		this.moreButtonClicked = mOnModuleMoreButtonClicked;
		this.moduleItems = moduleItems;
		sm = DeviceUtils.getAbsoluteScreenDimension();
		cfg = AppGridConfigModule.appGridConfig();
	}

	@NonNull
	@Override
	public HomeAdapter.WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The buttons view is one instance that may still be attached to an earlier RecyclerView
		// row or parent. A view can only have one parent, and adding it again while it still has
		// one throws IllegalStateException, so it is detached before being wrapped.
		if (viewType == VIEWTYPE_BUTTONS) {
			try {
				if (mButtons.getParent() != null) {
					((ViewGroup) mButtons.getParent()).removeView(mButtons);
				}
			} catch (Exception ex) {
				// A failure while detaching is only logged, and the holder is still built around
				// the same view.
				ex.printStackTrace();
			}

			return new ButtonsHolder(mButtons);
		}
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Stays -1 when the module value matches no case, which routes to the default branch and
		// an empty NoView.
		int widgetLayout = -1;
		// viewType equals the module's index, as produced by getItemViewType, so the module for
		// this row can be read back directly.
		PageItem.ModuleItems item = moduleItems.get(viewType);
		item.getModule_title();
		try {
			// A switch on a null String throws NullPointerException. That is caught by the outer
			// catch, which returns a NoView, so a module with no value simply renders as empty.
			switch (item.getModule_value()) {
				case "getFeatures":
					widgetLayout = 0;
					break;
				case "getDownloads":
					widgetLayout = 1;
					break;
				case "getWhereYouLeft":
					widgetLayout = 2;
					break;
				case "getBoxSets":
					widgetLayout = 3;
					break;
				case "getLatestEpisodes":
					widgetLayout = 4;
					break;
				case "getSnippets":
					widgetLayout = 5;
					break;
				case "getNews":
					widgetLayout = 6;
					break;
				case "getCollections":
					widgetLayout = 7;
					break;
				case "getComingSoonShow":
					widgetLayout = 8;
					break;
				case "getCustomCarousel1":
					widgetLayout = 9;
					break;
				case "getCustomCarousel2":
					widgetLayout = 10;
					break;
				case "getRecommendationCarousel":
					widgetLayout = 11;
					break;
			}
			ViewGroup widget = null;
			HomeAdapter.WidgetHolder holder = null;
			switch (widgetLayout) {
				case 0:
					widget = (ViewGroup) inflater.inflate(R.layout.module_staggered_grid, parent, false);
					// Featured content uses the staggered layout: one large cover plus up to five
					// smaller cards.
					holder = new StaggeredGrid(widget, 1, 1, ModuleTypes.featured);
					break;
				case 1:
					widget = (ViewGroup) inflater.inflate(R.layout.module_scrollable_list, parent, false);
					// The only non-scrollable list. It shows the more button, and both its visible
					// cap and its title count come from the configured downloads item count.
					holder = new ScrollableList(widget, false, cfg.getTranslation(R.string.DOWNLOADS_PAGE_TITLE), ModuleTypes.downloads, AppGridConfigModule
							.appGridConfig()
							.getDownloadsSectionItemCount(), -1, null);
					break;
				case 2:
					widget = (ViewGroup) inflater.inflate(R.layout.module_scrollable_list, parent, false);
					// Scrollable and capped later in bind at ten entries. The 4 is passed on to
					// ScrollableMultiItemAdapter as its item count.
					holder = new ScrollableList(widget, true, cfg.getTranslation(R.string.HOME_PAGE_WHERE_YOU_LEFT_OFF), ModuleTypes.where_you_left, 4, -1, null);
					break;
				case 3:
					widget = (ViewGroup) inflater.inflate(R.layout.module_horizontal_grid, parent, false);
					// The 2x2 and the entry count of 4 match boxsets, but HorizontalGrid replaces
					// the row and column values with its own per-tablet table.
					holder = new HorizontalGrid(widget, 2, 2, cfg.getTranslation(R.string.HOME_PAGE_BOXSET), 4, R.drawable.episodes_bg, R.layout.collection_card, ModuleTypes.boxsets);
					break;
				case 4:
					widget = (ViewGroup) inflater.inflate(R.layout.module_horizontal_grid, parent, false);
					// A 3x3 grid of episode cards with an entry count of 9. On tablets other than
					// sw720dp the constructor switches this to 2 rows by 4 columns.
					holder = new HorizontalGrid(widget, 3, 3, cfg.getTranslation(R.string.HOME_PAGE_LATEST_EPISODES), 9, R.drawable.episodes_bg, R.layout.episode_card, ModuleTypes.latest_episodes);
					break;
				case 5:
					widget = (ViewGroup) inflater.inflate(R.layout.module_fixed_list, parent, false);
					// Snippets and collections both use FixedList. How many rows it shows comes
					// from an integer resource, not from the 3 passed here, which FixedList only
					// stores.
					holder = new FixedList(widget, 1, 3, cfg.getTranslation(R.string.HOME_PAGE_SNIPPETS), ModuleTypes.snippets, R.integer.collection_snippets_row_count);
					break;
				case 6:
					widget = (ViewGroup) inflater.inflate(R.layout.module_single_row_list, parent, false);
					// News shows three stories side by side in a single row, built by hand rather
					// than through an adapter.
					holder = new SingleColumnHorizontalList(widget, 3, 1, cfg.getTranslation(R.string.HOME_PAGE_NEWS_FEED), 3, ModuleTypes.in_the_news);
					break;
				case 7:
					widget = (ViewGroup) inflater.inflate(R.layout.module_fixed_list, parent, false);
					holder = new FixedList(widget, 1, 3, cfg.getTranslation(R.string.HOME_PAGE_COLLECTIONS), ModuleTypes.collections, R.integer.collection_snippets_row_count);
					break;
				case 8:
					widget = (ViewGroup) inflater.inflate(R.layout.module_scrollable_list, parent, false);
					// Coming soon is scrollable, yet its more button is made visible later by the
					// type switch in ScrollableList.
					holder = new ScrollableList(widget, true, cfg.getTranslation(R.string.HOME_PAGE_COMING_SOON), ModuleTypes.coming_soon, 4, -1, null);
					break;
				case 9:
					// The first custom carousel needs entry 0 of the config's carousel list. Its
					// title, title colour and tablet background image come from that entry. With
					// no such entry the row becomes an empty NoView.
					if (cfg.getCustomCarouselData() != null && cfg.getCustomCarouselData().size() > 0 && cfg.getCustomCarouselData().get(0) != null) {
						widget = (ViewGroup) inflater.inflate(R.layout.module_custom_carousel_list, parent, false);
						holder = new ScrollableList(widget, true, cfg.getCustomCarouselData().get(0).title, ModuleTypes.custom_carousel_1, 4, cfg.getCustomCarouselData()
								.get(0).titleColor, cfg.getCustomCarouselData().get(0).backgroundImageTabletAppUrl);
					} else {
						widget = (ViewGroup) inflater.inflate(R.layout.no_view, parent, false);
						holder = new NoView(widget);
					}
					break;
				case 10:
					// The second carousel needs at least two entries, because it reads index 1.
					if (cfg.getCustomCarouselData() != null && cfg.getCustomCarouselData().size() > 1 && cfg.getCustomCarouselData().get(1) != null) {
						widget = (ViewGroup) inflater.inflate(R.layout.module_custom_carousel_list, parent, false);
						holder = new ScrollableList(widget, true, cfg.getCustomCarouselData().get(1).title, ModuleTypes.custom_carousel_2, 4, cfg.getCustomCarouselData()
								.get(1).titleColor, cfg.getCustomCarouselData().get(1).backgroundImageTabletAppUrl);
					} else {
						widget = (ViewGroup) inflater.inflate(R.layout.no_view, parent, false);
						holder = new NoView(widget);
					}
					break;
				case 11:
					// The recommendation carousel takes a single config object rather than a list
					// entry, and needs only that object to be non-null.
					if (cfg.getRecommendationCarouselData() != null) {
						widget = (ViewGroup) inflater.inflate(R.layout.module_custom_carousel_list, parent, false);
						holder = new ScrollableList(widget, true, cfg.getRecommendationCarouselData().title, ModuleTypes.
								recommendation_carousel, 4, cfg.getRecommendationCarouselData().titleColor, cfg.getRecommendationCarouselData().backgroundImageTabletAppUrl);
					} else {
						widget = (ViewGroup) inflater.inflate(R.layout.no_view, parent, false);
						holder = new NoView(widget);
					}
					break;
				default:
					widget = (ViewGroup) inflater.inflate(R.layout.no_view, parent, false);
					holder = new NoView(widget);
			}
			return holder;
		} catch (Exception e) {
			ViewGroup widget = (ViewGroup) inflater.inflate(R.layout.no_view, parent, false);
			HomeAdapter.WidgetHolder holder = new NoView(widget);
			return holder;
		}
	}

	@Override
	public void onBindViewHolder(HomeAdapter.WidgetHolder holder, int position) {
		// The buttons row sits past the last module index. Its holder has nothing to bind, so it
		// returns at once.
		if (position >= moduleItems.size()) {
			return;
		}
		// Content is chosen by the holder's module type, so two modules of the same type would
		// show the same list.
		holder.bind(getContentByType(holder.type));
	}

	/**
	 * Maps a module type to its list in mItems. Returns null when mItems is null or the type has
	 * no list here, as with none. Elements are EpisodeModel for most modules, and
	 * SingleColumnHorizontalList expects NewsItem for the news module. The returned list is the
	 * one mItems holds, so capping code in the holders copies it before trimming.
	 */
	private ArrayList getContentByType(ModuleTypes type) {
		ArrayList dataSet = null;
		if (mItems != null) {
			switch (type) {
				case featured:
					dataSet = mItems.getJustLanded();
					break;
				case where_you_left:
					dataSet = mItems.getWhereYouLeftOffList();
					break;
				case snippets:
					dataSet = mItems.getLatestSnippetsList();
					break;
				case collections:
					dataSet = mItems.getCollectionsList();
					break;
				case latest_episodes:
					dataSet = mItems.getLatestEpisodeList();
					break;
				case boxsets:
					dataSet = mItems.getBoxSetstList();
					break;
				case in_the_news:
					dataSet = mItems.getNewsItems();
					break;
				case downloads:
					dataSet = mItems.getDownloads();
					break;
				case coming_soon:
					dataSet = mItems.getComingsoonList();
					break;
				case custom_carousel_1:
					dataSet = mItems.getCustomCarousel1();
					break;
				case custom_carousel_2:
					dataSet = mItems.getCustomCarousel2();
					break;
				case recommendation_carousel:
					dataSet = mItems.getRecommendationCarousel();
					break;
				default:
					dataSet = null;
					break;
			}
		}
		return dataSet;
	}

	@Override
	public int getItemCount() {
		// With five modules and a buttons view, this returns 6, and position 5 is the buttons row.
		return moduleItems.size() + (mButtons != null ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Each module position gets its own view type, so RecyclerView never reuses one module's
		// holder for a different module. Example: with 4 modules, positions 0 to 3 return 0 to 3,
		// and position 4 returns VIEWTYPE_BUTTONS.
		return position >= moduleItems.size() ? VIEWTYPE_BUTTONS : position;
	}

	/**
	 * Base for every row holder. type records which module content onBindViewHolder should fetch
	 * for it.
	 */
	abstract class WidgetHolder extends RecyclerView.ViewHolder {
		private int[] defaultPaddings;
		ModuleTypes type;

		public WidgetHolder(View itemView, ModuleTypes type) {
			super(itemView);
			// Records the item view's paddings as inflated, before any subclass changes them.
			defaultPaddings = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom()};
			this.type = type;
		}

		/**
		 * Receives the list from getContentByType, which may be null or empty. Every
		 * implementation returns early in that case.
		 */
		public abstract void bind(ArrayList data);
	}

	/**
	 * Wraps the shared buttons view with type none. The view's content is owned by whoever
	 * supplied it, so bind has nothing to do.
	 */
	public class ButtonsHolder extends WidgetHolder {
		public ButtonsHolder(View itemView) {
			super(itemView, ModuleTypes.none);
		}

		@Override
		public void bind(ArrayList data) {

		}
	}

	/**
	 * The featured module: item 0 fills a large cover in ft_view, items 1 and 2 fill the lower
	 * row, and items 3 to 5 stack in the right container. Any data past index 5 is ignored.
	 */
	public class StaggeredGrid extends WidgetHolder {
		private LinearLayout root;
		private LinearLayout ft_view;
		private LinearLayout right_container;
		private LinearLayout lower_container;
		private LinearLayout upper_container;
		private ImageView cover_pic;
		private StyledTextView jus_landed_title;
		private StyledTextView descriptionTxt;
		private RelativeLayout tag_holder;
		private StyledTextView tag_label;
		private RelativeLayout info_bottom;
		private ImageView play_btn;
		/**
		 * Card sizes computed once in the constructor and reused by bind. They are only set when
		 * the constructor saw non-empty data.
		 */
		ScreenMetrics c_metrics;
		int lower_image_height;
		int lower_image_width;
		int large_image_width;
		int large_image_height;
		private int _row;
		private int _col;
		private LayoutInflater inflater;
		private ArrayList<EpisodeModel> items = new ArrayList<>();

		/**
		 * Lays out the three regions from the screen height. If the module has no content, the
		 * root collapses to zero width and no sizes are computed. bind also returns early for
		 * empty data, so it never reads the unset sizes.
		 */
		public StaggeredGrid(View itemView, int col, int row, ModuleTypes type) {
			super(itemView, type);
			_row = row;
			_col = col;
			root = (LinearLayout) itemView.findViewById(R.id.root_staggered);
			ft_view = (LinearLayout) itemView.findViewById(R.id.root_cover_page);
			right_container = (LinearLayout) itemView.findViewById(R.id.root_right_container);
			lower_container = (LinearLayout) itemView.findViewById(R.id.lower_section);
			upper_container = (LinearLayout) itemView.findViewById(R.id.upper_section);
			cover_pic = (ImageView) ft_view.findViewById(R.id.cover_pic);
			jus_landed_title = (StyledTextView) ft_view.findViewById(R.id.jus_landed_title);
			descriptionTxt = (StyledTextView) ft_view.findViewById(R.id.descriptionTxt);
			tag_holder = (RelativeLayout) ft_view.findViewById(R.id.tag_holder);
			tag_label = (StyledTextView) ft_view.findViewById(R.id.tag_label);
			info_bottom = (RelativeLayout) ft_view.findViewById(R.id.info_bottom);
			play_btn = (ImageView) ft_view.findViewById(R.id.play_btn);
			ArrayList data = getContentByType(type);
			// A zero width makes the featured row take no horizontal space while keeping the
			// screen height.
			if (data == null || data.isEmpty()) {
				root.invalidate();
				root.setLayoutParams(new LinearLayout.LayoutParams(0, sm.getHeight()));
				return;
			}
			ScreenMetrics absoluteDimension = DeviceUtils.getAbsoluteScreenDimension();
			int rootViewWidth = absoluteDimension.getWidth();
			int rootViewHeight = absoluteDimension.getHeight();

			NBCULoudApp instance = (NBCULoudApp) ApplicationModule.applicationContext();

			instance.getSideMenuWidth();

			// The row's width is derived from the full screen height at 16:9 rather than from the
			// screen's actual width.
			int rootViewWidthPortion = calculateWidth_16_9(rootViewHeight);
			rootViewWidth = rootViewWidthPortion;

			c_metrics = new ScreenMetrics(rootViewWidth, rootViewHeight);
			// getHeight() / 3 is integer division done before subtracting the info-bar height.
			// Example: a height of 1200 and a bottom_info_height of 60px gives 400 - 60 = 340px
			// for a lower card's image.
			float quartHeight = c_metrics.getHeight() / 3 - (int) context.getResources().getDimension(R.dimen.bottom_info_height);

			lower_image_height = (int) (quartHeight);
			lower_image_width = calculateWidth_16_9(lower_image_height);

			int gapWidth = (int) convertDpToPixel(4, context);
			// Three lower-card widths plus a 4dp gap. The cover takes two of them and the right
			// column takes the third.
			int rightContainerWidthPixels = lower_image_width * 3 + gapWidth;

			large_image_width = lower_image_width * 2;
			// Two thirds of the height, again after integer division. Example: 1200 / 3 * 2 =
			// 800px. The lower row gets the remaining third.
			large_image_height = (int) (c_metrics.getHeight() / 3 * 2);

			LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(rightContainerWidthPixels, c_metrics.getHeight());
			rootLp.setMargins(0, 0, 0, 0);

			root.setLayoutParams(rootLp);

			// These params go to right_container: one card wide plus 2dp, at full height, so its
			// three cards stack vertically.
			LinearLayout.LayoutParams mainContainerLayoutParams = new LinearLayout.LayoutParams(lower_image_width + (int) convertDpToPixel(2, context), c_metrics
					.getHeight());
			LinearLayout.LayoutParams lowerContainerLayoutParams = new LinearLayout.LayoutParams(large_image_width, c_metrics.getHeight() / 3);
			// These params go to the cover ft_view: the large size less 2dp each way. Together
			// with the 2dp right and bottom margins below, this leaves a 2dp gutter around the
			// cover.
			LinearLayout.LayoutParams rightContainerLayoutParams = new LinearLayout.LayoutParams((large_image_width - (int) convertDpToPixel(2, context)),
					large_image_height - (int) convertDpToPixel(2, context));


			mainContainerLayoutParams.setMargins(0, 0, (int) convertDpToPixel(2, context), 0);
			rightContainerLayoutParams.setMargins(0, 0, (int) convertDpToPixel(2, context), (int) convertDpToPixel(2, context));
			lowerContainerLayoutParams.setMargins(0, 0, 0, 0);

			ft_view.setLayoutParams(rightContainerLayoutParams);

			// Kept in a field because bind inflates the card views with it.
			inflater = LayoutInflater.from(context);

			// Both containers start empty here.
			if (lower_container.getChildCount() > 0) {
				lower_container.removeAllViews();
			}

			if (right_container.getChildCount() > 0) {
				right_container.removeAllViews();
			}

			right_container.setLayoutParams(mainContainerLayoutParams);
			lower_container.setLayoutParams(lowerContainerLayoutParams);


		}

		@Override
		public void bind(ArrayList data) {
			if (data == null || data.isEmpty()) {
				return;
			}

			// bind can run again on the same holder. Clearing first stops cards from piling up
			// across rebinds.
			lower_container.removeAllViews();
			right_container.removeAllViews();

			final EpisodeModel firstFeed = (EpisodeModel) data.get(0);
			String pgmType = "";
			String firstDescription = "";
			String jus_landed = "";
			// The grey default is set only when there is no thumbnails object. A thumbnails object
			// with a null URL leaves the cover as it was.
			if (firstFeed.getThumbnails() != null) {
				String url = firstFeed.getThumbnails().getUrl();
				if (url != null) {

					// Requests the image at the cover's own size, the large size less 2dp each
					// way, so the resized image fits ft_view exactly.
					ImgLoadTask.getInstance().load(getResizeUrl(url, large_image_width - (int) convertDpToPixel(2, context), large_image_height - (int) convertDpToPixel(2, context)), cover_pic);
				}
			} else {
				cover_pic.setBackgroundResource(R.drawable.grey_bg_img);// set default bg image
			}

			// Hidden by default, and shown again only for episodes, snippets and extras below.
			play_btn.setVisibility(View.GONE);

			// A null program type becomes an empty string. That keeps the equals calls safe and
			// sends such items to the final branch.
			if (firstFeed.getProgramType() == null) {
				pgmType = "";
			} else {
				pgmType = firstFeed.getProgramType();
			}
			// Episodes show season, episode marker and duration in the info bar. The secondary
			// title is the headline and the title becomes the description line.
			if (pgmType.equals(ProgramType.episode.getType())) {
				info_bottom.setVisibility(View.VISIBLE);
				ImageView img_shadow_layer = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
				StyledTextView seasonNumber = (StyledTextView) ft_view.findViewById(R.id.season_identifier);
				// Concatenating an empty string turns the numeric season into text for setText.
				seasonNumber.setText(firstFeed.getTvSeasonNumber() + "");
				StyledTextView episodeNumber = (StyledTextView) ft_view.findViewById(R.id.episodeTxt);
				episodeNumber.setText(getEpisodeMarker(firstFeed.getTvSeasonEpisodeNumber() + ""));
				StyledTextView duration = (StyledTextView) ft_view.findViewById(R.id.duration);
				duration.setText(convertSeconds2MinutesOnEpisodeCards(firstFeed.getRuntime()));
				if (firstFeed.getSecondaryTitle() != null) {
					jus_landed = firstFeed.getSecondaryTitle();
				}
				if (firstFeed.getTitle() != null) {
					firstDescription = firstFeed.getTitle();
				}
				jus_landed_title.setText(jus_landed);
				descriptionTxt.setText(firstDescription);
				img_shadow_layer.setVisibility(View.VISIBLE);
				play_btn.setVisibility(View.VISIBLE);
			} else if (pgmType.equals(ProgramType.snippet.getType()) || pgmType.equals(ProgramType.extra.getType())) {
				info_bottom.setVisibility(View.GONE);
				play_btn.setVisibility(View.VISIBLE);
				ImageView img_shadow_layer = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
				if (firstFeed.getTitle() != null) {
					String mTitle = firstFeed.getTitle();
					jus_landed_title.setText(mTitle);
					img_shadow_layer.setVisibility(View.VISIBLE);
				}
			} else {
				ImageView img_shadow_layer = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
				info_bottom.setVisibility(View.GONE);
				play_btn.setVisibility(View.GONE);
				if (firstFeed.getTitle() != null) {
					String mTitle = firstFeed.getTitle();
					jus_landed_title.setText(mTitle);
					img_shadow_layer.setVisibility(View.VISIBLE);
				}
			}

			// Copied into a final local so the click listener can capture it.
			final String type = pgmType;
			ft_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows open the show page; episodes, extras and snippets open the episode
					// page. For other, the first tag whose scheme is the content-subtype parameter
					// decides: news builds a NewsItem and opens it, collection opens the
					// collection page. Collections and empty types do nothing.
					if (type.equals(ProgramType.show.getType()))
						showClicked.openShowPage(firstFeed);
					else if (type.equals(ProgramType.episode.getType()))
						showClicked.openEpisodePage(firstFeed);
					else if (type.equals(ProgramType.extra.getType())) {
						showClicked.openEpisodePage(firstFeed);
					} else if (type.equals(ProgramType.snippet.getType())) {
						showClicked.openEpisodePage(firstFeed);
					} else if (type.equals(ProgramType.other.getType())) {
						if (firstFeed.getTags() != null) {
							ArrayList<TagItem> tags = firstFeed.getTags();
							if (tags != null && tags.size() > 0) {
								for (TagItem item : tags) {
									if (item.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
										if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
											// The news view gets the feed's title and its
											// news-feed link, built fresh on every click.
											NewsItem news = new NewsItem();
											news.setTitle(firstFeed.getTitle());
											news.setLink(firstFeed.getNewsFeed());
											showClicked.onNewsItemClicked(news);
										} else if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
											showClicked.openCollectionPage(firstFeed);
										}
										break;
									}
								}
							}
						}
					}
				}
			});

			// INVISIBLE rather than GONE, so the tag's space stays reserved in the cover layout.
			tag_holder.setVisibility(View.INVISIBLE);

			// Incremented before each read, so the lower row reads items 1 and 2. Item 0 is
			// already on the cover.
			int itemInd = 0;
			for (int i = 0; i < 2; i++) {
				// Each small card is one lower width wide and one third of the height tall, less
				// 2dp each way. Example: with a lower width of 604px, a height of 1200 and 2dp as
				// 4px, the card is 600 by 396px.
				int fixedContainerWidth = (int) (lower_image_width) - (int) convertDpToPixel(2, context);
				float fixedContainerHeight = (c_metrics.getHeight() / 3) - (int) convertDpToPixel(2, context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fixedContainerWidth, (int) fixedContainerHeight);
				lp.setMargins(0, 0, (int) convertDpToPixel(2, context), (int) convertDpToPixel(2, context));
				itemInd++;
				EpisodeModel feed = null;
				// A list shorter than three items throws IndexOutOfBoundsException here. Catching
				// it ends the lower row, and the right-column loop still runs afterwards.
				try {
					feed = (EpisodeModel) data.get(itemInd);
				} catch (Exception ex) {
					break;
				}

				View card = null;
				String url = null;
				if (feed.getThumbnails() != null) {
					url = feed.getThumbnails().getUrl();
				}
				if (feed.getProgramType() == null) {
					pgmType = "";
				} else {
					pgmType = feed.getProgramType();
				}
				// Shows, collections and other use the collection card; episodes use the episode
				// card; snippets and extras use the snippet card. Any other type leaves card null
				// and ends this row early.
				if (pgmType.equals(ProgramType.show.getType())) {
					card = inflater.inflate(R.layout.collection_card, null);
				} else if (pgmType.equals(ProgramType.episode.getType())) {
					card = inflater.inflate(R.layout.episode_card, null);
				} else if (pgmType.equals(ProgramType.extra.getType())) {
					card = inflater.inflate(R.layout.snippet_card, null);
				} else if (pgmType.equals(ProgramType.snippet.getType())) {
					card = inflater.inflate(R.layout.snippet_card, null);
				} else if (pgmType.equals(ProgramType.collection.getType())) {
					card = inflater.inflate(R.layout.collection_card, null);
				} else if (pgmType.equals(ProgramType.other.getType())) {
					card = inflater.inflate(R.layout.collection_card, null);
				}
				if (card == null) {
					break;
				}

				final EpisodeModel _feed = feed;
				RelativeLayout root_canvas = (RelativeLayout) card.findViewById(R.id.root_canvas);
				StyledTextView tag = (StyledTextView) card.findViewById(R.id.text_tag);
				final StyledTextView title_text = (StyledTextView) card.findViewById(R.id.title);
				StyledTextView desc_text = (StyledTextView) card.findViewById(R.id.descriptionTxt);
				ImageView _cover = (ImageView) card.findViewById(R.id.img);
				ImageView shadow_layer = (ImageView) card.findViewById(R.id.img_shadow_layer);
				ImageView play_btn = (ImageView) card.findViewById(R.id.play_btn);
				View share_btn = card.findViewById(R.id.share_btn);
				StyledProgressBar progress = (StyledProgressBar) card.findViewById(R.id.progress);
				// Only some card layouts contain a progress bar. When progress should show but the
				// media or content list is empty, the bar keeps whatever state the layout gave it.
				if (progress != null) {
					if (feed.doShowProgressBar()) {
						if (feed.getMedia() != null && feed.getMedia().size() > 0) {
							if (feed.getMedia().get(0).getContent() != null && feed.getMedia().get(0).getContent().size() > 0) {
								progress.setProgress(CommonUtils.getVideoLeftProgress(feed.getTimeCode(), feed.getMedia().get(0).getContent().get(0)
										.getDuration()));
							}

						}
					} else {
						progress.setVisibility(View.INVISIBLE);
					}
				}

				// Home cards never show the text tag.
				tag.setVisibility(View.GONE);
				// Show cards display the title and short description. The shadow appears only when
				// there is a title to sit on.
				if (pgmType.equals(ProgramType.show.getType())) {
					play_btn.setVisibility(View.INVISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);
					String title = "";
					String desc = "";
					if (feed.getTitle() != null) {
						title = feed.getTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getShortDescription() != null) {
						desc = feed.getShortDescription();
					}
					title_text.setText(title);
					desc_text.setText(desc);
				} else if (pgmType.equals(ProgramType.episode.getType())) {
					play_btn.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);

					StyledTextView seasonNumber = (StyledTextView) card.findViewById(R.id.season_identifier);
					seasonNumber.setText(feed.getTvSeasonNumber() + "");
					StyledTextView episodeNumber = (StyledTextView) card.findViewById(R.id.episodeTxt);
					episodeNumber.setText(getEpisodeMarker(feed.getTvSeasonEpisodeNumber() + ""));
					StyledTextView duration = (StyledTextView) card.findViewById(R.id.duration);
					duration.setText(convertSeconds2MinutesOnEpisodeCards(feed.getRuntime()));

					String title = "";
					String desc = "";

					if (feed.getSecondaryTitle() != null) {
						title = feed.getSecondaryTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getTitle() != null) {
						desc = feed.getTitle();
					}
					title_text.setText(title);
					desc_text.setText(desc);

					RelativeLayout season_holder = (RelativeLayout) card.findViewById(R.id.season_holder);
					RelativeLayout.LayoutParams season_holder_lp = (RelativeLayout.LayoutParams) season_holder.getLayoutParams();
					// addRule changes the existing params in place. Passing them back through
					// setLayoutParams makes the view lay out again with the new rule.
					season_holder_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					season_holder.setLayoutParams(season_holder_lp);
				} else if (pgmType.equals(ProgramType.snippet.getType())) {
					play_btn.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);

					String title = "";
					String desc = "";

					if (feed.getSecondaryTitle() != null) {
						title = feed.getSecondaryTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getTitle() != null) {
						desc = feed.getTitle();
					}
					title_text.setText(title);
					desc_text.setText(desc);
				} else if (pgmType.equals(ProgramType.extra.getType())) {
					play_btn.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);

					String title = "";
					String desc = "";

					if (feed.getSecondaryTitle() != null) {
						title = feed.getSecondaryTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getTitle() != null) {
						desc = feed.getTitle();
					}
					title_text.setText(title);
					desc_text.setText(desc);
				} else if (pgmType.equals(ProgramType.other.getType())) {
					play_btn.setVisibility(View.GONE);
					if (feed.getTags() != null) {
						ArrayList<TagItem> tags = feed.getTags();
						if (tags != null && tags.size() > 0) {
							for (TagItem item : tags) {
								if (item.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
									if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
										title_text.setVisibility(View.INVISIBLE);
										desc_text.setVisibility(View.VISIBLE);
										String news_title = "";
										if (feed.getTitle() != null) {
											news_title = feed.getTitle();
										}
										desc_text.setText(news_title);
									} else if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
										title_text.setVisibility(View.VISIBLE);
										desc_text.setVisibility(View.VISIBLE);
										String collectionTitle = "";
										String collectionDes = "";

										if (feed.getTitle() != null) {
											collectionTitle = feed.getTitle();
											shadow_layer.setVisibility(View.VISIBLE);
										}
										if (feed.getShortDescription() != null) {
											collectionDes = feed.getShortDescription();
										}
										title_text.setText(collectionTitle);
										desc_text.setText(collectionDes);
									}
									break;
								}
							}
						}

					}
				}

				// Requests the image at the full lower-card size, not the 2dp-smaller container,
				// and falls back to the grey background when there is no URL.
				if (url != null) {
					ImgLoadTask.getInstance().load(getResizeUrl(url, lower_image_width, lower_image_height), _cover);
				} else {
					_cover.setBackgroundResource(R.drawable.grey_bg_img);// set default bg image

				}


				// The size goes on the card's inner root_canvas. The card was inflated with no
				// parent and carries no params of its own.
				root_canvas.setLayoutParams(lp);
				// Captured so the listener routes by this card's type, not by pgmType, which the
				// next iteration overwrites.
				final String pgm = pgmType;
				card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Same routing as the cover listener, applied to this card's feed.
						if (pgm.equals(ProgramType.show.getType()))
							showClicked.openShowPage(_feed);
						else if (pgm.equals(ProgramType.episode.getType())) {
							showClicked.openEpisodePage(_feed);
						} else if (pgm.equals(ProgramType.extra.getType())) {
							showClicked.openEpisodePage(_feed);
						} else if (pgm.equals(ProgramType.snippet.getType())) {
							showClicked.openEpisodePage(_feed);
						} else if (pgm.equals(ProgramType.other.getType())) {
							if (_feed.getTags() != null) {
								ArrayList<TagItem> tags = _feed.getTags();
								if (tags != null && tags.size() > 0) {
									for (TagItem item : tags) {
										if (item.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
											if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
												NewsItem news = new NewsItem();
												news.setTitle(_feed.getTitle());
												news.setLink(_feed.getNewsFeed());
												showClicked.onNewsItemClicked(news);
											} else if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
												showClicked.openCollectionPage(_feed);
											}
											break;
										}
									}
								}

							}
						}
					}
				});
				// Not every card layout has a share button, hence the null check.
				if (share_btn != null) {
					share_btn.setVisibility(View.GONE);
				}
				lower_container.addView(card);
			}

			// RIGHT CONTAINER

			ft_view.findViewById(R.id.share_btn).setVisibility(View.GONE);

			// Set to 3 on the first pass and then incremented, so the right column reads items 3,
			// 4 and 5.
			int upperInextd = 0;
			for (int i = 0; i < 3; i++) {
				int fixedContainerWidth = (int) (lower_image_width) - (int) convertDpToPixel(2, context);
				float fixedContainerHeight = (c_metrics.getHeight() / 3) - (int) convertDpToPixel(2, context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fixedContainerWidth, (int) fixedContainerHeight);
				lp.setMargins(0, 0, (int) convertDpToPixel(2, context), (int) convertDpToPixel(2, context));
				if (i == 0) {
					upperInextd = i + 3;
				} else {
					upperInextd = upperInextd + 1;
				}
				EpisodeModel feed = null;
				try {
					feed = (EpisodeModel) data.get(upperInextd);
				} catch (Exception ex) {
					// Here a missing item returns from bind altogether. That is safe only because
					// nothing follows this loop.
					return;
				}
				View card = null;
				String url = null;
				if (feed.getThumbnails() != null) {
					url = feed.getThumbnails().getUrl();
				}
				if (feed.getProgramType() == null) {
					pgmType = "";
				} else {
					pgmType = feed.getProgramType();
				}
				if (pgmType.equals(ProgramType.show.getType())) {
					card = inflater.inflate(R.layout.collection_card, null);
				} else if (pgmType.equals(ProgramType.episode.getType())) {
					card = inflater.inflate(R.layout.episode_card, null);
				} else if (pgmType.equals(ProgramType.extra.getType())) {
					card = inflater.inflate(R.layout.snippet_card, null);
				} else if (pgmType.equals(ProgramType.snippet.getType())) {
					card = inflater.inflate(R.layout.snippet_card, null);
				} else if (pgmType.equals(ProgramType.collection.getType())) {
					card = inflater.inflate(R.layout.collection_card, null);
				} else if (pgmType.equals(ProgramType.other.getType())) {
					card = inflater.inflate(R.layout.collection_card, null);
				}

				// An unknown program type ends the right column, so no later items are drawn in
				// it.
				if (card == null)
					break;
				final EpisodeModel _feed = feed;
				RelativeLayout root_canvas = (RelativeLayout) card.findViewById(R.id.root_canvas);
				StyledTextView tag = (StyledTextView) card.findViewById(R.id.text_tag);
				final StyledTextView title_text = (StyledTextView) card.findViewById(R.id.title);
				StyledTextView desc_text = (StyledTextView) card.findViewById(R.id.descriptionTxt);
				ImageView _cover = (ImageView) card.findViewById(R.id.img);
				ImageView shadow_layer = (ImageView) card.findViewById(R.id.img_shadow_layer);
				ImageView play_btn = (ImageView) card.findViewById(R.id.play_btn);
				View share_btn = card.findViewById(R.id.share_btn);
				StyledProgressBar progress = (StyledProgressBar) card.findViewById(R.id.progress);
				if (progress != null) {
					if (feed.doShowProgressBar()) {
						if (feed.getMedia() != null && feed.getMedia().size() > 0) {
							if (feed.getMedia().get(0).getContent() != null && feed.getMedia().get(0).getContent().size() > 0) {
								progress.setProgress(CommonUtils.getVideoLeftProgress(feed.getTimeCode(), feed.getMedia().get(0).getContent().get(0)
										.getDuration()));
							}
						}
					} else {
						progress.setVisibility(View.INVISIBLE);
					}
				}

				tag.setVisibility(View.GONE);

				if (pgmType.equals(ProgramType.show.getType())) {
					play_btn.setVisibility(View.INVISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);
					String title = "";
					String desc = "";
					if (feed.getTitle() != null) {
						title = feed.getTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getShortDescription() != null) {
						desc = feed.getShortDescription();
					}
					title_text.setText(title);
					desc_text.setText(desc);
				} else if (pgmType.equals(ProgramType.episode.getType())) {
					play_btn.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);

					StyledTextView seasonNumber = (StyledTextView) card.findViewById(R.id.season_identifier);
					seasonNumber.setText(feed.getTvSeasonNumber() + "");
					StyledTextView episodeNumber = (StyledTextView) card.findViewById(R.id.episodeTxt);
					episodeNumber.setText(getEpisodeMarker(feed.getTvSeasonEpisodeNumber() + ""));
					StyledTextView duration = (StyledTextView) card.findViewById(R.id.duration);
					duration.setText(convertSeconds2MinutesOnEpisodeCards(feed.getRuntime()));

					String title = "";
					String desc = "";

					if (feed.getSecondaryTitle() != null) {
						title = feed.getSecondaryTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getTitle() != null) {
						desc = feed.getTitle();
					}
					title_text.setText(title);
					desc_text.setText(desc);

					RelativeLayout season_holder = (RelativeLayout) card.findViewById(R.id.season_holder);
					RelativeLayout.LayoutParams season_holder_lp = (RelativeLayout.LayoutParams) season_holder.getLayoutParams();
					season_holder_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					season_holder.setLayoutParams(season_holder_lp);
				} else if (pgmType.equals(ProgramType.snippet.getType())) {
					play_btn.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);

					String title = "";
					String desc = "";

					if (feed.getSecondaryTitle() != null) {
						title = feed.getSecondaryTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getTitle() != null) {
						desc = feed.getTitle();
					}
					title_text.setText(title);
					desc_text.setText(desc);
				} else if (pgmType.equals(ProgramType.extra.getType())) {
					play_btn.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.VISIBLE);
					desc_text.setVisibility(View.VISIBLE);

					String title = "";
					String desc = "";

					if (feed.getSecondaryTitle() != null) {
						title = feed.getSecondaryTitle();
						shadow_layer.setVisibility(View.VISIBLE);
					}
					if (feed.getTitle() != null) {
						desc = feed.getTitle();
					}
					title_text.setText(title);
					desc_text.setText(desc);
				} else if (pgmType.equals(ProgramType.other.getType())) {
					play_btn.setVisibility(View.GONE);


					if (feed.getTags() != null) {
						ArrayList<TagItem> tags = feed.getTags();
						if (tags != null && tags.size() > 0) {
							for (TagItem item : tags) {
								if (item.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
									if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
										title_text.setVisibility(View.INVISIBLE);
										desc_text.setVisibility(View.VISIBLE);
										String news_title = "";
										if (feed.getTitle() != null) {
											news_title = feed.getTitle();
										}
										desc_text.setText(news_title);
									} else if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
										title_text.setVisibility(View.VISIBLE);
										desc_text.setVisibility(View.VISIBLE);
										String collectionTitle = "";
										String collectionDes = "";

										if (feed.getTitle() != null) {
											collectionTitle = feed.getTitle();
											shadow_layer.setVisibility(View.VISIBLE);
										}
										if (feed.getShortDescription() != null) {
											collectionDes = feed.getShortDescription();
										}
										title_text.setText(collectionTitle);
										desc_text.setText(collectionDes);
									}
									break;
								}
							}
						}
					}
				}

				if (url != null) {
					String binder = "?resize={width}px:*&crop={width}:{height};0,0&output-format=webp&output-quality=75";
					binder = binder.replace("{width}", lower_image_width + "").replace("{height}", lower_image_height + "");
					ImgLoadTask.getInstance().load(getResizeUrl(url, lower_image_width, lower_image_height), _cover);
				} else {
					_cover.setBackgroundResource(R.drawable.grey_bg_img);// set default bg image

				}

				// The same 2dp-reduced card size as in the lower row.
				root_canvas.setLayoutParams(lp);
				final String pgm = pgmType;
				card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (pgm.equals(ProgramType.show.getType()))
							showClicked.openShowPage(_feed);
						else if (pgm.equals(ProgramType.episode.getType())) {
							showClicked.openEpisodePage(_feed);
						} else if (pgm.equals(ProgramType.extra.getType())) {
							showClicked.openEpisodePage(_feed);
						} else if (pgm.equals(ProgramType.snippet.getType())) {
							showClicked.openEpisodePage(_feed);
						} else if (pgm.equals(ProgramType.other.getType())) {
							if (_feed.getTags() != null) {
								ArrayList<TagItem> tags = _feed.getTags();
								if (tags != null && tags.size() > 0) {
									for (TagItem item : tags) {
										if (item.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
											if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
												NewsItem news = new NewsItem();
												news.setTitle(_feed.getTitle());
												news.setLink(_feed.getNewsFeed());
												showClicked.onNewsItemClicked(news);
											} else if (item.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
												showClicked.openCollectionPage(_feed);
											}
											break;
										}
									}
								}

							}
						}
					}
				});
				if (share_btn != null) {
					share_btn.setVisibility(View.GONE);
				}
				// Cards are appended in order, so item 3 sits at the top of the right column.
				right_container.addView(card);

			}

		}
	}

	/**
	 * A grid module built on NonScrollableGridView. Its rows and columns come from a per-tablet
	 * table, which also fixes how many items bind keeps. Cell and container widths are derived
	 * from the screen height left after the header.
	 */
	class HorizontalGrid extends WidgetHolder {
		private MeasuredLayout header_root;
		private StyledTextView module_title;
		private ImageButton module_more_btn;
		private NonScrollableGridView module_horizontal_grid;
		private LinearLayout root_horizontal_grid;
		private LinearLayout base_horizontal_grid_container;
		private int _row;
		private int _col;
		/**
		 * Both spacings are 10dp. The width sums below use vertical_spacing between columns, which
		 * gives the same value because the two are equal.
		 */
		private int vertical_spacing = (int) convertDpToPixel(10, context);
		private int horizontal_spacing = (int) convertDpToPixel(10, context);
		private String _title;
		private int entry_count;
		private int background;
		private int cell_layout;
		/**
		 * Margins read from dimension resources, used only by the show_news_item branch.
		 */
		private int M_LEFT;
		private int M_TOP;
		private int header_height;

		/**
		 * The col and row arguments are stored and then replaced by the tablet table below, so
		 * callers cannot change the grid shape through them.
		 */
		public HorizontalGrid(View itemView, int col, int row, String title, int entry_count, int background, int cell_layout, ModuleTypes type) {
			super(itemView, type);
			_row = row;
			_col = col;
			_title = title;
			this.entry_count = entry_count;
			this.background = background;
			this.cell_layout = cell_layout;

			M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
			M_TOP = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);
			// Height reserved for the title row. Grid cells share what remains of the screen
			// height.
			header_height = (int) convertDpToPixel(63, context);
			ArrayList data = getContentByType(type);
			if (data == null || data.isEmpty()) {
				root_horizontal_grid.invalidate();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, sm.getHeight());
				root_horizontal_grid.setLayoutParams(lp);
				return;
			}
			// sw600dp and other tablets use 2 rows by 4 columns; sw720dp uses 3 by 3. Boxsets are
			// 2 by 2 everywhere. bind caps items to match: 8, 9 or 4.
			if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
				if (type == ModuleTypes.boxsets) {
					_row = 2;
					_col = 2;
				} else {
					_row = 2;
					_col = 4;
				}

			} else if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw720dp) {
				if (type == ModuleTypes.boxsets) {
					_row = 2;
					_col = 2;
				} else {
					_row = 3;
					_col = 3;
				}
			} else {
				if (type == ModuleTypes.boxsets) {
					_row = 2;
					_col = 2;
				} else {
					_row = 2;
					_col = 4;
				}
			}

			header_root = (MeasuredLayout) itemView.findViewById(R.id.header_root);
			module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
			module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
			module_horizontal_grid = (NonScrollableGridView) itemView.findViewById(R.id.module_horizontal_grid);
			root_horizontal_grid = (LinearLayout) itemView.findViewById(R.id.root_horizontal_grid);
			base_horizontal_grid_container = (LinearLayout) itemView.findViewById(R.id.base_horizontal_grid_container);

			module_horizontal_grid.setNumColumns(_col);
			module_horizontal_grid.setHorizontalSpacing(horizontal_spacing);
			module_horizontal_grid.setVerticalSpacing(vertical_spacing);
			module_horizontal_grid.setGravity(Gravity.LEFT);
			// The more button reports only the module title. The second argument is always null
			// here.
			module_more_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreButtonClicked.onMoreButtonClicked(_title, null);
				}
			});

			LinearLayout.LayoutParams rootLp = null;
			LinearLayout.LayoutParams rootInnerLp = null;
			LinearLayout.LayoutParams gridLp = null;
			LinearLayout.LayoutParams headerLayoutParams = null;
			// Card layouts: each row gets (height - header) / rows, less spacing and the info bar;
			// the card width is the 16:9 width of that. Example: 1000px left with 2 rows gives
			// 500, minus 20px spacing and a 60px info bar gives 420px tall cells.
			if (cell_layout == R.layout.collection_card || cell_layout == R.layout.episode_card) {

				ScreenMetrics sub_m = new ScreenMetrics(sm.getWidth(), sm.getHeight() - header_height);

				float _heightPortion = sub_m.getHeight() / (float) _row;
				int caluculateHeight = (int) (_heightPortion - vertical_spacing - (int) context.getResources().getDimension(R.dimen.bottom_info_height));
				int caluculateHeightNotAltered = (int) (_heightPortion);
				int _appropriate_width = calculateWidth_16_9(caluculateHeight);
				module_horizontal_grid.setColumnWidth(_appropriate_width);
				if (data == null || data.size() <= 0) {
					rootLp = new LinearLayout.LayoutParams(0, sm.getHeight());
					rootInnerLp = new LinearLayout.LayoutParams(0, sm.getHeight());
					gridLp = new LinearLayout.LayoutParams(0, sub_m.getHeight());
					gridLp.gravity = Gravity.CENTER;
					gridLp.weight = 1;
				} else {

					int leftRightPadding = (int) convertDpToPixel(24, context);

					// For 4 columns of width W: 4W + 3 * 10dp spacing + 48dp. The extra 48dp
					// matches the 24dp side margins applied to the inner root.
					int gridLen = ((_col * _appropriate_width) + ((_col - 1) * vertical_spacing) + (int) convertDpToPixel(48, context));

					rootLp = new LinearLayout.LayoutParams(gridLen, sm.getHeight());
					rootInnerLp = new LinearLayout.LayoutParams(gridLen, sm.getHeight());
					rootInnerLp.setMargins(leftRightPadding, 0, leftRightPadding, 0);

					// The grid itself is the columns and gaps without the 48dp. Its height is the
					// space left under the header.
					gridLp = new LinearLayout.LayoutParams(((_col * _appropriate_width) + ((_col - 1) * vertical_spacing)), sub_m.getHeight());
					gridLp.weight = 1;

					headerLayoutParams = new LinearLayout.LayoutParams((_col * _appropriate_width + ((_col - 1) * vertical_spacing)), LinearLayout.LayoutParams
							.WRAP_CONTENT);
				}

			} else if (cell_layout == R.layout.show_news_item) {
				if (data == null || data.size() <= 0) {
					gridLp = new LinearLayout.LayoutParams(0, sm.getHeight());
				} else {
					gridLp = new LinearLayout.LayoutParams(sm.getWidth(), sm.getHeight());
					gridLp.setMargins(M_LEFT, 0, M_TOP, 0);
				}


			} else if (cell_layout == R.layout.staggerd_grid_sub_item_2) {

				ScreenMetrics sub_m = new ScreenMetrics(sm.getWidth(), sm.getHeight() - header_height);
				float _heightPortion = sub_m.getHeight() / (float) _row;
				int caluculateHeight = (int) (_heightPortion - vertical_spacing - (int) context.getResources().getDimension(R.dimen.bottom_info_height));
				int caluculateHeightNotAltered = (int) (_heightPortion);
				int _appropriate_width = calculateWidth_16_9(caluculateHeight);
				module_horizontal_grid.setColumnWidth(_appropriate_width);
				if (data == null || data.size() <= 0) {
					rootLp = new LinearLayout.LayoutParams(0, sm.getHeight());
					rootInnerLp = new LinearLayout.LayoutParams(0, sm.getHeight());
					gridLp = new LinearLayout.LayoutParams(0, sub_m.getHeight());
					gridLp.gravity = Gravity.CENTER;
					gridLp.weight = 1;
				} else {

					rootLp = new LinearLayout.LayoutParams(((_col * _appropriate_width) + ((_col - 1) * vertical_spacing) + (int) convertDpToPixel(48, context)),
							sm.getHeight());
					rootInnerLp = new LinearLayout.LayoutParams(((_col * _appropriate_width) + ((_col - 1) * vertical_spacing) + (int) convertDpToPixel
							(48, context)), sm.getHeight());
					rootInnerLp.setMargins((int) convertDpToPixel(24, context), 0, (int) convertDpToPixel(24, context), 0);

					gridLp = new LinearLayout.LayoutParams(((_col * _appropriate_width) + ((_col - 1) * vertical_spacing)), sub_m.getHeight());
					gridLp.weight = 1;
					headerLayoutParams = new LinearLayout.LayoutParams(((_col * _appropriate_width) + ((_col - 1) * vertical_spacing)), LinearLayout.LayoutParams
							.WRAP_CONTENT);
				}
			} else {
				rootLp = null;
				rootInnerLp = null;
				gridLp = null;
				headerLayoutParams = null;
			}

			// rootLp is applied even when null. View.setLayoutParams rejects null with an
			// exception, which onCreateViewHolder catches, so only the branches that build rootLp
			// produce a visible grid.
			base_horizontal_grid_container.setLayoutParams(rootLp);
			if (rootInnerLp != null) {
				root_horizontal_grid.setLayoutParams(rootInnerLp);
			}
			if (headerLayoutParams != null) {
				header_root.setLayoutParams(headerLayoutParams);
			}
			module_horizontal_grid.setLayoutParams(gridLp);

			module_title.setText(_title);
		}

		@Override
		public void bind(ArrayList data) {
			if (data == null || data.isEmpty()) {
				return;
			}
			ArrayList adopteddata;

			if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
				if (type == ModuleTypes.boxsets) {
					// A longer list is copied from a subList rather than trimmed in place, so
					// mItems keeps all its entries. A shorter list is passed through as the same
					// object.
					if (data.size() >= 4)
						adopteddata = new ArrayList(data.subList(0, 4));
					else
						adopteddata = data;
				} else {
					if (data.size() >= 8)
						adopteddata = new ArrayList(data.subList(0, 8));
					else
						adopteddata = data;
				}

			} else if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw720dp) {
				if (type == ModuleTypes.boxsets) {
					if (data.size() >= 4)
						adopteddata = new ArrayList(data.subList(0, 4));
					else
						adopteddata = data;
				} else {
					if (data.size() >= 9)
						adopteddata = new ArrayList(data.subList(0, 9));
					else
						adopteddata = data;
				}
			} else {
				if (type == ModuleTypes.boxsets) {
					if (data.size() >= 4)
						adopteddata = new ArrayList(data.subList(0, 4));
					else
						adopteddata = data;
				} else {
					if (data.size() >= 8)
						adopteddata = new ArrayList(data.subList(0, 8));
					else
						adopteddata = data;
				}
			}

			// A new adapter is created on each bind, holding the current grid shape and header
			// height.
			HorizontalGridAdapter adapter = new HorizontalGridAdapter(context, entry_count, _col, _row, cell_layout, type, header_height);
			module_horizontal_grid.setAdapter(adapter);
			adapter.setFeeds(adopteddata);

			// Taps cast the context to HomeActivity, so this module only works inside that
			// activity. Shows open the show page and everything else opens the episode page.
			// Non-EpisodeModel items are ignored.
			module_horizontal_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object item = adapter.getItem(position);

					if (item instanceof EpisodeModel) {
						EpisodeModel model = (EpisodeModel) item;
						if (ProgramType.show.getType().equals(model.getProgramType())) {
							((HomeActivity) context).openShowPage(model);
						} else {
							((HomeActivity) context).openEpisodePage(model);
						}

					}
				}

			});

		}
	}

	/**
	 * A vertical ListView module with a title, a more button and, for carousels, a title colour
	 * and background image. It serves downloads, where you left off, coming soon and the three
	 * carousels. Downloads taps lead into offline playback.
	 */
	class ScrollableList extends WidgetHolder {
		private String _title;
		private boolean isScrollable = false;
		private int item_count;
		private int titleColor = Color.WHITE;
		private String backgroundURL;
		private ImageView backgroudImage;
		private StyledTextView module_title;
		private ImageButton module_more_btn;
		private ListView module_scroll_list;
		private LinearLayout root_scrollable_list;

		/**
		 * isScrollable is false only for downloads. color and bg matter only for carousels; other
		 * callers pass -1 and null, which bind never applies.
		 */
		public ScrollableList(View itemView, boolean isScrollable, String title, ModuleTypes type, int item_count, int color, String bg) {
			super(itemView, type);
			this.isScrollable = isScrollable;
			_title = title;
			this.item_count = item_count;
			module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
			module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
			module_scroll_list = (ListView) itemView.findViewById(R.id.module_scroll_list);
			root_scrollable_list = (LinearLayout) itemView.findViewById(R.id.root_scrollable_list);
			backgroudImage = (ImageView) itemView.findViewById(R.id.backgroundImage);
			titleColor = color;
			backgroundURL = bg;
			ArrayList data = getContentByType(type);
			// With no content, carousels keep their inflated size, while the other types collapse
			// to zero width at full height.
			if (data == null || data.isEmpty()) {
				root_scrollable_list.invalidate();
				if (type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2 || type == ModuleTypes.recommendation_carousel) {
				} else {
					root_scrollable_list.setLayoutParams(new LinearLayout.LayoutParams(0, sm.getHeight()));
				}
				return;
			}
			((RelativeLayout.LayoutParams) module_title.getLayoutParams()).setMargins(0, 0, 0, 0);
			ViewGroup.LayoutParams rootLp;

			// Uses getScreenSize here, unlike the absolute dimension held in sm.
			ScreenMetrics absoluteDimension = DeviceUtils.getScreenSize();
			int rootViewHeight = absoluteDimension.getHeight();

			// Two 16:9 cells, each a fifth of the screen height tall, plus 26dp, plus three cell
			// paddings. Example: a height of 1200 gives cells 240px tall, so the width starts as
			// twice their 16:9 width plus 26dp.
			int calculateWidth = calculateWidth_16_9(rootViewHeight / 5);
			int bimpatha = calculateWidth * 2;
			bimpatha += (int) convertDpToPixel(26, context);

			TypedValue csp_wd = new TypedValue();
			// Reads the two paddings as raw floats from dimension resources and converts them from
			// dp below.
			context.getResources().getValue(R.dimen.list_cell_padding_with_share, csp_wd, true);
			TypedValue csp_wid = new TypedValue();
			context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, csp_wid, true);

			// Snippets and carousels reserve the wider with-share padding; the other types use the
			// no-share padding.
			if (type == ModuleTypes.snippets || type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2 || type ==
					ModuleTypes.recommendation_carousel) {
				bimpatha += ((int) convertDpToPixel(csp_wd.getFloat(), context) * 3);
			} else {
				bimpatha += ((int) convertDpToPixel(csp_wid.getFloat(), context) * 3);
			}

			// Carousel layouts get FrameLayout params and the rest get LinearLayout params. The
			// params class has to match the parent that root_scrollable_list has in each inflated
			// layout.
			if (type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2 || type == ModuleTypes.recommendation_carousel) {
				rootLp = new FrameLayout.LayoutParams(bimpatha, sm.getHeight());
				root_scrollable_list.setLayoutParams(rootLp);
				root_scrollable_list.setPadding((int) convertDpToPixel(24, context), 0, (int) convertDpToPixel(20, context), 0);
			} else {
				rootLp = new LinearLayout.LayoutParams(bimpatha, sm.getHeight());
				root_scrollable_list.setLayoutParams(rootLp);
				root_scrollable_list.setPadding((int) convertDpToPixel(24, context), 0, (int) convertDpToPixel(20, context), 0);
			}

			// Non-scrollable lists (downloads) show the more button and scrollable ones hide it.
			// The switch below then overrides this: where you left off is always GONE, coming soon
			// always visible.
			if (!isScrollable) {
				module_more_btn.setVisibility(View.VISIBLE);
			} else {
				module_more_btn.setVisibility(View.INVISIBLE);
			}
			if (type != null) {
				switch (type) {
					case where_you_left:
						module_more_btn.setVisibility(View.GONE);
						break;
					case whats_hot:
						module_more_btn.setVisibility(View.VISIBLE);
						break;
					case coming_soon:
						module_more_btn.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
			module_more_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					moreButtonClicked.onMoreButtonClicked(_title, null);
				}
			});

			((RelativeLayout.LayoutParams) module_more_btn.getLayoutParams()).setMargins(0, 0, (int) convertDpToPixel(16, context), 0);

			// Weight 1 lets the list take the space left under the title in its linear parent.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			p.gravity = Gravity.CENTER;
			module_scroll_list.setLayoutParams(p);
		}

		@Override
		public void bind(ArrayList data) {
			if (data == null || data.isEmpty()) {
				return;
			}

			if (type == ModuleTypes.downloads) {
				// The downloads title shows how many are listed out of the total. Example: 7
				// downloads with an item count of 5 formats 5 and 7 into the string.
				module_title.setText(context.getString(R.string.DOWNLOADS_MODULE_TITLE, Math.min(data.size(), item_count), data.size()));
			} else {
				module_title.setText(_title);
			}

			// Carousels apply their configured title colour and load their background without a
			// placeholder.
			if (type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2 || type == ModuleTypes.recommendation_carousel) {
				module_title.setTextColor(titleColor);
				ImgLoadTask.getInstance().loadNoPlaceHolder(backgroundURL, backgroudImage);
			}
			if (data != null && data.size() > 0) {
				ArrayList adopteddata;
				// Scrollable lists are capped at 10 only for where you left off. The downloads
				// list is capped at the configured downloads count. Capped lists are prefix
				// copies, so indices line up with the source list.
				if (isScrollable) {
					if (type == ModuleTypes.where_you_left && data.size() > 10) {
						adopteddata = new ArrayList(data.subList(0, 10));
					} else {
						adopteddata = data;
					}
				} else {
					if (data.size() > AppGridConfigModule.appGridConfig().getDownloadsSectionItemCount()) {
						adopteddata = new ArrayList(data.subList(0, AppGridConfigModule.appGridConfig().getDownloadsSectionItemCount()));
					} else {
						adopteddata = data;
					}
				}
				ScrollableMultiItemAdapter adapter = new ScrollableMultiItemAdapter(context, type, item_count);
				module_scroll_list.setAdapter(adapter);
				// Only whats_hot numbers its entries in order.
				if (type == ModuleTypes.whats_hot) {
					adapter.setIsSequentialNumbering(true);
				}
				adapter.setFeeds(type, adopteddata);
				// Kept for the delete action, which removes the entry from this same list that the
				// adapter was given.
				final ArrayList finalFeeds = adopteddata;
				module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

						// Remembers the tapped row so the next bind on any carousel holder of this
						// type scrolls back to it.
						if (type == ModuleTypes.custom_carousel_1) {
							carousel1Position = position;
						} else if (type == ModuleTypes.custom_carousel_2) {
							carousel2Position = position;
						} else if (type == ModuleTypes.recommendation_carousel) {
							recommendationCarouselPosition = position;
						}

						Object item = adapter.getItem(position);
						// Collections open the collection page through HomeActivity, so the
						// context must be that activity.
						if (type == ModuleTypes.collections) {

							if (item instanceof EpisodeModel) {
								EpisodeModel model = (EpisodeModel) item;
								((HomeActivity) context).openCollectionPage(model);
							}

						} else if (type == ModuleTypes.downloads) {
							// A download plays only when DownloadManagerHelper says the media is
							// available, its record for the current user and episode exists, and
							// all three cached files (video, audio, manifest) are on disk.
							// Otherwise the user gets a dialog or a delete offer.
							if (item instanceof EpisodeModel) {
								final EpisodeModel episodeModel = (EpisodeModel) item;
								//Check whether playback is allowed
								if (!DownloadManagerHelper.getInstance().isMediaAvailable(episodeModel.getId())) {
									AlertDialog alertDialog = new AlertDialog.Builder(context, 3).create();
									alertDialog.setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.PORTABILITY_PLAYBACK_NOT_ALLOWED));
									alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, AppGridConfigModule.appGridConfig().getTranslation(R.string.OK), new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											// The dialog has one neutral button that only closes
											// it.
											dialog.dismiss();
										}
									});
									alertDialog.show();
								} else {
									//Check files
									final DownloadMedia item1 = Medias.getDownload(NBCULoudApp.getContext(), GigyaHelper.getUser(NBCULoudApp.getContext())
											.getMpxUserUid(), episodeModel.getId());
									File videoFile = new File(item1.getVideoCachePath());
									File audioFile = new File(item1.getAudioCachePath());
									File mpdFile = new File(item1.getMpdPath());
									// All three files are needed for offline playback. If any is
									// missing, the snackbar branch offers deletion instead.
									if (videoFile.exists() && audioFile.exists() && mpdFile.exists()) {
										((BaseParentalCheckActivity) context).checkParentalBeforePlay(episodeModel, new OnPinVerifyBeforePlay() {
											@Override
											public void onPinVerified() {
												Intent offlinePlayerIntent = new Intent(context, OfflinePlayerActivity.class);
												// The player receives only the episode id, under the
												// key "item".
												offlinePlayerIntent.putExtra("item", episodeModel.getId());
												context.startActivity(offlinePlayerIntent);
											}

											@Override
											public void onPinError() {

											}

											@Override
											public void onError(String errorMessage) {

											}
										}, false);

									} else {
										//Warn user about missing files
										Snackbar snackBar = Snackbar.make(module_scroll_list, AppGridConfigModule.appGridConfig().getTranslation(R.string.MISSING_DOWNLOAD_FILES), Snackbar
												.LENGTH_LONG);
										snackBar.setAction(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_DELETE_BUTTON), new View.OnClickListener() {
											@Override
											public void onClick(final View v) {
												// Deletes the download straight away, then waits one
												// second before updating the lists and redrawing the
												// row.
												DownloadManagerHelper.getInstance().deleteDownloadMedia(NBCULoudApp.getContext(), item1);
												int DELAY = 1000;
												v.postDelayed(new Runnable() {
													@Override
													public void run() {
														// Removes the tapped index from the list the adapter
														// shows. If that list is a capped copy, the same
														// index is also removed from the source list in
														// mItems. Example: 8 downloads capped to 5; tapping
														// position 2 removes index 2 from both, so both stay
														// in line.
														finalFeeds.remove(position);
														if (finalFeeds != data) {
															data.remove(position);
														}
														// Rebinds this module row, which builds a new
														// adapter from the shortened source list.
														notifyItemChanged(getAdapterPosition());
													}
												}, DELAY);
											}
										});
										snackBar.setActionTextColor(ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral));
										snackBar.show();
									}
								}
							}
						} else {
							// Every other module routes through HomeActivity: shows to the show
							// page, all else to the episode page.
							if (item instanceof EpisodeModel) {
								EpisodeModel model = (EpisodeModel) item;
								if (ProgramType.show.getType().equals(model.getProgramType())) {
									((HomeActivity) context).openShowPage(model);
								} else {
									((HomeActivity) context).openEpisodePage(model);
								}
							}
						}
					}
				});
				// Restores the stored carousel position. Any exception from setSelection is
				// swallowed so binding goes on.
				if (type == ModuleTypes.custom_carousel_1) {
					try {
						module_scroll_list.setSelection(carousel1Position);
					} catch (Exception ex) {
					}
				} else if (type == ModuleTypes.custom_carousel_2) {
					try {
						module_scroll_list.setSelection(carousel2Position);
					} catch (Exception ex) {
					}
				} else if (type == ModuleTypes.recommendation_carousel) {
					try {
						module_scroll_list.setSelection(recommendationCarouselPosition);
					} catch (Exception ex) {
					}
				}
				// Keeps the static position in step with the first visible row, so a rebind
				// returns the carousel to roughly where the user left it.
				if (type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2 || type == ModuleTypes.recommendation_carousel) {
					module_scroll_list.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							if (type == ModuleTypes.custom_carousel_1) {
								carousel1Position = firstVisibleItem;
							} else if (type == ModuleTypes.custom_carousel_2) {
								carousel2Position = firstVisibleItem;
							} else if (type == ModuleTypes.recommendation_carousel) {
								recommendationCarouselPosition = firstVisibleItem;
							}

						}
					});
				}
			}
		}
	}

	/**
	 * The news module: up to three NewsItem views laid side by side in a LinearLayout. Each is
	 * sized from shared layout params built in the constructor and opened through OnShowClicked
	 * when it has a link.
	 */
	class SingleColumnHorizontalList extends WidgetHolder {
		private StyledTextView module_title;
		private ImageButton module_more_btn;
		private LinearLayout root_single_row;
		private LinearLayout module_single_row_holder;
		private int _row;
		private int _col;
		private String _title;
		private int total_items;
		private LayoutInflater layoutInflater;
		private int CELL_PADDING;
		private int M_RIGHT;
		private int M_LEFT;
		private int baseWidth;
		/**
		 * One params instance each for the story root and its image, shared by every news view
		 * this holder creates.
		 */
		LinearLayout.LayoutParams newsRootLp;
		RelativeLayout.LayoutParams nesImgLp;

		public SingleColumnHorizontalList(View itemView, int col, int row, String title, int total_items, ModuleTypes type) {
			super(itemView, type);
			_col = col;
			_row = row;
			_title = title;
			this.total_items = total_items;
			layoutInflater = LayoutInflater.from(context);
			CELL_PADDING = (int) context.getResources().getDimension(R.dimen.padding_citrone);
			M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
			M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
			module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
			root_single_row = (LinearLayout) itemView.findViewById(R.id.root_single_row);
			module_single_row_holder = (LinearLayout) itemView.findViewById(R.id.module_single_row_holder);
			module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
			ArrayList data = getContentByType(type);
			// With no news, both the row and its holder collapse to zero width.
			if (data == null || data.isEmpty()) {
				LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(0, sm.getHeight());
				root_single_row.setLayoutParams(rootLp);
				module_single_row_holder.setLayoutParams(rootLp);
				return;
			}
			module_title.setText(_title);
			module_more_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreButtonClicked.onMoreButtonClicked(_title, null);
				}
			});

			((RelativeLayout.LayoutParams) module_more_btn.getLayoutParams()).setMargins(0, 0, (int) convertDpToPixel(16, context), 0);

			// On sw600dp the cell width is the 16:9 width of a third of the screen height.
			// Elsewhere it is a third of the screen width minus 100dp, so a 1920px-wide screen
			// starts from 640px.
			if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
				int l_baseWidth = sm.getHeight() / 3;
				baseWidth = calculateWidth_16_9(l_baseWidth);
			} else {
				// This local shadows the field, so the result only reaches the field through
				// this.baseWidth.
				int baseWidth = sm.getWidth();
				baseWidth = baseWidth / 3;
				this.baseWidth = baseWidth - (int) convertDpToPixel(100, context);
			}

			// Three cells, five 14dp gaps and two side margins. Example: 500px cells, 14dp as 28px
			// and a 32px M_LEFT give 1500 + 140 + 64 = 1704px.
			int rootWidth = baseWidth * 3 + ((int) convertDpToPixel(14, context) * 5) + M_LEFT * 2;

			LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(rootWidth, sm.getHeight());
			rootLp.setMargins(M_LEFT, 0, M_LEFT, 0);
			rootLp.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams rootInnerLp = new LinearLayout.LayoutParams(rootWidth, sm.getHeight());

			root_single_row.setLayoutParams(rootLp);
			module_single_row_holder.setLayoutParams(rootInnerLp);
			// Each story is one cell wide and the screen height minus the navigation bar height
			// tall.
			newsRootLp = new LinearLayout.LayoutParams(baseWidth, sm.getHeight() - DeviceUtils.getNavigationBarHeight(context, 2));
			float leftRightPad = convertDpToPixel(14, context);
			newsRootLp.setMargins((int) leftRightPad, 0, (int) leftRightPad, 0);
			// The story image is square, baseWidth on each side.
			nesImgLp = new RelativeLayout.LayoutParams(baseWidth, baseWidth);
		}

		@Override
		public void bind(ArrayList data) {
			if (data == null || data.isEmpty()) {
				return;
			}

			ArrayList adaptedData = data;

			if (data.size() > 3) {
				adaptedData = new ArrayList(data.subList(0, 3));
			}

			if (adaptedData.size() > 0) {

				if (module_single_row_holder.getChildCount() > 0) {
					module_single_row_holder.removeAllViews();
				}

				for (int i = 0; i < adaptedData.size(); i++) {
					Object item = adaptedData.get(i);
					if (item instanceof NewsItem) {
						final NewsItem newsItem = (NewsItem) item;
						View news_item_v = layoutInflater.inflate(R.layout.news_item, null);
						RelativeLayout news_single_item_root = (RelativeLayout) news_item_v.findViewById(R.id.news_single_item_root);
						news_single_item_root.setLayoutParams(newsRootLp);
						final ImageView newsCoverImg = (ImageView) news_item_v.findViewById(R.id.newsImageView);
						newsCoverImg.setLayoutParams(nesImgLp);
						StyledTextView title = (StyledTextView) news_item_v.findViewById(R.id.newsTitle);
						StyledTextView date = (StyledTextView) news_item_v.findViewById(R.id.detail1aTextView);
						StyledTextView provider = (StyledTextView) news_item_v.findViewById(R.id.detail1TextView);
						StyledTextView summary = (StyledTextView) news_item_v.findViewById(R.id.detail2TextView);
						RelativeLayout share_btn = (RelativeLayout) news_item_v.findViewById(R.id.shareButton);
						String titleText = "";
						if (newsItem.getTitle() != null) {
							titleText = newsItem.getTitle();
							// Titles are parsed as HTML, so markup in the feed title is rendered
							// rather than shown literally.
							title.setText(Html.fromHtml("" + titleText));
						} else {
							title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
						}

						if (newsItem.getSummary() != null) {
							summary.setText("" + newsItem.getSummary());
						} else {
							summary.setText(cfg.getTranslation(R.string.NOT_SUMMARY_TITLE));
						}

						if (newsItem.getImage_original() != null) {
							ImgLoadTask.getInstance().load(getResizeUrl(newsItem.getImage_original(), baseWidth, baseWidth), newsCoverImg);

							// The image view is redrawn one second after the load is requested.
							newsCoverImg.postDelayed(new Runnable() {
								@Override
								public void run() {
									newsCoverImg.invalidate();
								}
							}, 1000);
						}

						if (newsItem.getProvider() != null) {
							// Provider names are upper-cased using the default locale.
							provider.setText("" + newsItem.getProvider().toUpperCase());
						} else {
							provider.setVisibility(View.INVISIBLE);
						}

						if (newsItem.getDate() != null) {
							date.setText(getFormattedDate(newsItem.getDate()));
						} else {
							date.setText(cfg.getTranslation(R.string.NOT_AVAILABLE_TITLE));
						}

						news_item_v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stories without a link are not clickable in effect. With one,
								// the story opens and its title is sent to the analytics tracker.
								if (newsItem.getLink() != null) {
									showClicked.onNewsItemClicked(newsItem);
									SwrveTracker.getInstance().trackStoriesItemClick(newsItem.getTitle());
								}
							}
						});

						share_btn.setVisibility(View.GONE);
						module_single_row_holder.addView(news_item_v);
					} else {
						return;
					}
				}
			}
		}
	}

	/**
	 * A grid-backed list with one column whose visible row count comes from an integer resource.
	 * Both its width and its cap in bind derive from that count. It serves snippets and
	 * collections.
	 */
	class FixedList extends WidgetHolder {
		private StyledTextView module_title;
		private ImageButton module_more_btn;
		private NonScrollableGridView module_fixed_list;
		private LinearLayout root_fixed_list;
		private LinearLayout module_fixed_list_container;
		private RelativeLayout titleContainerRelativeLayout;
		private int _row;
		private int _col;
		private String _title;
		private int item_count;

		public FixedList(View itemView, int col, int row, String title, ModuleTypes type, int item_count_res) {
			super(itemView, type);
			_row = row;
			_col = col;
			_title = title;
			// The count must be positive, because getRowWidthCollectionSnippets divides by it. A
			// zero would throw, and onCreateViewHolder would catch it and show a NoView.
			item_count = context.getResources().getInteger(item_count_res);
			module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
			module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
			module_fixed_list = (NonScrollableGridView) itemView.findViewById(R.id.module_fixed_list);
			root_fixed_list = (LinearLayout) itemView.findViewById(R.id.root_fixed_list);
			module_fixed_list_container = (LinearLayout) itemView.findViewById(R.id.module_fixed_list_container);
			titleContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.titleContainerRelativeLayout);
			ArrayList data = getContentByType(type);
			if (data == null || data.isEmpty()) {
				LinearLayout.LayoutParams rootRL = new LinearLayout.LayoutParams(0, sm.getHeight());
				root_fixed_list.setLayoutParams(rootRL);
				return;
			}

			LinearLayout.LayoutParams rootRL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootRL.setMargins(0, 0, 0, (int) convertDpToPixel(2, context));
			titleContainerRelativeLayout.setLayoutParams(rootRL);
			module_more_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreButtonClicked.onMoreButtonClicked(_title, null);
				}
			});

			RelativeLayout.LayoutParams moduleTitleParams = (RelativeLayout.LayoutParams) module_title.getLayoutParams();
			moduleTitleParams.setMargins(0, 0, 0, 0);
			((RelativeLayout.LayoutParams) module_more_btn.getLayoutParams()).setMargins(0, 0, (int) convertDpToPixel(20, context), 0);


			module_title.setText(_title);
			// The container and the root get the same computed width at full screen height. The
			// root then adds 10dp margins and 14dp padding on each side.
			module_fixed_list_container.setLayoutParams(new LinearLayout.LayoutParams(getRowWidthCollectionSnippets(), sm.getHeight()));
			LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(getRowWidthCollectionSnippets(), sm.getHeight());

			rootLp.setMargins((int) convertDpToPixel(10, context), 0, (int) convertDpToPixel(10, context), 0);
			root_fixed_list.setLayoutParams(rootLp);
			root_fixed_list.setPadding((int) convertDpToPixel(14, context), 0, (int) convertDpToPixel(14, context), 0);
			module_fixed_list.setNumColumns(_col);
			module_fixed_list.setVerticalSpacing((int) convertDpToPixel(10, context));
		}

		private int getRowWidthCollectionSnippets() {
			// Takes the screen height, less the title offset and bottom padding offset, splits it
			// into item_count rows, and makes the width two 16:9 cells plus two padding offsets.
			// Example: 1200 - 80 - 40 = 1080; 1080 / 3 = 360px rows; width = 2W + 80 for the 16:9
			// width W of 360.
			int height = sm.getHeight() - (int) context.getResources().getDimension(R.dimen.title_offset) - (int) context.getResources().getDimension(R.dimen
					.container_bottom_padding_offset);
			int _heightPortion = height / item_count;

			int _appropriate_width = calculateWidth_16_9(_heightPortion);
			return 2 * _appropriate_width + ((int) context.getResources().getDimension(R.dimen
					.container_bottom_padding_offset) * 2);

		}


		@Override
		public void bind(ArrayList data) {
			if (data != null && data.size() > 0) {
				// Lists longer than item_count are copied down to their first item_count entries;
				// shorter ones pass through as they are.
				ArrayList adaptedData = (data.size() > item_count) ? new ArrayList(data.subList(0, item_count)) : data;
				// getHeight returns 0 until the title container has been laid out, so on the first
				// bind the adapter can receive 0 here.
				FixedItemAdapter adapter = new FixedItemAdapter(context, type, item_count, titleContainerRelativeLayout.getHeight());
				module_fixed_list.setAdapter(adapter);
				adapter.setFeeds(adaptedData);
				module_fixed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Collections open the collection page and record the tap with the
						// tracker; other items open a show or episode page. Both paths cast the
						// context to HomeActivity.
						if (type == ModuleTypes.collections) {
							Object item = adapter.getItem(position);
							if (item instanceof EpisodeModel) {
								EpisodeModel model = (EpisodeModel) item;
								((HomeActivity) context).openCollectionPage(model);
								SwrveTracker.getInstance().trackPlaylistItemClick((EpisodeModel) item);
							}

						} else {
							Object item = adapter.getItem(position);
							if (item instanceof EpisodeModel) {
								EpisodeModel model = (EpisodeModel) item;
								if (ProgramType.show.getType().equals(model.getProgramType())) {
									((HomeActivity) context).openShowPage(model);
								} else {
									((HomeActivity) context).openEpisodePage(model);
								}
							}
						}
					}
				});
			}

		}
	}

	/**
	 * An empty placeholder for unknown modules, carousels without config, and holders whose
	 * construction threw. Its type none makes getContentByType return null, and bind does nothing.
	 */
	class NoView extends WidgetHolder {
		public NoView(View itemView) {
			super(itemView, ModuleTypes.none);
		}

		@Override
		public void bind(ArrayList data) {

		}
	}

	/**
	 * Shows the share dialog for a feed through the support fragment manager, so the context must
	 * be an AppCompatActivity. The fragment is tagged "fragment_alert".
	 */
	private void shareContent(EpisodeModel feed) {
		FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
		ShareDialogFragment alertDialog = ShareDialogFragment.newInstance(feed);
		alertDialog.show(fm, "fragment_alert");
	}
}
