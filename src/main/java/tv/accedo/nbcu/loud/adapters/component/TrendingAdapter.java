/*
 * A RecyclerView adapter for the trending page that shows one list module per module row, followed
 * by a last row that reuses a supplied buttons view. View types 0, 1 and 2 map to the today, week
 * and month lists. Today and week get a spinner that switches between snippets and episodes.
 * Picking a filter fetches items through FeedManager and adds playback data to them. The results
 * are cached in adapter-level maps, keyed by module type and then by spinner position, so a
 * rebound holder gets back its last filter and items without fetching again. The month module
 * shows its first ten items with no filter.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.FilterAdapter;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.FilterItems;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.TrendingPageItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;
import tv.accedo.nbcu.loud.views.component.CustomSpinner;

/**
 * Uses Multiview Holders for a recyclerview so we can render different views within the same adapter.
 */
public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.WidgetHolder> {
	/**
	 * Only the size of this list is used, and it sets how many module rows the adapter shows.
	 */
	private List<PageItem.ModuleItems> trendingModules;
	private TrendingPageItems trendingPageItems;
	private OnShowClicked showClicked;
	private Context context;

	/**
	 * The number of module rows. Positions below it are modules and the position equal to it is
	 * the buttons row.
	 */
	private int mainViewType;

	private boolean isTablet;

	/**
	 * The caller's buttons view, shown as the last row. It is reused each time instead of being
	 * inflated.
	 */
	private View mButtons;
	private AppGridConfig cfg;
	/**
	 * This value is negative so it can never clash with module view types, which are positions 0
	 * and up.
	 */
	private static final int VIEWTYPE_BUTTONS = -1;

	// keeps an map of each spinner when toggled. Use module type.
	private HashMap<String, Integer> mSpinnerStateList = new HashMap<>();
	/**
	 * A cache of module type name to a map of spinner position to item list. bind() and the fetch
	 * callbacks write it and feedsItemCheck reads it. It belongs to the adapter, so it outlives
	 * recycled holders and is shared by all of them.
	 */
	private HashMap<String, HashMap<Integer, List>> mFeedItems = new HashMap<>();

	public interface OnSpinnerCallback {
		public void onSpinnerSelected(int position, List mList);
	}

	/**
	 * Setup needs no binding. With three modules, mainViewType is 3, getItemCount() gives 4,
	 * positions 0 to 2 are modules and position 3 is the buttons row.
	 */
	public TrendingAdapter(Context context, View buttons, TrendingPageItems pageItems, List<PageItem.ModuleItems> modules, OnShowClicked showClicked) {
		this.context = context;
		trendingPageItems = pageItems;
		trendingModules = modules;
		this.showClicked = showClicked;
		mainViewType = trendingModules.size();
		isTablet = DeviceUtils.isTablet();
		mButtons = buttons;
		cfg = AppGridConfigModule.appGridConfig();
	}

	/**
	 * Each module has to be rendered individually
	 */
	@Override public WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The same View instance comes back on every create, so it is taken off any earlier parent
		// first. A View can have only one parent, and adding one that is still attached throws
		// IllegalStateException.
		if (viewType == VIEWTYPE_BUTTONS) {
			View vi = mButtons;
			try {
				if (mButtons.getParent() != null)
					((ViewGroup) mButtons.getParent()).removeView(mButtons);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new ButtonsHolder(vi);

		} else {
			// The parent is passed for layout params but attachToRoot is false, because
			// RecyclerView attaches the holder view itself.
			ViewGroup scrollListModule = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_list_spinner, parent, false);

			// The view type equals the row position. Each module gets a translated title, its
			// module type, an item width of 6 and its list from the page items.
			switch (viewType) {
				case 0:
					return new ScrollableList(scrollListModule, cfg.getTranslation(R.string.TRENDING_TODAY), ModuleTypes.trending_today, 6, trendingPageItems.getTrendingToday());
				case 1:
					return new ScrollableList(scrollListModule, cfg.getTranslation(R.string.TRENDING_WEEK), ModuleTypes.trending_week, 6, trendingPageItems.getTrendingWeek());
				case 2:
					return new ScrollableList(scrollListModule, cfg.getTranslation(R.string.TRENDING_MONTH), ModuleTypes.trending_month, 6, trendingPageItems.getTrendingMonth());
				// Any view type other than 0, 1 or 2 returns no holder.
				default:
					return null;
			}
		}
	}

	@Override public int getItemViewType(int position) {
		// With mainViewType 3, positions 0, 1 and 2 return themselves and position 3 returns -1.
		return (position >= mainViewType) ? VIEWTYPE_BUTTONS : position;
	}

	@Override public void onBindViewHolder(WidgetHolder holder, int position) {
		// The buttons row has nothing to bind.
		if (position >= mainViewType) return;
		holder.bind();
	}

	@Override public int getItemCount() {
		// The extra one is the buttons row.
		return mainViewType + 1;
	}

	abstract class WidgetHolder extends RecyclerView.ViewHolder {
		/**
		 * Paddings of the item view, captured at construction in left, top, right, bottom order.
		 */
		private int[] defaultPaddings;

		public abstract void bind();

		public WidgetHolder(View itemView) {
			super(itemView);
			defaultPaddings =
					new int[] { itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom() };
		}
	}

	/**
	 * View for action buttons
	 */
	class ButtonsHolder extends WidgetHolder {
		public ButtonsHolder(View itemView) {
			super(itemView);
		}

		@Override public void bind() {

		}
	}

	/**
	 * Holds views for a scrollable list module
	 */
	class ScrollableList extends WidgetHolder {
		private List feeds = new ArrayList();
		private List filtered = new ArrayList();
		private ListView module_scroll_list;
		private StyledTextView module_title;
		private ImageButton module_more_btn;
		private String _title;
		private ModuleTypes _type;
		private int item_count;

		private LinearLayout root_scrollable_list;
		private LinearLayout module_scroll_list_main_container;
		private ColorProgressBar loader_progress;
		private CustomSpinner mCustomSpinner;
		private FilterAdapter filterAdapter;
		private LinearLayout.LayoutParams rootlp;
		private FeedManager feedManager;

		private int width_offset;

		/**
		 * itemWidth is stored as item_count and later passed to the list adapters. feedsContainer
		 * is the initial list before any filter is applied.
		 */
		public ScrollableList(View rootView, String title, ModuleTypes type, int itemWidth, List feedsContainer) {
			super(rootView);
			_title = title;
			_type = type;
			item_count = itemWidth;
			feeds = feedsContainer;
			// Each holder gets its own FeedManager, used for filter fetches.
			feedManager = FeedManager.newInstance(context);

			module_title = (StyledTextView) rootView.findViewById(R.id.module_title);
			module_more_btn = (ImageButton) rootView.findViewById(R.id.module_more_btn);
			module_scroll_list = (ListView) rootView.findViewById(R.id.module_scroll_list);
			root_scrollable_list = (LinearLayout) rootView.findViewById(R.id.root_scrollable_list);
			mCustomSpinner = (CustomSpinner) rootView.findViewById(R.id.module_filter_spinner);
			module_scroll_list_main_container = (LinearLayout) rootView.findViewById(R.id.module_scroll_list_main_container);
			loader_progress = (ColorProgressBar) rootView.findViewById(R.id.loader_progress);
			// The loader stays hidden until a filter fetch starts.
			loader_progress.setVisibility(View.GONE);

			/**
			 * Check for container sizes based on content. Wrap if empty or Fixed view if there is content
			 */
			ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
			// With items, width_offset is the 16:9 width that UIUtils gives for a height of one
			// fifth of the screen, doubled, plus three no-share cell paddings. For a 1000px screen
			// height the width for 200 is doubled, then three padding widths are added.
			if (feedsContainer != null && feedsContainer.size() > 0) {
				// Set the width of the container only if you have some item on the list to show.
				width_offset = UIUtils.calculateWidth_16_9(DeviceUtils.getScreenSize().getHeight() / 5);
				width_offset = 2 * width_offset;
				TypedValue outValue = new TypedValue();

				// resolveRefs is true. The value is read with getFloat(), treated as dp and
				// converted to pixels.
				context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, outValue, true);
				width_offset += (int) UIUtils.convertDpToPixel(outValue.getFloat(), context) * 3;

				rootlp = new LinearLayout.LayoutParams(width_offset, screenMetrics.getHeight());
			} else {
				// An empty or null list gets zero width, so the module takes no horizontal space.
				rootlp = new LinearLayout.LayoutParams(0, screenMetrics.getHeight());
			}

			root_scrollable_list.setLayoutParams(rootlp);
			// The list gets a 20dp left padding and a 12dp bottom padding, converted to pixels.
			module_scroll_list.setPadding((int) UIUtils.convertDpToPixel(20f, context), 0, 0, (int) UIUtils.convertDpToPixel(12f, context));

			// Spinner positions come from filterDummyData: 0 is snippets and 1 is episodes.
			filterAdapter = new FilterAdapter(context, filterDummyData());
			filterAdapter.setDropDownViewResource(R.layout.filter_dropdown_item);
			/**
			 * We need to toggle states of each layout and styles
			 * depending on module type
			 */
			if (type.equals(ModuleTypes.trending_week)) {
				// The week module uses a white background on both containers and shows its
				// spinner.
				module_scroll_list_main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
				root_scrollable_list.setBackgroundColor(context.getResources().getColor(R.color.white));
				mCustomSpinner.setVisibility(View.VISIBLE);

			} else if (type.equals(ModuleTypes.trending_today)) {
				// The today module uses the episodes background drawable on the root and shows its
				// spinner.
				module_scroll_list_main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
				root_scrollable_list.setBackgroundResource(R.drawable.episodes_bg);
				mCustomSpinner.setVisibility(View.VISIBLE);
			} else if (type.equals(ModuleTypes.trending_month)) {
				// The month module replaces the width set above: half the screen width when there
				// are items, otherwise zero.
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(0, screenMetrics.getHeight());
				/**
				 * Check for container sizes based on content. Wrap if empty or Fixed view if there is content
				 */
				if (feedsContainer != null && feedsContainer.size() > 0) {
					// Set the width of the container only if you have some item on the list to show.
					lpp = new LinearLayout.LayoutParams(screenMetrics.getWidth() / 2, screenMetrics.getHeight());
				}

				root_scrollable_list.setLayoutParams(lpp);
				module_scroll_list_main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
				root_scrollable_list.setBackgroundResource(R.drawable.episodes_bg);
				// INVISIBLE instead of GONE keeps the spinner's space, so the header lines up with
				// the other modules.
				mCustomSpinner.setVisibility(View.INVISIBLE);
			}

			module_scroll_list.setFocusable(true);
			module_scroll_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			module_title.setText(_title);
		}

		@Override public void bind() {
			// Today and week use the filterable adapter and spinner. Month takes the plain adapter
			// branch below.
			if (_type != ModuleTypes.trending_month) {
				// With no items, the method returns before the spinner or click listener is set
				// up.
				if (feeds == null || feeds.isEmpty()) {
					return;
				}

				if (feeds.size() > 10) {
					// The list is capped at the first 10 items and copied with new ArrayList, so
					// the cached list is not a view over the caller's list.
					feeds = new ArrayList(feeds.subList(0, 10));
				}

				// Check and map of item in the feeds it has save state
				Integer position = 0;
				// The last filter picked for this module type is restored. It defaults to 0
				// (snippets) when none was recorded.
				if (mSpinnerStateList.size() > 0 && mSpinnerStateList.get(_type.toString()) != null) {
					position = mSpinnerStateList.get(_type.toString());
				}

				HashMap<Integer, List> _cachedFeedItem = (HashMap<Integer, List>) mFeedItems.get(_type.toString());
				// On the first bind for this type, the initial items are cached under the current
				// position. On later binds a cached list for that position replaces them. If the
				// user picked episodes (1) and it was fetched, a rebind restores position 1 with
				// the episode list.
				if (_cachedFeedItem == null || _cachedFeedItem.size() <= 0) {
					HashMap<Integer, List> _cacheFeed = new HashMap<>();
					_cacheFeed.put(position, feeds);
					mFeedItems.put(_type.toString(), _cacheFeed);
				} else if (_cachedFeedItem.get(position) != null) {
					feeds = _cachedFeedItem.get(position);
				}
				// A new adapter is made on every bind.
				final ScrollableMultiItemAdapter multiItemAdapter = new ScrollableMultiItemAdapter(context, _type, item_count);
				// make sure the to set the feeds before setting the adapter into the list.
				multiItemAdapter.setFeeds(_type, feeds);
				multiItemAdapter.setIsSequentialNumbering(true);
				module_scroll_list.setAdapter(multiItemAdapter);

				mCustomSpinner.setAdapter(filterAdapter);
				// The saved position is selected so the spinner matches the list shown.
				mCustomSpinner.setSelection(position, false, false); // this set default spinner
				mCustomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
						// The filter string comes from the chosen FilterItems media type. A null
						// type is ignored and no selection is recorded.
						final String filterType = filterAdapter.getItem(position).getType().getType();
						if (filterType == null) return;

						// The selection is recorded before any fetch, so async callbacks can use
						// isSelected to check whether their filter is still the current one.
						mSpinnerStateList.put(_type.toString(), position);

						if (_type == ModuleTypes.trending_today) {
							// A null result means this filter has not been fetched for this module
							// yet.
							List results = feedsItemCheck(_type, position);
							if (results == null) {
								loader_progress.setVisibility(View.VISIBLE);
								// The today items for the filter are fetched and then given
								// playback data. If that second step fails, the plain results are
								// used instead.
								feedManager.trendingToday(filterType, new OnMediaListFetchListener() {
									@Override public void onSuccess(final ArrayList<EpisodeModel> results) {
										feedManager.getPlaybackDecoration(results, new OnMediaListFetchListener() {
											@Override public void onSuccess(ArrayList<EpisodeModel> resultItem) {
												processResponse(resultItem);
											}

											@Override public void onError(String message) {
												processResponse(results);
											}
										});
									}

									@Override public void onError(String message) {
										// On a fetch error the loader is hidden, and the list is
										// emptied only if this filter is still selected.
										loader_progress.setVisibility(View.GONE);
										if (!isSelected(position)) return;
										multiItemAdapter.setFeeds(_type, new ArrayList<>());
										module_scroll_list.setAdapter(multiItemAdapter);
									}

									private void processResponse(ArrayList results) {
										/** Save the state  and position*/
										loader_progress.setVisibility(View.GONE);

										// Results are cached only if this type's map exists.
										// bind() creates it the first time it runs.
										HashMap<Integer, List> _feedItems = (HashMap<Integer, List>) mFeedItems.get(_type.toString());
										if (_feedItems != null) {
											_feedItems.put(position, results);
											mFeedItems.put(_type.toString(), _feedItems);
										}
										// Results for a filter that is no longer selected are only cached.
										if (!isSelected(position)) return;

										TypedValue outValueShareEnable = new TypedValue();
										context.getResources().getValue(R.dimen.list_cell_padding_with_share, outValueShareEnable, true);

										TypedValue outValueShareDisabled = new TypedValue();
										context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, outValueShareDisabled, true);
										int itemsWidth = width_offset;
										// The width is width_offset plus three paddings: the share
										// padding for "Snippet", the no-share padding otherwise.
										// If width_offset is 500 and the padding converts to 32px,
										// the width is 500 + 96 = 596.
										itemsWidth =
												filterType.equalsIgnoreCase("Snippet") ? itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareEnable.getFloat(),
														context) * 3 : itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareDisabled.getFloat(), context) * 3;
										root_scrollable_list.invalidate();
										// Only the width changes. The current layout height is
										// kept.
										rootlp = new LinearLayout.LayoutParams(itemsWidth, root_scrollable_list.getLayoutParams().height);
										root_scrollable_list.setLayoutParams(rootlp);

										loader_progress.setVisibility(View.GONE);
										multiItemAdapter.setFeeds(_type, results);
										// The adapter is set again so the ListView redraws with
										// the new items.
										module_scroll_list.setAdapter(multiItemAdapter);
									}
								});
							} else {

								// On a cache hit the same width update and list swap happen at
								// once, with no fetch.
								TypedValue outValueShareEnable = new TypedValue();
								context.getResources().getValue(R.dimen.list_cell_padding_with_share, outValueShareEnable, true);

								TypedValue outValueShareDisabled = new TypedValue();
								context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, outValueShareDisabled, true);
								int itemsWidth = width_offset;
								itemsWidth =
										filterType.equalsIgnoreCase("Snippet") ? itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareEnable.getFloat(),
												context) * 3 : itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareDisabled.getFloat(), context) * 3;
								root_scrollable_list.invalidate();
								rootlp = new LinearLayout.LayoutParams(itemsWidth, root_scrollable_list.getLayoutParams().height);
								root_scrollable_list.setLayoutParams(rootlp);

								loader_progress.setVisibility(View.GONE);
								multiItemAdapter.setFeeds(_type, results);
								module_scroll_list.setAdapter(multiItemAdapter);
							}
							// This runs as soon as the handler returns. On the fetch path that is
							// before any results arrive.
							multiItemAdapter.notifyDataSetChanged();
						} else if (_type == ModuleTypes.trending_week) {
							// The week branch works like today but fetches with trendingWeek.
							List results = feedsItemCheck(_type, position);
							if (results == null) {
								loader_progress.setVisibility(View.VISIBLE);
								feedManager.trendingWeek(filterType, new OnMediaListFetchListener() {
									@Override public void onSuccess(final ArrayList<EpisodeModel> listResponse) {
										feedManager.getPlaybackDecoration(listResponse, new OnMediaListFetchListener() {
											@Override public void onSuccess(ArrayList<EpisodeModel> resultItem) {
												processResponse(resultItem);
											}

											@Override public void onError(String message) {
												processResponse(listResponse);
											}
										});
									}

									@Override public void onError(String message) {
										loader_progress.setVisibility(View.GONE);
										if (!isSelected(position)) return;
										multiItemAdapter.setFeeds(_type, new ArrayList<>());
										module_scroll_list.setAdapter(multiItemAdapter);
									}

									private void processResponse(ArrayList results) {
										/** Save the state  and position*/
										loader_progress.setVisibility(View.GONE);

										HashMap<Integer, List> _feedItems = (HashMap<Integer, List>) mFeedItems.get(_type.toString());
										if (_feedItems != null) {
											_feedItems.put(position, results);
											mFeedItems.put(_type.toString(), _feedItems);
										}
										// Results for a filter that is no longer selected are only
										// cached.
										if (!isSelected(position)) return;

										TypedValue outValueShareEnable = new TypedValue();
										context.getResources().getValue(R.dimen.list_cell_padding_with_share, outValueShareEnable, true);

										TypedValue outValueShareDisabled = new TypedValue();
										context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, outValueShareDisabled, true);
										int itemsWidth = width_offset;
										itemsWidth =
												filterType.equalsIgnoreCase("Snippet") ? itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareEnable.getFloat(),
														context) * 3 : itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareDisabled.getFloat(), context) * 3;
										root_scrollable_list.invalidate();
										rootlp = new LinearLayout.LayoutParams(itemsWidth, root_scrollable_list.getLayoutParams().height);
										root_scrollable_list.setLayoutParams(rootlp);
										multiItemAdapter.setFeeds(_type, results);
										module_scroll_list.setAdapter(multiItemAdapter);
									}
								});
							} else {

								/** setting width **/
								TypedValue outValueShareEnable = new TypedValue();
								context.getResources().getValue(R.dimen.list_cell_padding_with_share, outValueShareEnable, true);

								TypedValue outValueShareDisabled = new TypedValue();
								context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, outValueShareDisabled, true);
								int itemsWidth = width_offset;
								itemsWidth =
										filterType.equalsIgnoreCase("Snippet") ? itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareEnable.getFloat(),
												context) * 3 : itemsWidth + (int) UIUtils.convertDpToPixel(outValueShareDisabled.getFloat(), context) * 3;
								root_scrollable_list.invalidate();
								rootlp = new LinearLayout.LayoutParams(itemsWidth, root_scrollable_list.getLayoutParams().height);
								root_scrollable_list.setLayoutParams(rootlp);

								multiItemAdapter.setFeeds(_type, results);
								module_scroll_list.setAdapter(multiItemAdapter);
							}
							multiItemAdapter.notifyDataSetChanged();
						}
					}

					@Override public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			} else {
				// Month checks only for null. An empty list still gets an adapter.
				if (feeds == null) {
					return;
				}

				if (feeds.size() > 10) {
					// Here the first ten items are kept as a subList view, not a copy.
					feeds = feeds.subList(0, 10);
				}

				// Here the adapter is attached before its items are set, the reverse of the
				// filterable branch.
				ScrollableListAdaper adaper = new ScrollableListAdaper(context, item_count);
				module_scroll_list.setAdapter(adaper);
				adaper.setFeeds(feeds);
			}

			// This handles clicks for all three modules. An EpisodeModel whose program type equals
			// the show type opens the show page, any other EpisodeModel opens the episode page,
			// and other objects are ignored.
			module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object obj = parent.getAdapter().getItem(position);
					if (obj instanceof EpisodeModel) {
						EpisodeModel item = (EpisodeModel) obj;
						if (item.getProgramType().equals(ProgramType.show.getType())) {
							showClicked.openShowPage(item);
						} else {
							showClicked.openEpisodePage(item);
						}
					}
				}
			});
		}

		/** Whether the filter at this position is the one now selected for this module. */
		private boolean isSelected(int position) {
			// Integer.equals handles the null from the map when no selection was recorded, which
			// gives false.
			return Integer.valueOf(position).equals(mSpinnerStateList.get(_type.toString()));
		}
	}

	/**
	 * List order sets the spinner positions: 0 is snippets (id "2") and 1 is episodes (id "1").
	 */
	private List<FilterItems> filterDummyData() {
		List<FilterItems> filters = new ArrayList<>();
		filters.add(new FilterItems("2", AppGridConfigModule.appGridConfig().getTranslation(R.string.SNIPPETS), FilterItems.MediaType.SNIPPET));
		filters.add(new FilterItems("1", AppGridConfigModule.appGridConfig().getTranslation(R.string.EPISODES), FilterItems.MediaType.EPISODE));
		return filters;
	}

	/**
	 * Returns the cached list for this type and spinner position, or null when there is nothing
	 * cached and a fetch is needed.
	 */
	private List feedsItemCheck(final ModuleTypes type, int position) {
		HashMap<Integer, List> _feedItems = (HashMap<Integer, List>) mFeedItems.get(type.toString());
		if (_feedItems != null && _feedItems.size() > 0 && _feedItems.get(position) != null) {
			return _feedItems.get(position);
		}
		return null;
	}
}
