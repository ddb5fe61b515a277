/*
 * Feeds a RecyclerView that shows a collection page: a banner for the collection's single item at
 * adapter position 0, then one row per episode from the collection's list. getItemViewType returns
 * the banner type for position 0 and the single-episode type for every other position. Each holder
 * reads adapter-level state set once in the constructor: the page items, the cached single item,
 * screen metrics and the click callback. Episode rows turn the adapter position into a list index
 * by subtracting one. Clicks stamp the collection program type and the page's feed onto the chosen
 * episode before passing it to the callback.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;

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
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.HorizontalListView;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class CollectionAdapterMobile extends RecyclerView.Adapter<CollectionAdapterMobile.WidgetHolder>{
    private Context context;
    private EpisodeModel mShowItem;
    private OnShowClicked mOnShowClicked;
    private boolean isTablet;
    private AppGridConfig cfg;
    private ScreenMetrics sm;
    /**
     * Cached from miItems in the constructor and shared by the banner and both click handlers; it
     * may be null, which each use checks.
     */
    EpisodeModel singleCollectionItem;
    PageItem pageItem;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_HORIZONTAL_LIST = 1;
    private static final int VIEW_TYPE_SINGLE_ITEM = 2;
    
    private int moduleCount = 0;
    private CollectionPageItems miItems;

    /**
     * miItems must be non-null, since its single item is read here. The screen metrics are fetched
     * once and later size every image in the holders.
     */
    public CollectionAdapterMobile(Context context, EpisodeModel item, CollectionPageItems miItems, OnShowClicked onShowClick){
        this.context = context;
        this.mShowItem = item;
        this.miItems = miItems;
        this.singleCollectionItem = this.miItems.getCollectionSingleItem();
        this.isTablet = DeviceUtils.isTablet();
        this.mOnShowClicked = onShowClick;
        this.cfg = AppGridConfigModule.appGridConfig();
        sm = DeviceUtils.getMobileScreenDimension();

    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; an unknown view
        // type yields null.
        switch (viewType){
            case VIEW_TYPE_HEADER:
                return new CollectionBanner(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_single_collection, parent, false));
            case VIEW_TYPE_HORIZONTAL_LIST:
                // The holder keeps the episode list given at creation, so it shows that list and
                // not one passed later to bind.
                return new SingleColumnHorizontalList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_single_row_list, parent, false), miItems.getInThisCollectionItem(), R.drawable.episodes_bg);
            case VIEW_TYPE_SINGLE_ITEM:
                return new SingleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_collection_single_episode_list_item, parent, false), R.drawable.episodes_bg);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        // Positions at or past the item count are left unbound.
        if(position >= getItemCount())
            return;
        holder.bind(position, miItems);
    }



    @Override
    public int getItemCount() {
        // One extra slot for the banner at position 0: three episodes give a count of 4, and an
        // empty list gives 1, the banner alone. The list itself must be non-null.
        return miItems.getInThisCollectionItem().size() +1;
    }

    @Override
    public int getItemViewType(int position){
        // Positions 1..n map to list indices 0..n-1 in SingleItemHolder.
        if(position == 0){
            return  VIEW_TYPE_HEADER;
        }else {
            return VIEW_TYPE_SINGLE_ITEM;
        }
    }

    /**
     * Captures the inflated view's original left, top, right and bottom padding when the holder is
     * built.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder{
        private int[] defaultPaddings;

        public WidgetHolder(View view){
            super(view);
            defaultPaddings = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        }

        /**
         * position is the adapter position, not an index into the episode list.
         */
        public abstract void bind(int position, CollectionPageItems mi);

    }
    private class CollectionBanner extends WidgetHolder {

        private ImageView imageViewCover;
        private TextView textViewTitle, textViewDescription, textViewTag;
        private int imageWidth;

        public CollectionBanner(View v) {
            super(v);
            this.imageViewCover = (ImageView) v.findViewById(R.id.cover_pic);
            this.textViewTitle = (TextView) v.findViewById(R.id.collection_cover_title);
            this.textViewDescription = (TextView) v.findViewById(R.id.collection_cover_description);
            this.textViewTag = (TextView) itemView.findViewById(R.id.text_tag);
            // The banner image is requested as a square the width of the screen, so a 1080 px wide
            // screen asks for 1080x1080.
            this.imageWidth = sm.getWidth();
        }

        @Override
        public void bind(final int position, CollectionPageItems CollectionList) {
            // With no single item nothing is bound, and the views keep what the layout set.
            if(singleCollectionItem == null){
                return;
            }
            String url = null;

            // The square thumbnail is preferred and the regular thumbnail is the fallback; if
            // neither gives a URL, a grey background is shown instead.
            if ( singleCollectionItem.getSquareThumbnail() != null){
                url = singleCollectionItem.getSquareThumbnail().getUrl();
            }
            if ( url == null && singleCollectionItem.getThumbnails() != null){
                url =  singleCollectionItem.getThumbnails().getUrl();
            }
                if ( url != null) {
                    url = ImageResize.getResizeUrl(url, imageWidth, imageWidth);
                    ImgLoadTask.getInstance().load(url, imageViewCover);
                } else
                    imageViewCover.setBackgroundResource(R.drawable.grey_bg_img);

            // Description and title are only overwritten when present, so a missing value leaves
            // the layout's text in place.
            if (singleCollectionItem.getLongDescription() != null) {
                textViewDescription.setText(singleCollectionItem.getLongDescription());
            }
            if (singleCollectionItem.getTitle() != null) {
                textViewTitle.setText(singleCollectionItem.getTitle());
            }
            // The tag is hidden on every bind.
            textViewTag.setVisibility(View.GONE);

        }
    }

    class SingleColumnHorizontalList extends WidgetHolder{
        private LinearLayout root_single_row;
        private HorizontalListView module_single_row_holder;
        private StyledTextView module_title;
        private ImageButton module_more_btn;
        private ArrayList feeds = new ArrayList<>();
        private LayoutInflater layoutInflater;
        private int CELL_PADDING;
        private int M_RIGHT;
        private int M_LEFT;
        /**
         * Translated once for each holder instance when the field is initialised.
         */
        private String _title = AppGridConfigModule.appGridConfig().getTranslation(R.string.IN_THIS_PLAYLIST);

        public SingleColumnHorizontalList(View view, ArrayList<EpisodeModel> feeds, int bgId) {
            super(view);
            this.feeds = feeds;
            layoutInflater = LayoutInflater.from(context);
            this.CELL_PADDING = (int) context.getResources().getDimension(R.dimen.padding_citrone);

            this.M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
            this.M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);

            module_title = (StyledTextView) view.findViewById(R.id.module_title);
            root_single_row = (LinearLayout) view.findViewById(R.id.root_single_row);
            module_single_row_holder = (HorizontalListView) view.findViewById(R.id.module_single_row_holder);
            module_more_btn = (ImageButton) view.findViewById(R.id.module_more_btn);

            module_title.setText(_title);
            root_single_row.setBackgroundResource(bgId);
            module_more_btn.setVisibility(View.GONE);
            // Both the row and the list are one third of the screen height plus a header of 48
            // passed through UIUtils.convertDpToPixel. A 1920 px tall screen with a 144 px header
            // gives 640 + 144 = 784 px.
            final int headerHeight = (int) UIUtils.convertDpToPixel(48, context);
            LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sm.getHeight() / 3 + headerHeight);
            rootParam.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams horizontalListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sm.getHeight() / 3 + headerHeight);
            root_single_row.setLayoutParams(rootParam);
            module_single_row_holder.setLayoutParams(horizontalListParams);
            module_more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @Override
        public void bind(int position, CollectionPageItems CollectionList) {



            // With no list, no adapter is set and the row stays empty.
            if (feeds == null) {
                return;
            }
            // A new adapter is built on each bind and given a copy of the list, so it never holds
            // the holder's own list instance.
            final HorizontalMobileAdapter horizontalMobileAdapter = new HorizontalMobileAdapter(context, ModuleTypes.none);
            horizontalMobileAdapter.setFeeds(new ArrayList<>(feeds));
            module_single_row_holder.setAdapter(horizontalMobileAdapter);
            module_single_row_holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the index within the horizontal list, not the outer adapter
                    // position it shadows.
                    EpisodeModel item = horizontalMobileAdapter.getItem(position);
                    // The instanceof test also fails on a null entry, so a null item is ignored.
                    if (item instanceof EpisodeModel) {
                        EpisodeModel mEpisode = item;
                        // The episode object itself is changed before opening, so the change stays
                        // in the list that supplied it; mShowItem must be non-null here.
                        mEpisode.setProgramType(ProgramType.collection.getType());
                        mEpisode.setNbculoudprogrammpxFeed(mShowItem.getNbculoudprogrammpxFeed());
                        mOnShowClicked.openCollectionEpisodePage(mEpisode, singleCollectionItem != null ? singleCollectionItem.getTitle() : null);
                    }
                }
            });

        }
    }

    class SingleItemHolder extends WidgetHolder{
        StyledTextView  showTitle, seasonNumber, episodeNumber, episodeTitle, headerTitle;
        View seasonLabel, indicatorComponent;
        StyledProgressBar progressBar;
        ImageView image;
        int imgWidth;
        int imgHeight;

        public SingleItemHolder(View view, int bgid) {
            super(view);
            this.headerTitle = (StyledTextView) view.findViewById(R.id.module_title);
            this.headerTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.IN_THIS_PLAYLIST));
            this.showTitle = (StyledTextView) view.findViewById(R.id.title);
            this.seasonNumber = (StyledTextView) view.findViewById(R.id.season_number);
            this.episodeNumber = (StyledTextView) view.findViewById(R.id.episode_number);
            this.episodeTitle = (StyledTextView) view.findViewById(R.id.episode_title);
            this.image = (ImageView) view.findViewById(R.id.img);
            this.progressBar = (StyledProgressBar) view.findViewById(R.id.progressbar);
            this.seasonLabel = view.findViewById(R.id.season_label);
            this.indicatorComponent = view.findViewById(R.id.indicator_component);
            // Thumbnails are half the screen width, with the height taken from
            // UIUtils.calculateHeight_16_9. On a 1080 px wide screen the width is 540 px.
            this.imgWidth = sm.getWidth() / 2;
            this.imgHeight = UIUtils.calculateHeight_16_9(imgWidth);
            // The episode is looked up from the current adapter position when the click happens,
            // not from the position the row was bound with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // adapter position 0 is the banner, so list items start at 1
                    EpisodeModel episode= miItems.getInThisCollectionItem().get(getAdapterPosition()-1);

                    // instanceof is false for a null entry, so a null episode does nothing on
                    // click.
                    if (episode instanceof EpisodeModel) {
                        episode.setProgramType(ProgramType.collection.getType());
                        episode.setNbculoudprogrammpxFeed(mShowItem.getNbculoudprogrammpxFeed());
                        mOnShowClicked.openCollectionEpisodePage(episode, singleCollectionItem != null ? singleCollectionItem.getTitle() : null);
                    }
                }
            });
        }

        @Override
        public void bind(int position, CollectionPageItems collectionList) {
            // Adapter position 1 gives list index 0, the first episode.
            final EpisodeModel episode = collectionList.getInThisCollectionItem().get(position-1);

            // The list heading is shown only above the first episode row, so the episodes appear
            // under a single heading.
            headerTitle.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            // Reset because a reused row may have been hidden by the last branch below for a
            // program type it does not handle.
            itemView.setVisibility(View.VISIBLE);
            if(episode.getThumbnails() != null) {
                String url = episode.getThumbnails().getUrl();
                url = ImageResize.getResizeUrl(url, imgWidth, imgHeight);
                ImgLoadTask.getInstance().load(url, image);
            }else{
                // The old drawable is cleared so a reused row does not keep the previous episode's
                // picture behind the grey background.
                image.setImageDrawable(null);
                image.setBackgroundResource(R.drawable.grey_bg_img);
            }
            // getProgramType must be non-null, and matching ignores case. Episodes show season and
            // episode number; extras and snippets show their title instead.
            if (episode.getProgramType().equalsIgnoreCase(ProgramType.episode.getType())) {

                this.showTitle.setText(episode.getSecondaryTitle());
                this.seasonLabel.setVisibility(View.VISIBLE);
                this.seasonNumber.setVisibility(View.VISIBLE);
                this.seasonNumber.setText(episode.getTvSeasonNumber()+"");

                indicatorComponent.setVisibility(View.VISIBLE);
                this.episodeNumber.setVisibility(View.VISIBLE);
                // For example, a translation "EP" and episode number 4 display as "EP 4".
                this.episodeNumber.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EP_TITLE)+" "+episode.getTvSeasonEpisodeNumber());
                this.episodeTitle.setVisibility(View.GONE);

            } else if(episode.getProgramType().equalsIgnoreCase(ProgramType.extra.getType())
                    || episode.getProgramType().equalsIgnoreCase(ProgramType.snippet.getType()))  {

                this.showTitle.setText(episode.getSecondaryTitle());
                this.seasonLabel.setVisibility(View.GONE);
                this.seasonNumber.setVisibility(View.GONE);
                this.indicatorComponent.setVisibility(View.GONE);
                this.episodeNumber.setVisibility(View.GONE);
                this.episodeTitle.setVisibility(View.VISIBLE);
                this.episodeTitle.setText(episode.getTitle());
            } else  {

                // Any other program type hides the row, but it still holds its adapter position
                // and its share of getItemCount.
                itemView.setVisibility(View.GONE);
            }
        }
    }

}
