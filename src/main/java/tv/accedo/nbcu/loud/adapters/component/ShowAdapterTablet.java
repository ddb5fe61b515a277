/*
 * Builds the tablet show page as one horizontal RecyclerView. Each position in the module list
 * loaded from the raw file becomes its own view type, and a fixed switch turns it into a holder:
 * show cover and details, episodes grid with seasons, most viewed, cast, news, Twitter, Instagram,
 * snippets and extras. An extra trailing position holds the header buttons view. Holders write
 * views and the selected season into the adapter's own fields, so the favourite and "where you
 * left off" methods only work after the cover holder has been created. Choosing a season asks the
 * presenter for that season's episodes and redraws the grid.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.ShowSeasonAdapter;
import tv.accedo.nbcu.loud.adapters.ShowWhoAdapter;
import tv.accedo.nbcu.loud.adapters.pages.ShowPageInfoPresenter;
import tv.accedo.nbcu.loud.adapters.social.InstagramAdapter;
import tv.accedo.nbcu.loud.adapters.social.TwitterAdapter;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnGetEpisodesFeedByFilterListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowPageFavouritePresenterListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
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
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.NonScrollableGridView;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * The view type equals the adapter position, so the order of modules on screen is fixed by the
 * switch in onCreateViewHolder, not by the content of moduleItems; moduleItems only decides how
 * many positions exist.
 */
public class ShowAdapterTablet extends RecyclerView.Adapter<ShowAdapterTablet.WidgetHolder> {

    /**
     * Supplies the data for every holder: cover details, season list, episodes, news, social
     * feeds, cast and extras.
     */
    private ShowPageItems mShowPageItems;
    private Context context;
    /**
     * Only its size is read here. It sets how many module positions exist, and any position at or
     * past that size becomes the buttons slot.
     */
    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
    /**
     * Negative, so it can never clash with a module view type, which is always a position of zero
     * or more.
     */
    private static final int VIEWTYPE_BUTTONS = -1;
    private View mButtons;
    private ScreenMetrics sm;
    private ShowPageInfoPresenter mShowPageInfoPresenter;
    private StyledTextView mTitleStyledTextView, mAddtoFavouriteTxt, mWhereLeftLabel, mWhereLeftEpisode, frequencyLabel, mWhereLeftSesonTxt;
    private ImageView mShowFavbtn, showsFavRemoveBtn;
    private ViewGroup mTitleContainer;
    private LinearLayout mFavMainContaier;
    private FrameLayout mWhereLeftContainer;
    private ColorProgressBar mShowProgress;

    private String mShowId;
    private ImageView mWhereLeftEpisodeImg;
    /**
     * The item passed to the constructor. Its id is used for the favourite lookup and the item
     * itself is what gets added to or removed from favourites.
     */
    private EpisodeModel showModel;
    /**
     * The "just landed" item taken from ShowPageItems during the cover bind. It supplies the
     * title, description, tags and cover image shown on screen.
     */
    private EpisodeModel mShowItem;
    private EpisodeModel mTrailerShowItem;
    private ViewGroup mShowFavContainer;

    private OnShowClicked mOnShowClicked;
    private AppGridConfig cfg;
    private ImageView cover_pic;
    private StyledTextView mDesTextView;
    private LinearLayout mWhereLeftSeasonHolder;
    private ShowSeasonAdapter showSeasonAdapter;
    /**
     * Written by the episodes grid whenever a season is selected or highlighted, and read back on
     * later binds to restore the selection. Starts at the first season.
     */
    public int selectedSeason = 0;
    private OnLoginEventListener mOnLoginEventListener;
    private FeedManager feedManager;

    /**
     * When it equals "favourite", the page favourites the show as soon as it finds the show is not
     * yet a favourite, and shows a confirmation toast once the add succeeds.
     */
    private String callToAction;
    /**
     * Stays empty unless the "just landed" item has a title. It is passed along when the full news
     * page is opened.
     */
    private String showName = "";
    private LinearLayout whereYouLeftOffTitleContainer;
    private NestedScrollView epDetailScroller;
    private Activity mActivity;
    /**
     * Set before the login screen opens: true when the user was trying to add the show, false when
     * trying to remove it.
     */
    boolean isAdd = false;

    /**
     * showItem must be non-null, because its id is read at once. The module list is read from the
     * raw file here, once, so its size fixes the number of module positions for the lifetime of
     * the adapter.
     */
    public ShowAdapterTablet(Context context, View headerButtons, ShowPageItems showPageItems, ShowPageInfoPresenter showPageInfoPresenter, EpisodeModel showItem, OnShowClicked mClickListener, Activity mActivity, OnLoginEventListener onLoginEventListener, String callToAction) {
        mShowPageItems = showPageItems;
        this.context = context;
        mButtons = headerButtons;
        mShowPageInfoPresenter = showPageInfoPresenter;
        sm = DeviceUtils.getScreenSize();

        mOnShowClicked = mClickListener;
        mShowId = showItem.getId();
        this.showModel = showItem;
        cfg = AppGridConfigModule.appGridConfig();
        feedManager = FeedManager.newInstance(context);
        this.mActivity = mActivity;
        this.mOnLoginEventListener = onLoginEventListener;
        this.callToAction = callToAction;


        // Done here rather than at bind time because the news holder's "more" button needs the
        // name whether or not the cover holder has been bound.
        if (showPageItems != null && showPageItems.getJustLanded() != null) {
            showName = showPageItems.getJustLanded().getTitle();
        }

        moduleItems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.SHOW);

    }

    /**
     * Each holder takes its list from mShowPageItems when it is created, not when it is bound, so
     * the data must be complete before the RecyclerView first lays out. Later changes to
     * ShowPageItems lists are not picked up by the holders built from them.
     */
    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header buttons view is created outside this adapter and handed in. It is detached
        // from any previous parent first, because Android throws if a view that already has a
        // parent is added to another one.
        if (viewType == VIEWTYPE_BUTTONS) {
            try {
                if (mButtons.getParent() != null) {
                    ((ViewGroup) mButtons.getParent()).removeView(mButtons);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // There is only one buttons view, so every buttons holder wraps that same instance.
            return new ButtonsHolder(mButtons);
        } else {

            switch (viewType) {
                case 0: {
                    // The two trailing arguments are not read by the cover holder's constructor.
                    // The holder sizes itself from the screen height instead.
                    SingleCoverItem singleCoverItem = new SingleCoverItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_detail, parent, false), 1, 1);
                    return singleCoverItem;
                }

                case 1: {
                    // Passes 3 and 2, plus 9 as the entry count. The grid holder then overrides
                    // the row count from the tablet width class, so the 2 only stays in effect on
                    // other tablet types.
                    HorizontalGrid gridHolder = new HorizontalGrid(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_horizontal_grid_with_season_list, parent, false),
                            3, 2, cfg.getTranslation(R.string.SHOWS_LATEST_EPISODES),
                            9, R.drawable.episodes_bg, R.layout.episode_card, ModuleTypes.show_episodes, mShowPageItems.getSeasonItems(), mShowPageItems.getEpisodeModels());
                    return gridHolder;
                }

                case 2: {
                    // The 6 becomes item_count, which is passed to the list adapter. The
                    // mostViewed type is also capped at 10 entries when bound.
                    ScrollableList scrollableList = new ScrollableList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_list, parent, false),
                            1, 1, cfg.getTranslation(R.string.SHOWS_MOST_VIEWED), ModuleTypes.show_mostViewed, 6, mShowPageItems.getMostViewedItems());
                    return scrollableList;
                }

                case 3: {
                    ScrollableGrid scrollableGrid = new ScrollableGrid(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_grid, parent, false),
                            1, 1, cfg.getTranslation(R.string.SHOWS_CAST), ModuleTypes.show_cast, 6, mShowPageItems.getCastItems());
                    return scrollableGrid;
                }

                case 4: {
                    // The 3 is the maximum number of news cards shown inline. The full list stays
                    // reachable through the "more" button.
                    SingleColumnHorizontalList newsSingleList = new SingleColumnHorizontalList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_single_row_list, parent, false),
                            1, cfg.getTranslation(R.string.SHOWS_NEWS), 3, context.getResources().getColor(R.color.white));
                    return newsSingleList;
                }

                case 5: {
                    // Both social positions use the same layout and holder class. Only the module
                    // type, and therefore the icon and list adapter, differs.
                    SocialList socialList = new SocialList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_twitter, parent, false),
                            cfg.getTranslation(R.string.SHOWS_SOCIAL_TWITTER), ModuleTypes.twitter_module, 6, mShowPageItems.getTwitterItems());
                    return socialList;
                }

                case 6: {
                    SocialList socialList = new SocialList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_twitter, parent, false),
                            cfg.getTranslation(R.string.SHOWS_SOCIAL_INSTAGRAM), ModuleTypes.instagram_module, 6, mShowPageItems.getInstagramItems());
                    return socialList;
                }

                case 7: {
                    ScrollableList scrollableList = new ScrollableList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_list, parent, false),
                            1, 1, cfg.getTranslation(R.string.SHOWS_SNIPPET), ModuleTypes.show_snippet, 6, mShowPageItems.getSnipettsItems());
                    return scrollableList;
                }

                case 8: {
                    ScrollableList scrollableList = new ScrollableList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_scrollable_list, parent, false),
                            1, 1, cfg.getTranslation(R.string.SHOWS_EXTRAS), ModuleTypes.show_extras, 6, mShowPageItems.getExtraItems());
                    return scrollableList;
                }
            }
        }
        // Reached for any view type the switch does not list, meaning module positions beyond 8.
        return null;

    }

    /**
     * The buttons slot sits at position moduleItems.size() or later, so it is returned before bind
     * is called. Every module holder gets the same ShowPageItems and picks out its own part.
     */
    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        if (position >= moduleItems.size()) {
            return;
        }

        holder.bind(mShowPageItems);

    }

    @Override
    public int getItemCount() {

        // With no module list there are no positions at all, not even the buttons slot.
        if (moduleItems == null) {
            return 0;
        }

        // For example, nine modules and a buttons view give 10 positions: 0 to 8 are modules and 9
        // is the buttons.
        return moduleItems.size() + (mButtons != null ? 1 : 0);

    }


    @Override
    public int getItemViewType(int position) {
        // The view type is the position itself, as long as the position is inside the module list.
        return position >= moduleItems.size() ? VIEWTYPE_BUTTONS : position;
    }

    /**
     * Called at the end of every cover bind. The favourite container stays in its layout state
     * until the presenter answers, and only then becomes visible.
     */
    private void favouriteItemCheck() {

        mShowPageInfoPresenter.getIsFavourite(mShowId, new OnShowPageFavouritePresenterListener() {
            @Override
            public void onFavouriteAdded(boolean isSuccess) {
                // no need to handle this
            }

            @Override
            public void onFavoriteRemoved(boolean isSuccess) {
                // no need to handle this
            }

            @Override
            public void onIsFavourite(boolean isFav) {
                // The container is shown only once the favourite state is known, so the user never
                // sees a wrong icon that is about to be corrected.
                mFavMainContaier.setVisibility(View.VISIBLE);

                if (isFav) {
                    setFavouriteAdded();
                } else {
                    // A show that is not a favourite either gets the "add" look or, when the page
                    // was opened to favourite it, a simulated tap. The tap goes through the same
                    // listener, which adds the show or sends the user to login.
                    if (!"favourite".equals(callToAction)) {
                        setFavouriteRemoved();
                    } else {
                        mFavMainContaier.performClick();
                    }
                }
            }
        });

    }

    /**
     * Every holder type implements bind against the whole ShowPageItems. Several subclasses ignore
     * the argument and use the lists they were given when created.
     */
    abstract class WidgetHolder extends RecyclerView.ViewHolder {
        public WidgetHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ShowPageItems showPageItems);
    }

    /**
     * Only one cover holder is meant to be live at a time. Its constructor stores its views in the
     * adapter's own fields, which the favourite and trailer methods then use.
     */
    class SingleCoverItem extends WidgetHolder {

        private final View back;

        /**
         * itemCount and span are accepted but not read. The holder's size comes entirely from the
         * screen height.
         */
        public SingleCoverItem(View itemView, int itemCount, int span) {
            super(itemView);
            // Storing these views in adapter fields, not holder fields, is what lets
            // setFavouriteAdded, setFavouriteRemoved and updateShowTrailerUI reach them from
            // outside the holder.
            cover_pic = (ImageView) itemView.findViewById(R.id.show_cover_pic);
            mShowFavbtn = (ImageView) itemView.findViewById(R.id.shows_fav_btn);
            mShowFavContainer = (ViewGroup) itemView.findViewById(R.id.fav_frameLayout);

            mDesTextView = (StyledTextView) itemView.findViewById(R.id.show_description);
            mTitleStyledTextView = (StyledTextView) itemView.findViewById(R.id.titleTextView);
            mTitleContainer = (ViewGroup) itemView.findViewById(R.id.title_container);
            mWhereLeftContainer = (FrameLayout) itemView.findViewById(R.id.where_you_left_container);
            whereYouLeftOffTitleContainer = (LinearLayout) itemView.findViewById(R.id.where_you_left_title_container);
            mAddtoFavouriteTxt = (StyledTextView) itemView.findViewById(R.id.show_favourite_txt);
            showsFavRemoveBtn = (ImageView) itemView.findViewById(R.id.shows_fav_remove_btn);
            mFavMainContaier = (LinearLayout) itemView.findViewById(R.id.fav_main_container);
            epDetailScroller = (NestedScrollView) itemView.findViewById(R.id.scroller);
            back = itemView.findViewById(R.id.back);
            frequencyLabel = (StyledTextView) itemView.findViewById(R.id.frequency_label);
            mWhereLeftLabel = (StyledTextView) itemView.findViewById(R.id.whereYouLeftOffTextView);

            mWhereLeftSeasonHolder = (LinearLayout) itemView.findViewById(R.id.where_you_left_container_season_holder);
            mWhereLeftSesonTxt = (StyledTextView) itemView.findViewById(R.id.season_identifier);
            mWhereLeftEpisode = (StyledTextView) itemView.findViewById(R.id.where_you_left_episode_txt);
            mWhereLeftEpisodeImg = (ImageView) itemView.findViewById(R.id.where_you_left_img);
            mShowProgress = (ColorProgressBar) itemView.findViewById(R.id.show_progress);

            // The absolute screen height, used both for the padding and for the square item size
            // below.
            int absoluteScreenDimension = DeviceUtils.getAbsoluteScreenDimension().getHeight();
            // The title block starts halfway down the item. For a screen height of 1200 the top
            // padding is 600.
            mTitleContainer.setPadding(0, absoluteScreenDimension / 2, 0, 0);
            int mSideMenuWidth = ((NBCULoudApp) ApplicationModule.applicationContext()).getSideMenuWidth();
            ScreenMetrics secondColScreenMetrics = new ScreenMetrics(absoluteScreenDimension - mSideMenuWidth, absoluteScreenDimension);
            // Both sides of the item are set to the height of the metrics, which is the screen
            // height. A 1200 pixel tall screen therefore gives a 1200 by 1200 cover item.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(secondColScreenMetrics.getHeight(), secondColScreenMetrics.getHeight());
            llp.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(llp);
        }

        /**
         * A null ShowPageItems or a missing "just landed" item leaves every view as inflated: no
         * text, image, favourite listener or favourite check.
         */
        @Override
        public void bind(ShowPageItems showPageItems) {

            if (showPageItems == null) {
                return;
            }

            // The trailer item may be null. updateShowTrailerUI then hides the "where you left
            // off" area.
            mShowItem = showPageItems.getJustLanded();
            mTrailerShowItem = showPageItems.getShowTrailerItem();

            if (mShowItem == null) {
                return;
            }
            // Each text falls back to a translated placeholder, so the views are never left empty.
            if (mShowItem.getLongDescription() != null) {
                mDesTextView.setText(mShowItem.getLongDescription());
            } else {
                mDesTextView.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
            }

            if (mShowItem.getTitle() != null) {
                mTitleStyledTextView.setText(mShowItem.getTitle());
            } else {
                mTitleStyledTextView.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
            }

            // Hidden first, so an item rebound without a frequency tag does not keep the label
            // from an earlier bind.
            frequencyLabel.setVisibility(View.GONE);
            if (mShowItem.getTags() != null && mShowItem.getTags().size() > 0) {
                for (TagItem tag : mShowItem.getTags()) {
                    // The first tag whose scheme is "frequency" wins, and later ones are ignored.
                    // Every tag is expected to carry a non-null scheme.
                    if (tag.getScheme().equals("frequency")) {
                        frequencyLabel.setText(tag.getTitle());
                        frequencyLabel.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            mWhereLeftContainer.setVisibility(View.VISIBLE);
            whereYouLeftOffTitleContainer.setVisibility(View.VISIBLE);


            // The square thumbnail comes first. Only when it has no URL does the regular thumbnail
            // get used, and that one is centre-cropped because its shape may not match the square
            // view.
            String coverpicUrl = null;
            if (mShowItem.getSquareThumbnail() != null) {
                coverpicUrl = mShowItem.getSquareThumbnail().getUrl();
            }
            if (coverpicUrl == null && mShowItem.getThumbnails() != null) {
                coverpicUrl = mShowItem.getThumbnails().getUrl();
                cover_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // With no usable URL, a grey background is shown instead of an image.
            if (coverpicUrl != null) {
                ImgLoadTask.getInstance().load(coverpicUrl, cover_pic);
            } else {
                cover_pic.setBackgroundResource(R.drawable.grey_bg_img);
            }

            // Fades in the backdrop behind the text as the detail pane scrolls.
            epDetailScroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Alpha is scrollY divided by 200, held between 0 and 0.5. For example,
                    // scrollY 60 gives 0.3, and scrollY 100 or anything larger gives 0.5.
                    back.setAlpha(Math.max(0, Math.min(scrollY / 200f, 0.5f)));
                }
            });

            mShowFavbtn = (ImageView) itemView.findViewById(R.id.shows_fav_btn);
            // Replaces the add and remove icons with the configured images when the config
            // provides them. Otherwise the layout's own drawables remain.
            BackgroundResourceFromAppGrid(mShowFavbtn, showsFavRemoveBtn);
            updateShowTrailerUI(mTrailerShowItem);
            // The tap's meaning comes from which icon is showing. A visible "add" icon means the
            // show is not a favourite, so the tap adds it, and otherwise the tap removes it.
            mFavMainContaier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // showModel, the constructor's item, is what gets added or removed, not
                    // mShowItem.
                    if (mShowFavbtn.getVisibility() == View.VISIBLE) {
                        if (GigyaHelper.isLoggedIn()) {
                            addToFavourite(showModel);
                        } else {
                            // A logged-out user is sent to login with code 4. The intended action
                            // is recorded so that isAddtofav can report it after login.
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

            // Runs last so that the favourite views and the click listener are ready before the
            // presenter answers. Its answer may trigger the listener through performClick.
            favouriteItemCheck();

        }


    }

    /**
     * Each asset key is looked up separately, so one configured icon can be swapped in while the
     * other keeps the layout default.
     */
    private void BackgroundResourceFromAppGrid(ImageView mShowFavbtn, ImageView showsFavRemoveBtn) {

        String imgAddToFav = cfg.getAssetValue("img_add_to_favourite");
        String imgRemoveFomrFav = cfg.getAssetValue("img_remove_from_favourite");
        if (imgAddToFav != null) {
            ImgLoadTask.getInstance().loadNoPlaceHolder(imgAddToFav, mShowFavbtn);
        }

        if (imgRemoveFomrFav != null) {
            ImgLoadTask.getInstance().loadNoPlaceHolder(imgRemoveFomrFav, showsFavRemoveBtn);
        }
    }

    /**
     * The UI switches to "added" before the presenter replies and switches back only if the add
     * fails. The user gets feedback at once, and the state matches the server once the answer
     * arrives.
     */
    public void addToFavourite(final EpisodeModel showModel) {
        setFavouriteAdded();
        mShowPageInfoPresenter.addToFavourite(showModel, new OnShowPageFavouritePresenterListener() {
            @Override
            public void onFavouriteAdded(boolean isSuccess) {
                // The confirmation toast appears only when the page was opened to favourite the
                // show. A normal tap just changes the icon.
                if (isSuccess) {
                    if ("favourite".equals(callToAction)) {
                        Toast.makeText(context, R.string.DEEPLINK_FAVOURITE, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setFavouriteRemoved();
                }
            }

            @Override
            public void onFavoriteRemoved(boolean isSuccess) {
                // no need to handle this
            }

            @Override
            public void onIsFavourite(boolean isFav) {
                // no need to handle this
            }
        });
    }

    /**
     * Mirrors addToFavourite: the UI switches to "removed" at once and goes back to "added" only
     * if the presenter reports failure.
     */
    public void removeFavourite(final EpisodeModel showModel) {
        setFavouriteRemoved();

        mShowPageInfoPresenter.removeFromFavourite(showModel, new OnShowPageFavouritePresenterListener() {
            @Override
            public void onFavouriteAdded(boolean isSuccess) {
                // no need to handle this
            }

            @Override
            public void onFavoriteRemoved(boolean isSuccess) {
                if (!isSuccess) {
                    setFavouriteAdded();
                }
            }

            @Override
            public void onIsFavourite(boolean isFav) {
                // no need to handle this
            }
        });

    }

    /**
     * Both icons are switched with INVISIBLE rather than GONE, so they keep their space and the
     * text beside them does not move. The selected state lets the container's drawables show the
     * favourite look.
     */
    private void setFavouriteAdded() {
        showsFavRemoveBtn.setVisibility(View.VISIBLE);
        mShowFavbtn.setVisibility(View.INVISIBLE);
        mAddtoFavouriteTxt.setText(cfg.getTranslation(R.string.IN_FAV_TITLE));
        mFavMainContaier.setSelected(true);
    }

    /**
     * The reverse of setFavouriteAdded. Exactly one of the two icons is visible after either call.
     */
    private void setFavouriteRemoved() {
        showsFavRemoveBtn.setVisibility(View.INVISIBLE);
        mShowFavbtn.setVisibility(View.VISIBLE);
        mAddtoFavouriteTxt.setText(cfg.getTranslation(R.string.ADD_TO_FAV_TITLE));
        mFavMainContaier.setSelected(false);
    }

    /**
     * Shows up to max_count news cards side by side. The row is sized to exactly fit them and
     * shrinks to zero width when there is no news.
     */
    class SingleColumnHorizontalList extends WidgetHolder {

        private StyledTextView module_title;
        private String _title;
        private int M_LEFT,M_RIGHT;
        private LayoutInflater layoutInflater;
        private ArrayList items = new ArrayList();
        private ArrayList originalItems = new ArrayList();
        private int max_count;
        private ScreenMetrics sm;
        private LinearLayout root_single_row, module_single_row_holder;
        private ImageButton module_more_btn;

        /**
         * itemCount and color are accepted but not read. The title is set once here, because bind
         * does not change it.
         */
        public SingleColumnHorizontalList(View itemView, int itemCount, String title, int max_count, int color) {
            super(itemView);
            _title = title;
            this.max_count = max_count;
            layoutInflater = LayoutInflater.from(context);
            sm = DeviceUtils.getAbsoluteScreenDimension();
            M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
            M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            root_single_row = (LinearLayout) itemView.findViewById(R.id.root_single_row);
            module_single_row_holder = (LinearLayout) itemView.findViewById(R.id.module_single_row_holder);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            module_title.setText(_title);


        }


        /**
         * Reads the news list on every bind and rebuilds all cards, so a recycled holder does not
         * keep old cards.
         */
        @Override
        public void bind(ShowPageItems showPageItems) {
            items = showPageItems.getNewsItems();
            originalItems = showPageItems.getNewsItems();

            // With no news list, both containers get zero width and full height. The module takes
            // no horizontal space in the page row.
            if (items == null) {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, sm.getHeight());
                root_single_row.setLayoutParams(llp);
                module_single_row_holder.setLayoutParams(llp);
                return;
            }

            if (items != null && items.size() > 0) {
                // Only the inline copy is cut down. originalItems keeps the full list for the
                // "more" page. For example, 7 news items show 3 cards, but "more" receives all 7.
                if (items.size() > max_count) {
                    items = new ArrayList(items.subList(0, max_count));
                }


                // Opens the full news page with the untruncated list and the show name taken in
                // the constructor.
                module_more_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mOnShowClicked.openShowNewsPage(originalItems, showName);
                    }
                });


                int TOTAL_ITEM_HEIGHT;
                int TOTAL_ITEM_WIDTH = 0;

                // Small tablets get a 16:9 card one third of the screen height tall. Other tablets
                // get a square card one third of the screen width less 100. For a 1920 wide screen
                // that is 640 - 100 = 540 pixels on each side.
                if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                    TOTAL_ITEM_HEIGHT = (sm.getHeight()) / 3;
                    TOTAL_ITEM_WIDTH = UIUtils.calculateWidth_16_9(TOTAL_ITEM_HEIGHT);
                } else {
                    TOTAL_ITEM_WIDTH = sm.getWidth() / 3;
                    TOTAL_ITEM_WIDTH = TOTAL_ITEM_WIDTH - 100;
                    TOTAL_ITEM_HEIGHT = TOTAL_ITEM_WIDTH;
                }

                final int ITEM_IMAGE_HEIGHT = TOTAL_ITEM_HEIGHT;
                final int ITEM_IMAGE_WIDTH = TOTAL_ITEM_WIDTH;
                // The row width is the cards plus one left margin before each card and one after
                // the last. For example, 3 cards of 540 with a 10 pixel margin give 1620 + 40 =
                // 1660.
                int totalWidth = (TOTAL_ITEM_WIDTH * items.size()) + ((items.size() + 1) * M_LEFT);

                // The outer container gets side margins and is centred, while the inner holder
                // takes the same width without margins.
                LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(totalWidth, sm.getHeight());
                llp0.setMargins(M_LEFT, 0, M_RIGHT, 0);
                llp0.gravity = Gravity.CENTER;

                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(totalWidth, sm.getHeight());

                root_single_row.setLayoutParams(llp0);
                module_single_row_holder.setLayoutParams(llp1);

                // Old cards are cleared so that rebinding does not add a second set after the
                // first.
                if (module_single_row_holder.getChildCount() > 0) {
                    module_single_row_holder.removeAllViews();
                }

                for (int i = 0; i < items.size(); i++) {

                    Object dataItem = items.get(i);

                    // A list entry that is not a NewsItem ends the whole bind. Cards already added
                    // stay, and no later entries are shown.
                    if (!(dataItem instanceof NewsItem)) {
                        return;
                    }

                    final NewsItem newsItem = (NewsItem) dataItem;
                    View singleItem = layoutInflater.inflate(R.layout.news_item, null);
                    RelativeLayout news_single_item_root = (RelativeLayout) singleItem.findViewById(R.id.news_single_item_root);
                    ImageView newsImageView = (ImageView) singleItem.findViewById(R.id.newsImageView);
                    StyledTextView newsTitle = (StyledTextView) singleItem.findViewById(R.id.newsTitle);
                    StyledTextView detail1aTextView = (StyledTextView) singleItem.findViewById(R.id.detail1aTextView);
                    StyledTextView detail1TextView = (StyledTextView) singleItem.findViewById(R.id.detail1TextView);
                    StyledTextView detail2TextView = (StyledTextView) singleItem.findViewById(R.id.detail2TextView);
                    RelativeLayout shareButton = (RelativeLayout) singleItem.findViewById(R.id.shareButton);

                    // Each card is the screen height less the landscape navigation bar, so it
                    // stays clear of the system bar.
                    int systemBarsHeight = DeviceUtils.getNavigationBarHeight(context, Configuration.ORIENTATION_LANDSCAPE);

                    // The card root and its image share the computed width. The image alone has
                    // the computed height, leaving the rest of the card for text.
                    final LinearLayout.LayoutParams llpItemRoot = new LinearLayout.LayoutParams(ITEM_IMAGE_WIDTH, sm.getHeight() - systemBarsHeight);
                    llpItemRoot.setMargins(8, 0, 8, 0);
                    news_single_item_root.setLayoutParams(llpItemRoot);
                    RelativeLayout.LayoutParams llpImage = new RelativeLayout.LayoutParams(ITEM_IMAGE_WIDTH, ITEM_IMAGE_HEIGHT);
                    newsImageView.setLayoutParams(llpImage);

                    if (newsItem == null) {
                        return;
                    }

                    // The title is parsed as HTML, so entities and tags in feed titles display as
                    // formatted text rather than raw markup.
                    String titleTxt = "";
                    if (newsItem.getTitle() != null) {
                        titleTxt = "" + newsItem.getTitle();
                        newsTitle.setText(Html.fromHtml(titleTxt));

                    } else {
                        newsTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                    }


                    String summary = "";
                    if (newsItem.getSummary() != null) {
                        summary = "" + newsItem.getSummary();
                        detail2TextView.setText(summary);
                    } else {
                        detail2TextView.setText(cfg.getTranslation(R.string.NOT_SUMMARY_TITLE));
                    }


                    // The image is requested already resized to the card's image size, then
                    // centre-cropped to fill it.
                    if (newsItem.getImage_original() != null) {
                        ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(newsItem.getImage_original(), ITEM_IMAGE_WIDTH, ITEM_IMAGE_HEIGHT), newsImageView);
                        newsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    // With no provider, the label is made INVISIBLE rather than GONE, so the date
                    // and summary keep their places.
                    if (newsItem.getProvider() != null) {
                        detail1TextView.setText("" + newsItem.getProvider().toUpperCase());
                    } else {
                        detail1TextView.setVisibility(View.INVISIBLE);
                    }

                    if (newsItem.getDate() != null) {
                        detail1aTextView.setText(TextUtils.getFormattedDate(newsItem.getDate()));
                    } else {
                        detail1aTextView.setText(cfg.getTranslation(R.string.NOT_AVAILABLE_TITLE));
                    }


                    // A tap on a card opens the news item only when it has a link. Cards without
                    // one ignore taps.
                    singleItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (newsItem.getLink() != null) {
                                mOnShowClicked.onNewsItemClicked(newsItem);
                            }
                        }
                    });

                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.shareContent(newsItem, context);
                        }
                    });


                    // Cards are added in list order, so the first news item sits at the left.
                    module_single_row_holder.addView(singleItem);
                }
            } else {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, sm.getHeight());
                root_single_row.setLayoutParams(llp);
                module_single_row_holder.setLayoutParams(llp);
            }


        }
    }

    /**
     * Holds one social feed list, Twitter or Instagram, chosen by the module type. It uses the
     * feed given to the constructor and ignores the ShowPageItems passed to bind.
     */
    private class SocialList extends WidgetHolder {

        private ModuleTypes _type;
        private ArrayList feeds = new ArrayList();
        private ListView module_scroll_list;
        private String _title;
        private ImageView socialIcon;
        private StyledTextView module_title;
        private ScreenMetrics sm;
        private LinearLayout root_scrollable_list;
        private int WIDTH_OFFSET = 0;

        private TwitterAdapter twitterAdapter;
        private InstagramAdapter instagramAdapter;

        /**
         * itemCount is accepted but not read. The feed list is stored as given, without a copy.
         */
        public SocialList(View itemView, String title, ModuleTypes type, int itemCount, ArrayList items) {
            super(itemView);

            this._title = title;
            this._type = type;
            this.feeds = items;
            WIDTH_OFFSET = (int) context.getResources().getDimension(R.dimen.fixed_list_width_offset_social);

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            module_scroll_list = (ListView) itemView.findViewById(R.id.module_scroll_list);
            root_scrollable_list = (LinearLayout) itemView.findViewById(R.id.root_scrollable_list);
            socialIcon = (ImageView) itemView.findViewById(R.id.socialIcon);
            module_title.setText(_title);

            sm = DeviceUtils.getAbsoluteScreenDimension();
        }

        /**
         * Sizes the column and attaches a new list adapter on each bind.
         */
        @Override
        public void bind(ShowPageItems showPageItems) {
            // The column is one third of the screen width plus a dimension offset. For a 1920 wide
            // screen and a 40 pixel offset, that is 640 + 40 = 680.
            int FIXED_WIDTH = sm.getWidth() / 3 + WIDTH_OFFSET;


            // A null or empty feed collapses the column to zero width, so it takes no space in the
            // page row.
            if (feeds == null) {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, sm.getHeight());
                root_scrollable_list.setLayoutParams(llp);

                return;
            }

            if (feeds != null && feeds.size() > 0) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(FIXED_WIDTH, sm.getHeight());
                llp.gravity = Gravity.CENTER;
                root_scrollable_list.setLayoutParams(llp);

                // Any type other than twitter_module is treated as Instagram.
                if (_type == ModuleTypes.twitter_module) {
                    socialIcon.setImageResource(R.drawable.icon_twitter);
                    twitterAdapter = new TwitterAdapter(context, feeds);

                    module_scroll_list.setAdapter(twitterAdapter);

                    module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (twitterAdapter != null) {
                                // Both branches open the tapped post's own URL: the tweet URL for
                                // Twitter, the post link for Instagram.
                                String url = twitterAdapter.getItem(position).getTweetUrl();
                                mOnShowClicked.openSocialLink(url);
                            }

                        }
                    });
                } else {
                    socialIcon.setImageResource(R.drawable.instagram_unpressed);
                    instagramAdapter = new InstagramAdapter(context, feeds, mOnShowClicked);
                    module_scroll_list.setAdapter(instagramAdapter);
                    module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (instagramAdapter != null) {
                                String url = instagramAdapter.getItem(position).getLink();
                                mOnShowClicked.openSocialLink(url);
                            }

                        }
                    });
                }


            } else {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, sm.getHeight());
                root_scrollable_list.setLayoutParams(llp);

            }
        }
    }

    /**
     * Returns how many columns are needed to hold the list in the given number of rows, rounding
     * up. For example, 7 items in 3 rows gives 7 / 3 = 2 with remainder 1, so 3 columns. A null or
     * empty list gives 4, and row must be positive.
     */
    private int calculateCoulmnOffset(ArrayList list, int row) {
        int column_offset = 4;
        if (list != null && list.size() > 0) {
            column_offset = list.size() / row;
            if (list.size() % row != 0) {
                column_offset++;
            }
        }

        return column_offset;
    }

    /**
     * Shows the show's episodes as a grid that reads top to bottom, column by column, next to a
     * list of seasons. Choosing a season reloads the episodes through the presenter and rebuilds
     * the grid.
     */
    class HorizontalGrid extends WidgetHolder {

        private int vertical_spacing = 10;
        private int horizontal_spacing = 15;

        private StyledTextView module_title;
        LinearLayout horizontal_grid_module_parent;
        private String _title;
        private int column_offset, _row, cell_layout;
        private int header_height;
        private int entry_count;
        private NonScrollableGridView module_horizontal_grid;
        private LinearLayout root_horizontal_grid;
        private ModuleTypes _type;
        private ArrayList mFeedsList;
        private ArrayList<Season> mSeason = new ArrayList();
        HorizontalGridAdapterShow mHorizontalGridAdapterShow;
        private ListView mSeasonList;
        private boolean mFeedsReordered = false;

        /**
         * itemCount and bg are accepted but not read. The background is set in setUI for the
         * episode card layout.
         */
        public HorizontalGrid(View itemView, int itemCount, int span, String title, int entry_count, int bg, int cell_layout, ModuleTypes type, ArrayList<Season> items, ArrayList baseFeedItems) {
            super(itemView);
            this._row = span;
            this._title = title;
            this.entry_count = entry_count;
            this.cell_layout = cell_layout;
            this._type = type;

            if (mSeason.size() > 0) {
                mSeason.clear();
            }
            this.mSeason = items;

            // Row count and header height follow the tablet width class: 2 rows and 60 on sw600dp,
            // 3 rows and 98 on sw720dp. Any other class keeps the span passed in and a header
            // height of 0.
            if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                header_height = 60;
                this._row = 2;
            } else if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw720dp) {
                header_height = 98;
                this._row = 3;
            }

            // Coming-soon episodes are trimmed before the columns are counted, so the column count
            // matches what is actually shown.
            mFeedsList = removeExtraComingSoonItems(baseFeedItems);
            column_offset = calculateCoulmnOffset(mFeedsList, _row);

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            module_horizontal_grid = (NonScrollableGridView) itemView.findViewById(R.id.module_horizontal_grid);
            root_horizontal_grid = (LinearLayout) itemView.findViewById(R.id.root_horizontal_grid);
            module_horizontal_grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
            horizontal_grid_module_parent = (LinearLayout) itemView.findViewById(R.id.horizontal_grid_module_parent);


            mSeasonList = (ListView) itemView.findViewById(R.id.season_list);

            setUI();
        }

        /**
         * Keeps list order and lets through at most the configured number of "notYetAvailable"
         * media across the whole list. Entries that are not EpisodeModel are always kept.
         */
        private ArrayList removeExtraComingSoonItems(ArrayList feedItems) {
            ArrayList result = new ArrayList<>();
            if (feedItems != null) {
                int notYetAvailableCount = 0;
                for (Object item : feedItems) {
                    boolean isRemoveItem = false;
                    // The count goes up per media item, not per episode. An episode with two
                    // not-yet-available media uses two slots.
                    if (item instanceof EpisodeModel) {
                        EpisodeModel episodeItem = (EpisodeModel) item;
                        ArrayList<MediaItem> mediaItems = episodeItem.getMedia();
                        if (mediaItems != null && mediaItems.size() > 0) {
                            for (MediaItem mediaItem : mediaItems) {
                                // For example, with a maximum of 2 and episodes A, B and C each
                                // holding one not-yet-available media item, A and B are kept and C
                                // is removed.
                                if (mediaItem.getAvailabilityState() != null && mediaItem.getAvailabilityState().equals("notYetAvailable")) {
                                    if (notYetAvailableCount < AppGridConfigModule.appGridConfig().getMaxComingSoonEpisodes()) {
                                        notYetAvailableCount++;
                                    } else {
                                        isRemoveItem = true;
                                    }
                                }

                            }
                        }
                    }

                    // An episode is dropped if any of its media went over the limit, even when
                    // another of its media was still counted.
                    if (!isRemoveItem) {
                        result.add(item);
                    }
                }
            }

            return result;
        }

        /**
         * The grid view fills left to right, row by row. Rearranging the list this way makes it
         * display down each column instead. For example, 5 items a to e in 2 rows and 3 columns
         * become a, c, e, b, d, null: the top row shows a c e and the bottom row shows b d.
         */
        private ArrayList reorderDatasetToColumns() {
            ArrayList result = new ArrayList();

            // The table holds, for each grid cell, the position in the source list whose item
            // should appear there.
            int[][] sampleArray = new int[_row][column_offset];
            int itemIndex = 0;

            // populate the 2D array with list index in column order
            for (int x = 0; x < column_offset; x++) {
                for (int y = 0; y < _row; y++) {
                    sampleArray[y][x] = itemIndex++;
                }
            }

            // read the 2D array row by row to obtain item index to arrange the original array to column order
            for (int y = 0; y < _row; y++) {
                for (int x = 0; x < column_offset; x++) {
                    int index = sampleArray[y][x];
                    // A cell past the end of the list gets a null placeholder. This keeps the list
                    // length at exactly rows times columns.
                    if (index < mFeedsList.size()) {
                        result.add(mFeedsList.get(index));
                    } else {
                        // else insert a null object as padding so it won't shift the rest of the items to the right
                        result.add(null);
                    }
                }
            }

            // The reordered list replaces the source. Running it again would scramble the order a
            // second time, which is why updateDataSet guards it with a flag.
            mFeedsList = result;

            return result;
        }

        /**
         * Writes the adapter-wide selectedSeason. It then marks only that season as selected and
         * refreshes the season list, so the highlight follows the choice.
         */
        private void updateSelectionColor(int itemPosition) {
            Log.d("ShowAdapter", "updateSelectionColor() " + itemPosition);

            // Stored before the season list is checked, so the selection is remembered even when
            // there are no seasons.
            selectedSeason = itemPosition;
            if (mSeason != null) {
                for (int i = 0; i < mSeason.size(); i++) {
                    if (i == itemPosition) {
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
         * Rebuilds the grid from mFeedsList and, if the season list's check does not match
         * selectedSeason, schedules a season selection. Called from bind and after each season
         * load.
         */
        private void updateDataSet() {
            if (mFeedsList != null && mFeedsList.size() > 0) {
                module_horizontal_grid.setVisibility(View.VISIBLE);
                // The flag makes the column reorder happen once for each new episode list. A
                // season load clears it again.
                if (!mFeedsReordered) {
                    reorderDatasetToColumns();
                    mFeedsReordered = true;
                }
                // The grid adapter is created once and then only fed new lists. This keeps the
                // grid's adapter, and the item click lookup below, pointing at the same instance.
                if (mHorizontalGridAdapterShow == null) {
                    mHorizontalGridAdapterShow = new HorizontalGridAdapterShow(context, entry_count, column_offset, _row, cell_layout, _type, header_height);
                    mHorizontalGridAdapterShow.setFeeds(mFeedsList);
                    module_horizontal_grid.setAdapter(mHorizontalGridAdapterShow);
                } else {
                    mHorizontalGridAdapterShow.setFeeds(mFeedsList);
                    mHorizontalGridAdapterShow.notifyDataSetChanged();
                }


                module_horizontal_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A tap counts only when the cell's clickable tag is Boolean.TRUE.
                        // Boolean.valueOf(true) returns that cached instance, so the tag must be
                        // that very object.
                        if (view.getTag(R.id.tag_clickable) != Boolean.valueOf(true)) {
                            return;
                        }
                        Object item = mHorizontalGridAdapterShow.getItem(position);
                        if (item instanceof EpisodeModel) {
                            EpisodeModel episodeModel = (EpisodeModel) item;
                            // Items whose program type is "show" open a show page, and all other
                            // episode items open an episode page. Null padding cells fail the
                            // instanceof test and do nothing.
                            if (episodeModel.getProgramType().equals(ProgramType.show.getType())) {
                                mOnShowClicked.openShowPage(episodeModel);
                            } else {
                                mOnShowClicked.openEpisodePage(episodeModel);
                            }

                        }
                    }
                });

            } else {
                // With no episodes the grid is hidden and the layout is recomputed for 2 columns.
                module_horizontal_grid.setVisibility(View.GONE);
                column_offset = 2;
                setUI();
            }

            // On the first bind no season is checked yet, so the selected season is loaded: season
            // 0 fetches its episodes right away. Because selectSeason checks that position, the
            // updateDataSet that follows the load sees a match and does not schedule another load,
            // which stops the loop.
            if (mSeasonList.getCheckedItemPosition() != selectedSeason) {
                if (showSeasonAdapter == null) {
                    showSeasonAdapter = new ShowSeasonAdapter(context);
                    showSeasonAdapter.setFeeds(mSeason);
                    mSeasonList.setAdapter(showSeasonAdapter);
                } else {
                    showSeasonAdapter.setFeeds(mSeason);
                    showSeasonAdapter.notifyDataSetChanged();
                }

                // update title highlight after layout has been drawn
                mSeasonList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectSeason(selectedSeason);
                    }
                }, 0);
            }

            updateSelectionColor(selectedSeason);
        }

        /**
         * Checks and highlights the chosen season first, so the UI reacts at once. It then asks
         * the presenter for that season's episodes. Seasons with a null id, or a position past the
         * end of the list, only get the highlight.
         */
        void selectSeason(int position) {
            selectedSeason = position;
            mSeasonList.setItemChecked(position, true);
            updateSelectionColor(selectedSeason);


            if (mSeason != null && position < mSeason.size() && mSeason.get(position).getId() != null) {

                // The sort order comes from the season's end date, as worked out by the presenter.
                mShowPageInfoPresenter.getEpisodesByFilter(mSeason.get(position).getId(), ShowPageInfoPresenter.getSortOrder(mSeason.get(position).getNbculoudtvseasonEndDate()), new OnGetEpisodesFeedByFilterListener() {
                    @Override
                    public void onSuccessEpisodeItemsListBySeasonFilter(ArrayList<EpisodeModel> feedEpisodeItems) {

                        // A new season's list replaces the grid's data. The reorder flag and the
                        // column count are reset so the new list is laid out from scratch.
                        mFeedsList = removeExtraComingSoonItems(feedEpisodeItems);
                        mFeedsReordered = false;
                        column_offset = calculateCoulmnOffset(mFeedsList, _row);

                        // For example, 7 episodes in 3 rows gives 3 columns before updateDataSet
                        // reorders them and setUI resizes the grid.
                        if (mFeedsList != null && mFeedsList.size() > 0) {
                            module_horizontal_grid.setVisibility(View.VISIBLE);
                            updateDataSet();
                            setUI();
                        } else {
                            if (context != null) {

                                // A season with no episodes shows a toast. updateDataSet then
                                // hides the grid and falls back to 2 columns.
                                Toast.makeText(context, cfg.getTranslation(R.string.SEASON_WITH_NO_EPISODE_TITLE), Toast.LENGTH_SHORT).show();
                            }
                            updateDataSet();
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // A failed load hides the grid and lays it out as a single column.
                        module_horizontal_grid.setVisibility(View.GONE);
                        column_offset = 1;
                        setUI();



                    }
                });
            }
        }

        /**
         * Applies the current column count to the grid and sizes the container for episode cards.
         * It has to run again whenever column_offset or the data changes.
         */
        private void setUI() {
            ScreenMetrics sm = DeviceUtils.getAbsoluteScreenDimension();

            module_horizontal_grid.setNumColumns(column_offset);
            module_horizontal_grid.setHorizontalSpacing(horizontal_spacing);
            module_horizontal_grid.setVerticalSpacing(vertical_spacing);
            module_horizontal_grid.setGravity(Gravity.CENTER);


            LinearLayout.LayoutParams riv, llgrid;

            // Only the episode card layout sets sizes. Any other cell layout gets null layout
            // params.
            switch (cell_layout) {

                case R.layout.episode_card:
                    // The grid area is the screen height less the header height.
                    ScreenMetrics innerRelSm = new ScreenMetrics(sm.getWidth(), sm.getHeight() - header_height);
                    // Each card is 16:10. Its height is one row's share of the grid area less 20.
                    // For example, on sw720dp with a 1200 high screen, 1102 / 3 = 367, and 367 -
                    // 20 = 347 gives the card height.
                    int aspectW = UIUtils.calculateWidth_16_10(innerRelSm.getHeight() / _row - 20);
                    // One horizontal spacing for each column is added to the width so that the
                    // spacing between cards still fits.
                    int mOffsetWidth = horizontal_spacing * column_offset;
                    root_horizontal_grid.setBackgroundResource(R.drawable.episodes_bg);
                    module_horizontal_grid.setColumnWidth(aspectW);

                    // Only when there are seasons and episodes does the grid get width for all its
                    // columns. Otherwise it gets zero width.
                    if (mSeason != null && mSeason.size() > 0) {
                        if (mFeedsList != null && mFeedsList.size() > 0) {
                            riv = new LinearLayout.LayoutParams(aspectW * column_offset + mOffsetWidth, sm.getHeight());
                            llgrid = new LinearLayout.LayoutParams(aspectW * column_offset + mOffsetWidth, innerRelSm.getHeight());
                            llgrid.gravity = Gravity.CENTER;
                            llgrid.weight = 1.0f;
                        } else {
                            riv = new LinearLayout.LayoutParams(0, sm.getHeight());
                            llgrid = new LinearLayout.LayoutParams(0, innerRelSm.getHeight());
                            llgrid.gravity = Gravity.CENTER;
                            llgrid.weight = 1.0f;
                        }
                    } else {
                        // With no seasons at all, the whole module parent is collapsed to zero
                        // width as well, removing the module from the page row.
                        riv = new LinearLayout.LayoutParams(0, sm.getHeight());
                        llgrid = new LinearLayout.LayoutParams(0, innerRelSm.getHeight());

                        LinearLayout.LayoutParams horizontalGridLl = new LinearLayout.LayoutParams(0, sm.getHeight());
                        horizontal_grid_module_parent.setLayoutParams(horizontalGridLl);
                        llgrid.gravity = Gravity.CENTER;
                        llgrid.weight = 1.0f;
                    }
                    break;

                // Only the episode card cell layout is passed in by this adapter.
                default:
                    riv = null;
                    llgrid = null;
            }


            root_horizontal_grid.setLayoutParams(riv);
            module_horizontal_grid.setLayoutParams(llgrid);

            module_title.setText(_title);
        }


        @Override
        public void bind(ShowPageItems showPageItems) {

            updateDataSet();


            // Seasons marked as missing cannot be selected. A tap on one only shows a message, and
            // the current selection and grid stay as they were.
            mSeasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSeason.get(position).isMissing()) {
                        Toast.makeText(context, AppGridConfigModule.appGridConfig().getTranslation(R.string.SHOW_MISSING_SEASON_MESSAGE), Toast.LENGTH_SHORT).show();
                    } else {
                        selectSeason(position);
                    }
                }
            });
        }

    }

    /**
     * Fills the "where you left off" area from the trailer item. A trailer gets the trailer label
     * and no episode number, and any other item gets the resume label, its episode number and a
     * watched-progress bar. With no item, the area is hidden but keeps its space.
     */
    private void updateShowTrailerUI(final EpisodeModel mTrailerShowItem) {

        if (mTrailerShowItem != null) {
            mWhereLeftContainer.setVisibility(View.VISIBLE);
            whereYouLeftOffTitleContainer.setVisibility(View.VISIBLE);


            if (mTrailerShowItem != null) {
                if ("" + mTrailerShowItem.getTvSeasonNumber() != null) {
                    mWhereLeftSesonTxt.setText("" + mTrailerShowItem.getTvSeasonNumber());
                }
            }


            // Trailers hide the episode line and use the trailer label. Other items show "EP" plus
            // the number, or an empty line when the number is zero or less.
            if (mTrailerShowItem.isTrailer()) {
                mWhereLeftEpisode.setVisibility(View.GONE);
                mWhereLeftLabel.setText(cfg.getTranslation(R.string.SHOW_TRAILER_TITLE));
            } else {
                if (mTrailerShowItem.getTvSeasonEpisodeNumber() > 0) {
                    mWhereLeftEpisode.setText(cfg.getTranslation(R.string.EP_TITLE) + " " + mTrailerShowItem.getTvSeasonEpisodeNumber());
                } else {
                    mWhereLeftEpisode.setText("");
                }
                mWhereLeftLabel.setText(cfg.getTranslation(R.string.MYHAYU_WHERE_YOU_LEFT_OFF));
            }
            // The image comes from the item's thumbnail URL, then from the first media item's
            // default thumbnail, and otherwise falls back to a grey background.
            String imgUrl = null;
            if (mTrailerShowItem.getThumbnails() != null && mTrailerShowItem.getThumbnails().getUrl() != null) {
                imgUrl = mTrailerShowItem.getThumbnails().getUrl();
            } else if (mTrailerShowItem.getMedia() != null && mTrailerShowItem.getMedia().size() > 0 && mTrailerShowItem.getMedia().get(0) != null && mTrailerShowItem.getMedia().get(0).getDefaultThumbnailUrl() != null) {
                imgUrl = mTrailerShowItem.getMedia().get(0).getDefaultThumbnailUrl();
            }
            if (imgUrl != null) {
                mWhereLeftEpisodeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoadTask.getInstance().load(imgUrl, mWhereLeftEpisodeImg);
            } else {
                mWhereLeftEpisodeImg.setBackgroundResource(R.drawable.grey_bg_img);
            }
            // A tap on the area always opens the episode page for this item, trailer or not.
            mWhereLeftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnShowClicked.openEpisodePage(mTrailerShowItem);
                }
            });
            // The progress bar is shown only when the first media item has content to take a
            // duration from. The remaining progress is worked out from the item's time code and
            // that duration.
            if (mTrailerShowItem.getMedia() != null && mTrailerShowItem.getMedia().size() > 0 && mTrailerShowItem.getMedia().get(0).getContent() != null && mTrailerShowItem.getMedia().get(0).getContent().size() > 0) {
                mShowProgress.setVisibility(View.VISIBLE);
                int leftProgress = CommonUtils.getVideoLeftProgress(mTrailerShowItem.getTimeCode(), mTrailerShowItem.getMedia().get(0).getContent().get(0).getDuration());
                mShowProgress.setProgress(leftProgress);
            }
        } else {
            // INVISIBLE rather than GONE, so the cover layout keeps its shape when there is
            // nothing to resume.
            mWhereLeftContainer.setVisibility(View.INVISIBLE);
            whereYouLeftOffTitleContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps the shared header buttons view. The view is filled in elsewhere, so there is nothing
     * to bind.
     */
    class ButtonsHolder extends WidgetHolder {

        public ButtonsHolder(View v) {
            super(v);
        }

        /**
         * onBindViewHolder returns before calling bind for the buttons position, so this method is
         * not reached through the adapter.
         */
        @Override
        public void bind(ShowPageItems showPageItems) {

        }
    }

    /**
     * A vertical list module used for most viewed, snippets and extras. It is sized once, in the
     * constructor, from its own copy of the items.
     */
    class ScrollableList extends WidgetHolder {

        private ModuleTypes _type;
        private int item_count;
        private ArrayList feeds = new ArrayList();
        private ListView module_scroll_list;
        private String _title;
        private StyledTextView module_title;
        private ImageButton module_more_btn;
        private LinearLayout root_scrollable_list;
        private LinearLayout module_scroll_list_main_container;

        /**
         * itemCount and span are accepted but not read. item_count is passed on to the list
         * adapter.
         */
        public ScrollableList(View itemView, int itemCount, int span, String title, ModuleTypes type, int item_count, ArrayList items) {
            super(itemView);

            this._title = title;
            this._type = type;
            this.item_count = item_count;

            // The items are copied, so trimming the most viewed list in bind leaves the list in
            // ShowPageItems untouched. A null list leaves the empty default.
            if (items != null) {
                this.feeds = new ArrayList(items);
            }
            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            module_scroll_list = (ListView) itemView.findViewById(R.id.module_scroll_list);
            root_scrollable_list = (LinearLayout) itemView.findViewById(R.id.root_scrollable_list);
            module_scroll_list_main_container = (LinearLayout) itemView.findViewById(R.id.module_scroll_list_main_container);
            module_more_btn.setVisibility(View.GONE);


            // Row height is one fifth of the screen height, and an item is twice the 16:9 width
            // for that height.
            int FIXED_HEIGHT = DeviceUtils.getScreenSize().getHeight() / 5;
            ScreenMetrics sm = DeviceUtils.getAbsoluteScreenDimension();

            if (feeds != null && feeds.size() > 0) {

                int itemWidth = UIUtils.calculateWidth_16_9(FIXED_HEIGHT) * 2;

                int totalWidth = itemWidth;

                // list width is the item width plus three times the cell padding
                if (_type == ModuleTypes.show_snippet) {
                    // The padding dimension is read as a raw float in dp and converted to pixels,
                    // because the share and no-share cell paddings are declared as plain values.
                    TypedValue typedValue = new TypedValue();
                    context.getResources().getValue(R.dimen.list_cell_padding_with_share, typedValue, true);
                    totalWidth = itemWidth + (int) UIUtils.convertDpToPixel(typedValue.getFloat(), context) * 3;
                } else {
                    TypedValue typedValue = new TypedValue();
                    context.getResources().getValue(R.dimen.list_cell_padding_with_noshare, typedValue, true);
                    totalWidth = itemWidth + (int) UIUtils.convertDpToPixel(typedValue.getFloat(), context) * 3;
                }

                // The module is the full screen height. Its width comes from the items, with 20 dp
                // of padding added on each side.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(totalWidth, sm.getHeight());

                root_scrollable_list.setPadding((int) UIUtils.convertDpToPixel(20.0f, context), 0, (int) UIUtils.convertDpToPixel(20.0f, context), 0);
                root_scrollable_list.setLayoutParams(llp);

                module_scroll_list_main_container.setPadding(0, 0, 0, 0);

                module_title.setText(_title);

                // Most viewed and snippets get the episodes background. Extras keep the layout's
                // default.
                if (type.equals(ModuleTypes.show_snippet) | type.equals(ModuleTypes.show_mostViewed)) {
                    root_scrollable_list.setBackgroundResource(R.drawable.episodes_bg);
                }
            } else {
                // An empty or null list collapses the module to zero width.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, sm.getHeight());
                root_scrollable_list.setLayoutParams(llp);
                root_scrollable_list.setPadding(15, 0, 0, 0);
            }

            // The cast to RelativeLayout params holds only as long as the title and "more" button
            // sit directly inside a RelativeLayout in this layout.
            RelativeLayout.LayoutParams mTL = (RelativeLayout.LayoutParams) module_title.getLayoutParams();
            mTL.setMargins(0, 0 ,0 ,0);

            RelativeLayout.LayoutParams mMB = (RelativeLayout.LayoutParams) module_more_btn.getLayoutParams();
            mMB.setMargins(0, 0 , (int)UIUtils.convertDpToPixel(12.0f, context), 0);
        }


        /**
         * Builds a new list adapter on every bind. Types other than the three list modules bind
         * nothing.
         */
        @Override
        public void bind(ShowPageItems showPageItems) {
            if (_type == ModuleTypes.show_snippet || _type == ModuleTypes.show_extras || _type == ModuleTypes.show_mostViewed) {

                if (feeds == null) {
                    return;
                }

                // Most viewed is capped at 10 entries. For example, 14 entries become the first
                // 10.
                if (_type == ModuleTypes.show_mostViewed) {
                    if (feeds.size() > 10) {
                        feeds = new ArrayList(feeds.subList(0, 10));
                    }
                }

                // The adapter is attached before its feeds are set. setFeeds is therefore what
                // fills the list.
                final ScrollableMultiItemAdapter multiItemAdapter = new ScrollableMultiItemAdapter(context, _type, item_count);

                module_scroll_list.setAdapter(multiItemAdapter);

                if (_type == ModuleTypes.show_mostViewed) {
                    // Most viewed entries are shown with sequential numbers. Snippets and extras
                    // are not numbered.
                    multiItemAdapter.setIsSequentialNumbering(true);
                }
                multiItemAdapter.setFeeds(_type, feeds);

                module_scroll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object item = multiItemAdapter.getItem(position);
                        if (item instanceof EpisodeModel) {
                            EpisodeModel episodeModel = (EpisodeModel) item;
                            if (episodeModel.getProgramType().equals(ProgramType.show.getType())) {
                                mOnShowClicked.openShowPage(episodeModel);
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
     * A two-column cast grid, sized in the constructor from its list and filled on bind. The
     * ShowPageItems passed to bind is not read.
     */
    class ScrollableGrid extends WidgetHolder {

        private String _title;
        private ArrayList mCastFeedList = new ArrayList();
        private GridView module_scroll_grid;
        private StyledTextView module_title;
        private int WIDTH_OFFSET = 0;
        private LinearLayout root_scrollable_list;


        /**
         * itemCount, span, type and item_count are accepted but not read. The cast list is stored
         * as given.
         */
        public ScrollableGrid(View itemView, int itemCount, int span, String title, ModuleTypes type, int item_count, ArrayList items) {
            super(itemView);

            this._title = title;
            this.mCastFeedList = items;
            WIDTH_OFFSET = (int) context.getResources().getDimension(R.dimen.scrollable_list_width_offset);

            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            module_scroll_grid = (GridView) itemView.findViewById(R.id.module_scroll_grid);
            // The column count is fixed at 2, whatever the screen size.
            module_scroll_grid.setNumColumns(2);
            root_scrollable_list = (LinearLayout) itemView.findViewById(R.id.root_scrollable_list);

            ScreenMetrics sm = DeviceUtils.getAbsoluteScreenDimension();

            // The width matches the social columns: one third of the screen width plus a dimension
            // offset.
            if (mCastFeedList != null && mCastFeedList.size() > 0) {
                int FIXED_WIDTH = sm.getWidth() / 3 + WIDTH_OFFSET;
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(FIXED_WIDTH, sm.getHeight());
                root_scrollable_list.setLayoutParams(llp);
                root_scrollable_list.setPadding(15, 0, 0, 0);
                module_title.setText(_title);
            } else {
                // With no cast, the module is collapsed to zero width and gets no title.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, sm.getHeight());
                root_scrollable_list.setLayoutParams(llp);
            }

            module_scroll_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }

        /**
         * A null cast list leaves the grid without an adapter. An empty list still gets an
         * adapter, but with zero width it shows nothing.
         */
        @Override
        public void bind(ShowPageItems showPageItems) {
            if (mCastFeedList != null) {
                // The cast adapter receives the click callback, so taps on cast members are
                // handled inside that adapter.
                ShowWhoAdapter mAdapter = new ShowWhoAdapter(context, mOnShowClicked);
                module_scroll_grid.setAdapter(mAdapter);
                mAdapter.setFeeds(mCastFeedList);
            }
        }
    }

    /**
     * Written by the favourite tap handler just before the login screen opens, to record whether
     * the user asked to add or to remove the show.
     */
    public void setisAddTofav(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Reports the last action recorded before login. It stays false until a logged-out user taps
     * the favourite control.
     */
    public boolean isAddtofav() {
        return isAdd;
    }
}
