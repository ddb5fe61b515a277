/*
 * Builds a vertical RecyclerView page with one row per module entry, followed by one trailing row
 * that shows an externally supplied buttons view. A module row's view type is its index in the
 * module list. onCreateViewHolder reads that module's value string to choose a downloads panel, a
 * bookmarks or watch-list scrolling list, or a favourites grid, and takes each feed from the
 * MyBeyuPageItems stored by setFeeds. The list and grid holders build an inner adapter on bind and
 * route item clicks to OnShowClicked. When their feed is empty they fill a message board through
 * setEmptyText.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.interfaces.OnListEmptyListener;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnWatchLaterClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MyBeyuPageItems;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.DownloadManagerView;
import tv.accedo.nbcu.loud.views.MeasuredLayout;
import tv.accedo.nbcu.loud.views.NonScrollableGridView;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Row count is the module count captured at construction plus one. Module rows come first; the
 * last position always holds the buttons row.
 */
public class MyBeyuAdapter extends RecyclerView.Adapter<MyBeyuAdapter.WidgetHolder> {
    /* position of buttons holder in the timeline - its always the last one */

    private static final int VIEWTYPE_BUTTONS = -1;

    /**
     * These dimensions and the margins below are written by every HorizontalGrid constructor, so
     * the last grid built sets the values for the whole adapter. M_BOTTOM is read from the same
     * margin-top dimension as M_TOP.
     */
    private int DEFAULT_IMG_WIDTH, M_BOTTOM;

    private int M_LEFT;

    private int M_RIGHT, M_TOP;

    private int EXTRA_PADDING;


    private int moduleCount = 0;
    /**
     * Set through setFeeds; setLimitToList filters and caps the bookmarks feed only when this is
     * true.
     */
    private boolean isFromMyHayu = false;
    private Fragment parentFragment;
    /**
     * Snapshot of the module list size. It is both the number of module rows and the first
     * position of the buttons row, so later size changes to the list are not seen.
     */
    private int mainViewType;
    private boolean isTablet;
    private PageItem pageItem;

    /**
     * Stays null until setFeeds runs. onCreateViewHolder dereferences it for the bookmarks,
     * watch-list and favourites rows, so setFeeds must come before those rows are created.
     */
    private MyBeyuPageItems pageItems;

    private OnShowClicked showClicked;

    private OnModuleMoreButtonClicked onModuleMoreButtonClicked;

    private OnWatchLaterClicked mOnWatchLaterClicked;

    /**
     * A single view instance that is reused for the buttons row every time that row's holder is
     * created.
     */
    private View mButtons;

    /**
     * Indexed by view type in onCreateViewHolder; the order of this list is the order of the rows.
     */
    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();

    /**
     * Absolute screen size read once. It supplies the list height when a list has items and the
     * width used when a grid empties.
     */
    private ScreenMetrics sm;

    /**
     * App configuration used for all translated titles and empty-state texts.
     */
    private AppGridConfig cfg;

    private Context context;

    /**
     * Constructor, will set the fragment and initial data set.
     *
     * @param fragment Fragment parent fragment calling the adapter
     * @param items    List<PageItem.ModuleItems>, initial module set, must not be null
     */
    public MyBeyuAdapter(Context context, Fragment fragment, View view, List<PageItem.ModuleItems> items,
            OnWatchLaterClicked mOnWatchLaterClicked, OnShowClicked showClicked, OnModuleMoreButtonClicked onModuleMoreButtonClicked) {
        this.context = context;
        parentFragment = fragment;
        moduleItems = items;
        // The size is read immediately, so items must not be null here. Example: three modules
        // give rows 0 to 2 plus the buttons row at position 3.
        mainViewType = moduleItems.size();
        this.showClicked = showClicked;
        this.onModuleMoreButtonClicked = onModuleMoreButtonClicked;
        sm = DeviceUtils.getAbsoluteScreenDimension();
        isTablet = DeviceUtils.isTablet();
        mButtons = view;
        this.mOnWatchLaterClicked = mOnWatchLaterClicked;
        cfg = AppGridConfigModule.appGridConfig();
    }

    /**
     * Only stores the feeds and does not notify the adapter. Rows that already exist keep the
     * lists they captured in their constructors, because the holders read their feeds at creation,
     * not at bind time.
     */
    public void setFeeds(MyBeyuPageItems items, boolean isFromMyHayu) {

        this.pageItems = items;
        this.isFromMyHayu = isFromMyHayu;
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The buttons row has no module and takes no feed from pageItems.
        if (viewType == VIEWTYPE_BUTTONS) {
            // render buttons holder (the same for all branches)
            try {
                // A View can have only one parent. If an earlier holder attached mButtons to a
                // parent, it has to be detached before RecyclerView adds it again, or adding it
                // would throw. Any failure is only printed.
                if (mButtons.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) mButtons.getParent();
                    viewGroup.removeView(mButtons);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ButtonsHolder(mButtons);
        }
        // getItemViewType returns the position itself for module rows, so this is the module shown
        // at that position.
        PageItem.ModuleItems moduleItems = this.moduleItems.get(viewType);

        // The numbers passed below are the item_count handed to each inner adapter: 6 for
        // bookmarks and 3 for the watch list. The favourites grid is given 2 rows. The bookmarks
        // feed first goes through setLimitToList.
        if (moduleItems.getModule_value().equals("getDownloads"))
            return new DownloadViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.module_downloads, parent, false));
        else if (moduleItems.getModule_value().equals("getBookmarks"))
            return new ScrollableList(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_list, parent, false),
                    false,
                    cfg.getTranslation(R.string.MYHAYU_WHERE_YOU_LEFT_OFF),
                    ModuleTypes.where_you_left_my_beyu,
                    6,
                    setLimitToList(pageItems.getBookmarks())
            );
        else if (moduleItems.getModule_value().equals("getWatchlist"))
            return new ScrollableList(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_list, parent, false),
                    false,
                    cfg.getTranslation(R.string.MYHAYU_WATCH_LATER),
                    ModuleTypes.watch_later,
                    3,
                    pageItems.getWatchList()

            );
        else if (moduleItems.getModule_value().equals("getFavourites"))
            return new HorizontalGrid(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.module_horizontal_grid, parent, false),
                    2,
                    cfg.getTranslation(R.string.MYHAYU_FAVORITES),
                    context.getResources().getColor(R.color.beyu_light_gray),
                    R.layout.favorite_card,
                    ModuleTypes.my_favourites,
                    pageItems.getFavourites()
            );

        return null;
    }

    /**
     * Buttons positions are skipped. Holders ignore the argument and bind the feeds they captured
     * when they were created.
     */
    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {

        // no binding for buttons holder
        if (position >= mainViewType) return;

        holder.bind(null);
    }

    /**
     * Example: 4 modules give 5 items, and the fifth is the buttons row.
     */
    @Override
    public int getItemCount() {
        // one more for buttons holder
        return mainViewType + 1;
    }

    /**
     * Example with 2 modules: position 0 gives type 0, position 1 gives type 1, and position 2
     * gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        // last position indicates buttons holder
        return position >= mainViewType ? VIEWTYPE_BUTTONS : position;
    }

    /**
     * Wraps the shared buttons view; it has no data to bind.
     */
    class ButtonsHolder extends WidgetHolder {

        public ButtonsHolder(View container) {
            super(container);
        }

        @Override
        public void bind(MyBeyuPageItems items) {
            // no-op
        }
    }

    /**
     * Sizes the download manager to the same width as the scrolling lists. That width is also the
     * collapsed width, and a wider edit width is prepared for resizeUp.
     */
    class DownloadViewHolder extends WidgetHolder {


        DownloadManagerView dmView;
        int width = 0, extra_edit_width = 0;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            dmView = (DownloadManagerView) itemView.findViewById(R.id.downloadManagerView);
            dmView.setOnMoreButtonClickListener(onModuleMoreButtonClicked);

            ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
            // A quarter of the screen height left after subtracting 96dp. Example: 1920 px tall at
            // density 2 gives (1920 - 192) / 4 = 432 px.
            int reqHeight = (screenMetrics.getHeight() - (int) UIUtils.convertDpToPixel(96f, context)) / 4;
            // Width = 2 × calculateWidth_16_9(reqHeight) + 3 × cell padding. Example: if the
            // helper returns w and the padding is p px, the width is 2w + 3p.
            width = UIUtils.calculateWidth_16_9(reqHeight);
            width = 2 * width;
            TypedValue value = new TypedValue();
            context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, value, true);
            int margin = (int) UIUtils.convertDpToPixel(value.getFloat(), context);
            width = width + 3 * margin;

            // The edit width adds the extra edit-list size and the title's left margin to the
            // normal width.
            extra_edit_width = width + context.getResources().getDimensionPixelSize(R.dimen.download_list_edit_size_extra) +
                    context.getResources().getDimensionPixelSize(R.dimen.my_beyu_title_margin_left);

            // The panel starts at the narrow width.
            resizeDown();
        }

        /**
         * Widens the panel and its first child to the edit width. The adapter refresh is posted,
         * so it runs on a later message-loop pass rather than inside the current layout or touch
         * handling. dmView must already have at least one child.
         */
        public void resizeUp() {
            ViewGroup.LayoutParams params = dmView.getLayoutParams();
            params.width = extra_edit_width;
            dmView.setLayoutParams(params);

            dmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 0);

            // The first child keeps its own layout params, so it is widened separately and asked
            // to lay out again to follow its parent.
            ViewGroup.LayoutParams params1 = dmView.getChildAt(0).getLayoutParams();
            params1.width = extra_edit_width;
            dmView.getChildAt(0).setLayoutParams(params1);
            dmView.getChildAt(0).requestLayout();
        }

        /**
         * Mirrors resizeUp and restores the normal width on the panel and its first child.
         */
        public void resizeDown() {
            ViewGroup.LayoutParams params = dmView.getLayoutParams();
            params.width = width;
            dmView.setLayoutParams(params);

            dmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 0);

            ViewGroup.LayoutParams params1 = dmView.getChildAt(0).getLayoutParams();
            params1.width = width;
            dmView.getChildAt(0).setLayoutParams(params1);
            dmView.getChildAt(0).requestLayout();
        }

        /**
         * This row binds nothing; the adapter only controls its width.
         */
        @Override
        public void bind(MyBeyuPageItems items) {
        }
    }

    /**
     * Base holder for every row type. It records the item view's original padding in left, top,
     * right, bottom order when it is created.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder {

        private int[] defaultPaddings;


        public WidgetHolder(View itemView) {
            super(itemView);
            // store default padding
            defaultPaddings = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(),
                    itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }


        public abstract void bind(MyBeyuPageItems component);
    }

    /**
     * A titled vertical list of episodes inside a fixed-width column. It has a "more" button and
     * an empty-state message board.
     */
    class ScrollableList extends WidgetHolder {

        private boolean isScrollable = false;

        private String _title;

        private ModuleTypes _type;

        private int item_count;

        /**
         * At first both fields point to the same list. bind may replace feeds with a shorter copy,
         * while originalList keeps the full list for the watch-later page.
         */
        private ArrayList feeds = new ArrayList<EpisodeModel>();
        private ArrayList originalList = new ArrayList<EpisodeModel>();

        private StyledTextView module_title;
        private ImageButton module_more_btn;
        private ListView module_scroll_list;
        private LinearLayout root_scrollable_list;
        private LinearLayout module_scroll_list_main_container;

        private RelativeLayout msgBoard;
        private StyledTextView msgTxt;
        private Button emptyPageBrowse;
        private ImageView emptyImg;
        private StyledTextView emptyTitle;
        private StyledTextView emptyBottomText;
        private LinearLayout emptyBottomContainer;

        /**
         * Both calls in onCreateViewHolder pass isScrollable as false, so these lists are capped
         * at 4 items when bound.
         */
        public ScrollableList(View itemView, boolean isScrollable, String title, ModuleTypes type, int item_count, ArrayList<EpisodeModel> feeds) {
            super(itemView);

            this.isScrollable = isScrollable;
            this._title = title;
            this._type = type;
            this.item_count = item_count;
            this.feeds = feeds;
            this.originalList = feeds;

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            module_scroll_list = (ListView) itemView.findViewById(R.id.module_scroll_list);
            root_scrollable_list = (LinearLayout) itemView.findViewById(R.id.root_scrollable_list);
            module_scroll_list_main_container = (LinearLayout) itemView.findViewById(R.id.module_scroll_list_main_container);

            msgBoard = (RelativeLayout) itemView.findViewById(R.id.msgBoard);
            msgTxt = (StyledTextView) itemView.findViewById(R.id.msg_txt);
            emptyPageBrowse = (Button) itemView.findViewById(R.id.browse_now);
            emptyImg = (ImageView) itemView.findViewById(R.id.empty_img);
            emptyTitle = (StyledTextView) itemView.findViewById(R.id.msg_txt_title);
            emptyBottomText = (StyledTextView) itemView.findViewById(R.id.bottom_text_detail);
            emptyBottomContainer = (LinearLayout) itemView.findViewById(R.id.bottom_empty_container);


            // Changes the existing params object in place, so the 12dp left margin applies at the
            // next layout pass.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) module_title.getLayoutParams();
            params.setMargins((int) UIUtils.convertDpToPixel(12f, context), 0, 0, 0);

            // Same width formula as the download panel, so the two columns line up.
            ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
            int reqHeight = (screenMetrics.getHeight() - (int) UIUtils.convertDpToPixel(96f, context)) / 4;
            int width = UIUtils.calculateWidth_16_9(reqHeight);
            width = 2 * width;
            TypedValue value = new TypedValue();
            context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, value, true);
            int margin = (int) UIUtils.convertDpToPixel(value.getFloat(), context);
            width = width + 3 * margin;

            LinearLayout.LayoutParams params2;
            // A list with items is as tall as the screen; an empty list fills its parent so the
            // message board has room.
            if (this.feeds != null && !this.feeds.isEmpty())
                params2 = new LinearLayout.LayoutParams(width, sm.getHeight());
            else
                params2 = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            root_scrollable_list.setLayoutParams(params2);

            // Bookmarks get a tinted container with 8dp bottom padding and a drawable background.
            // Viewing history and watch later get plain white with only side padding.
            if (type.equals(ModuleTypes.where_you_left_my_beyu)) {
                module_scroll_list_main_container.setBackgroundColor(context.getResources().getColor(R.color.my_beyu_back_bg));
                module_scroll_list_main_container.setPadding((int) UIUtils.convertDpToPixel(14f, context), 0, (int) UIUtils.convertDpToPixel(24f, context), (int) UIUtils.convertDpToPixel(8f, context));

                root_scrollable_list.setBackgroundResource(R.drawable.episodes_bg);
            } else if (type.equals(ModuleTypes.viewing_history)) {
                module_scroll_list_main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
                root_scrollable_list.setBackgroundColor(context.getResources().getColor(R.color.white));
                module_scroll_list_main_container.setPadding((int) UIUtils.convertDpToPixel(14f, context), 0, (int) UIUtils.convertDpToPixel(24f, context), 0);
            } else if (type.equals(ModuleTypes.watch_later)) {
                module_scroll_list_main_container.setBackgroundColor(context.getResources().getColor(R.color.white));
                root_scrollable_list.setBackgroundColor(context.getResources().getColor(R.color.white));
                module_scroll_list_main_container.setPadding((int) UIUtils.convertDpToPixel(14f, context), 0, (int) UIUtils.convertDpToPixel(24f, context), 0);
            }


            module_scroll_list.setPadding((int) UIUtils.convertDpToPixel(10f, context), 0, 0, 0);

            module_title.setText(this._title);
            // With isScrollable false, bookmarks hide the more button and other types show it. A
            // scrollable list always hides it.
            if (!isScrollable) {

                if (type == ModuleTypes.where_you_left_my_beyu)
                    module_more_btn.setVisibility(View.INVISIBLE);
                else
                    module_more_btn.setVisibility(View.VISIBLE);
            } else {
                module_more_btn.setVisibility(View.INVISIBLE);
            }

            // Opens the watch-later page with the full originalList, not the capped feeds. It does
            // nothing when there is no callback or the list is empty.
            if (type.equals(ModuleTypes.watch_later)) {
                module_more_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnWatchLaterClicked != null && originalList != null && !originalList.isEmpty())
                            mOnWatchLaterClicked.openWatchLaterPage(originalList);
                    }
                });
            }
        }

        @Override
        public void bind(MyBeyuPageItems items) {

            // Caps the feed at 100 items for scrollable lists and at 4 otherwise. Example: a
            // 10-item watch list shows its first 4, while the more button still passes all 10. The
            // copy means originalList is not shortened.
            if (feeds != null && feeds.size() != 0) {

                if (isScrollable) {
                    if (feeds.size() > 100)
                        feeds = new ArrayList<>(feeds.subList(0, 100));
                } else {
                    if (feeds.size() > 4)
                        feeds = new ArrayList<>(feeds.subList(0, 4));
                }

                // A new inner adapter is made on every bind. It is attached before its feeds are
                // set.
                final ScrollableMultiItemAdapter adapter = new ScrollableMultiItemAdapter(context, this._type, this.item_count);

                module_scroll_list.setAdapter(adapter);

                adapter.setFeeds(this._type, this.feeds);

                // Items whose program type equals the show type open the show page; every other
                // episode item opens the episode page. Non-episode items are ignored.
                module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Object object = adapter.getItem(position);
                        if (object instanceof EpisodeModel) {
                            EpisodeModel feed = (EpisodeModel) object;

                            if (feed.getProgramType().equals(ProgramType.show.getType()))
                                showClicked.openShowPage(feed);
                            else
                                showClicked.openEpisodePage(feed);
                        }

                    }
                });
            } else {

                // When the feed is empty, the message board is shown and the more button is hidden
                // so it cannot open an empty page.
                msgBoard.setVisibility(View.VISIBLE);

                setEmptyText(_type, msgTxt, emptyPageBrowse, emptyImg, emptyTitle, emptyBottomContainer, emptyBottomText);

                if (module_more_btn != null)
                    module_more_btn.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * A fixed number of rows of cards that grows sideways. The column count comes from the feed
     * size, and the container widths come from the card width.
     */
    class HorizontalGrid extends WidgetHolder {

        private int _row, _col, item_count;

        private String _title;

        private int bgColor, cell_layout;

        private ModuleTypes _type;

        private ArrayList feeds = new ArrayList<EpisodeModel>();

        private StyledTextView module_title;
        private ImageButton module_more_btn;
        private NonScrollableGridView module_horizontal_grid;
        private LinearLayout root_horizontal_grid;
        private LinearLayout horizontal_grid_module_parent;
        private LinearLayout base_horizontal_grid_container;

        private MeasuredLayout header_root;

        private RelativeLayout msgBoard;
        private StyledTextView msgTxt;
        private Button emptyPageBrowse;
        private ImageView emptyImg;
        private StyledTextView emptyTitle;
        private StyledTextView emptyBottomText;
        private LinearLayout emptyBottomContainer;
        private int containerWidth = -1;
        private int header_height;


        private int vertical_spacing, horizontal_spacing;

        public HorizontalGrid(View itemView, int row, String title, int bgColor, int cell_layout, ModuleTypes type, ArrayList<EpisodeModel> feeds) {
            super(itemView);

            this._row = row;
            this._title = title;
            this.bgColor = bgColor;
            this.cell_layout = cell_layout;
            this._type = type;
            this.feeds = feeds;
            // Both spacings are 10dp in pixels. vertical_spacing also reduces each card height in
            // resize.
            this.vertical_spacing = (int) UIUtils.convertDpToPixel(10, context);
            this.horizontal_spacing = (int) UIUtils.convertDpToPixel(10, context);

            // These writes go to the adapter-level fields, so every grid constructed overwrites
            // them.
            DEFAULT_IMG_WIDTH = (int) context.getResources().getDimension(R.dimen.grid_cell_width);
            M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
            M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
            M_TOP = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);
            M_BOTTOM = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);
            EXTRA_PADDING = (int) context.getResources().getDimension(R.dimen.canvas_extra_padding);

            header_root = (MeasuredLayout) itemView.findViewById(R.id.header_root);
            // The header is shrunk to 4dp and hidden, so it only leaves a small gap.
            header_root.getLayoutParams().height = (int) UIUtils.convertDpToPixel(4f, context);
            header_root.setVisibility(View.INVISIBLE);

            // This 60dp is subtracted from the screen height when sizing cards and is also passed
            // to the grid adapter.
            header_height = (int) UIUtils.convertDpToPixel(60f, context);

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            module_horizontal_grid = (NonScrollableGridView) itemView.findViewById(R.id.module_horizontal_grid);
            root_horizontal_grid = (LinearLayout) itemView.findViewById(R.id.root_horizontal_grid);
            horizontal_grid_module_parent = (LinearLayout) itemView.findViewById(R.id.horizontal_grid_module_parent);
            base_horizontal_grid_container = (LinearLayout) itemView.findViewById(R.id.base_horizontal_grid_container);
            horizontal_grid_module_parent.setBackgroundColor(this.bgColor);


            msgBoard = (RelativeLayout) itemView.findViewById(R.id.msgBoard);
            msgTxt = (StyledTextView) itemView.findViewById(R.id.msg_txt);
            emptyPageBrowse = (Button) itemView.findViewById(R.id.browse_now);
            emptyImg = (ImageView) itemView.findViewById(R.id.empty_img);
            emptyTitle = (StyledTextView) itemView.findViewById(R.id.msg_txt_title);
            emptyBottomText = (StyledTextView) itemView.findViewById(R.id.bottom_text_detail);
            emptyBottomContainer = (LinearLayout) itemView.findViewById(R.id.bottom_empty_container);

            if (module_more_btn != null)
                module_more_btn.setVisibility(View.GONE);

            // Columns = ceil(items / rows). Example: 5 favourites in 2 rows gives 5 / 2 = 2 plus 1
            // for the remainder, so 3 columns. item_count is set only here and stays 0 for an
            // empty feed.
            if (this.feeds != null && !this.feeds.isEmpty()) {
                this.item_count = this.feeds.size();
                this._col = this.feeds.size() / this._row;

                if (this.item_count % this._row != 0)
                    this._col = this._col + 1;

                module_horizontal_grid.setNumColumns(this._col);
            } else {
                // An empty feed still gets 2 columns so that resize has a width to multiply.
                this._col = 2;
                module_horizontal_grid.setNumColumns(this._col);
            }

            module_horizontal_grid.setHorizontalSpacing(horizontal_spacing);
            module_horizontal_grid.setVerticalSpacing(vertical_spacing);

            // Must run after the column count is known, because every container width is a
            // multiple of _col.
            resize();

            module_title.setText(this._title);
        }

        // Only the favourite card layout gets sized params; any other layout clears them
        private void resize() {
            ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
            LinearLayout.LayoutParams params = null;
            LinearLayout.LayoutParams params1 = null;
            LinearLayout.LayoutParams params2 = null;

            if (cell_layout == R.layout.favorite_card) {
                ScreenMetrics screenMetricsFav = new ScreenMetrics(screenMetrics.getWidth(), screenMetrics.getHeight() - header_height);
                // Card height = (screen height − header) / rows − vertical spacing − bottom info
                // height. Example: 1080 px minus a 120 px header gives 960; in 2 rows that is 480,
                // then 20 px of spacing and the info height are taken off before the 16:9 helper
                // gives the column width.
                int calculate_height = (screenMetricsFav.getHeight() / this._row) - vertical_spacing - (int) context.getResources().getDimension(R.dimen.bottom_info_height);
                int requiredHeight = ((screenMetricsFav.getHeight()) / this._row);
                int columWidth = UIUtils.calculateWidth_16_9(calculate_height);

                module_horizontal_grid.setColumnWidth(columWidth);

                root_horizontal_grid.setBackgroundResource(R.drawable.episodes_bg);
                // The outer container is the total grid width plus 48dp. That extra width is
                // exactly the 24dp left and right margins set on the root below.
                params = new LinearLayout.LayoutParams(columWidth * _col + (int) UIUtils.convertDpToPixel(48f, context), screenMetrics.getHeight());
                params2 = new LinearLayout.LayoutParams(columWidth * _col, screenMetrics.getHeight());
                params2.setMargins((int) UIUtils.convertDpToPixel(24f, context), 0, (int) UIUtils.convertDpToPixel(24f, context), 0);
                // The grid itself uses the height without the header, centred with weight 1 inside
                // the root.
                params1 = new LinearLayout.LayoutParams(columWidth * _col, screenMetricsFav.getHeight());
                params1.gravity = Gravity.CENTER;
                params1.weight = 1f;
            }


            base_horizontal_grid_container.setLayoutParams(params);
            root_horizontal_grid.setLayoutParams(params2);
            module_horizontal_grid.setLayoutParams(params1);


        }


        @Override
        public void bind(MyBeyuPageItems items) {

            // The grid adapter receives the item, column and row counts, so they must already be
            // set by the constructor.
            if (feeds != null && feeds.size() != 0) {

                final HorizontalGridAdapter adapter = new HorizontalGridAdapter(context, this.item_count, this._col, this._row, this.cell_layout, this._type, header_height);

                // Runs when the grid adapter reports that its list became empty after binding. All
                // containers are widened to the screen width minus the navigation menu width, and
                // the message board is shown. One params object is shared by all four views.
                adapter.setOnListEmptyListener(new OnListEmptyListener() {
                    @Override
                    public void showEmptyView() {

                        int cWidth = sm.getWidth()-context.getResources().getDimensionPixelSize(R.dimen.navigation_menu_container_width);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        base_horizontal_grid_container.setLayoutParams(params);
                        root_horizontal_grid.setLayoutParams(params);
                        module_horizontal_grid.setLayoutParams(params);
                        root_horizontal_grid.findViewById(R.id.frame_ui).setLayoutParams(params);

                        msgBoard.setVisibility(View.VISIBLE);
                        setEmptyText(_type,msgTxt,emptyPageBrowse,emptyImg,emptyTitle,emptyBottomContainer,emptyBottomText);
                    }
                });

                // Attached before setFeeds so the adapter is in place when it receives data.
                module_horizontal_grid.setAdapter(adapter);

                adapter.setFeeds(this.feeds);


                module_horizontal_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Object object = adapter.getItem(position);
                        if (object instanceof EpisodeModel) {
                            EpisodeModel feed = (EpisodeModel) object;

                            // Favourites clicks are tracked before navigating; the show-or-episode
                            // choice then matches the list rows.
                            if (_type == ModuleTypes.my_favourites)
                                SwrveTracker.getInstance().trackDiscoverTabEvent(EnumBrowseTabItems.FAVOURITES, feed);

                            if (feed.getProgramType().equals(ProgramType.show.getType()))
                                showClicked.openShowPage(feed);
                            else
                                showClicked.openEpisodePage(feed);
                        }

                    }
                });
            } else {

                // For an empty feed, every container fills its parent in both directions so the
                // message board can be laid out across the area.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                msgBoard.setVisibility(View.VISIBLE);

                horizontal_grid_module_parent.setLayoutParams(containerParams);
                base_horizontal_grid_container.setLayoutParams(containerParams);
                root_horizontal_grid.setLayoutParams(containerParams);
                root_horizontal_grid.findViewById(R.id.frame_ui).setLayoutParams(containerParams);

                setEmptyText(_type, msgTxt, emptyPageBrowse, emptyImg, emptyTitle, emptyBottomContainer, emptyBottomText);


            }

        }
    }

    /**
     * Chooses the empty-state texts, image and section visibility for the module type. A type not
     * listed here keeps empty strings and leaves visibilities unchanged. The button click casts
     * context to Activity, so the adapter must be built with an Activity context.
     */
    private void setEmptyText(ModuleTypes type, StyledTextView msgTxt, Button emptyPageBrowse, ImageView emptyImg, StyledTextView emptyTitle, LinearLayout emptyBottomContainer, StyledTextView emptyBottomText) {
        String text = "";
        String title = "";
        String buttonTitle = "";
        String bottomText = "";
        if (type.equals(ModuleTypes.watch_later)) {
            text = cfg.getTranslation(R.string.EMPTY_TEXT_WATCH_LATER);
            title = cfg.getTranslation(R.string.EMPTY_TEXT_WATCH_LATER_TITLE);
            buttonTitle = cfg.getTranslation(R.string.EMPTY_TEXT_WATCH_LATER_BUTTON_TITLE);
            emptyImg.setImageResource(R.drawable.watch_later_grey);
            emptyPageBrowse.setVisibility(View.VISIBLE);
            emptyImg.setVisibility(View.VISIBLE);
            emptyBottomContainer.setVisibility(View.GONE);

        } else if (type.equals(ModuleTypes.my_favourites)) {
            text = cfg.getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE);
            title = cfg.getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE_TITLE);
            buttonTitle = cfg.getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE_BUTTON_TITLE);
            bottomText = cfg.getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE_BOTTOM_TEXT_DETAIL);
            emptyImg.setImageResource(R.drawable.fav);
            emptyImg.setVisibility(View.VISIBLE);
            emptyPageBrowse.setVisibility(View.VISIBLE);
            emptyBottomContainer.setVisibility(View.VISIBLE);

        } else if (type.equals(ModuleTypes.where_you_left_my_beyu)) {
            text = cfg.getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF);
            title = cfg.getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF_TITLE);
            buttonTitle = cfg.getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF_BUTTON_TITLE);
            bottomText = cfg.getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF_BOTTOM_TEXT_DETAIL);
            emptyImg.setVisibility(View.GONE);
            emptyPageBrowse.setVisibility(View.VISIBLE);
            emptyBottomContainer.setVisibility(View.VISIBLE);

        } else if (type.equals(ModuleTypes.viewing_history)) {
            text = cfg.getTranslation(R.string.EMPTY_TEXT_WHAT_HAVE_WATCHED);
            title = cfg.getTranslation(R.string.EMPTY_TEXT_WHAT_HAVE_WATCHED_TITLE);
            bottomText = cfg.getTranslation(R.string.EMPTY_TEXT_WHAT_HAVE_WATCHED_BOTTOM_TEXT_DETAIL);
            emptyPageBrowse.setVisibility(View.GONE);
            emptyImg.setVisibility(View.GONE);
            emptyBottomContainer.setVisibility(View.VISIBLE);

        }


        emptyPageBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = (Activity) context;

                // Watch later and where-you-left-off send the user to browse; every other type
                // goes to box sets.
                if (type.equals(ModuleTypes.watch_later) || type.equals(ModuleTypes.where_you_left_my_beyu)) {
                    NavigationUtils.endOfPageActions(activity, NavigationUtils.ButtonType.TYPE_BROWSE);
                } else {
                    NavigationUtils.endOfPageActions(activity, NavigationUtils.ButtonType.TYPE_BOXSETS);
                }

            }
        });


        // Texts are written after the type checks, so every field is reset on each call, including
        // to empty strings.
        msgTxt.setText(text);
        emptyTitle.setText(title);
        emptyPageBrowse.setText(buttonTitle);
        emptyBottomText.setText(bottomText);


    }


    /**
     * Returns the list unchanged when it is null or the page is not from My Hayu. Otherwise it
     * keeps only episode items, up to the configured maximum, in their original order. Example:
     * [show, ep, ep, ep] with a maximum of 2 gives [ep, ep].
     */
    private ArrayList<EpisodeModel> setLimitToList(ArrayList<EpisodeModel> list) {

        if (list == null || !isFromMyHayu)
            return list;


        // The cap comes from configuration at call time, so each new bookmarks row uses the
        // current value.
        int max = AppGridConfigModule.appGridConfig().getHomeWhereYouLeftOffItems();

        if (list != null) {

            ArrayList<EpisodeModel> tempList = new ArrayList<>(max);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getProgramType().equalsIgnoreCase(ProgramType.episode.getType()))
                    if (tempList.size() < max)
                        tempList.add(list.get(i));
            }
            list = tempList;
        }

        return list;
    }
}
