/*
 * Feeds a RecyclerView on a collection page, where a fixed list of module descriptors loaded from
 * a raw template decides the leading rows. An optional buttons view is appended as one last row.
 * The view type of a module row equals its position: type 0 builds a cover card for the
 * collection's single item, and type 1 builds a grid of the collection's episodes sized from
 * screen metrics. Every holder derives from WidgetHolder and is filled through bind with the
 * CollectionPageItems given at construction. A tap on a grid cell marks the episode as a
 * collection item, copies a feed value from the core model and hands the episode to the
 * OnShowClicked callback.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.CollectionPageItems;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.NonScrollableGridView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class CollectionAdapter  extends RecyclerView.Adapter<CollectionAdapter.WidgetHolder>{

    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
    private Context context;
    private CollectionPageItems collectionPageItems;
    private EpisodeModel coreData;
    private ScreenMetrics sm;
    private boolean isTablet;
    private OnShowClicked mOnShowClicked;
    private View mButtons;
    /**
     * View type of the trailing buttons row; it is negative so it cannot match a module position.
     */
    private static final int VIEWTYPE_BUTTONS= -1;

    private AppGridConfig cfg;

    /**
     * Base for every row holder. It records the item view's starting left, top, right and bottom
     * padding, in that order, and requires each subclass to fill itself from CollectionPageItems.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder {

        private int[] defaultPaddings;

        public WidgetHolder(View itemView) {
            super(itemView);
            defaultPaddings = new int[] {
                    itemView.getPaddingLeft(),
                    itemView.getPaddingTop(),
                    itemView.getPaddingRight(),
                    itemView.getPaddingBottom()
            };
        }

        public abstract void bind(CollectionPageItems collectionPageItems);

    }

    /**
     * Screen size, tablet flag and config are read once. The module list comes from the
     * COLLECTIONS entry of the page_template_common raw file and fixes how many module rows exist.
     */
    public CollectionAdapter(Context context, EpisodeModel coreData, CollectionPageItems items, View buttons, OnShowClicked onShowClicked){
        this.context = context;
        this.collectionPageItems = items;
        this.coreData = coreData;
        sm = DeviceUtils.getScreenSize();
        isTablet = DeviceUtils.isTablet();
        mOnShowClicked = onShowClicked;
        mButtons = buttons;
        cfg = AppGridConfigModule.appGridConfig();
        moduleItems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.COLLECTIONS, R.raw.page_template_common);
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {

        // The same buttons view instance is wrapped on each creation. A View can have only one
        // parent, so it is detached from any earlier parent first; any failure there is only
        // printed.
        if(viewtype == VIEWTYPE_BUTTONS) {
            try {
                if (mButtons.getParent() != null) {
                    ViewGroup viewGroup1 = ((ViewGroup) mButtons.getParent());
                    viewGroup1.removeView(mButtons);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return new ButtonsHolder(mButtons);
        }

        DeviceUtils.TabletType tabletType = DeviceUtils.getTabletType();
        // The grid uses two columns by default and three only when the device reports the sw720dp
        // tablet type.
        int columnCount = 2;
        if(tabletType != DeviceUtils.TabletType.sw600dp && DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw720dp){
            columnCount = 3;
        }
        // Rows are the item count divided by the column count, rounded up: 5 items over 2 columns
        // gives ceil(2.5)=3. With no items the default of 3 is kept.
        int rowCount = 3;
        if(collectionPageItems.getInThisCollectionItem().size() >0){
            rowCount =   (int)Math.ceil(/* row = Round up(Number of contents / Number of columns)*/
                    collectionPageItems.getInThisCollectionItem().size() / ((double)columnCount));
        }
        // The view type doubles as the index into moduleItems, so the module at that position
        // supplies the title used below.
        PageItem.ModuleItems item = moduleItems.get(viewtype);
        String moduleTitle = item.getModule_title();
        switch (viewtype) {
            case 0:
                return new SingleCoverItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_single_collection, viewGroup, false));
            case 1:
                // The grid gets the computed row and column counts, nine entries, the episode_card
                // cell layout and the latest_episodes module type, over the collection's episodes.
                return new HorizontalGrid(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_horizontal_grid, viewGroup, false),  rowCount, columnCount, moduleTitle, 9, R.drawable.episodes_bg, R.layout.episode_card, ModuleTypes.latest_episodes, collectionPageItems.getInThisCollectionItem());
        }
        return null;
    }
    @Override
    public int getItemViewType(int position) {

        // A position inside the module list maps to its own index; the single position after them
        // is the buttons row.
        if(position < moduleItems.size()) {
            return position;
        }
        return VIEWTYPE_BUTTONS;
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {

        // The buttons row has nothing to bind, so any position past the modules returns at once.
        if(position >= moduleItems.size()){
            return;
        }

        holder.bind(collectionPageItems);
    }

    @Override
    public int getItemCount() {

        // One extra row is added only when a buttons view was given: two modules plus buttons
        // gives 3 rows, and position 2 is typed VIEWTYPE_BUTTONS.
        return moduleItems.size() + (mButtons != null ? 1 : 0) ;
    }

    /**
     * Wraps the buttons view passed to the adapter; bind leaves it as it is.
     */
    class ButtonsHolder extends WidgetHolder {


        public ButtonsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(CollectionPageItems collectionPageItems) {

        }
    }

    class SingleCoverItem extends WidgetHolder {
        private ImageView imageViewCover;
        private TextView textViewTitle;
        private TextView textViewDescription;
        private TextView textViewTag;

        public SingleCoverItem(View itemView) {
            super(itemView);
            imageViewCover = (ImageView) itemView.findViewById(R.id.cover_pic);
            textViewTitle = (TextView) itemView.findViewById(R.id.collection_cover_title);
            textViewDescription = (TextView) itemView.findViewById(R.id.collection_cover_description);
            textViewTag = (TextView) itemView.findViewById(R.id.text_tag);
        }

        @Override
        public void bind(CollectionPageItems collectionPageItems) {
            // The cover comes from the collection's single item; when there is none, the row is
            // left unchanged.
            EpisodeModel feeds = collectionPageItems.getCollectionSingleItem();
            if(feeds == null) return;
            String coverUrl = null;
            // Prefers the square thumbnail; only when that yields no URL does it fall back to the
            // regular thumbnail and switch to CENTER_CROP scaling.
            if(feeds.getSquareThumbnail() != null) coverUrl = feeds.getSquareThumbnail().getUrl();
            if(coverUrl == null && feeds.getThumbnails() != null) {
                coverUrl = feeds.getThumbnails().getUrl();
                imageViewCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if(coverUrl != null){
                // The resize request uses the image view's current width and height.
                ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(coverUrl, imageViewCover.getWidth(),
                        imageViewCover.getHeight()), imageViewCover);
            } else imageViewCover.setBackgroundResource(R.drawable.grey_bg_img);

            if(feeds.getLongDescription() != null) textViewDescription.setText(feeds.getLongDescription());
            else textViewDescription.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));

            if(feeds.getTitle() != null) textViewTitle.setText(feeds.getTitle());
            else textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));

            // With no tags the label is removed with GONE and bind ends, since the tag is the last
            // field set.
            if(feeds.getTags() == null || feeds.getTags().size() <=0){
                textViewTag.setVisibility(View.GONE);
                return;
            }
            // The first tag whose scheme is "tag" or "label" wins and stops the loop; tags with
            // other schemes keep the label hidden.
            for(TagItem item : feeds.getTags()){
                if (item.getScheme().equals("tag")) {
                    textViewTag.setVisibility(View.VISIBLE);
                    textViewTag.setText( item.getTitle());
                    break;
                } else if (item.getScheme().equals("label")) {
                    textViewTag.setVisibility(View.VISIBLE);
                    textViewTag.setText(item.getTitle());
                    break;
                }else{
                    textViewTag.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Grid row whose cell and container sizes are fixed in the constructor from the screen height;
     * the cells themselves are created through a HorizontalGridAdapter in bind.
     */
    class HorizontalGrid extends WidgetHolder {
        private int entry_count;
        /**
         * Both gaps are 10dp, so the width sums below, which use vertical_spacing between columns,
         * match the horizontal gap.
         */
        private int vertical_spacing = (int)UIUtils.convertDpToPixel(10, context);
        private int horizontal_spacing = (int)UIUtils.convertDpToPixel(10, context);
        private int cell_layout;
        private int _row;
        private int _col;
        private String _title;
        private ArrayList feeds = new ArrayList();
        private ModuleTypes _type;
        private int header_height;

        private StyledTextView module_title;
        private ImageButton module_more_btn;
        private NonScrollableGridView module_horizontal_grid;
        private LinearLayout root_horizontal_grid;
        private LinearLayout base_horizontal_grid_container;

        public HorizontalGrid(View v, int col, int row, String title, int count, int bg_drawable, int cardLayout, ModuleTypes type, ArrayList feeds) {
            super(v);
            _row = row;
            _col = col;
            _title = title;
            entry_count = count;
            cell_layout = cardLayout;
            _type = type;
            this.feeds = feeds;
            // A 63dp header is taken off the screen height before rows are sized, and the same
            // value is handed to the cell adapter.
            header_height = (int)UIUtils.convertDpToPixel(63, context);
            module_title = (StyledTextView) v.findViewById(R.id.module_title);
            module_more_btn = (ImageButton) v.findViewById(R.id.module_more_btn);
            module_horizontal_grid = (NonScrollableGridView) v.findViewById(R.id.module_horizontal_grid);
            root_horizontal_grid = (LinearLayout) v.findViewById(R.id.root_horizontal_grid);
            base_horizontal_grid_container = (LinearLayout) v.findViewById(R.id.base_horizontal_grid_container);
            module_horizontal_grid.setNumColumns(_col);
            module_horizontal_grid.setGravity(Gravity.LEFT);
            module_horizontal_grid.setHorizontalSpacing(horizontal_spacing);
            module_horizontal_grid.setVerticalSpacing(vertical_spacing);
            module_more_btn.setVisibility(View.INVISIBLE);
            module_more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ScreenMetrics globalSm = DeviceUtils.getAbsoluteScreenDimension();
            // The available height is the absolute screen height minus the header.
            ScreenMetrics sm = new ScreenMetrics(globalSm.getWidth(), globalSm.getHeight() - header_height);
            // Cell height is one row's share of that height minus the row gap and the bottom info
            // strip: with 1000px, 2 rows, a 20px gap and a 100px strip, 500-20-100=380px.
            int cell_height = sm.getHeight()/ _row - vertical_spacing - (int)context.getResources().getDimension(R.dimen.bottom_info_height);
            int column_width = sm.getHeight()/ _row;

            // Cell width is derived from the cell height by UIUtils.calculateWidth_16_9 and
            // becomes the grid's column width.
            int cell_width = UIUtils.calculateWidth_16_9(cell_height);
            module_horizontal_grid.setColumnWidth(cell_width);
            base_horizontal_grid_container.setBackgroundResource(R.drawable.episodes_bg);
            int padding = (int)UIUtils.convertDpToPixel(24, context);
            // With episodes, the outer containers are as wide as the columns plus the gaps plus a
            // 48dp edge: 3 columns of 300px with 20px gaps and a 96px edge give 900+40+96=1036px.
            if(this.feeds != null && this.feeds.size() >0){
                module_horizontal_grid.setNumColumns(_col);

                int edge = (int)UIUtils.convertDpToPixel(48, context);
                int the_w = (cell_width * _col) + (vertical_spacing *(_col -1)) + edge;
                LinearLayout.LayoutParams holderLayoutParams = new LinearLayout.LayoutParams(the_w, globalSm.getHeight()); // Parent width
                LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(the_w, globalSm.getHeight());  // Root width
                // Only the root container gets the 24dp side margins.
                rootLayoutParams.setMargins(padding,0,padding,0); // Root Margin

                // The grid itself leaves out the edge, so in that example it is 940px wide and as
                // tall as the available height.
                LinearLayout.LayoutParams gridlayoutParam = new LinearLayout.LayoutParams( (cell_width * _col) + (vertical_spacing *(_col -1)), sm.getHeight());  // Module grid
                gridlayoutParam.weight = 1f;

                base_horizontal_grid_container.setLayoutParams(holderLayoutParams);
                root_horizontal_grid.setLayoutParams(rootLayoutParams);
                module_horizontal_grid.setLayoutParams(gridlayoutParam);
            }else{
                // With no episodes, the widths are 0 and the grid relies on weight 1 and centered
                // gravity for its size.
                LinearLayout.LayoutParams holderLayoutParams = new LinearLayout.LayoutParams(0, globalSm.getHeight()); // Parent width
                LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(0, globalSm.getHeight());  // Root width

                LinearLayout.LayoutParams gridlayoutParam = new LinearLayout.LayoutParams( 0, sm.getHeight());  // Module grid
                gridlayoutParam.gravity = Gravity.CENTER;
                gridlayoutParam.weight = 1f;

                base_horizontal_grid_container.setLayoutParams(holderLayoutParams);
                root_horizontal_grid.setLayoutParams(rootLayoutParams);
                module_horizontal_grid.setLayoutParams(gridlayoutParam);
            }
            module_title.setText(_title);
        }

        @Override
        public void bind(CollectionPageItems collectionPageItems) {
            // A null or empty episode list leaves the grid without an adapter.
            if(feeds == null) return;

            if(feeds.size() == 0) {
                return;
            }

            // A new adapter is built on every bind, and its feeds are set after it is attached to
            // the grid.
            final HorizontalGridAdapter adapter = new HorizontalGridAdapter(context, entry_count, _col, _row, cell_layout, _type, header_height);
            module_horizontal_grid.setAdapter(adapter);
            adapter.setFeeds(feeds);
            module_horizontal_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only EpisodeModel items open a page. The model is given the collection
                    // program type and the core model's feed before the callback receives it along
                    // with the collection's title.
                    Object feed = adapter.getItem(position);
                    if (feed instanceof EpisodeModel) {
                        EpisodeModel model = (EpisodeModel)feed;
                        model.setProgramType(ProgramType.collection.getType());
                        model.setNbculoudprogrammpxFeed(coreData.getNbculoudprogrammpxFeed());
                        mOnShowClicked.openCollectionEpisodePage(model, CollectionAdapter.this.collectionPageItems.getCollectionSingleItem().getTitle()); //Pass in the model and the title of the collection it belongs to.
                    }

                }
            });

        }

    }
}
