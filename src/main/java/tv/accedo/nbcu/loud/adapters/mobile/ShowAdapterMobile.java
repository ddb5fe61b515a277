/*
 * Builds a show detail page as a vertical RecyclerView in which each row position maps to one
 * fixed section: a cover header with favourite and trailer controls, a season picker with an
 * episode strip, most viewed, cast, news, snippets and extras. The row count comes from the module
 * list loaded from a raw file, and every row binds against the same ShowPageItems given to the
 * constructor. The cover header's constructor stores its favourite views in adapter fields, and
 * the favourite methods switch those views before the presenter answers, then switch back if the
 * request fails. Tapping a season asks the presenter for that season's episodes and sends the
 * result back through the episode strip's refresh path, which caps not-yet-available episodes at
 * the configured maximum. Fixed list rows draw at most three cells and pass their full list to the
 * more-click listener.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ds.framework.v4.widget.ExpandableView;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.adapters.ShowSeasonAdapter;
import tv.accedo.nbcu.loud.adapters.ShowWhoAdapter;
import tv.accedo.nbcu.loud.adapters.pages.ShowPageInfoPresenter;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnGetEpisodesFeedByFilterListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowPageFavouritePresenterListener;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.OnEpisodeDetailUiUpdateListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.CastItem;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.Season;
import tv.accedo.nbcu.loud.models.assets.ShowPageItems;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.HorizontalListView;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class ShowAdapterMobile extends RecyclerView.Adapter<ShowAdapterMobile.WidgetHolder> implements OnEpisodeDetailUiUpdateListener {

    /**
     * Only the size of this list is used: it sets getItemCount and bounds onBindViewHolder, so it
     * decides how many of the seven section layouts are shown, counted from position 0.
     */
    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
    /**
     * Source for every row; each holder's constructor reads its own slice of this object, and bind
     * receives the whole object again.
     */
    private ShowPageItems mShowPageItems;
    private Context context;
    private ShowPageInfoPresenter mShowPageInfoPresenter;
    private OnShowClicked mOnShowClicked;
    private ScreenMetrics sm;
    /**
     * Set by the cover holder's bind from getJustLanded(); it supplies the header image, title,
     * description and frequency label.
     */
    private EpisodeModel mShowItem;
    private String mShowId;
    private ImageView mShowFavbtn;
    private ViewGroup mShowFavContainer;
    /**
     * Records which favourite action the user wanted when a tap had to send them to login first:
     * true for add, false for remove.
     */
    boolean isAdd = false;
    /**
     * The show passed to the constructor; the favourite add and remove calls act on this model,
     * not on mShowItem.
     */
    private EpisodeModel showModel;
    private AppGridConfig cfg;
    /**
     * Index of the season picked in the season strip; updateDataset compares it with the list's
     * checked position to decide whether a selection still has to be applied.
     */
    public int selectedSeason = 0;
    private OnMobileMoreClicked mOnMobileMoreClicked;
    private FeedManager feedManager;
    /**
     * Episode handed to the share dialog; FixedListHolderShow.bind overwrites it for each cell, so
     * after a bind it holds the last cell drawn.
     */
    private EpisodeModel mShareModel;
    /**
     * Kept at adapter level, so the season adapter is created once and then refreshed in place by
     * later updates.
     */
    private ShowSeasonAdapter showSeasonAdapter;
    /**
     * When this equals "favourite", the favourite check adds the show automatically if it is not
     * already a favourite, and a successful add shows a confirmation toast.
     */
    private String callToAction;
    /**
     * Filled-heart view shown while the show is a favourite; it is assigned by the cover holder's
     * constructor.
     */
    private ImageView showsFavRemoveBtn;
    private OnLoginEventListener mOnLoginEventListener;

    /**
     * showItem must be non-null, because its id is read at once. The screen metrics stored here
     * are later replaced by the cover holder's constructor.
     */
    public ShowAdapterMobile(Context context, ShowPageItems mShowPageItems, ShowPageInfoPresenter mShowPageInfoPresenter, EpisodeModel showItem,
                             OnShowClicked mOnShowClicked, OnLoginEventListener mOnLoginEventListener
            , OnMobileMoreClicked mOnMobileMoreClicked, String callToAction) {
        this.mShowPageItems = mShowPageItems;
        this.context = context;
        this.mShowPageInfoPresenter = mShowPageInfoPresenter;
        sm = DeviceUtils.getScreenSize();
        this.mOnShowClicked = mOnShowClicked;
        mShowId = showItem.getId();
        showModel = showItem;
        this.mOnMobileMoreClicked = mOnMobileMoreClicked;
        this.callToAction = callToAction;
        cfg = AppGridConfigModule.appGridConfig();
        feedManager = FeedManager.newInstance(context);
        this.mOnLoginEventListener = mOnLoginEventListener;

        // Only the size of this list matters here; row content never comes from it.
        moduleItems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.SHOW);
    }

    /**
     * Each position gets its own view type, so onCreateViewHolder can pick a layout from the
     * position alone and RecyclerView never reuses a holder across sections.
     */
    @Override
    public int getItemViewType(int position) {
        // Return the viewtype by the position
        return position;
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        WidgetHolder holder = null;
        // View types 0 to 6 are the sections in page order: cover, episodes by season, most
        // viewed, cast, news, snippets, extras.
        switch (viewType) {
            case 0:
                holder = new ShowAdapterMobile.SingleCoverItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_detail, parent, false));
                break;
            case 1:

                // Receives the season list and the first episode list so the strip can draw before
                // any season is fetched.
                holder = new ShowAdapterMobile.HorizontalScroll(LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_episodes_season_list_mobile, parent, false),
                        cfg.getTranslation(R.string.SHOWS_LATEST_EPISODES), ModuleTypes.show_episodes, mShowPageItems.getSeasonItems(),
                        mShowPageItems.getEpisodeModels());
                break;
            case 2:
                // The final true turns on sequential numbering, so these cells are labelled 1, 2,
                // 3 instead of showing a tag.
                holder = new ShowAdapterMobile.FixedListHolderShow(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_page_fixed_list_holder, parent, false),
                        cfg.getTranslation(R.string.SHOWS_MOST_VIEWED), mShowPageItems.getMostViewedItems(), ModuleTypes.show_mostViewed, R.color.white,
                        true);
                break;
            case 3:
                holder = new ShowAdapterMobile.HorizontalScrollCast(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_cast_horizontal_list_layout, parent, false),
                        cfg.getTranslation(R.string.SHOWS_CAST), ModuleTypes.show_cast, mShowPageItems.getCastItems());
                break;
            case 4:
                holder = new ShowAdapterMobile.SingleColumnHorizontalList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_single_row_list, parent, false),
                        cfg.getTranslation(R.string.SHOWS_NEWS), mShowPageItems.getNewsItems(), R.drawable.white_bg);
                break;
            case 5:
                // Snippets and extras share the fixed-list layout with most viewed but keep tag
                // labels; extras also get a grey gradient background instead of white.
                holder = new ShowAdapterMobile.FixedListHolderShow(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_page_fixed_list_holder, parent, false),
                        cfg.getTranslation(R.string.SHOWS_SNIPPET), mShowPageItems.getSnipettsItems(), ModuleTypes.show_snippet, R.color.white,
                        false);
                break;

            case 6:
                holder = new ShowAdapterMobile.FixedListHolderShow(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_page_fixed_list_holder, parent, false),
                        cfg.getTranslation(R.string.SHOWS_EXTRAS), mShowPageItems.getExtraItems(), ModuleTypes.show_extras, R.drawable.grey_gradient_bg,
                        false);
                break;

        }

        // A view type outside 0 to 6 leaves holder as null.
        return holder;
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        // Positions past the module count are not bound and keep whatever the constructor set up.
        if (position >= moduleItems.size()) {
            return;
        }
        holder.bind(mShowPageItems);
    }

    /**
     * Row count comes from the raw-file module list, not from how many sections have data; empty
     * sections collapse themselves to zero height.
     */
    @Override
    public int getItemCount() {
        return moduleItems.size();
    }

    @Override
    public void onEpisodeDetailUiUpdate(EpisodeModel episodeModel) {
        //do nothing for now
    }

    /**
     * Cast and gossip callbacks required by the listener interface do nothing here; cast and news
     * taps inside this adapter go through mOnShowClicked instead.
     */
    @Override
    public void onCastItemClicked(CastItem castItem) {
    }

    @Override
    public void onGossipItemClicked(NewsItem newsItem) {
    }

    /**
     * Asks the presenter whether mShowId is already a favourite and sets the heart views to match.
     * It needs the cover holder's views, because setFavouriteAdded and setFavouriteRemoved use
     * them.
     */
    private void favouriteItemCheck() {
        mShowPageInfoPresenter.getIsFavourite(mShowId, new OnShowPageFavouritePresenterListener() {
            @Override
            public void onIsFavourite(boolean isFavourite) {
                if (isFavourite) {
                    setFavouriteAdded();
                } else {
                    // A "favourite" call to action on a show that is not yet a favourite simulates
                    // a tap on the heart container. That goes through the click handler set in
                    // bind, so the user is logged in first if needed.
                    if ("favourite".equals(callToAction)) {
                        mShowFavContainer.performClick();
                    } else {
                        setFavouriteRemoved();
                    }
                }
            }

            @Override
            public void onFavouriteAdded(boolean success) {

            }

            @Override
            public void onFavoriteRemoved(boolean success) {

            }
        });
    }

    /**
     * Optimistic add: the filled heart is shown before the request, and the view switches back
     * only when the presenter reports failure.
     */
    public void addToFavourite(EpisodeModel showItem) {
        setFavouriteAdded();
        mShowPageInfoPresenter.addToFavourite(showItem, new OnShowPageFavouritePresenterListener() {
            @Override
            public void onIsFavourite(boolean isFavourite) {

            }

            @Override
            public void onFavouriteAdded(boolean success) {
                // On failure the view returns to the empty heart; on success the toast appears
                // only for a "favourite" call to action.
                if (!success) {
                    setFavouriteRemoved();
                } else if ("favourite".equals(callToAction)) {
                    Toast.makeText(context, R.string.DEEPLINK_FAVOURITE, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFavoriteRemoved(boolean success) {

            }
        });
    }

    /**
     * Optimistic remove: the empty heart is shown at once, and the filled heart comes back only if
     * the presenter reports that the removal failed.
     */
    public void removeFavourite(EpisodeModel item) {
        setFavouriteRemoved();

        mShowPageInfoPresenter.removeFromFavourite(item, new OnShowPageFavouritePresenterListener() {
            @Override
            public void onIsFavourite(boolean isFavourite) {

            }

            @Override
            public void onFavouriteAdded(boolean success) {

            }

            @Override
            public void onFavoriteRemoved(boolean success) {
                if (!success) {
                    setFavouriteAdded();
                }


            }
        });
    }

    /**
     * The two hearts are swapped with INVISIBLE rather than GONE, so the container keeps its size.
     * The click handler reads the empty heart's visibility to decide between add and remove.
     */
    private void setFavouriteAdded() {
        showsFavRemoveBtn.setVisibility(View.VISIBLE);
        mShowFavbtn.setVisibility(View.INVISIBLE);
    }

    private void setFavouriteRemoved() {
        showsFavRemoveBtn.setVisibility(View.INVISIBLE);
        mShowFavbtn.setVisibility(View.VISIBLE);
    }

    /**
     * Set by the heart click handler just before login is opened; it stores the action still
     * pending for whoever reads isAddtofav after login.
     */
    public void setisAddTofav(boolean add) {
        isAdd = add;
    }

    public boolean isAddtofav() {
        return isAdd;
    }

    /**
     * context must be an AppCompatActivity, or the cast throws ClassCastException. The dialog
     * shares mShareModel and is shown with the tag "fragment_alert".
     */
    final void shareContent() {
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        ShareDialogFragment alertDialog = ShareDialogFragment.newInstance(mShareModel);
        alertDialog.show(fm, "fragment_alert");
    }


    /**
     * This method iterates through the provided list and keeps only the given amount of
     * episodes that are not available yet. The provided list is not modified.
     *
     * @return a new list object with only allowed count of episodes that "Coming Soon"
     */
    private ArrayList removeExtraComingSoonItems(ArrayList feeds) {
        // Builds a new list and leaves feeds untouched; a null feeds gives an empty list, and
        // items that are not EpisodeModel always pass.
        ArrayList result = new ArrayList();

        boolean allow;
        if (feeds != null) {
            int comingSoonCount = 0;
            for (Object e : feeds) {
                allow = true;
                if (e instanceof EpisodeModel) {
                    EpisodeModel episodeModel = (EpisodeModel) e;
                    ArrayList<MediaItem> mediaItems = episodeModel.getMedia();
                    if (mediaItems != null && mediaItems.size() > 0) {
                        for (MediaItem mediaItem : mediaItems) {
                            if (mediaItem.getAvailabilityState() != null) {
                                if (mediaItem.getAvailabilityState().equals("notYetAvailable")) {
                                    // Each notYetAvailable media item raises the count, and the
                                    // last such media item decides the flag. With a maximum of 2
                                    // and episodes A, B, D not yet available and C available, A
                                    // passes with count 0, B with 1, C passes, and D is dropped
                                    // because 2 < 2 is false.
                                    allow = comingSoonCount < AppGridConfigModule.appGridConfig().getMaxComingSoonEpisodes();
                                    comingSoonCount++;
                                }
                            }
                        }
                    }
                }

                if (allow) {
                    //we add it to the new list
                    result.add(e);
                }
            }

        }

        return result;
    }

    /**
     * Base holder for every section: each subclass inflates and measures its layout in the
     * constructor and fills it from ShowPageItems in bind.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder {
        public WidgetHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ShowPageItems feeds);
    }


    /**
     * Header row with a square cover image, title, expandable description, trailer button,
     * frequency label and favourite hearts.
     */
    class SingleCoverItem extends WidgetHolder {

        private final ImageView cover_pic;
        private final StyledTextView mDesTextView;
        private final StyledTextView mTitleStyledTextView;
        private final ExpandableView show_expander;
        private final StyledTextView trailer_button;
        private final View show_description_gradient;
        LinearLayout root_canvas;
        RelativeLayout image_container;
        LinearLayout title_container;
        int imgW, imgH;
        private EpisodeModel mTrailerShowItem;
        private StyledTextView frequencyLabel;

        public SingleCoverItem(View itemview) {
            super(itemview);
            cover_pic = (ImageView) itemview.findViewById(R.id.show_cover_pic);
            // Stored in adapter fields rather than in the holder, because the favourite methods on
            // the adapter toggle these views.
            mShowFavbtn = (ImageView) itemview.findViewById(R.id.shows_fav_btn);
            mDesTextView = (StyledTextView) itemview.findViewById(R.id.show_description);
            mTitleStyledTextView = (StyledTextView) itemview.findViewById(R.id.titleTextView);
            showsFavRemoveBtn = (ImageView) itemview.findViewById(R.id.shows_fav_remove_btn);
            root_canvas = (LinearLayout) itemview.findViewById(R.id.root_canvas);
            image_container = (RelativeLayout) itemview.findViewById(R.id.image_container);
            title_container = (LinearLayout) itemview.findViewById(R.id.title_container);
            // itemView is the inherited field, the same view as the itemview parameter.
            mShowFavContainer = (RelativeLayout) itemView.findViewById(R.id.fav_main_container);
            show_expander = (ExpandableView) itemview.findViewById(R.id.show_description_container);
            trailer_button = (StyledTextView) itemview.findViewById(R.id.show_watch_trailer_btn);
            show_description_gradient = itemview.findViewById(R.id.show_description_gradient);
            frequencyLabel = (StyledTextView) itemview.findViewById(R.id.frequency_label);
            // this gives us the information about screen width and height
            sm = DeviceUtils.getMobileScreenDimension();
            // Both sides come from the width, so the resized cover request is square; for example
            // a 1080-pixel-wide screen asks for a 1080 by 1080 image.
            imgW = sm.getWidth();
            imgH = sm.getWidth(); //SQUARE :)

            // The gradient overlay is set to half the screen height, for example 960 pixels on a
            // 1920-pixel-high screen.
            View gradient = itemView.findViewById(R.id.gradient);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gradient.getLayoutParams();
            layoutParams.height = sm.getHeight() / 2;
            gradient.setLayoutParams(layoutParams);


            //main image as a square of the screen width
            LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(sm.getWidth(), sm.getWidth());
            // Forces the image container to a screen-width square inside the LinearLayout, so the
            // header height follows the screen width.
            image_container.setLayoutParams(img_params);
            root_canvas.requestLayout();

            // Shows or hides the fade over the description as the expander changes state.
            show_expander.setOnExpanderListener(new ExpandableView.ExpanderStateListener() {
                @Override
                public void onStartup(boolean isExpanded) {
                    // At startup the gradient follows isExpanded directly.
                    show_description_gradient.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onExpandingStarted(boolean isExpanded) {
                    // When an expand or collapse starts, the gradient takes the opposite of the
                    // flag it is given.
                    show_description_gradient.setVisibility(!isExpanded ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onExpandingFinished(boolean isExpanded) {

                }
            });

        }

        @Override
        public void bind(ShowPageItems feeds) {

            // With no page data nothing is changed, and the trailer button and favourite listener
            // stay unset.
            if (feeds == null) {
                return;
            }

            mShowItem = feeds.getJustLanded();
            mTrailerShowItem = feeds.getShowTrailerItem();

            // With no trailer item the button is removed from layout; otherwise a tap opens the
            // trailer as an episode page.
            if (mTrailerShowItem == null) {
                trailer_button.setVisibility(View.GONE);
            } else {
                trailer_button.setText(cfg.getTranslation(R.string.SHOW_TRAILER_TITLE));
                trailer_button.setVisibility(View.VISIBLE);
                trailer_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnShowClicked.openEpisodePage(mTrailerShowItem);
                    }
                });
            }

            // The trailer is handled before this check, so a missing just-landed item still leaves
            // a working trailer button but skips the image, text and favourite setup.
            if (mShowItem == null) {
                return;
            }

            String url = null;

            // The square thumbnail comes first; the generic thumbnail is used only when no square
            // URL was found.
            if (mShowItem.getSquareThumbnail() != null) {
                url = mShowItem.getSquareThumbnail().getUrl();
                cover_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (url == null && mShowItem.getThumbnails() != null) {
                url = mShowItem.getThumbnails().getUrl();
                cover_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            String imgUri = null;

            // The chosen URL is resized to the square imgW by imgH; with no URL a grey placeholder
            // background is set instead.
            if (url != null) {
                imgUri = ImageResize.getResizeUrl(url, imgW, imgH);
                ImgLoadTask.getInstance().load(imgUri, cover_pic);
            } else {
                //we set a default background in this case
                cover_pic.setBackgroundResource(R.drawable.grey_bg_img);
            }

            if (mShowItem.getLongDescription() != null) {
                mDesTextView.setText(mShowItem.getLongDescription());
            }

            if (mShowItem.getTitle() != null) {
                mTitleStyledTextView.setText(mShowItem.getTitle());
            }
            // Hidden first so a rebind without a frequency tag does not keep an old label; the
            // first tag with scheme "frequency" sets and shows it.
            frequencyLabel.setVisibility(View.GONE);
            if (mShowItem.getTags() != null && mShowItem.getTags().size() > 0) {
                for (TagItem tag : mShowItem.getTags()) {
                    if (tag.getScheme().equals("frequency")) {
                        frequencyLabel.setText(tag.getTitle());
                        frequencyLabel.setVisibility(View.VISIBLE);
                        break;
                    }
                }


            }


            // heart favourites button
            // favourites button functionality

            mShowFavbtn = (ImageView) itemView.findViewById(R.id.shows_fav_btn);

            // The listener is set before favouriteItemCheck runs, so the simulated tap from a
            // "favourite" call to action reaches this handler.
            mShowFavContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible empty heart means the show is not a favourite, so a tap adds it;
                    // otherwise a tap removes it. Without login, the login screen opens with code
                    // 4 and the pending action is stored.
                    if (mShowFavbtn.getVisibility() == View.VISIBLE) {
                        if (GigyaHelper.isLoggedIn()) {
                            addToFavourite(showModel);
                        } else {
                            mOnLoginEventListener.openLogin(4);
                            setisAddTofav(true);
                        }
                    } else {
                        if (GigyaHelper.isLoggedIn()) {
                            removeFavourite(showModel);
                        } else {
                            mOnLoginEventListener.openLogin(4);
                            setisAddTofav(false);
                        }
                    }
                }
            });
            // Runs on every bind, so the hearts are reset from the presenter each time the header
            // is bound.
            favouriteItemCheck();
            // end favourites button functionality
        }
    }

    /**
     * @field mFeedsList used for the horizontal list view.
     */
    class HorizontalScroll extends WidgetHolder {

        /**
         * Episodes currently in the strip, first from the constructor and then replaced by each
         * season fetch.
         */
        private ArrayList mFeedsList = new ArrayList();
        private StyledTextView module_title;
        private String _title;
        private ModuleTypes _type;
        public ArrayList<Season> mSeason = new ArrayList<Season>();

        HorizontalMobileAdapter horizontalAdapter;
        private HorizontalListView seasonListView;
        private LinearLayout horizontal_grid_module_parent;
        private HorizontalListView episodeListView;

        public HorizontalScroll(View itemView, String title, ModuleTypes types, ArrayList<Season> seasons, ArrayList episodes) {
            super(itemView);
            _title = title;
            this._type = types;

            // Views are looked up and laid out only for the show_episodes type; onCreateViewHolder
            // always passes that type.
            if (_type.equals(ModuleTypes.show_episodes)) {
                mFeedsList = episodes;
                mSeason = seasons;

                module_title = (StyledTextView) itemView.findViewById(R.id.episodeTextView);
                seasonListView = (HorizontalListView) itemView.findViewById(R.id.seasonListView);
                horizontal_grid_module_parent = (LinearLayout) itemView.findViewById(R.id.horizontal_grid_module_parent);
                episodeListView = (HorizontalListView) itemView.findViewById(R.id.episodesListView);

                setUI();
            }
        }

        /**
         * Refreshes the episode strip and the season strip from mFeedsList and mSeason; it is
         * called on bind and again after every season fetch.
         */
        private void updateDataset() {

            if (mFeedsList != null && mFeedsList.size() > 0) {
                // The capped list replaces mFeedsList, so later refreshes start from the already
                // filtered list.
                mFeedsList = removeExtraComingSoonItems(mFeedsList);

                // The first call creates the adapter with a copy of the list; later calls pass the
                // list itself and notify the change.
                if (horizontalAdapter == null) {

                    horizontalAdapter = new HorizontalMobileAdapter(context, ModuleTypes.show_episodes);
                    horizontalAdapter.setFeeds(new ArrayList<>(mFeedsList));
                    episodeListView.setAdapter(horizontalAdapter);

                } else {
                    horizontalAdapter.setFeeds(mFeedsList);
                    horizontalAdapter.notifyDataSetChanged();
                }


                // A click counts only when the cell view carries tag_clickable set to true; shows
                // open a show page and every other program type opens an episode page.
                episodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View clickedView, final int position, long id) {

                        if (clickedView.getTag(R.id.tag_clickable) == Boolean.valueOf(true)) {

                            Object object = horizontalAdapter.getItem(position);
                            if (object instanceof EpisodeModel) {
                                EpisodeModel episodeModel = (EpisodeModel) object;

                                String pgType = episodeModel.getProgramType();
                                if (pgType.equals(ProgramType.show.getType())) {
                                    mOnShowClicked.openShowPage(episodeModel);
                                } else {
                                    mOnShowClicked.openEpisodePage(episodeModel);

                                }
                            }
                        }
                    }
                });

            } else {
                // With no episodes, setUI is called again, which keeps the strip hidden or
                // collapses the row when there are no seasons either.
                setUI();

            }


            // With no seasons, the season strip gets no adapter and no selection.
            if (mSeason != null && mSeason.size() > 0) {

                if (showSeasonAdapter == null) {

                    showSeasonAdapter = new ShowSeasonAdapter(context);
                    showSeasonAdapter.setFeeds(mSeason);

                    seasonListView.setAdapter(showSeasonAdapter);

                } else {
                    showSeasonAdapter.setFeeds(mSeason);
                    showSeasonAdapter.notifyDataSetChanged();
                }

                // If the list's checked item differs from selectedSeason, that season is selected
                // on the next message loop pass. selectSeason then sets the checked item, so the
                // refresh that follows its fetch finds them equal and does not fetch again.
                if (seasonListView.getCheckedItemPosition() != selectedSeason) {
                    seasonListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectSeason(selectedSeason);
                        }
                    }, 0);
                }

                // Marks the selected season in the season models so the season adapter can style
                // it.
                updateSelectionColor(selectedSeason);


            }

        }

        /**
         * Marks the given season as selected and refreshes the season adapter.
         *
         * @param season index of the selected season
         */
        private void updateSelectionColor(int season) {

            // Also writes the shared selectedSeason; an index outside the list simply leaves every
            // season unselected.
            selectedSeason = season;
            if (mSeason != null) {
                for (int i = 0; i < mSeason.size(); i++) {
                    if (i == season) {
                        mSeason.get(i).setIsSelected(true);
                    } else {
                        mSeason.get(i).setIsSelected(false);
                    }
                }

                if (showSeasonAdapter != null) {
                    showSeasonAdapter.setFeeds(mSeason);
                    showSeasonAdapter.notifyDataSetChanged();
                }

            }
        }

        /**
         * With seasons and episodes the episode list is made visible; with no seasons the whole
         * module is collapsed to zero height.
         */
        private void setUI() {
            // set episode list
            if ((mSeason != null && mSeason.size() > 0)) {
                if (mFeedsList != null && mFeedsList.size() > 0) {

                    context.getResources().getDimension(R.dimen.show_episodes_horizontal_container_height);

                    episodeListView.setVisibility(View.VISIBLE);


                }

            } else {
                // Width comes from the adapter's screen metrics and height is zero, which hides
                // the row while keeping its position in the list.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(sm.getWidth(), 0);
                horizontal_grid_module_parent.setLayoutParams(param);

            }
        }

        /**
         * The season click listener is reset on every bind; updateDataset runs first so the
         * adapters exist before any tap.
         */
        @Override
        public void bind(ShowPageItems feeds) {
            updateDataset();
            module_title.setText(_title);

            seasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View clickedView, final int position, long id) {
                    // A season marked missing only shows a toast, so no fetch is made and the
                    // selection does not change.
                    if (mSeason.get(position).isMissing()) {
                        Toast.makeText(context, AppGridConfigModule.appGridConfig().getTranslation(R.string.SHOW_MISSING_SEASON_MESSAGE), Toast.LENGTH_SHORT).show();
                    } else {
                        selectSeason(position);
                    }
                }
            });
        }


        void selectSeason(final int position) {
            selectedSeason = position;
            // Checking the item in the list view keeps it in step with selectedSeason, which
            // updateDataset relies on to avoid another selection.
            seasonListView.setItemChecked(position, true);
            updateSelectionColor(selectedSeason);

            // Fetches by season id, with a sort order chosen from the season's end date.
            mShowPageInfoPresenter.getEpisodesByFilter(mSeason.get(position).getId(),
                    ShowPageInfoPresenter.getSortOrder(mSeason.get(position).getNbculoudtvseasonEndDate()),
                    new OnGetEpisodesFeedByFilterListener() {
                        @Override
                        public void onSuccessEpisodeItemsListBySeasonFilter(ArrayList<EpisodeModel> episodeModelList) {
                            // The fetched list replaces the strip contents before the refresh, so
                            // updateDataset filters the new season rather than the old one.
                            mFeedsList = episodeModelList;

                            if (mFeedsList != null && mFeedsList.size() > 0) {
                                updateDataset();
                                setUI();
                            } else {
                                // For an empty season, updateDataset still refreshes the season
                                // strip, then the episode adapter is cleared so the previous
                                // season's episodes disappear, and a toast explains why.
                                updateDataset();
                                if (horizontalAdapter != null) {
                                    horizontalAdapter.setFeeds(new ArrayList());
                                    horizontalAdapter.notifyDataSetChanged();
                                }
                                if (context != null) {
                                    Toast.makeText(context, cfg.getTranslation(R.string.SEASON_WITH_NO_EPISODE_TITLE), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // On error the current episodes stay, and only the visibility rules in
                            // setUI are applied again.
                            setUI();
                        }
                    });
        }
    }


    /**
     * Cast row: a horizontal list of cast members, or a collapsed row when there are none.
     */
    class HorizontalScrollCast extends WidgetHolder {

        private StyledTextView module_title;
        private String _title;
        private HorizontalListView castListView;
        private LinearLayout horizontal_grid_module_parent;
        private int w;

        public HorizontalScrollCast(View itemView, String title, ModuleTypes types, ArrayList<Cast> feeds) {
            super(itemView);

            _title = title;
            module_title = (StyledTextView) itemView.findViewById(R.id.titleTextView);
            horizontal_grid_module_parent = (LinearLayout) itemView.findViewById(R.id.horizontal_grid_module_parent);
            castListView = (HorizontalListView) itemView.findViewById(R.id.castListView);

            // Uses the width from getScreenSize, while the other holders measure with
            // getMobileScreenDimension.
            w = DeviceUtils.getScreenSize().getWidth();
        }

        @Override
        public void bind(ShowPageItems feeds) {

            module_title.setText(_title);

            // A new ShowWhoAdapter is built on every bind, and cast taps go to mOnShowClicked.
            if (feeds.getCastItems() != null && feeds.getCastItems().size() > 0) {
                ShowWhoAdapter adapter = new ShowWhoAdapter(context, mOnShowClicked);
                castListView.setAdapter(adapter);

                adapter.setFeeds(feeds.getCastItems());

                // The list and its parent both get the cast_container_height dimension, converted
                // to whole pixels by the int cast.
                int holderHeight = (int) context.getResources().getDimension(R.dimen.cast_container_height);
                castListView.setLayoutParams(new LinearLayout.LayoutParams(w, holderHeight));

                horizontal_grid_module_parent.setLayoutParams(new LinearLayout.LayoutParams(w, holderHeight));
            } else {
                // No cast collapses the module to zero height at full width.
                horizontal_grid_module_parent.setLayoutParams(new LinearLayout.LayoutParams(w, 0));
            }

        }

    }


    /**
     * News row: a horizontal list of news items whose size is fixed in the constructor.
     */
    class SingleColumnHorizontalList extends WidgetHolder {

        private LinearLayout root_single_row;
        private HorizontalListView module_single_row_holder;
        private ImageButton module_more_btn;
        private StyledTextView module_title;
        private ArrayList feeds = new ArrayList();
        private String _title;
        private ScreenMetrics sm;

        public SingleColumnHorizontalList(View itemView, String title, ArrayList<NewsItem> gossipNewsItemArrayList, int bgColor) {
            super(itemView);

            this._title = title;
            // The constructor keeps its own news list; bind ignores the page data it is given and
            // uses this list.
            this.feeds = gossipNewsItemArrayList;
            sm = DeviceUtils.getMobileScreenDimension();

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            root_single_row = (LinearLayout) itemView.findViewById(R.id.root_single_row);
            module_single_row_holder = (HorizontalListView) itemView.findViewById(R.id.module_single_row_holder);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            module_title.setText(_title);
            root_single_row.setBackgroundResource(bgColor);

            LinearLayout.LayoutParams rParam;
            LinearLayout.LayoutParams lParam;
            // An empty or null news list gives zero-height params, so the row takes no space.
            if (feeds != null && feeds.size() > 0) {
                int w = sm.getWidth();
                // Integer division comes first: a 1000-pixel width gives 1000 / 3 = 333, then 666,
                // not 667.
                int w2 = w / 3 * 2;
                // 16:9 height of two thirds of the screen width plus room for the text
                int h = UIUtils.calculateWidth_16_9_height(w2) +
                        (int) UIUtils.convertDpToPixel(210, ApplicationModule.applicationContext());
                // The outer row is 50dp taller than the list inside it, which leaves room for the
                // title above the list.
                int h2 = h + (int) UIUtils.convertDpToPixel(50, ApplicationModule.applicationContext());
                rParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h2);
                lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
            } else {
                rParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            }


            module_more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The more button gets an empty listener and is then hidden, so it never acts in this
            // row.
            module_more_btn.setVisibility(View.GONE);
            root_single_row.setLayoutParams(rParam);
            module_single_row_holder.setLayoutParams(lParam);

        }

        @Override
        public void bind(ShowPageItems feeds) {
            if (this.feeds == null) {
                return;
            }

            // A new news adapter is built on each bind, and a tap passes the item at the tapped
            // position to onNewsItemClicked.
            final HorizontalNewsAdapter horizontalNewsAdapter = new HorizontalNewsAdapter(context,
                   this.feeds);
            module_single_row_holder.setAdapter(horizontalNewsAdapter);
            module_single_row_holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewsItem news = horizontalNewsAdapter.getItem(position);

                   mOnShowClicked.onNewsItemClicked(news);


                }
            });
        }

    }

    /**
     * Fixed list row used for most viewed, snippets and extras: it draws up to three cells by hand
     * and hands the full list to the more button.
     */
    class FixedListHolderShow extends WidgetHolder {

        private LinearLayout root_fixed_list;
        private StyledTextView module_title;
        private ScreenMetrics sm;
        private ArrayList feeds = new ArrayList();
        /**
         * Starts as the same list as feeds; bind later points feeds at a trimmed copy, so this one
         * keeps every item for the more button.
         */
        private ArrayList originalCopy = new ArrayList();
        private LinearLayout component_holder;
        int frame_width_offset = 0;
        int frame_height_offset = 0;
        private View more_button;
        private ModuleTypes moduleTypes;

        /**
         * Cell and image height follow a 16:9 ratio of half the usable width; they are computed
         * only when the list has items.
         */
        int imgWidth, cell_height, imgHeight;
        // dp converted into px value
        private int sideMargin = 0;
        private int dividerMargin = 0;
        private boolean isSequentialNumbering = false;

        public FixedListHolderShow(View itemView, String title, ArrayList<EpisodeModel> firstItems, ModuleTypes moduleTypes, int bgColor, boolean isSequentialNumbering) {
            super(itemView);

            this.feeds = firstItems;
            // The same list object as feeds, not a copy.
            originalCopy = firstItems;
            this.moduleTypes = moduleTypes;
            this.isSequentialNumbering = isSequentialNumbering;

            sm = DeviceUtils.getMobileScreenDimension();

            root_fixed_list = (LinearLayout) itemView.findViewById(R.id.root_fixed_list);
            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            component_holder = (LinearLayout) itemView.findViewById(R.id.component_holder);
            more_button = itemView.findViewById(R.id.more_button);

            root_fixed_list.setBackgroundResource(bgColor);
            component_holder.setVisibility(View.VISIBLE);


            // An empty list collapses the row to zero height and returns early, so the title, more
            // button and sizes stay unset; bind also returns at once for this case.
            if (feeds == null || feeds.size() == 0) {
                LinearLayout.LayoutParams rParam = new LinearLayout.LayoutParams(sm.getWidth(), 0);
                root_fixed_list.setLayoutParams(rParam);
                return;

            }else{
                module_title.setText(title);
                more_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Guards the more button against an empty list with a long toast instead
                        // of opening an empty page.
                        if (originalCopy == null || originalCopy.isEmpty()) {
                            Toast.makeText(context, cfg.getTranslation(R.string.NO_FEEDS_MSG), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The snippet row also sets the page title before opening the full list;
                        // context must then be a BaseNavigationActivity.
                        if (FixedListHolderShow.this.moduleTypes == ModuleTypes.show_snippet) {
                            ((BaseNavigationActivity) context).updatePageTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.SHOW_SNIPPETS));
                        }
                        //we send a copy of the list
                        mOnMobileMoreClicked.onMediaItemMore(new ArrayList(originalCopy), VerticalGenericAdapter.ViewType.CELL);
                    }
                });


                // Each image is half the width left after the total padding; for example (1080 -
                // 40) / 2 gives 520 pixels.
                frame_width_offset = (sm.getWidth() - (int) context.getResources().getDimension(R.dimen.showpage_episode_episode_total_padding)) / 2;
                frame_height_offset = sm.getHeight();
                // This height is computed here but none of the shown code reads it.
                frame_height_offset -= 100;


                sideMargin = (int) context.getResources().getDimension(R.dimen.showpage_episode_vertical_padding);
                dividerMargin = (int) context.getResources().getDimension(R.dimen.showpage_episode_cell_divider_padding);


                // The cell height is the 16:9 height of that image width, and the image uses both
                // values as they are.
                cell_height = UIUtils.calculateWidth_16_9_height(frame_width_offset);
                imgHeight = cell_height;
                imgWidth = frame_width_offset;
            }

        }

        @Override
        public void bind(final ShowPageItems feeds) {

            if (this.feeds == null || this.feeds.size() == 0) {
                return;

            }

            //for this case we should only display upto 3 items
            if (this.feeds.size() > 3) {
                // Five items become a new list of the first three; feeds is replaced, so later
                // binds start from three, while originalCopy keeps all five.
                this.feeds = new ArrayList(this.feeds.subList(0, 3));
            }

            //print cell
            //create a copy and operate that
            ArrayList<EpisodeModel> copyStart = new ArrayList<>(this.feeds);

            // Old cells are removed first, so a rebind does not add a second set below the first.
            if (component_holder.getChildCount() > 0) {
                component_holder.removeAllViews();
            }

            // Each cell is inflated fresh, sized by hand, filled from its episode and appended to
            // component_holder.
            for (int i = 0; i < copyStart.size(); i++) {

                final EpisodeModel ep = copyStart.get(i);

                // Overwritten on every pass, so after the loop mShareModel holds the last cell's
                // episode.
                mShareModel = copyStart.get(i);

                final View cell = View.inflate(context, R.layout.single_list_item_with_season, null);

                LinearLayout root_canvas = (LinearLayout) cell.findViewById(R.id.root_canvas);
                FrameLayout thumb_decor = (FrameLayout) cell.findViewById(R.id.thumb_decor);
                LinearLayout content_holder = (LinearLayout) cell.findViewById(R.id.txt_content_holder);

                ImageView img = (ImageView) cell.findViewById(R.id.img);
                StyledTextView t1 = (StyledTextView) cell.findViewById(R.id.text_tag);
                StyledProgressBar progress = (StyledProgressBar) cell.findViewById(R.id.progressbar);
                ImageView play_btn = (ImageView) cell.findViewById(R.id.play_btn);
                StyledTextView text_title = (StyledTextView) cell.findViewById(R.id.title);

                RelativeLayout seasonHolder = (RelativeLayout) cell.findViewById(R.id.season_holder);
                StyledTextView season_identifier = (StyledTextView) cell.findViewById(R.id.season_identifier);
                StyledTextView episodeTxt = (StyledTextView) cell.findViewById(R.id.episodeTxt);
                StyledTextView descriptionTxt = (StyledTextView) cell.findViewById(R.id.descriptionTxt);
                ImageView share_item_btn = (ImageView) cell.findViewById(R.id.share_item_btn);

                // get cell's params
                RelativeLayout.LayoutParams root_params = new RelativeLayout.LayoutParams(sm.getWidth(), cell_height);


                // set cell params

                final String pgType = ep.getProgramType();
                // padding for every last item
                int bottomPadding = i == copyStart.size() - 1 ? (int) UIUtils.convertDpToPixel(8, context) : dividerMargin;

                // The last cell gets a fixed 8dp bottom margin instead of the divider padding.
                root_params.setMargins(sideMargin, dividerMargin, sideMargin, bottomPadding);
                // The cell spans the screen width at the shared cell height, with side margins on
                // both sides.
                root_canvas.setLayoutParams(root_params);



                // set image params
                LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(imgWidth, imgHeight);

                // The thumbnail frame and image get the same size as the width and height used for
                // the resize request, so the loaded bitmap matches its view.
                img_params.gravity = Gravity.CENTER_VERTICAL;
                thumb_decor.setLayoutParams(img_params);
                img.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgHeight));

                // set content...



                int w = sm.getWidth() - (imgWidth - 8);
                // Text width is the screen width minus the image width plus 8 pixels; for example
                // 1080 - (520 - 8) gives 568.
                LinearLayout.LayoutParams params_content = new LinearLayout.LayoutParams(w, cell_height);
                params_content.setMargins(0, 0, sideMargin, 0);
                content_holder.setLayoutParams(params_content);

                progress.setVisibility(View.GONE);
                share_item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareContent();
                    }
                });
                descriptionTxt.setVisibility(View.GONE);

                // The program type picks the layout: shows hide the play button, collections show
                // it, episodes show the season and episode numbers, and snippets and extras narrow
                // the text area.
                if (pgType.equalsIgnoreCase(ProgramType.show.getType())) {

                    seasonHolder.setVisibility(View.GONE);
                    play_btn.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams contentRoot = new LinearLayout.LayoutParams(w, cell_height);
                    contentRoot.setMargins(0, 0, sideMargin, 0);
                    content_holder.setLayoutParams(contentRoot);

                } else if (pgType.equalsIgnoreCase(ProgramType.collection.getType())) {

                    seasonHolder.setVisibility(View.GONE);
                    play_btn.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams contentRoot = new LinearLayout.LayoutParams(w, cell_height);
                    contentRoot.setMargins(0, 0, sideMargin, 0);
                    content_holder.setLayoutParams(contentRoot);

                } else if (pgType.equalsIgnoreCase(ProgramType.episode.getType())) {

                    LinearLayout.LayoutParams contentRoot = new LinearLayout.LayoutParams(w, cell_height);
                    contentRoot.setMargins(0, 0, sideMargin, 0);
                    content_holder.setLayoutParams(contentRoot);
                    seasonHolder.setVisibility(View.VISIBLE);
                    season_identifier.setText("" + ep.getTvSeasonNumber());

                    // An episode cell hides the more button for the whole row, whatever earlier
                    // cells set.
                    more_button.setVisibility(View.GONE);


                    // The episode label is shown only for episode numbers above zero, so 0 leaves
                    // it empty.
                    if (ep.getTvSeasonEpisodeNumber() > 0) {
                        episodeTxt.setText(cfg.getTranslation(R.string.EP_TITLE) + " " + ep.getTvSeasonEpisodeNumber());

                    } else {
                        episodeTxt.setText("");
                    }


                    // Progress is shown only for a logged-in user, when the episode asks for it
                    // and its first media item has content; the duration comes from the first
                    // content entry.
                    if (GigyaHelper.isLoggedIn() && ep != null && ep.doShowProgressBar() && progress != null) {
                        if (ep.getMedia() != null && ep.getMedia().size() > 0) {
                            if (ep.getMedia().get(0).getContent() != null && ep.getMedia().get(0).getContent().size() > 0) {

                                int prog = CommonUtils.getVideoLeftProgress(ep.getTimeCode(), ep.getMedia().get(0).getContent().get(0).getDuration());

                                progress.setProgress(prog);
                                progress.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        progress.setVisibility(View.GONE);
                    }


                } else if (pgType.equalsIgnoreCase(ProgramType.snippet.getType())) {

                    seasonHolder.setVisibility(View.GONE);
                    // Snippets and extras take away 120 more pixels of text width; snippets also
                    // use a fixed 10-pixel right margin and show the more button.
                    int sWidth = w - 120;
                    LinearLayout.LayoutParams contentRoot = new LinearLayout.LayoutParams(sWidth, cell_height);
                    contentRoot.setMargins(0, 0, 10, 0);
                    content_holder.setLayoutParams(contentRoot);
                    more_button.setVisibility(View.VISIBLE);

                } else if (pgType.equalsIgnoreCase(ProgramType.extra.getType())) {

                    seasonHolder.setVisibility(View.GONE);
                    int sWidth = w - 120;
                    LinearLayout.LayoutParams contentRoot = new LinearLayout.LayoutParams(sWidth, cell_height);
                    contentRoot.setMargins(0, 0, sideMargin, 0);
                    content_holder.setLayoutParams(contentRoot);
                    more_button.setVisibility(View.GONE);

                }

                // Without sequential numbering, the first tag with scheme "tag" or "label" fills
                // the label. Other schemes hide the label but the loop goes on, so a later match
                // can still show it.
                if (!isSequentialNumbering) {
                    if (ep.getTags() != null) {
                        ArrayList<TagItem> tags = ep.getTags();

                        if (tags != null && tags.size() > 0) {
                            for (TagItem tagItem : tags) {
                                if (tagItem.getScheme().equals("tag")) {
                                    t1.setVisibility(View.VISIBLE);
                                    t1.setText("" + tagItem.getTitle());
                                    break;
                                } else if (tagItem.getScheme().equals("label")) {
                                    t1.setVisibility(View.VISIBLE);
                                    t1.setText("" + tagItem.getTitle());
                                    break;
                                } else {
                                    t1.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            t1.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        t1.setVisibility(View.INVISIBLE);
                    }
                } else {

                    // Sequential numbering labels cells by position: 1, 2, 3.
                    t1.setVisibility(View.VISIBLE);
                    t1.setText("" + (i + 1));

                }


                text_title.setText(ep.getTitle());
                // The description view is filled with the title but was hidden above.
                descriptionTxt.setText(ep.getTitle());

                // With a thumbnail the image is resized to the cell image size; without one a grey
                // placeholder background is used.
                if (ep.getThumbnails() != null) {
                    String _thumb_url = ep.getThumbnails().getUrl();
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String imgUri = ImageResize.getResizeUrl(_thumb_url, imgWidth, imgHeight);
                    ImgLoadTask.getInstance().load(imgUri, img);
                } else {
                    //we set a default background in this case
                    img.setBackgroundResource(R.drawable.grey_bg_img);
                }

                // cell listener
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps open by program type: shows to the show page, collections to the
                        // collection page, and episodes, extras and snippets to the episode page;
                        // "other" does nothing.
                        if (pgType.equalsIgnoreCase(ProgramType.show.getType())) {
                            mOnShowClicked.openShowPage(ep);
                        } else if (pgType.equalsIgnoreCase(ProgramType.collection.getType())) {
                            mOnShowClicked.openCollectionPage(ep);

                        } else if (pgType.equalsIgnoreCase(ProgramType.episode.getType())) {
                            mOnShowClicked.openEpisodePage(ep);


                        } else if (pgType.equalsIgnoreCase(ProgramType.extra.getType())) {
                            mOnShowClicked.openEpisodePage(ep);

                        } else if (pgType.equalsIgnoreCase(ProgramType.snippet.getType())) {
                            mOnShowClicked.openEpisodePage(ep);

                        } else if (pgType.equalsIgnoreCase(ProgramType.other.getType())) {

                        }
                    }
                });

                // The share listener set above stays attached, but the button is hidden before the
                // cell is added.
                share_item_btn.setVisibility(View.GONE);

                // Cells are added in list order, so the most viewed numbering matches what appears
                // on screen.
                component_holder.addView(cell);


            }

        }
    }


}
