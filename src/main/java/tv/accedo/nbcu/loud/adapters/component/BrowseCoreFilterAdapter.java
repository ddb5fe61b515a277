/*
 * Flattens a list of titled categories into one scrolling list of show and episode tiles, and
 * shows each category's title above that category's first tile. The constructor builds the flat
 * itemList and the headerPosition map once. onCreateViewHolder picks a grid cell on tablets or a
 * list row on phones, and each holder's bind reads both structures by adapter position. Null
 * entries in itemList are padding cells, and bind hides them. A tap on a tile opens a show or
 * episode page through OnShowClicked and then reports the tap to SwrveTracker.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.BrowseFilterCategoryItems;
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class BrowseCoreFilterAdapter extends RecyclerView.Adapter<BrowseCoreFilterAdapter.WidgetHolder> {
    /**
     * View type given to every position when there are no items, so the single placeholder row can
     * be told apart from real tiles.
     */
    public static final int VIEWTYPE_NO_RESULT = -2;

    /**
     * Number of flattened tiles, padding included. It is fixed once the constructor finishes and
     * drives getItemCount, getItemViewType and onBindViewHolder.
     */
    private int MAX_ITEMS = 1;

    List<BrowseFilterCategoryItems> _TitleList = new ArrayList<>();

    private Context context;
    private AppGridConfig cfg;
    private OnShowClicked mOnShowClicked;
    private CellModel cellModel;
    /**
     * Every category's tiles joined in input order, so it may contain null padding entries on
     * tablets.
     */
    private List<EpisodeModel> itemList;
    /**
     * Maps the flat index of each category's first tile to that category's title.
     */
    private Map<Integer, String> headerPosition;

    /**
     * Example: for categories of 3 and 4 tiles on a tablet, the first is padded to 4, headers land
     * at 0 and 4, and MAX_ITEMS is 8. On a phone the headers land at 0 and 3, and MAX_ITEMS is 7.
     */
    public BrowseCoreFilterAdapter(Context c, final List<BrowseFilterCategoryItems> titleList, OnShowClicked onShowClicked,
                                   CellModel cellModel) {
        context = c;
        cfg = AppGridConfigModule.appGridConfig();
        _TitleList = titleList;
        mOnShowClicked = onShowClicked;
        this.cellModel = cellModel;
        itemList = new ArrayList<>();
        headerPosition = new HashMap<>();

        // On tablets each category is padded to an even size so the grid rows line up
        int positionStart = 0;
        for (BrowseFilterCategoryItems FilterCategoryItems : titleList) {
            if (DeviceUtils.isTablet() && (FilterCategoryItems.getList().size() % 2 != 0)) {
                FilterCategoryItems.getList().add(null);
            }

            headerPosition.put(positionStart, FilterCategoryItems.getTitle());
            // Moves past this category, counting any padding just added, so the next header index
            // matches where that category's first tile lands in itemList.
            positionStart = positionStart + FilterCategoryItems.getList().size();
            itemList.addAll(FilterCategoryItems.getList());
        }
        MAX_ITEMS = itemList.size();
    }

    @Override
    public BrowseCoreFilterAdapter.WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and the device class alone picks the layout, so the empty-result
        // placeholder also gets an ordinary tile holder.
        if (DeviceUtils.isTablet()) {
            return new GridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_grid_item, parent, false));
        } else {
            return new ScrollableItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        // With no items, placeholder position 0 is not below MAX_ITEMS, so it is never bound and
        // its view keeps the layout's defaults.
        if (position >= MAX_ITEMS) {
            return;
        }
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Reports one row instead of zero when empty, so the placeholder position exists.
        return MAX_ITEMS == 0 ? 1 : MAX_ITEMS;
    }

    @Override
    public int getItemViewType(int position) {
        if (MAX_ITEMS == 0) {
            return VIEWTYPE_NO_RESULT;
        }
        // Otherwise every position is its own view type.
        return position;
    }

    /**
     * Base for both layouts. The adapter calls bind with the adapter position, and defaultPaddings
     * records the item view's padding at creation.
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
     * Phone row with one tile per row: thumbnail, title, an optional category header and a tag
     * label.
     */
    class ScrollableItemHolder extends WidgetHolder {
        View root_canvas;
        StyledTextView tag_name;
        StyledTextView title;
        ImageView episode_thumb;
        StyledTextView letterTitle;
        int img_height;
        int img_width;

        public ScrollableItemHolder(View itemView) {
            super(itemView);
            root_canvas = itemView.findViewById(R.id.root_canvas);
            tag_name = (StyledTextView) itemView.findViewById(R.id.text_tag);
            title = (StyledTextView) itemView.findViewById(R.id.title);
            episode_thumb = (ImageView) itemView.findViewById(R.id.img);
            letterTitle = (StyledTextView) itemView.findViewById(R.id.letter_title);

            root_canvas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position can lie past itemList, as on the placeholder row when
                    // there are no items, so such taps are ignored.
                    if (getLayoutPosition() >= itemList.size()) {
                        return;
                    }
                    EpisodeModel tile = itemList.get(getLayoutPosition());
                    // Only a program type equal to ProgramType.show opens the show page; every
                    // other type goes to the episode page.
                    if (tile.getProgramType().equals(ProgramType.show.getType())) {
                        mOnShowClicked.openShowPage(tile);
                    } else {
                        mOnShowClicked.openEpisodePage(tile);
                    }
                    // Tracking runs after navigation has been requested, and any exception it
                    // throws is only printed, so it does not propagate out of the click handler.
                    try {
                        SwrveTracker.getInstance().trackAZItemClick(tile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Requested thumbnail width is half the phone screen width minus the row's start and
            // end padding, and the height is derived from it by the 16:9 helper. For example, a
            // 1080 px screen with 16 px padding on each side gives 540 - 32 = 508 px.
            int item_w = (int) ((DeviceUtils.getMobileScreenDimension().getWidth()) / 2 - itemView.getPaddingStart() - itemView.getPaddingEnd());
            int item_h = UIUtils.calculateWidth_16_9_height(item_w);
            img_height = item_h;
            img_width = item_w;
        }

        @Override
        public void bind(int position) {
            EpisodeModel tile = itemList.get(position);

            // Padding entries are null, and hiding root_canvas removes their content from view.
            if (tile == null) {
                root_canvas.setVisibility(View.GONE);
            } else {
                // Only the first tile of each category shows the title; every other row hides it
                // entirely.
                if (headerPosition.containsKey(position)) {
                    letterTitle.setText(headerPosition.get(position));
                    letterTitle.setVisibility(View.VISIBLE);
                } else {
                    letterTitle.setVisibility(View.GONE);
                }
                title.setText(tile.getTitle());
                String url = null;
                // If thumbnails exist but have no URL, nothing is loaded. The grey background is
                // set only when the thumbnails object itself is missing.
                if (tile.getThumbnails() != null) {
                    if (tile.getThumbnails().getUrl() != null) {
                        url = tile.getThumbnails().getUrl();
                    }
                    if (url != null) {
                        ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(url, img_width, img_height), episode_thumb);
                    }
                } else {
                    episode_thumb.setBackgroundResource(R.drawable.grey_bg_img);
                }
                if (tile.getTags() != null) {
                    ArrayList<TagItem> tagObject = tile.getTags();
                    if (tagObject != null && tagObject.size() > 0) {

                        // The first tag whose scheme is "tag" or "label" is shown, and the return
                        // then exits bind, which works because tag handling is bind's last step.
                        // Tags with any other scheme leave the label invisible and the scan
                        // continues.
                        for (TagItem item_obj : tagObject) {
                            if (item_obj.getScheme().equals("tag")) {
                                tag_name.setVisibility(View.VISIBLE);
                                tag_name.setText("" + item_obj.getTitle());
                                return;
                            } else if (item_obj.getScheme().equals("label")) {
                                tag_name.setVisibility(View.VISIBLE);
                                tag_name.setText("" + item_obj.getTitle());
                                return;
                            } else {
                                tag_name.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        tag_name.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tag_name.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Tablet grid cell sized from the shared CellModel, showing image, title, description, tag
     * label and a category header.
     */
    class GridItemHolder extends WidgetHolder {

        RelativeLayout root_snippet;
        ImageView img;
        ImageView img_shadow_layer;
        StyledTextView tag_label;
        StyledTextView title;
        StyledTextView descriptionTxt;
        StyledTextView letterTitle;
        int vertical_spaceing;

        public GridItemHolder(View itemView) {
            super(itemView);
            root_snippet = (RelativeLayout) itemView.findViewById(R.id.root_snippet);
            img = (ImageView) itemView.findViewById(R.id.img);
            img_shadow_layer = (ImageView) itemView.findViewById(R.id.img_shadow_layer);
            tag_label = (StyledTextView) itemView.findViewById(R.id.tag_label);
            title = (StyledTextView) itemView.findViewById(R.id.title);
            descriptionTxt = (StyledTextView) itemView.findViewById(R.id.descriptionTxt);
            letterTitle = (StyledTextView) itemView.findViewById(R.id.letter_title);

            root_snippet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLayoutPosition() >= itemList.size()) {
                        return;
                    }
                    EpisodeModel tileModel = itemList.get(getLayoutPosition());
                    if (tileModel.getProgramType().equals(ProgramType.show.getType())) {
                        mOnShowClicked.openShowPage(tileModel);
                    } else {
                        mOnShowClicked.openEpisodePage(tileModel);
                    }
                    try {
                        SwrveTracker.getInstance().trackAZItemClick(tileModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            // 12 dp converted to pixels, which is subtracted from the cell width when the image is
            // requested.
            vertical_spaceing = (int) UIUtils.convertDpToPixel(12, context);
            // Fixes every cell to the CellModel width and height, so all tiles in the grid share
            // one size.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    cellModel.getCell_width(),
                    cellModel.getCell_height()
            );

            root_snippet.setLayoutParams(p);
        }

        @Override
        public void bind(int position) {
            EpisodeModel channel = itemList.get(position);

            // A null entry is a padding cell added by the constructor, and its snippet is hidden.
            if (channel == null) {
                root_snippet.setVisibility(View.GONE);
            } else {
                // The second cell of a header row keeps an invisible title so both cells stay aligned
                if (headerPosition.containsKey(position)) {
                    letterTitle.setText(headerPosition.get(position));
                    letterTitle.setVisibility(View.VISIBLE);
                } else if (headerPosition.containsKey(position - 1)) {
                    letterTitle.setText(headerPosition.get(position - 1));
                    letterTitle.setVisibility(View.INVISIBLE);
                } else {
                    letterTitle.setVisibility(View.GONE);
                }
                itemView.setVisibility(View.VISIBLE);
                // A null title leaves the previous text and the shadow layer's visibility as they
                // were.
                if (channel.getTitle() != null) {
                    title.setText(channel.getTitle());
                    img_shadow_layer.setVisibility(View.VISIBLE);
                }
                if (channel.getLongDescription() != null) {
                    descriptionTxt.setText(channel.getLongDescription());
                } else {
                    // A missing long description falls back to the translated no-description text
                    // from the app config.
                    descriptionTxt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                }
                if (channel.getThumbnails() != null) {
                    if (channel.getThumbnails().getUrl() != null) {
                        String url = channel.getThumbnails().getUrl();
                        if (url != null) {
                            // The image is requested at the cell width less the 12 dp gap and at
                            // the CellModel image height.
                            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(url, cellModel.getCell_width() - vertical_spaceing, cellModel.getImg_height()), img);
                        }
                    }
                } else {
                    img.setBackgroundResource(R.drawable.grey_bg_img);
                }
                if (channel.getTags() != null) {
                    ArrayList<TagItem> tags = channel.getTags();
                    if (tags != null && tags.size() > 0) {
                        // Same tag rule as the phone row: the first "tag" or "label" scheme wins
                        // and returns from bind.
                        for (TagItem tag_obj : tags) {
                            if (tag_obj.getScheme().equals("tag")) {
                                tag_label.setVisibility(View.VISIBLE);
                                tag_label.setText("" + tag_obj.getTitle());
                                return;
                            } else if (tag_obj.getScheme().equals("label")) {
                                tag_label.setVisibility(View.VISIBLE);
                                tag_label.setText("" + tag_obj.getTitle());
                                return;
                            } else {
                                tag_label.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        tag_label.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tag_label.setVisibility(View.INVISIBLE);
                }
            }

        }
    }
}
