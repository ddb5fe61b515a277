/*
 * Hosts one browse-tab page whose single row is either a tablet grid or a phone list of the given
 * episodes, and both hand individual tiles to a child adapter. MAX_ITEMS stays at 1 and each
 * position is its own view type, so onCreateViewHolder handles only view type 0. It builds
 * GridHolder on tablets and ScrollableList on phones. Each holder sizes its container from screen
 * metrics and the CellModel, builds a fresh child adapter on bind and feeds it the list. Taps are
 * routed by program type to the show, collection or episode page. The field sm is shared: the
 * constructor fills it, and ScrollableList.bind replaces it with the phone screen dimension.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.mobile.BrowseCoreSubChildMobileAdapter;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.BrowseItems;
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.NonScrollableGridView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class BrowseCoreSubAdapter extends RecyclerView.Adapter<BrowseCoreSubAdapter.WidgetHolder> {
    public final static int VIEWTYPE_BUTTONS = -1;
    List<BrowseItems> list = new ArrayList<>();
    EnumBrowseTabItems _type;
    /**
     * Never changed here, so the adapter always reports exactly one row.
     */
    private int MAX_ITEMS = 1;
    private Context context;
    private AppGridConfig gridConfig;
    private OnShowClicked mOnShowClicked;
    private ArrayList<EpisodeModel> mBrowseCategoryList;
    private ScreenMetrics sm;
    private CellModel cellModel;

    /**
     * type is passed on to the child adapters, and on phones it also picks the height rule for
     * LATEST and EXTRAS.
     */
    public BrowseCoreSubAdapter(Context context, EnumBrowseTabItems type, OnShowClicked onShowClicked, ArrayList<EpisodeModel> mBrowseCategoryList, CellModel cellModel) {
        this.context = context;
        gridConfig = AppGridConfigModule.appGridConfig();
        sm = DeviceUtils.getScreenSize();
        _type = type;
        mOnShowClicked = onShowClicked;
        this.mBrowseCategoryList = mBrowseCategoryList;
        this.cellModel = cellModel;
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Grid row count is two on sw600dp tablets and three on other tablets. Phones also get
        // three, but ScrollableList does not take a row count.
        int rows;
        WidgetHolder holder = null;
        // Position 0 is the only position while MAX_ITEMS is 1, and getItemViewType maps it to
        // type 0.
        switch (viewType) {
            case 0:
                if (DeviceUtils.isTablet())
                    if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                        rows = 2;
                    } else {
                        rows = 3;
                    }
                else
                    rows = 3;

                if (DeviceUtils.isTablet()) {
                    holder = new GridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_core_sub_grid_container, parent, false), rows, mBrowseCategoryList);
                } else {
                    holder = new ScrollableList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_browse_scrollable_list, parent, false), mBrowseCategoryList, viewType);
                }

                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        // Guards positions beyond the single row.
        if (position >= MAX_ITEMS) {
            return;
        }
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return MAX_ITEMS;
    }

    // Number of grid columns needed to lay the items out in the given number of rows
    private int calculateCoulmnOffset(ArrayList list, int rows) {
        // Integer ceiling of size divided by rows. For example, 7 items in 3 rows give 7 / 3 = 2,
        // plus 1 for the remainder, so 3 columns. A null or empty list falls back to 4 columns.
        int i = 4;
        if (list != null && list.size() > 0) {
            i = list.size() / rows;
            if (list.size() % rows != 0) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, so with one row this is always 0.
        return position;
    }

    /**
     * Base for both holders; bind receives the adapter position, and defaultPaddings records the
     * item view's padding at creation.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder {
        private int[] defaultPaddings;

        public WidgetHolder(View itemView) {
            super(itemView);
            this.defaultPaddings = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }

        public abstract void bind(int position);
    }

    /**
     * Phone layout: a ListView holding every episode, inside a container whose height is computed
     * in bind.
     */
    class ScrollableList extends WidgetHolder {

        private ArrayList mBrowseList = new ArrayList<>();
        private ListView module_scroll_list;
        private LinearLayout root_scrollable_list;
        private LinearLayout module_scroll_list_main_container;

        public ScrollableList(final View itemView, ArrayList browseList, int position) {
            super(itemView);

            mBrowseList = browseList;
            module_scroll_list = (ListView) itemView.findViewById(R.id.module_scroll_list);
            root_scrollable_list = (LinearLayout) itemView.findViewById(R.id.root_scrollable_list);
            module_scroll_list_main_container = (LinearLayout) itemView.findViewById(R.id.module_scroll_list_main_container);

        }

        @Override
        public void bind(int position) {

            // A null or empty list leaves the row unbound, showing whatever the layout defines.
            if (mBrowseList != null && mBrowseList.size() > 0) {
                int module_height = 0;
                // Replaces the adapter-wide screen metrics with the phone dimension, which
                // GridHolder also reads for its height.
                sm = DeviceUtils.getMobileScreenDimension();
                int module_width = sm.getWidth();

                // Example: a 1080 px screen less a 40 px total padding gives a module_width of
                // 1040, so each image is 520 px wide.
                module_width -= (int) context.getResources().getDimension(R.dimen.browsepage_episode_episode_total_padding);

                int img_width = module_width / 2;
                int img_height = UIUtils.calculateWidth_16_9_height(img_width);
                int bottom_text_height = 0;
                // Total height is one image height per episode; bottom_text_height is 0, so text
                // adds nothing.
                module_height = (img_height + bottom_text_height) * mBrowseList.size();
                // LATEST and EXTRAS lists subtract one fixed top-section height from that total,
                // once for the whole list.
                if (_type == EnumBrowseTabItems.LATEST || _type == EnumBrowseTabItems.EXTRAS) {
                    int topSection_TextViewHeight = 0;
                    if (context != null)
                        topSection_TextViewHeight = (int) context.getResources().getDimension(R.dimen.browse_top_section_reduce_height);

                    module_height = module_height - topSection_TextViewHeight; // sub trackview height
                }

                // The root container and the ListView get the same size: the full screen width
                // (not the padded module_width) and the computed height.
                LinearLayout.LayoutParams m1 = new LinearLayout.LayoutParams(sm.getWidth(), module_height);
                LinearLayout.LayoutParams c1 = new LinearLayout.LayoutParams(sm.getWidth(), module_height);
                root_scrollable_list.setLayoutParams(c1);
                module_scroll_list.setLayoutParams(m1);
                // A new child adapter is made on every bind and set on the ListView before it is
                // given the feed.
                final BrowseCoreSubChildMobileAdapter browseCoreSubChildAdapter = new BrowseCoreSubChildMobileAdapter(context, _type);
                module_scroll_list.setAdapter(browseCoreSubChildAdapter);
                browseCoreSubChildAdapter.setFeeds(mBrowseList);
                browseCoreSubChildAdapter.notifyDataSetChanged();

                module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                        // Items that are not EpisodeModel are ignored. Shows and collections open
                        // their own pages, and every other program type opens the episode page.
                        if (browseCoreSubChildAdapter.getItem(position) instanceof EpisodeModel) {
                            final EpisodeModel episodeModel = (EpisodeModel) browseCoreSubChildAdapter.getItem(position);
                            if (episodeModel.getProgramType().equals(ProgramType.show.getType())) {
                                mOnShowClicked.openShowPage(episodeModel);
                            } else if (episodeModel.getProgramType().equals(ProgramType.collection.getType())) {
                                mOnShowClicked.openCollectionPage(episodeModel);
                            } else {
                                mOnShowClicked.openEpisodePage(episodeModel);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Tablet layout: a non-scrolling grid whose column count comes from the item count and row
     * count, with a no-result message for an empty list.
     */
    class GridHolder extends WidgetHolder {

        private int header_height;
        private LinearLayout root_horizontal_browse_grid;
        private NonScrollableGridView browse_grid_holder;
        /**
         * These initializers read the adapter's context, which the adapter constructor sets before
         * any holder is created.
         */
        private int vertical_spacing = (int) context.getResources().getDimension(R.dimen.episode_card_browse_vertical_spacing);
        private int horizontal_spacing = (int) context.getResources().getDimension(R.dimen.episode_card_browse_horizontal_spacing);
        private RelativeLayout mNoResultContainer;
        private StyledTextView noResultsFound;
        private int row;
        private ArrayList mBrowseList = new ArrayList<>();
        private LinearLayout gridContainer;

        public GridHolder(View itemView, int rows, ArrayList browseList) {
            super(itemView);
            row = rows;
            mBrowseList = browseList;
            browse_grid_holder = (NonScrollableGridView) itemView.findViewById(R.id.browse_grid_holder);

            root_horizontal_browse_grid = (LinearLayout) itemView.findViewById(R.id.root_horizontal_browse_core_grid);

            mNoResultContainer = (RelativeLayout) itemView.findViewById(R.id.no_result_container);
            gridContainer = (LinearLayout) itemView.findViewById(R.id.browse_base_container);
            noResultsFound = (StyledTextView) itemView.findViewById(R.id.no_result_found);

            browse_grid_holder.setVerticalSpacing(vertical_spacing);
            browse_grid_holder.setGravity(Gravity.RIGHT);
            // Columns are fixed at creation from the list size at that moment; bind does not
            // recompute them.
            int columns = calculateCoulmnOffset(mBrowseList, row);
            browse_grid_holder.setNumColumns(columns);

            // Needed width is columns times cell width plus one horizontal gap per column, which
            // equals columns times the column width set below. For example, 3 columns of 300 px
            // cells with 20 px gaps give 960 px.
            int horizontalSpacing = horizontal_spacing * columns;
            int cellWidth = cellModel.getCell_width();
            browse_grid_holder.setColumnWidth(cellWidth + horizontal_spacing);
            // Height is the full screen height taken from sm.
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(cellWidth * columns + horizontalSpacing, sm.getHeight());
            rootLayoutParams.setMargins(0, vertical_spacing, 0, 0);
            LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(cellWidth * columns + horizontalSpacing, sm.getHeight());
            gridLayoutParams.gravity = Gravity.CENTER;
            gridLayoutParams.weight = 1;
            browse_grid_holder.setLayoutParams(gridLayoutParams);
            root_horizontal_browse_grid.setLayoutParams(rootLayoutParams);
        }

        @Override
        public void bind(int position) {

            // A null list does nothing. An empty list hides the grid and shows the translated
            // no-feeds message instead.
            if (mBrowseList != null) {
                if (mBrowseList.size() > 0) {
                    gridContainer.setVisibility(View.VISIBLE);
                    mNoResultContainer.setVisibility(View.INVISIBLE);
                    // The child adapter receives header_height, the row count, the tab type and
                    // the CellModel, and it is rebuilt on every bind.
                    final BrowseCoreSubChildAdapter browseCoreSubChildAdapter = new BrowseCoreSubChildAdapter(context, header_height, row, _type, cellModel);
                    browse_grid_holder.setAdapter(browseCoreSubChildAdapter);
                    browseCoreSubChildAdapter.setFeeds(mBrowseList);
                    browseCoreSubChildAdapter.notifyDataSetChanged();
                    browse_grid_holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                            // Same routing as the phone list: non-EpisodeModel items are ignored,
                            // shows and collections open their own pages, and every other type
                            // opens the episode page.
                            if (browseCoreSubChildAdapter.getItem(position) instanceof EpisodeModel) {
                                final EpisodeModel episodeModel = (EpisodeModel) browseCoreSubChildAdapter.getItem(position);
                                if (episodeModel.getProgramType().equals(ProgramType.show.getType())) {
                                    mOnShowClicked.openShowPage(episodeModel);
                                } else if (episodeModel.getProgramType().equals(ProgramType.collection.getType())) {
                                    mOnShowClicked.openCollectionPage(episodeModel);
                                } else {
                                    mOnShowClicked.openEpisodePage(episodeModel);
                                }
                            }
                        }
                    });
                } else {
                    gridContainer.setVisibility(View.INVISIBLE);
                    mNoResultContainer.setVisibility(View.VISIBLE);
                    noResultsFound.setText(gridConfig.getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE));
                }
            }

        }
    }
}
