/*
 * Drives the mobile home page RecyclerView. Each adapter position below moduleItems.size() is one
 * home module, and one extra position after them shows the supplied buttons view. getItemViewType
 * returns the position itself, so onCreateViewHolder reads moduleItems at that index. It maps the
 * module_value string to a ModuleTypes value and a layout key, then builds the matching
 * WidgetHolder subclass, or a NoView. Holder constructors call getContentByType once to size their
 * views for an empty or non-empty module, and onBindViewHolder calls it again with holder.type to
 * hand the module list to bind. Card taps go by program type to the OnShowClicked callbacks and
 * more buttons to OnModuleMoreButtonClicked; carousel positions sit in static fields shared by
 * every adapter instance.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.OfflinePlayerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.CustomCarousel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.HomePageItems;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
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
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.HorizontalListView;
import tv.accedo.nbcu.loud.views.NewHorizontalListView;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * A dedicated adapter for the home page Recyclerview. <P> Wrapping several widget holders inside.
 */
public class HomeAdapterMobile extends RecyclerView.Adapter<HomeAdapterMobile.WidgetHolder> {

    /**
     * View type of the trailing buttons row. It is negative so it can never equal a module view
     * type, which is always a position of 0 or more.
     */
    private static final int VIEWTYPE_BUTTONS = -1;

    /**
     * Source of every module's feed list. When it is null, getContentByType returns null for every
     * type and each holder collapses to its empty layout.
     */
    private HomePageItems mItems;
    /**
     * One view reused as the last row of the list. getItemCount adds that row only when this is
     * non-null.
     */
    private View mButtons;

    /**
     * Receives the navigation calls from card and cover taps in LandingPage,
     * SingleColumnHorizontalList, CarouselHorizontalList and FixedListHolder.
     */
    private OnShowClicked showClicked; // opens the page matching the clicked content type
    private OnMobileMoreClicked moreButtonClicked;
    /**
     * Receives the module title when a module's more button is tapped and that module had feeds at
     * construction time.
     */
    private OnModuleMoreButtonClicked onModuleMoreButtonClicked; // handles the module more button click.
    private Context context;
    /**
     * Defines both the order of the module rows and the view types: the index of an entry is its
     * adapter position and its view type.
     */
    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
    /**
     * App configuration read once in the constructor. It supplies translated strings, the custom
     * carousel entries and the recommendation carousel entry used when the holders are built.
     */
    private AppGridConfig cfg;

    private ScreenMetrics sm;
    /**
     * Static, so the saved first-visible or last-tapped index survives the holder and the adapter
     * being recreated. CarouselHorizontalList.bind writes it and reads it back for custom carousel
     * 1.
     */
    static int carousel1Position;
    /**
     * Same role as carousel1Position, but for the second custom carousel.
     */
    static int carousel2Position;
    /**
     * Same role as carousel1Position, but for the recommendation carousel.
     */
    static int recommendationCarouselPosition;

    /**
     * Only stores the arguments. The moduleItems list is kept by reference, so a caller that
     * changes that list changes getItemCount and the position-to-module mapping without telling
     * the adapter.
     */
    public HomeAdapterMobile(Context context, View buttons,
                             HomePageItems items,
                             OnShowClicked showClicked, OnMobileMoreClicked moreButtonClicked, OnModuleMoreButtonClicked onModuleMoreButtonClicked, List<PageItem.ModuleItems> moduleItems){
        this.context = context;
        this.mButtons = buttons;
        this.mItems = items;
        this.showClicked = showClicked;
        this.moreButtonClicked = moreButtonClicked;
        this.onModuleMoreButtonClicked = onModuleMoreButtonClicked;
        this.moduleItems = moduleItems;
        // The config and sm are captured once here. Later changes to either are not seen by
        // holders created from this adapter.
        this.cfg = AppGridConfigModule.appGridConfig();
        this.sm = DeviceUtils.getMobileScreenDimension();
    }

    /**
     * Because getItemViewType returns the position, ViewType is either VIEWTYPE_BUTTONS or the
     * index of the module in moduleItems. Each module position therefore gets its own holder type,
     * and holders are never recycled across different modules.
     */
    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int ViewType) {

        // The shared buttons view may still hold a parent from an earlier holder or layout.
        // Android throws when a view with a parent is added to another parent, so it is detached
        // first, and any failure there is only printed.
        if(ViewType == VIEWTYPE_BUTTONS){
            try{
                if (mButtons.getParent() != null) {
                    ((ViewGroup)mButtons.getParent()).removeView(mButtons);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return new ButtonsHolder(mButtons);
        }

        // The view type is the module index, so this lookup gives the module this row was created
        // for.
        PageItem.ModuleItems m_items =  moduleItems.get(ViewType);
        ModuleTypes types = null;
        int layoutKey;

        // Only LandingPage uses this configured title. The other holders get a translated fixed
        // string, or the carousel title from the config.
        String module_title = m_items.getModule_title();

        // First switch: maps the configured module name to a ModuleTypes value and a numeric
        // layout key. An unmatched name leaves types null and layoutKey -1, and that ends in the
        // NoView fallback below.
        switch (m_items.getModule_value()){
            case "getWhereYouLeft"     : types = ModuleTypes.where_you_left;
                layoutKey = 2;
                break;
            case "getFeatures"         : types = ModuleTypes.featured;
                layoutKey = 0;
                break;
            case "getDownloads"        : types = ModuleTypes.downloads;
                layoutKey = 1;
                break;
            case "getBoxSets"          : types = ModuleTypes.boxsets;
                layoutKey = 3;
                break;
            case "getLatestEpisodes"   : types = ModuleTypes.latest_episodes;
                layoutKey = 4;
                break;
            case "getSnippets"         : types = ModuleTypes.snippets;
                layoutKey = 5;
                break;
            case "getNews"             : types = ModuleTypes.in_the_news;
                layoutKey = 6;
                break;
            case "getCollections"      : types = ModuleTypes.collections;
                layoutKey = 7;
                break;
            case "getComingSoonShow"   : types = ModuleTypes.coming_soon;
                layoutKey = 8;
                break;
            case "getCustomCarousel1" :
                    types = ModuleTypes.custom_carousel_1;
                    layoutKey = 9;
                    break;
            case "getCustomCarousel2" :
                    types = ModuleTypes.custom_carousel_2;
                    layoutKey = 10;
                    break;
            case "getRecommendationCarousel" :
                types = ModuleTypes.recommendation_carousel;
                layoutKey = 11;
                break;
            default: layoutKey = -1;
                break;
        }

        // Second switch: picks the holder class for the key. Keys 1, 2, 3, 4, 5, 7 and 8 all
        // produce FixedListHolder and differ only in the translated title and the type. Key 6
        // produces the single-row news list, and keys 9 to 11 produce carousels.
        switch (layoutKey){

            case 0:
                return new LandingPage(LayoutInflater
                        .from(parent.getContext()).inflate(R.layout.home_landing_page, parent, false), module_title, types);
            case 1:
                    return new FixedListHolder(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.DOWNLOADS_PAGE_TITLE), types, false);
            // Where-you-left-off also hides its more button through hideMoreButton. The
            // constructor hides it only when feeds exist, so this chained call covers the empty
            // case too.
            case 2: return new FixedListHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.HOME_PAGE_WHERE_YOU_LEFT_OFF), types, false).hideMoreButton();
            case 3:
                    return new FixedListHolder(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.HOME_PAGE_BOXSET), types, false);
            case 4:
                    return new FixedListHolder(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.HOME_PAGE_LATEST_EPISODES), types, false);
            case 5:
                    return new FixedListHolder(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.HOME_PAGE_SNIPPETS), types, false);
            case 6:
                    return new SingleColumnHorizontalList(LayoutInflater
                        .from(parent.getContext()).inflate(R.layout.module_single_row_list, parent, false), cfg.getTranslation(R.string.HOME_PAGE_NEWS_FEED), types );
            case 7:
                    return new FixedListHolder(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.HOME_PAGE_COLLECTIONS), types, false);
            case 8:
                    return new FixedListHolder(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.fixed_list_holder, parent, false), cfg.getTranslation(R.string.HOME_PAGE_COMING_SOON), types, false);
            // Custom carousels share one branch and index the configured carousel list with
            // layoutKey - 9. Key 9 reads entry 0 and key 10 reads entry 1.
            case 9:
            case 10:
                // Falls back to an empty NoView when there is no carousel list, when it is too
                // short, or when the entry is null. With one configured carousel, key 10 gives
                // index 1 and size 1 <= 1, so it gets a NoView.
                if(cfg.getCustomCarouselData()==null || cfg.getCustomCarouselData().size() <= layoutKey -9 || cfg.getCustomCarouselData().get(layoutKey - 9)==null){
                    return new NoView(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.no_view, parent, false));
                }
                // Each entry is cast to CustomCarousel and supplies the heading text, the heading
                // colour and the background image URL for CarouselHorizontalList.
                return new CarouselHorizontalList(LayoutInflater
                        .from(parent.getContext()).inflate
                                (R.layout.module_custom_carousel_list, parent, false),
                        ((CustomCarousel) cfg.getCustomCarouselData().get(layoutKey - 9)).title,
                        ((CustomCarousel) cfg.getCustomCarouselData().get(layoutKey - 9)).titleColor,
                        ((CustomCarousel) cfg.getCustomCarouselData().get(layoutKey - 9)).backgroundImageTabletUrl,
                        types);
            // The recommendation carousel has a single config object rather than a list, so a null
            // check is enough to choose between NoView and a carousel.
            case 11:
                if(cfg.getRecommendationCarouselData()==null){
                    return new NoView(LayoutInflater
                            .from(parent.getContext()).inflate(R.layout.no_view, parent, false));
                }
                return new CarouselHorizontalList(LayoutInflater
                        .from(parent.getContext()).inflate
                                (R.layout.module_custom_carousel_list, parent, false),
                        cfg.getRecommendationCarouselData().title,
                        cfg.getRecommendationCarouselData().titleColor,
                        cfg.getRecommendationCarouselData().backgroundImageTabletUrl,
                        types);


        }

        // Reached only for layout key -1, that is a module_value that matched no known module
        // name.
        return new NoView(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.no_view, parent, false));
    }

    /**
     * The buttons row (position >= moduleItems.size()) has nothing to bind. Other rows get their
     * list by the holder's own type, not by position, so a NoView (type none) receives null and
     * ignores it.
     */
    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        if(position >= moduleItems.size()){
            return;
        }
        holder.bind(getContentByType(holder.type));
    }

    @Override
    public int getItemCount() {
        // For example, 5 modules plus a buttons view gives 6 rows, and without a buttons view it
        // gives 5.
        return moduleItems.size() + (mButtons != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 modules, positions 0 to 4 return themselves as view types and position 5 returns
        // -1 for the buttons row.
        return (position >= moduleItems.size()) ? VIEWTYPE_BUTTONS : position;
    }

    /**
     * Returns a raw list of cards for a module type, so callers cast the elements themselves. The
     * result is null when mItems is null or for a type with no case here, such as none.
     */
    private ArrayList getContentByType(ModuleTypes types){
        ArrayList items = null;
        if(mItems != null){
            switch (types) {
                case featured: items = mItems.getJustLanded(); break;
                case where_you_left: items = mItems.getWhereYouLeftOffList(); break;
                case snippets : items = mItems.getLatestSnippetsList(); break;
                case collections : items = mItems.getCollectionsList(); break;
                case latest_episodes : items = mItems.getLatestEpisodeList(); break;
                case boxsets : items = mItems.getBoxSetstList(); break;
                // News items are the only list that needs a Context to build; it comes from the
                // application, not from this adapter's context.
                case in_the_news: items = mItems.getHomeNewsItems(NBCULoudApp.getContext()); break;
                case downloads : items = mItems.getDownloads(); break;
                case coming_soon : items = mItems.getComingsoonList(); break;
                case custom_carousel_1 :items = mItems.getCustomCarousel1(); break;
                case custom_carousel_2 :items = mItems.getCustomCarousel2(); break;
                case recommendation_carousel:items = mItems.getRecommendationCarousel(); break;
            }
        }
        return items;
    }

    /**
     * a dummy holder just to hold a blank space.
     */
    class NoView extends WidgetHolder{
        /**
         * Uses type none so onBindViewHolder finds no list for it; the inflated no_view layout
         * serves as an empty row.
         */
        public NoView(View itemView) {
            super(itemView, ModuleTypes.none);
        }

        @Override
        public void bind(ArrayList list) {

        }
    }

    /**
     * Widget Holder as the final, all holders derive from this class
     */
    abstract  class WidgetHolder extends RecyclerView.ViewHolder{

        /**
         * Records the module type used later to look up this holder's list, and snapshots the item
         * view's original padding before any subclass changes layouts.
         */
        public WidgetHolder(View itemView, ModuleTypes types) {
            super(itemView);
            this.type = types;
            this.defaultPaddings = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }

        /**
         * Read by onBindViewHolder to fetch the list for bind, and by subclasses to vary card
         * content and click behaviour.
         */
        ModuleTypes type;
        /**
         * Padding captured at construction, ordered as left, top, right, bottom.
         */
        private int[] defaultPaddings;

        /**
         * Called on every bind with the current list for this holder's type. The list may be null
         * or empty, and each subclass checks for that before drawing.
         */
        public abstract void bind(ArrayList list);
    }

    /**
     * The context must be an AppCompatActivity, because its support fragment manager is needed to
     * show the share dialog for the given episode under the "fragment_alert" tag.
     */
    private void shareContent(EpisodeModel ep){

        FragmentManager manager = ((AppCompatActivity)context).getSupportFragmentManager();

        ShareDialogFragment.newInstance(ep).show(manager, "fragment_alert");


    }

    /**
     * A holder to hold buttons.
     */
    class ButtonsHolder extends WidgetHolder{

        /**
         * Inner container of the buttons view whose layout params are replaced in the constructor.
         */
        private LinearLayout end_button_holder; // holder of the buttons shown at the end of the page


        /**
         * Gives the button container the full sm width and half the sm height, with a 20 px top
         * margin. For a 1080 x 1920 value that is 1080 x 960.
         */
        public ButtonsHolder(View buttons) {
            super(buttons, ModuleTypes.none);
            end_button_holder = (LinearLayout) buttons.findViewById(R.id.end_button_holder);

            LinearLayout.LayoutParams frame_params = new LinearLayout.LayoutParams(sm.getWidth(), sm.getHeight() / 2);
            frame_params.setMargins(0, 20, 0, 0);
            end_button_holder.setLayoutParams(frame_params);
        }

        /**
         * The buttons view carries its own content, so there is no per-bind data to apply.
         */
        @Override
        public void bind(ArrayList list) {

        }
    }

    /**
     * A holder to hold the landing page
     */
    private class LandingPage extends WidgetHolder{

        /**
         * LandingPage shows the first feed item as a large cover card and the next items in a
         * horizontal strip underneath. Its outer canvas is set to zero height when the module has
         * no feeds.
         */
        private LinearLayout root_canvas; // main frame
        private LinearLayout upperModule; // this is for the cover image
        private LinearLayout lowerModule;  // below image module
        private HorizontalListView bottom_stip; // bottom strip of the page with a line of cards
        private HorizontalMobileAdapter mobileAdapter;
        /**
         * Read once in the constructor only to choose between the sized and the collapsed layout;
         * bind works on the list it is given.
         */
        private ArrayList feeds = new ArrayList();

        private View ft_view; // card shown on top of the cover image
        private View ft_view_news; // a separted implementation of justlanded card only for news

        private ImageView cover_pic;
        private StyledTextView jus_landed_title;
        private StyledTextView descriptionTxt;

        private RelativeLayout tag_holder;
        private StyledTextView tag_label;

        private RelativeLayout info_bottom;
        private ImageView play_btn;

        /**
         * The constructor looks up the cover-card views inside ft_view and sizes the page when the
         * module has content.
         */
        public LandingPage(View itemView, String title, ModuleTypes types) {
            super(itemView, types);
            // Uses the same lookup that onBindViewHolder performs later, so sizing and binding see
            // the same module list.
            feeds = getContentByType(types);
            root_canvas = (LinearLayout) itemView.findViewById(R.id.root_canvas);
            upperModule = (LinearLayout) itemView.findViewById(R.id.upperModule);
            lowerModule = (LinearLayout) itemView.findViewById(R.id.lowerModule);
            bottom_stip = (HorizontalListView)itemView.findViewById(R.id.bottom_stip);

            //  this props defines the just landed item.
            ft_view = itemView.findViewById(R.id.root_cover_page);
            ft_view_news = itemView.findViewById(R.id.root_cover_page_news);
            cover_pic = (ImageView) ft_view.findViewById(R.id.cover_pic);
            jus_landed_title = (StyledTextView) ft_view.findViewById(R.id.jus_landed_title);
            descriptionTxt = (StyledTextView) ft_view.findViewById(R.id.descriptionTxt);

            tag_holder = (RelativeLayout) ft_view.findViewById(R.id.tag_holder) ;
            tag_label = (StyledTextView) ft_view.findViewById(R.id.tag_label);

            info_bottom = (RelativeLayout)ft_view.findViewById(R.id.info_bottom);
            play_btn = (ImageView)ft_view.findViewById(R.id.play_btn);

            // visibility
            ft_view.setVisibility(View.VISIBLE);
            ft_view_news.setVisibility(View.GONE);

            // Sizes a non-empty landing page: the cover area is a square of the sm width, and the
            // lower module and strip each get a third of the sm height. For 1080 x 1920 that is a
            // 1080 x 1080 cover and 1080 x 640 below it.
            if(feeds != null && !feeds.isEmpty()) {

                root_canvas.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

                int upper_and_lower_height = sm.getHeight() / 3;
                // square cover image
                upperModule.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(),
                        sm.getWidth()));

                lowerModule.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), upper_and_lower_height));

                LinearLayout.LayoutParams strip_view_params = new LinearLayout.LayoutParams(sm.getWidth(), upper_and_lower_height);
                // The strip gets the small margin resource above and below it, converted from the
                // dimension to whole pixels.
                strip_view_params.setMargins(0, (int) context.getResources().getDimension(R.dimen.small_margin_padding), 0, (int) context.getResources().getDimension(R.dimen.small_margin_padding));

                bottom_stip.setLayoutParams(strip_view_params);
            }
            else {
                // With no feeds the canvas gets zero height, so the module takes no space in the
                // page.
                root_canvas.invalidate();
                root_canvas.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), 0));
            }
        }

        /**
         * Fills the cover card from the first list element and the strip from the following
         * elements, then wires clicks for both. Nothing happens for a null or empty list.
         */
        @Override
        public void bind(ArrayList list) {
            if(list != null && !list.isEmpty())
            {
                Object tempFeedObj = list.get(0);
                // Precondition: the first element is an EpisodeModel, because the following calls
                // on pgmItem rely on it.
                final EpisodeModel pgmItem = (tempFeedObj instanceof EpisodeModel)? (EpisodeModel)tempFeedObj : null;
                String thumbnailUrl = null;
                String secondaryTitle = "";
                String title = "";
                final String pgmType = pgmItem.getProgramType();
                // The standard thumbnail is the default cover image.
                if(pgmItem.getThumbnails() != null)
                {
                    thumbnailUrl = pgmItem.getThumbnails().getUrl();
                }

                // Using Thumbnail in Square Ratio for showview.
                if(pgmType.equalsIgnoreCase(ProgramType.show.getType()) ||
                        pgmType.equalsIgnoreCase(ProgramType.collection.getType()) ||
                        pgmType.equalsIgnoreCase(ProgramType.other.getType()))
                {
                    if(pgmItem.getSquareThumbnail() != null)
                    {
                        thumbnailUrl = pgmItem.getSquareThumbnail().getUrl();
                    }

                }

                //Download Cover Art - Start
                cover_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if( thumbnailUrl != null)
                {
                    // The image URL is rewritten for the cover view's current width and height
                    // before loading, so the server can return an image close to the displayed
                    // size.
                    String resizedImage = ImageResize.getResizeUrl(thumbnailUrl,cover_pic.getWidth(),cover_pic.getHeight());
                    ImgLoadTask.getInstance().load(resizedImage,cover_pic);
                }
                else
                {
                    // Without any thumbnail URL the cover falls back to the grey placeholder
                    // background.
                    cover_pic.setBackgroundResource(R.drawable.grey_bg_img);
                }

				/* Setting Title & Description Start*/
                StyledTextView durationTxt = (StyledTextView) ft_view.findViewById(R.id.duration);
                // The branches below set the text, the play button, the duration and the shadow
                // per program type. They use exact, case-sensitive matches on the type string.
                String programType = pgmItem.getProgramType();
                // Episodes show the info bar with season and episode numbers, the runtime, the
                // episode's secondary title as the headline and its main title as the description.
                if (programType != null && programType.equals(ProgramType.episode.getType())) {
                    ImageView shadow_layerImg = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
                    info_bottom.setVisibility(View.VISIBLE);


                    StyledTextView season_identifier = (StyledTextView) ft_view.findViewById(R.id.season_identifier);
                    season_identifier.setText(""+pgmItem.getTvSeasonNumber());

                    StyledTextView episodeTxt = (StyledTextView) ft_view.findViewById(R.id.episodeTxt);
                    // EPISODE_MARKER is a template whose "$$" is replaced by the episode number,
                    // so an episode number of 3 puts "3" at that spot.
                    episodeTxt.setText(context.getResources().getText(R.string.EPISODE_MARKER).toString().replace("$$", String.valueOf(pgmItem.getTvSeasonEpisodeNumber())));

                    durationTxt.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(pgmItem.getRuntime()));
                    durationTxt.setVisibility(View.VISIBLE);


                    if (pgmItem.getSecondaryTitle() != null)
                    {
                        secondaryTitle = pgmItem.getSecondaryTitle();
                    }

                    if (pgmItem.getTitle() != null)
                    {
                        title = pgmItem.getTitle();
                    }

                    jus_landed_title.setText(secondaryTitle);
                    descriptionTxt.setText(title);
                    play_btn.setVisibility(View.VISIBLE);
                    shadow_layerImg.setVisibility(View.VISIBLE);

                } // Snippet

                else if (programType.equals(ProgramType.snippet.getType()) || programType.equals(ProgramType.extra.getType())) {

                    ImageView shadow_layerImg = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
                    info_bottom.setVisibility(View.GONE);
                    play_btn.setVisibility(View.VISIBLE);


                    if (pgmItem.getSecondaryTitle() != null)
                    {
                        secondaryTitle = pgmItem.getSecondaryTitle();
                    }

                    if (pgmItem.getTitle() != null)
                    {
                        title = pgmItem.getTitle();
                    }

                    jus_landed_title.setText(secondaryTitle);
                    descriptionTxt.setText(title);
                    durationTxt.setVisibility(View.GONE);
                    if (secondaryTitle != null) {
                        shadow_layerImg.setVisibility(View.VISIBLE);
                    }

                } // Show & Collection
                else if (programType.equals(ProgramType.show.getType()) || programType.equals(ProgramType.collection.getType()) || programType.equals(ProgramType.other.getType())) {

                    ImageView shadow_layerImg = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
                    info_bottom.setVisibility(View.GONE);
                    play_btn.setVisibility(View.GONE);


                    if (pgmItem.getTitle() != null)
                    {
                        title = pgmItem.getTitle();
                    }

                    String shortDescription = "";

                    if (pgmItem.getShortDescription() != null)
                    {
                        shortDescription = pgmItem.getShortDescription();
                    }
                    jus_landed_title.setText(title);
                    descriptionTxt.setText(shortDescription);
                    durationTxt.setVisibility(View.GONE);
                    if (title != null) {
                        shadow_layerImg.setVisibility(View.VISIBLE);
                    }

                }
            /*Show description - End*/

            /*News - Start*/
                else if (programType.equals(ProgramType.news.getType()) || programType.equals(ProgramType.other.getType())) {

                    ImageView shadow_layerImg = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
                    info_bottom.setVisibility(View.GONE);
                    play_btn.setVisibility(View.GONE);
                    if (pgmItem.getTitle() != null)
                    {
                        title = pgmItem.getTitle();
                    }

                    jus_landed_title.setText(title);

                    if (pgmItem.getPublisher() != null && pgmItem.getPublished_at()!=null) 
                    {
                        // The date goes through TextUtils.getFormattedDate, and the whole line is
                        // uppercased before display.
                        String description = pgmItem.getPublisher() + " | " + TextUtils.getFormattedDate(pgmItem.getPublished_at());
                        descriptionTxt.setText(description.toUpperCase());
                        descriptionTxt.setTextColor(context.getResources().getColor(R.color.homescreen_ft_card_episode_length_color));
                        // The typeface is loaded from the asset path held in the sharp_sans_bold
                        // string resource, and the text size is set in raw pixels from a dimension
                        // resource.
                        descriptionTxt.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.sharp_sans_bold)));
                        descriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.homescreen_ft_card_season_episode_fontsize));
                    }


                    durationTxt.setVisibility(View.GONE);
                    if (title != null) {
                        shadow_layerImg.setVisibility(View.VISIBLE);
                    }

                }

            /*News - End*/

                // Just Landed Item without any Tag
                else {

                    // Any remaining program type gets only its title: info bar, duration and
                    // description are cleared, and the play button ends up invisible.
                    ImageView shadow_layerImg = (ImageView) ft_view.findViewById(R.id.img_shadow_layer);
                    info_bottom.setVisibility(View.GONE);
                    play_btn.setVisibility(View.GONE);
                    descriptionTxt.setText("");
                    durationTxt.setVisibility(View.GONE);

                    if (pgmItem.getTitle() != null)
                    {
                        title = pgmItem.getTitle();
                    }

                    play_btn.setVisibility(View.INVISIBLE);
                    jus_landed_title.setText(title);
                    if (title != null) {
                        shadow_layerImg.setVisibility(View.VISIBLE);
                    }

                }

				/* setting title & Description End*/


                tag_holder.setVisibility(View.INVISIBLE);

                // The strip holds at most elements 1 to 5, because element 0 is already on the
                // cover. Ten items give indices 1 to 5, four items give 1 to 3, and a single item
                // gives an empty strip.
                ArrayList horizontalFeeds = list.size() > 6 ?
                        new ArrayList(list.subList(1,6)) :
                        new ArrayList(list.subList(1,list.size()) );
                // A new adapter is built on every bind, so the strip always reflects the list
                // passed in this time.
                mobileAdapter = new HorizontalMobileAdapter(context, type);
                mobileAdapter.setFeeds(horizontalFeeds);
                bottom_stip.setAdapter(mobileAdapter);
                // Strip taps route by program type. Show and collection open their own pages;
                // episode, snippet and extra open the episode page; and "other" items are decided
                // by their tags.
                bottom_stip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        EpisodeModel pgmItem = mobileAdapter.getItem(position);
                        String pgmType = pgmItem.getProgramType();
                        if(pgmType.equalsIgnoreCase(ProgramType.show.getType())){
                            showClicked.openShowPage(pgmItem);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.collection.getType())){
                            showClicked.openCollectionPage(pgmItem);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.episode.getType())){
                            showClicked.openEpisodePage(pgmItem);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.snippet.getType())){
                            showClicked.openEpisodePage(pgmItem);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.extra.getType())){
                            showClicked.openEpisodePage(pgmItem);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.other.getType())){
                            // For other items, the first tag whose scheme is the content-subtype
                            // key decides: a news title opens a news item and a collection title
                            // opens the collection page. Any other title does nothing, and the
                            // loop stops at that first matching tag.
                            if(pgmItem.getTags() != null){
                                ArrayList<TagItem> tagList = pgmItem.getTags();
                                if (tagList != null && tagList.size() > 0) {
                                    // only the first content subtype tag decides the page
                                    for (TagItem tagItem : tagList) {
                                        if (tagItem.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                                            if (tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                                                // A NewsItem is built on the spot from the episode's
                                                // title and its news feed link, because the news
                                                // callback takes a NewsItem.
                                                NewsItem newsItem = new NewsItem();
                                                newsItem.setTitle(pgmItem.getTitle());
                                                newsItem.setLink(pgmItem.getNewsFeed());
                                                showClicked.onNewsItemClicked(newsItem);
                                            }
                                            else if(tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)){

                                                showClicked.openCollectionPage(pgmItem);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                // A final copy is needed so the anonymous listener below can read the cover item;
                // pgmType is captured the same way.
                final EpisodeModel upperFeed = pgmItem;
                // A tap on the cover area uses the same routing as the strip, but always for the
                // first list element.
                upperModule.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(pgmType.equalsIgnoreCase(ProgramType.show.getType())){
                            showClicked.openShowPage(upperFeed);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.collection.getType())){
                            showClicked.openCollectionPage(upperFeed);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.episode.getType())){
                            showClicked.openEpisodePage(upperFeed);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.snippet.getType())){
                            showClicked.openEpisodePage(upperFeed);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.extra.getType())){
                            showClicked.openEpisodePage(upperFeed);
                        }
                        else if(pgmType.equalsIgnoreCase(ProgramType.other.getType())){
                            if(upperFeed.getTags() != null){
                                ArrayList<TagItem> tagList = upperFeed.getTags();
                                if (tagList != null && tagList.size() > 0) {
                                    // only the first content subtype tag decides the page
                                    for (TagItem tagItem : tagList) {
                                        if (tagItem.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                                            if (tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                                                NewsItem newsItem = new NewsItem();
                                                newsItem.setTitle(upperFeed.getTitle());
                                                newsItem.setLink(upperFeed.getNewsFeed());
                                                showClicked.onNewsItemClicked(newsItem);
                                            }
                                            else if(tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)){

                                                showClicked.openCollectionPage(upperFeed);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }
                });


            }
        }
    }


    /**
     * This class handle the literal single row list for the mobile display.
     */
    class SingleColumnHorizontalList extends WidgetHolder {

        /**
         * A single horizontal row, created by onCreateViewHolder for the news module. It also
         * holds a generic card branch for other types.
         */
        private ArrayList feeds = new ArrayList();
        private StyledTextView module_title;
        private LinearLayout root_single_row;
        private HorizontalListView module_single_row_holder;
        private ImageButton module_more_btn;
        private RelativeLayout titleRelativeLayout;
        private LinearLayout horizontal_grid_module_parent;
        /**
         * Passed to onMoreButtonClicked as the module identifier.
         */
        private String _title; // passed on by the more button click.
        private ModuleTypes moduleType;
        //  view specific width & height

        private int imageHeight;


        //  view specific dimension
        private int CELL_PADDING;
        /**
         * Margin and padding values are read from dimension resources in the constructor and kept
         * as whole pixels.
         */
        private int M_RIGHT;
        private int M_LEFT;
        private LayoutInflater layoutInflater;

        /**
         * Like the other holders, it reads its list once to choose between a sized row and a
         * collapsed one.
         */
        public SingleColumnHorizontalList(View itemView, String title, ModuleTypes types) {
            super(itemView, types);
            this._title = title;
            feeds = getContentByType(types);
            this.moduleType = types;

            layoutInflater = LayoutInflater.from(context);

            CELL_PADDING = (int) context.getResources().getDimension(R.dimen.padding_citrone);
            M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
            M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            root_single_row = (LinearLayout) itemView.findViewById(R.id.root_single_row);
            module_single_row_holder = (HorizontalListView) itemView.findViewById(R.id.module_single_row_holder);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            titleRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.titleRelativeLayout);
            horizontal_grid_module_parent = (LinearLayout) itemView.findViewById(R.id.horizontal_grid_module_parent);

            // A non-empty row gets a small gap below the title, and its heights are derived from
            // an image two thirds of the sm width wide. For a width of 1000, integer division
            // gives (1000 / 3) * 2 = 666.
            if(feeds != null && !feeds.isEmpty())
            {
                LinearLayout.LayoutParams titleMargin=(LinearLayout.LayoutParams)titleRelativeLayout.getLayoutParams();
                titleMargin.setMargins(0,0,0,(int)UIUtils.convertDpToPixel(5, ApplicationModule.applicationContext()));

                module_title.setText(_title);

                imageHeight = UIUtils.calculateWidth_16_9_height((sm.getWidth()/3)*2);
                // The list height is the image height plus 240 dp, and the outer parent adds
                // another 100 dp. Both are converted to pixels with the application context.
                int root_height = imageHeight +(int)UIUtils.convertDpToPixel(240,ApplicationModule.applicationContext());
                int parent_height = root_height + (int)UIUtils.convertDpToPixel(100,ApplicationModule.applicationContext());
                LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, parent_height);
                LinearLayout.LayoutParams horizontal_list_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, root_height);

                LinearLayout.LayoutParams parent_params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, parent_height);
                root_single_row.setLayoutParams(root_params);
                module_single_row_holder.setLayoutParams(horizontal_list_params);
                horizontal_grid_module_parent.setLayoutParams(parent_params);

                // The more button exists only in some layouts, hence the null check. The feeds it
                // tests are the ones captured at construction, so a later bind does not change
                // this decision.
                if(module_more_btn != null){
                    module_more_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(feeds != null && !feeds.isEmpty())
                                onModuleMoreButtonClicked.onMoreButtonClicked(_title, null);
                            else
                                Toast.makeText(context,cfg.getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            else {

                // An empty module collapses both the row and its list to zero height at the full
                // sm width. The same params object is applied to both views.
                root_single_row.invalidate();
                module_single_row_holder.invalidate();

                LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(sm.getWidth(), 0);

                root_single_row.setLayoutParams(root_params);
                module_single_row_holder.setLayoutParams(root_params);
            }

        }

        /**
         * set the contents to the view.
         * @param list
         */
        @Override
        public void bind(ArrayList list) {
            if(list != null && !list.isEmpty())
            {

                if(moduleType == ModuleTypes.in_the_news)
                {
                    final HorizontalNewsAdapter adapterCard = new HorizontalNewsAdapter(context,list);
                    module_single_row_holder.setAdapter(adapterCard);
                    // HorizontalListView takes the listener type from the imported third-party
                    // AdapterView, unlike NewHorizontalListView in the carousel holder.
                    module_single_row_holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            NewsItem newsItem = adapterCard.getItem(position);
                            showClicked.onNewsItemClicked(newsItem);
                        }
                    });
                }
                else
                {
                    HorizontalMobileAdapter adapterCard = new HorizontalMobileAdapter(context, type);
                    adapterCard.setFeeds(list);
                    module_single_row_holder.setAdapter(adapterCard);
                }
            }
        }
    }

    /**
     * Holder for the two custom carousels and the recommendation carousel. It has a coloured
     * heading and a background image, and it restores its scroll position from the adapter's
     * static fields on every bind.
     */
    class CarouselHorizontalList extends WidgetHolder {

        private ArrayList feeds = new ArrayList();
        private StyledTextView module_title;
        private ImageView backgroudImage;
        private LinearLayout root_single_row;
        private NewHorizontalListView module_single_row_holder;
        private RelativeLayout titleRelativeLayout;
        private Button leftButton;
        private Button rightButton;
        private String _title;
        private ModuleTypes moduleType;
        //  view specific width&height

        private int imageHeight;


        //  view specific dimension
        private int CELL_PADDING;
        private int M_RIGHT;
        private int M_LEFT;

        /**
         * The title, colour and background URL come from the config entry chosen in
         * onCreateViewHolder, and the list comes from getContentByType.
         */
        public CarouselHorizontalList(View itemView, String title, int titleColor, String backgroundUrl, ModuleTypes types) {
            super(itemView, types);
            this._title = title;
            feeds = getContentByType(types);
            this.moduleType = types;
            // Dimension resources are read as whole pixels, the same way as in
            // SingleColumnHorizontalList.
            CELL_PADDING = (int) context.getResources().getDimension(R.dimen.padding_citrone);
            M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
            M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            root_single_row = (LinearLayout) itemView.findViewById(R.id.root_single_row);
            module_single_row_holder = (NewHorizontalListView) itemView.findViewById(R.id.module_single_row_holder);
            titleRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.titleRelativeLayout);
            backgroudImage = (ImageView) itemView.findViewById(R.id.backgroundImage);

            // A non-empty carousel gets its coloured heading and a list a third of the sm height
            // tall at the full width; 1920 tall gives 640.
            if(feeds != null && !feeds.isEmpty())
            {
                LinearLayout.LayoutParams titleMargin=(LinearLayout.LayoutParams)titleRelativeLayout.getLayoutParams();
                titleMargin.setMargins(0,0,0,(int)UIUtils.convertDpToPixel(5, ApplicationModule.applicationContext()));

                module_title.setText(_title);
                module_title.setTextColor(titleColor);
                int parent_height = sm.getHeight()/3;


                LinearLayout.LayoutParams margin_params = new LinearLayout.LayoutParams(sm.getWidth(), parent_height);
                float margin_padding = context.getResources().getDimension(R.dimen.small_margin_padding);
                // Margins are explicitly zero, so the list spans the full width.
                margin_params.setMargins(0,0,0,0);
                module_single_row_holder.setLayoutParams(margin_params);
                // The background image is loaded once at construction, without a placeholder image
                // while it loads.
                ImgLoadTask.getInstance().loadNoPlaceHolder(backgroundUrl, backgroudImage);
            }
            else {

                // An empty carousel collapses the row and the list to zero height, the same way as
                // the single-row holder.
                root_single_row.invalidate();
                module_single_row_holder.invalidate();

                LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(sm.getWidth(), 0);

                root_single_row.setLayoutParams(root_params);
                module_single_row_holder.setLayoutParams(root_params);
            }

        }

        /**
         * set the contents to the view.
         * @param list
         */
        @Override
        public void bind(ArrayList list) {
            if(list != null && !list.isEmpty())
            {

                if(moduleType == ModuleTypes.in_the_news)
                {
                    final HorizontalNewsAdapter adapterCard = new HorizontalNewsAdapter(context,list);
                    module_single_row_holder.setAdapter(adapterCard);
                    // NewHorizontalListView uses the platform AdapterView listener types, so they
                    // are written fully qualified here, apart from the imported third-party
                    // AdapterView.
                    module_single_row_holder.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            NewsItem newsItem = adapterCard.getItem(position);
                            showClicked.onNewsItemClicked(newsItem);
                        }
                    });
                }
                else
                {
                    final HorizontalMobileAdapter adapterCard = new HorizontalMobileAdapter(context, type);
                    adapterCard.setFeeds(list);
                    module_single_row_holder.setAdapter(adapterCard);
                    module_single_row_holder.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                            // The tapped index is stored before navigating. When the page is
                            // rebuilt later, bind restores the carousel to that item.
                            if(moduleType == ModuleTypes.custom_carousel_1){
                                carousel1Position= position;
                            }
                            else if(moduleType == ModuleTypes.custom_carousel_2){
                                carousel2Position= position;
                            }
                            else if(moduleType == ModuleTypes.recommendation_carousel){
                                recommendationCarouselPosition= position;
                            }
                            // After saving the position, the tap is routed by program type with
                            // the same rules as the landing page, including the tag-based choice
                            // for other items.
                            EpisodeModel pgmItem = adapterCard.getItem(position);
                            String pgmType = pgmItem.getProgramType();
                            if(pgmType.equalsIgnoreCase(ProgramType.show.getType())){
                                showClicked.openShowPage(pgmItem);
                            }
                            else if(pgmType.equalsIgnoreCase(ProgramType.collection.getType())){
                                showClicked.openCollectionPage(pgmItem);
                            }
                            else if(pgmType.equalsIgnoreCase(ProgramType.episode.getType())){
                                showClicked.openEpisodePage(pgmItem);
                            }
                            else if(pgmType.equalsIgnoreCase(ProgramType.snippet.getType())){
                                showClicked.openEpisodePage(pgmItem);
                            }
                            else if(pgmType.equalsIgnoreCase(ProgramType.extra.getType())){
                                showClicked.openEpisodePage(pgmItem);
                            }
                            else if(pgmType.equalsIgnoreCase(ProgramType.other.getType())){
                                if(pgmItem.getTags() != null){
                                    ArrayList<TagItem> tagList = pgmItem.getTags();
                                    if (tagList != null && tagList.size() > 0) {
                                        // only the first content subtype tag decides the page
                                        for (TagItem tagItem : tagList) {
                                            if (tagItem.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                                                if (tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                                                    NewsItem newsItem = new NewsItem();
                                                    newsItem.setTitle(pgmItem.getTitle());
                                                    newsItem.setLink(pgmItem.getNewsFeed());
                                                    showClicked.onNewsItemClicked(newsItem);
                                                }
                                                else if(tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)){

                                                    showClicked.openCollectionPage(pgmItem);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    });
                }

                // Restores the saved index for this carousel, passing 10 as the left offset. Any
                // exception from the list view is swallowed so binding continues.
                if(moduleType == ModuleTypes.custom_carousel_1){
                    try{
                        module_single_row_holder.setSelectionFromLeft(carousel1Position, 10);
                    }
                    catch (Exception e){

                    }
                }
                else if(moduleType == ModuleTypes.custom_carousel_2){
                    try{
                        module_single_row_holder.setSelectionFromLeft(carousel2Position, 10);
                    }
                    catch (Exception e){

                    }
                }
                else if(moduleType == ModuleTypes.recommendation_carousel){
                    try{
                        module_single_row_holder.setSelectionFromLeft(recommendationCarouselPosition, 10);
                    }
                    catch (Exception e){

                    }
                }


                // While the user scrolls, the first visible index keeps overwriting the static
                // position. The saved value therefore follows the latest scroll, or the latest
                // tap, whichever happened last.
                if(type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2 || type == ModuleTypes.recommendation_carousel ){
                    module_single_row_holder.setOnScrollListener(new NewHorizontalListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(android.widget.AdapterView<?> parent, int scrollState) {

                        }

                        @Override
                        public void onScroll(android.widget.AdapterView<?> parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            if(type == ModuleTypes.custom_carousel_1){
                                carousel1Position = firstVisibleItem;
                            }
                            else if(type == ModuleTypes.custom_carousel_2){
                                carousel2Position = firstVisibleItem;
                            }
                            else if(type == ModuleTypes.recommendation_carousel){
                                recommendationCarouselPosition = firstVisibleItem;
                            }
                        }
                    });
                }
            }
        }
    }



    /**
     * class to hold a short fixed list of feeds for a home module.
     */
    class FixedListHolder extends WidgetHolder {


        /**
         * Read at construction to decide layout and button wiring; bind receives its own list.
         */
        private ArrayList feeds = new ArrayList();
        /**
         * Refers to the same list object as feeds, not a copy. The more button tests it at tap
         * time.
         */
        private ArrayList originalCopy = new ArrayList(); // original feeds, checked by the more button

        private String title; // passed on by the more button click.
        /**
         * When true the tag shows 1, 2, 3… instead of the item's tag or label. Every
         * FixedListHolder built in onCreateViewHolder passes false.
         */
        private boolean isSequentialNumbering;
        int frame_height_offset = 0;
        int frame_width_offset = 0;
        private int sideMargin = 0;
        private int dividerMargin = 0;

        /**
         * Column of up to count cards, shown under a title with an optional more button.
         */
        private LinearLayout root_fixed_list; // whole canvas for the view
        private StyledTextView module_title; // title
        private ImageButton module_more_btn; // module more button
        private RelativeLayout msgBoard; // board layer to indicate there are no feeds;
        private LinearLayout component_holder; // holder for the individual feed cards
        private LinearLayout frame_ui;

        /**
         * Sets up a vertical list of cards. With content, card width is computed here; without
         * content, the message board replaces the card holder.
         */
        public FixedListHolder(View itemView, String title, ModuleTypes types, boolean isSequentialNumbering) {
            super(itemView, types);
            this.title = title;
            feeds = getContentByType(types);
            originalCopy = feeds;
            this.isSequentialNumbering = isSequentialNumbering;
            root_fixed_list = (LinearLayout) itemView.findViewById(R.id.root_fixed_list);
            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            msgBoard = (RelativeLayout) itemView.findViewById(R.id.msgBoard);
            component_holder = (LinearLayout) itemView.findViewById(R.id.component_holder);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            frame_ui = (LinearLayout) itemView.findViewById(R.id.frame_ui);
            msgBoard.setVisibility(View.GONE);
            component_holder.setVisibility(View.VISIBLE);

            if(feeds != null && !feeds.isEmpty())
            {
                root_fixed_list.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
                // Where-you-left-off never shows a more button once it has content.
                if(types != null && types == ModuleTypes.where_you_left)
                    module_more_btn.setVisibility(View.GONE);
                // The more button passes this holder's title to the callback, or shows the
                // no-feeds toast when the stored list is empty at tap time.
                module_more_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(originalCopy != null && !originalCopy.isEmpty())
                            onModuleMoreButtonClicked.onMoreButtonClicked(title, null);
                        else
                            Toast.makeText(context,cfg.getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE), Toast.LENGTH_LONG).show();
                    }


                });

                // Thumbnail width is half of what is left after removing the total horizontal
                // padding. A width of 1080 with 48 px of padding gives (1080 - 48) / 2 = 516.
                frame_width_offset = (sm.getWidth() - (int)context.getResources().getDimension(R.dimen.homescreen_episode_episode_total_padding)) / 2;

                frame_height_offset = sm.getHeight()-100;

                frame_ui.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

                // Side and divider spacing between cards, read as whole pixels.
                sideMargin = (int) context.getResources().getDimension(R.dimen.homescreen_episode_vertical_padding);
                dividerMargin = (int)context.getResources().getDimension(R.dimen.homescreen_episode_cell_divider_padding);

            }
            else {
                // Without feeds the no-content board is shown and the card holder is hidden.
                msgBoard.setVisibility(View.VISIBLE);
                component_holder.setVisibility(View.GONE);
                root_fixed_list.invalidate();
                root_fixed_list.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), frame_height_offset));
            }
        }

        /**
         * Returns this so it can be chained directly onto the constructor call in
         * onCreateViewHolder.
         */
        public FixedListHolder hideMoreButton() {
            module_more_btn.setVisibility(View.GONE);
            return this;
        }


        // where you left off : 4
        // downloads : count from the config
        // other modules : 3
        @Override
        public void bind(ArrayList list) {

            // Old cards are cleared first, even when the new list is empty, so a rebind never
            // stacks duplicates.
            component_holder.removeAllViews();
            if(list != null && !list.isEmpty())
            {

                int count = 3;
                module_title.setText(title);
                if(type != null) {
                    switch (type) {
                        case where_you_left: count = 4;
                            break;
                        case downloads:
                            count = AppGridConfigModule.appGridConfig().getDownloadsSectionItemCount();
                            // The downloads heading is a format string filled with the number
                            // shown and the total. Seven downloads with a limit of 5 give the
                            // arguments 5 and 7.
                            module_title.setText(context.getString(R.string.DOWNLOADS_MODULE_TITLE, Math.min(list.size(), count), list.size()));
                            break;
                    }
                }

                // Cuts the list to count items by copying a sublist, so the list passed in is left
                // unchanged.
                if(list.size() > count)
                {
                    list = new ArrayList(list.subList(0, count));
                }

                final ArrayList featuredSubFeeds = new ArrayList(list);
                if(component_holder.getChildCount() > 0)
                {
                    component_holder.removeAllViews();
                }

                // The thumbnail is cell_parent_width wide and thumbHeight high.
                int cell_height = UIUtils.calculateWidth_16_9_height(frame_width_offset);
                int thumbHeight = UIUtils.calculateWidth_16_9_height(frame_width_offset);
                int cell_parent_width = frame_width_offset;

                for(int i = 0; i<featuredSubFeeds.size(); i++) {

                    // Precondition: every element in a fixed list is an EpisodeModel.
                    final EpisodeModel ep = (EpisodeModel) featuredSubFeeds.get(i);
                    View card = View.inflate(context, R.layout.single_list_item_with_season, null);

                    final LinearLayout canvas = (LinearLayout) card.findViewById(R.id.root_canvas);
                    final FrameLayout thumbHolder = (FrameLayout) card.findViewById(R.id.thumb_decor);
                    final LinearLayout infoHolder = (LinearLayout) card.findViewById(R.id.txt_content_holder);
                    final ImageView img = (ImageView) card.findViewById(R.id.img);
                    final StyledTextView textTag = (StyledTextView) card.findViewById(R.id.text_tag);
                    final StyledProgressBar progressbar = (StyledProgressBar) card.findViewById(R.id.progressbar);
                    final ImageView play_btn = (ImageView) card.findViewById(R.id.play_btn);

                    // This is the truncated copy when the list was cut, or the very list passed to
                    // bind when it was not. The delete action below removes the item from it.
                    final ArrayList finalFeatures = list;
                    final int position = i;

                    final StyledTextView title = (StyledTextView) card.findViewById(R.id.title);

                    RelativeLayout season_holder = (RelativeLayout) card.findViewById(R.id.season_holder);
                    StyledTextView season_identifier = (StyledTextView) card.findViewById(R.id.season_identifier);
                    StyledTextView episode_label = (StyledTextView) card.findViewById(R.id.episodeTxt);

                    final StyledTextView descriptionText = (StyledTextView) card.findViewById(R.id.descriptionTxt);
                    final ImageView shareImg = (ImageView)card.findViewById(R.id.share_item_btn);
                    final ImageView img_downloaded_icon = (ImageView) card.findViewById(R.id.downloaded_icon);

                    // Each card spans the sm width at the cell height. Every card gets
                    // dividerMargin above, and the last card gets 8 dp below instead of
                    // dividerMargin.
                    RelativeLayout.LayoutParams canvas_params = new RelativeLayout.LayoutParams(sm.getWidth(), cell_height);
                    int cell_bot_margin = dividerMargin;
                    if (i == featuredSubFeeds.size() - 1) cell_bot_margin = (int) UIUtils.convertDpToPixel(8, context);

                    canvas_params.setMargins(sideMargin, dividerMargin, sideMargin, cell_bot_margin);
                    canvas.setLayoutParams(canvas_params);

                    LinearLayout.LayoutParams thumb_holder_params = new LinearLayout.LayoutParams(cell_parent_width, thumbHeight);
                    thumb_holder_params.gravity = Gravity.CENTER_VERTICAL;
                    thumbHolder.setLayoutParams(thumb_holder_params);

                    FrameLayout.LayoutParams img_params = new FrameLayout.LayoutParams(cell_parent_width, thumbHeight);
                    img.setLayoutParams(img_params);

                    // The text area gets the width left beside the thumbnail plus 8 px. 1080 wide
                    // with a 516 px thumbnail gives 1080 - 508 = 572.
                    int infoWidth = sm.getWidth() - (cell_parent_width - 8);
                    LinearLayout.LayoutParams info_holder_params = new LinearLayout.LayoutParams(infoWidth, cell_height);
                    info_holder_params.setMargins(0, 0, sideMargin, 0);
                    infoHolder.setLayoutParams(info_holder_params);

                    descriptionText.setVisibility(View.GONE);
                    // The progress bar is shown only for a logged-in user when the episode asks
                    // for it and its first media item has content. The bar then shows the progress
                    // that getVideoLeftProgress derives from the saved time code and that
                    // content's duration.
                    if (GigyaHelper.isLoggedIn() && ep.doShowProgressBar())
                    {
                        if (ep != null && ep.getMedia() != null && ep.getMedia().size() > 0
                                && ((MediaItem) ep.getMedia().get(0)).getContent() != null
                                && ((MediaItem) ep.getMedia().get(0)).getContent().size() > 0)
                        {
                            long timeCode = ep.getTimeCode();
                            progressbar.setProgress(CommonUtils.getVideoLeftProgress(timeCode,
                                    ((MediaItem.ContentEntity) ((MediaItem) ep.getMedia().get(0)).getContent().get(0)).getDuration()));
                            progressbar.setVisibility(View.VISIBLE);
                        }
                    } else
                        progressbar.setVisibility(View.GONE);

                    // Progress text is turned off whatever the module type.
                    if(type ==ModuleTypes.where_you_left || type == ModuleTypes.where_you_left_my_beyu)
                        progressbar.showProgressText=false;
                    else
                        progressbar.showProgressText=false;

                    // Per-type layout: shows and collections show only the title, episodes add
                    // season and "EP n", and snippets and extras get a text area 120 px narrower
                    // with a 10 px right margin for the share icon.
                    String programType = ep.getProgramType();
                    if (programType.equalsIgnoreCase(ProgramType.show.getType()))
                    {
                        shareImg.setVisibility(View.GONE);
                        season_holder.setVisibility(View.GONE);
                        play_btn.setVisibility(View.INVISIBLE);
                        title.setText(ep.getTitle());
                        LinearLayout.LayoutParams info_holder_params1 = new LinearLayout.LayoutParams(infoWidth, cell_height);
                        info_holder_params1.setMargins(0, 0, sideMargin, 0);
                        infoHolder.setLayoutParams(info_holder_params1);

                    } else if (programType.equalsIgnoreCase(ProgramType.collection.getType())) {

                        season_holder.setVisibility(View.GONE);
                        play_btn.setVisibility(View.GONE);
                        shareImg.setVisibility(View.GONE);
                        title.setText(ep.getTitle());
                        LinearLayout.LayoutParams info_holder_params1 = new LinearLayout.LayoutParams(infoWidth, cell_height);
                        info_holder_params1.setMargins(0, 0, sideMargin, 0);
                        infoHolder.setLayoutParams(info_holder_params1);
                    } else if (programType.equalsIgnoreCase(ProgramType.episode.getType())) {


                        season_holder.setVisibility(View.VISIBLE);

                        shareImg.setVisibility(View.GONE);
                        LinearLayout.LayoutParams info_holder_params1 = new LinearLayout.LayoutParams(infoWidth, cell_height);
                        info_holder_params1.setMargins(0, 0, sideMargin, 0);
                        infoHolder.setLayoutParams(info_holder_params1);

                        title.setText(ep.getSecondaryTitle());

                        season_identifier.setText("" + ep.getTvSeasonNumber());
                        // The episode label is the translated EP_TITLE text, a space and the
                        // episode number, for example "<EP_TITLE> 4".
                        episode_label.setText(cfg.getTranslation(R.string.EP_TITLE) + " " + ep.getTvSeasonEpisodeNumber());

                    } else if (programType.equalsIgnoreCase(ProgramType.snippet.getType())) {

                        season_holder.setVisibility(View.GONE);
                        shareImg.setVisibility(View.VISIBLE);
                        title.setText(ep.getTitle());

                        LinearLayout.LayoutParams info_holder_params1 = new LinearLayout.LayoutParams(infoWidth - 120, cell_height);
                        info_holder_params1.setMargins(0, 0, 10, 0);
                        infoHolder.setLayoutParams(info_holder_params1);

                    } else if (programType.equals(ProgramType.extra.getType())) {
                        season_holder.setVisibility(View.GONE);
                        shareImg.setVisibility(View.VISIBLE);

                        title.setText(ep.getTitle());
                        LinearLayout.LayoutParams info_holder_params1 = new LinearLayout.LayoutParams(infoWidth - 120, cell_height);
                        LinearLayout.LayoutParams info_holder_params2 = new LinearLayout.LayoutParams(infoWidth, cell_height);
                        info_holder_params2.setMargins(0, 0, sideMargin, 0);
                        info_holder_params1.setMargins(0, 0, 10, 0);
                        infoHolder.setLayoutParams(info_holder_params1);
                    }

                    // The downloaded badge appears only on cards in the downloads module.
                    if (type == ModuleTypes.downloads)
                        img_downloaded_icon.setVisibility(View.VISIBLE);
                    else
                        img_downloaded_icon.setVisibility(View.GONE);

                    // The first tag with scheme "tag" or "label" supplies the badge text and ends
                    // the loop. A tag with another scheme hides the badge, but the loop goes on,
                    // so a later tag or label can still show it.
                    if (!isSequentialNumbering) {
                        if (ep.getTags() != null) {
                            ArrayList<TagItem> tagList = ep.getTags();
                            if (tagList != null && tagList.size() > 0) {
                                for (TagItem tagItem : tagList) {
                                    if (tagItem.getScheme().equals("tag")) {
                                        textTag.setVisibility(View.VISIBLE);
                                        textTag.setText("" + tagItem.getTitle());
                                        break;
                                    } else if (tagItem.getScheme().equals("label")) {
                                        textTag.setVisibility(View.VISIBLE);
                                        textTag.setText("" + tagItem.getTitle());
                                        break;
                                    } else
                                        textTag.setVisibility(View.INVISIBLE);
                                }

                            } else {
                                textTag.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            textTag.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        textTag.setVisibility(View.VISIBLE);
                        // sequential numbering shown in the tag.
                        textTag.setText("" + (position + 1));
                    }

                    // The thumbnail URL is resized to the thumbnail's computed width and height;
                    // without thumbnails the grey placeholder is used.
                    if (ep.getThumbnails() != null) {
                        // Download Cover Art - Start
                        String imgUrl = ep.getThumbnails().getUrl();
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        String resizeImage = ImageResize.getResizeUrl(imgUrl, cell_parent_width, thumbHeight);

                        ImgLoadTask.getInstance().load(resizeImage,
                                img);
                    } else {
                        img.setBackgroundResource(R.drawable.grey_bg_img);
                    }
                    // Final copy so the click listener below can read the type.
                    final String pgmType = programType;
                    // Cards in the downloads module try offline playback. In other modules, show,
                    // collection, episode and snippet cards navigate through the callbacks, and
                    // other types do nothing.
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type == ModuleTypes.downloads)
                            {
                                // If the download helper reports the media as not available, a
                                // dialog with the PORTABILITY_PLAYBACK_NOT_ALLOWED message and an
                                // OK button is shown instead of playing.
                                if (!DownloadManagerHelper.getInstance().isMediaAvailable(ep.getId()))
                                {
                                    AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
                                    alert.setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.PORTABILITY_PLAYBACK_NOT_ALLOWED));
                                    alert.setButton(DialogInterface.BUTTON_NEUTRAL, AppGridConfigModule.appGridConfig().getTranslation(R.string.OK), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                                else
                                {
                                    // Loads the stored download record for the current user and
                                    // this episode id. The record gives the local video, audio and
                                    // manifest paths.
                                    final DownloadMedia item = Medias.getDownload(NBCULoudApp.getContext(), GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxUserUid(), ep.getId());
                                    File videoFile = new File(item.getVideoCachePath());
                                    File audioFile = new File(item.getAudioCachePath());
                                    File mpdFile = new File(item.getMpdPath());
                                    // Playback starts only when all three files exist on disk. The
                                    // context must be a BaseParentalCheckActivity, which runs its
                                    // parental check before the offline player opens with the
                                    // episode id as the "item" extra.
                                    if (videoFile.exists() && audioFile.exists() && mpdFile.exists())
                                    {
                                        BaseParentalCheckActivity activity = (BaseParentalCheckActivity) context;

                                        activity.checkParentalBeforePlay(ep, new OnPinVerifyBeforePlay() {
                                            @Override
                                            public void onPinVerified() {
                                                Intent intent = new Intent(context, OfflinePlayerActivity.class);
                                                intent.putExtra("item", ep.getId());
                                                context.startActivity(intent);
                                            }

                                            @Override
                                            public void onPinError() {

                                            }

                                            @Override
                                            public void onError(String error) {

                                            }
                                        }, false);
                                    }
                                    else
                                    {
                                        // If any file is missing, a long Snackbar offers a delete
                                        // action coloured with the coral colour resource.
                                        Snackbar snackbar = Snackbar.make(root_fixed_list, AppGridConfigModule.appGridConfig().getTranslation(R.string.MISSING_DOWNLOAD_FILES), Snackbar.LENGTH_LONG);
                                        snackbar.setAction(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_DELETE_BUTTON), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Delete removes the stored download. One second
                                                // later the card's item is removed from
                                                // finalFeatures and this row is rebound.
                                                DownloadManagerHelper.getInstance().deleteDownloadMedia(NBCULoudApp.getContext(), item);
                                                v.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // drop the deleted item and refresh this module
                                                        finalFeatures.remove(position);
                                                        // notifyItemChanged runs onBindViewHolder again for
                                                        // this row, and that fetches the module list anew
                                                        // through getContentByType.
                                                        HomeAdapterMobile.this.notifyItemChanged(getAdapterPosition());
                                                    }
                                                }, 1000);
                                            }
                                        });
                                        snackbar.setActionTextColor(ContextCompat.getColor(NBCULoudApp.getContext(), R.color.beyu_coral));
                                        snackbar.show();
                                    }
                                }
                            }
                            else if (pgmType.equalsIgnoreCase(ProgramType.show.getType()))
                                showClicked.openShowPage(ep);
                            else if (pgmType.equalsIgnoreCase(ProgramType.collection.getType()))
                                showClicked.openCollectionPage(ep);
                            else if (pgmType.equalsIgnoreCase(ProgramType.episode.getType()))
                                showClicked.openEpisodePage(ep);
                            else if (pgmType.equalsIgnoreCase(ProgramType.snippet.getType()))
                                showClicked.openEpisodePage(ep);

                        }
                    });
                    // Runs after the per-type branches, so the share icon ends up hidden on every
                    // card.
                    shareImg.setVisibility(View.GONE);
                    component_holder.addView(card);
                }
            }
        }
    }

    /**
     * A module holding ui of collection card , snippet type card etc
     */
    class FixedCardHolder extends WidgetHolder {


        /**
         * Feed list read at construction to pick the sized or collapsed layout.
         */
        private ArrayList feeds = new ArrayList();
        /**
         * A separate copy of the constructor's feeds, so the more button's check is not affected
         * by changes to feeds.
         */
        private ArrayList originalCopy = new ArrayList(); // copy of original array for the more button

        private String _title; // passed on by the more button click.

        private LinearLayout root_fixed_list;
        private StyledTextView module_title;
        private RelativeLayout msgBoard; // board layer to indicate there are no feeds;
        private LinearLayout component_holder; // holder for the individual feed cards
        private ImageButton module_more_btn;
        private LinearLayout frame_ui;

        private int margin = 0;
        private int img_width;
        private int img_height;
        private int cell_height;

        int frame_height_offset = 0;

        /**
         * Holds up to three large 16:9 cards whose layout file depends on program type. The
         * constructor sizes the module or collapses it to zero height.
         */
        public FixedCardHolder(View itemView, String title, ModuleTypes types) {
            super(itemView, types);
            this._title = title;
            feeds = getContentByType(types);
            originalCopy = new ArrayList(feeds);
            root_fixed_list = (LinearLayout) itemView.findViewById(R.id.root_fixed_list);
            module_title = (StyledTextView) itemView.findViewById(R.id.module_title);
            msgBoard = (RelativeLayout) itemView.findViewById(R.id.msgBoard);
            component_holder = (LinearLayout) itemView.findViewById(R.id.component_holder);
            module_more_btn = (ImageButton) itemView.findViewById(R.id.module_more_btn);
            frame_ui = (LinearLayout) itemView.findViewById(R.id.frame_ui);

            if(feeds != null && !feeds.isEmpty())
            {
                module_title.setText(title);
                msgBoard.setVisibility(View.GONE);
                component_holder.setVisibility(View.VISIBLE);
                // Same more-button rule as FixedListHolder: report the title when there were
                // feeds, otherwise show the no-feeds toast.
                module_more_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(originalCopy != null && !originalCopy.isEmpty())
                            onModuleMoreButtonClicked.onMoreButtonClicked(_title, null);
                        else
                            Toast.makeText(context, cfg.getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE), Toast.LENGTH_LONG).show();
                    }


                });


                // An 8 dp margin on each side sets the image width. Cell height is that image's
                // 16:9 height plus the bottom info height and one more margin.
                this.margin = (int)UIUtils.convertDpToPixel(8, context);
                img_width = sm.getWidth() - margin*2;
                img_height = UIUtils.calculateWidth_16_9_height(img_width);
                cell_height = img_height + (int)context.getResources().getDimension(R.dimen.bottom_info_height) + margin;
                root_fixed_list.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

                frame_ui.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

            }
            else {
                // An empty module gets zero height, and both the message board and the card holder
                // are hidden.
                root_fixed_list.invalidate();
                root_fixed_list.setLayoutParams(new LinearLayout.LayoutParams(sm.getWidth(), 0));
                msgBoard.setVisibility(View.GONE);
                component_holder.setVisibility(View.GONE);
            }
        }

        /**
         * Redraws up to three cards, choosing each card's layout and texts by program type.
         */
        @Override
        public void bind(ArrayList list) {
            if(list != null && !list.isEmpty())
            {
                ArrayList finalFeeds;


                //  generate at most 3 items.
                if(list.size() > 3) {
                    // Only the first three items are drawn; the copied sublist leaves the caller's
                    // list intact.
                    list = new ArrayList(list.subList(0, 3));
                }

                finalFeeds =  new ArrayList(list);


                if(component_holder.getChildCount()>0)
                {
                    component_holder.removeAllViews();
                }

                for(int i = 0; i<finalFeeds.size(); i++) {

                    final EpisodeModel ep = (EpisodeModel) finalFeeds.get(i);

                    // Snippets and extras use the snippet card, shows, collections and other items
                    // use the collection card, and episodes use the episode card. The program type
                    // is expected to be one of these.
                    View card = null;
                    String pgmType = ep.getProgramType();
                    if(pgmType.equalsIgnoreCase(ProgramType.snippet.getType()) ||
                    pgmType.equalsIgnoreCase(ProgramType.extra.getType()))
                    {
                        card = View.inflate(context, R.layout.snippet_card, null);
                    }
                    else if(pgmType.equalsIgnoreCase(ProgramType.show.getType()) ||
                            pgmType.equalsIgnoreCase(ProgramType.collection.getType()))
                    {
                        card = View.inflate(context, R.layout.collection_card, null);
                    } else if(pgmType.equalsIgnoreCase(ProgramType.episode.getType()))
					{
						card = View.inflate(context, R.layout.episode_card, null);
					}
                    else if(pgmType.equalsIgnoreCase(ProgramType.other.getType())){
                        card = View.inflate(context, R.layout.collection_card, null);
                    }

                    // The card's own background is cleared to transparent.
                    card.setBackgroundResource(R.color.transparent);


                    // Each card is the sm width minus both side margins, at the computed cell
                    // height, with the margin on the sides and below.
                    LinearLayout.LayoutParams card_params = new LinearLayout.LayoutParams(sm.getWidth()-margin*2, cell_height);
                    card_params.setMargins(margin, 0, margin, margin);
                    card_params.gravity = Gravity.CENTER_VERTICAL;
                    RelativeLayout canvas = (RelativeLayout) card.findViewById(R.id.root_canvas);
                    ((RelativeLayout) canvas).setLayoutParams(card_params);

                    final ImageView img = (ImageView) card.findViewById(R.id.img);
                    final ImageView img_shadow_layer = (ImageView) card.findViewById(R.id.img_shadow_layer);
                    final StyledTextView text_tag = (StyledTextView) card.findViewById(R.id.text_tag);
                    final ImageView play_btn = (ImageView) card.findViewById(R.id.play_btn);

                    final StyledTextView title = (StyledTextView) card.findViewById(R.id.title);
                    final StyledTextView descriptionTxt = (StyledTextView) card.findViewById(R.id.descriptionTxt);
                    // The episode title is a first value for the description; most of the type
                    // branches below overwrite it.
                    descriptionTxt.setText(ep.getTitle());

                    if (ep.getThumbnails() != null) {
                        // Download Cover Art - Start
                        String imgUrl = ep.getThumbnails().getUrl();
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        String resizeImage = ImageResize.getResizeUrl(imgUrl, img_width, img_height);

                        ImgLoadTask.getInstance().load(resizeImage,
                                img);
                    } else {
                        img.setBackgroundResource(R.drawable.grey_bg_img);
                    }



                    // Same badge rule as FixedListHolder: the first "tag" or "label" scheme wins,
                    // and tags with other schemes leave the badge invisible.
                    if(ep.getTags() != null){
                        ArrayList<TagItem> tagItems = ep.getTags();
                        if(tagItems != null && tagItems.size() > 0){
                            for(TagItem tagItem : tagItems){
                                if(tagItem.getScheme().equals("tag")){
                                    text_tag.setVisibility(View.VISIBLE);
                                    text_tag.setText("" + tagItem.getTitle());
                                    break;
                                }
                                else if(tagItem.getScheme().equals("label")){
                                    text_tag.setVisibility(View.VISIBLE);
                                    text_tag.setText("" + tagItem.getTitle());
                                    break;
                                }
                                else
                                    text_tag.setVisibility(View.INVISIBLE);
                            }
                        }
                        else {
                            text_tag.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        text_tag.setVisibility(View.INVISIBLE);
                    }


                    // Only show cards get a tap handler in this holder. It casts the context to
                    // HomeActivity to open the show page.
                    if(pgmType.equalsIgnoreCase(ProgramType.show.getType()))
                    {
                        if (ep.getTitle() != null) {
                            title.setText(ep.getTitle());
                            img_shadow_layer.setVisibility(View.VISIBLE);
                        } else
                            title.setText("");
                        if (ep.getShortDescription() != null) {
                            descriptionTxt.setText(ep.getShortDescription());
                        } else
                            descriptionTxt.setText("");
                        title.setVisibility(View.VISIBLE);
                        play_btn.setVisibility(View.INVISIBLE);
                        canvas.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                                ((HomeActivity) context).openShowPage(ep);
                            }
                        });
                    }
                    else if(pgmType.equalsIgnoreCase(ProgramType.collection.getType()))
                    {
                        if(ep.getTitle()!= null)
                        {
                            title.setText(ep.getTitle());
                            img_shadow_layer.setVisibility(View.VISIBLE);
                        }
                        else
                            title.setText("");
                        if(ep.getShortDescription() != null)
                        {
                            descriptionTxt.setText(ep.getShortDescription());
                        }
                        else
                            descriptionTxt.setText("");

                        title.setVisibility(View.VISIBLE);
                        play_btn.setVisibility(View.INVISIBLE);
                    }
                    else if(pgmType.equalsIgnoreCase(ProgramType.episode.getType()))
                    {
                        if(ep.getSecondaryTitle() != null)
                        {
                            title.setText(ep.getSecondaryTitle());

                        }
                        else
                            title.setText("");


                        if(ep.getTitle() != null)
                            descriptionTxt.setText(ep.getTitle());
                        else
                            descriptionTxt.setText("");

                        title.setVisibility(View.VISIBLE);
                        play_btn.setVisibility(View.VISIBLE);

                        StyledTextView season_identifier = (StyledTextView) card.findViewById(R.id.season_identifier);
                        StyledTextView episode_label = (StyledTextView) card.findViewById(R.id.episodeTxt);
                        StyledTextView duration = (StyledTextView) card.findViewById(R.id.duration);
                        season_identifier.setText("" + ep.getTvSeasonNumber());
                        episode_label.setText(cfg.getTranslation(R.string.EP_TITLE)+" "+ep.getTvSeasonEpisodeNumber());

                        duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(ep.getRuntime()));

                    }
                    else if(pgmType.equalsIgnoreCase(ProgramType.snippet.getType()) || pgmType.equalsIgnoreCase(ProgramType.extra.getType()))

                    {
                        if(ep.getTitle()!= null)
                        {
                            title.setText(ep.getTitle());
                        }
                        else
                            title.setText("");
                        if(ep.getShortDescription() != null)
                        {
                            descriptionTxt.setText(ep.getShortDescription());
                        }
                        else
                            descriptionTxt.setText("");

                        title.setVisibility(View.VISIBLE);
                        play_btn.setVisibility(View.VISIBLE);
                    } else if(pgmType.equals(ProgramType.other.getType()))
                    {

                        if(ep.getTags() != null){
                            ArrayList<TagItem> tagItems = ep.getTags();
                            if(tagItems != null && tagItems.size() > 0){
                                // only the first tag decides the card content
                                Iterator<TagItem> iterator = tagItems.iterator();
                                if(iterator.hasNext()){
                                    TagItem tagItem = iterator.next();
                                    if(tagItem.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)){
                                        if(tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)){

                                            if(ep.getTitle() != null)
                                                descriptionTxt.setText(ep.getTitle());
                                            else
                                                descriptionTxt.setText("");

                                            title.setVisibility(View.GONE);
                                            play_btn.setVisibility(View.GONE);
                                        }
                                        else if(tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)){

                                            if(ep.getTitle()!= null)
                                            {
                                                title.setText(ep.getTitle());
                                            }
                                            else
                                                title.setText("");
                                            if(ep.getShortDescription() != null)
                                            {
                                                descriptionTxt.setText(ep.getShortDescription());
                                            }
                                            else
                                                descriptionTxt.setText("");

                                            title.setVisibility(View.VISIBLE);
                                            play_btn.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each finished card is appended in list order to the vertical holder.
                    component_holder.addView(card);
                }
            }
        }
    }
}
