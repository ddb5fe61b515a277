/*
 * Fills a RecyclerView of episode cards for one browse tab, and puts a highlights carousel at
 * adapter position 0 when the tab is LATEST and a non-empty highlights list has been set.
 * getItemViewType returns 0 for an ordinary card, 1 for the phone carousel (a ViewPager) and 2 for
 * the tablet carousel (a vertical RecyclerView). onCreateViewHolder and onBindViewHolder branch on
 * the same tests, and while the carousel holds slot 0, card indexes shift down by one. Card
 * holders lay themselves out differently on tablet and phone and for each tab type, and send taps
 * to the OnShowClicked callback. The carousel holders store their playback controller in
 * highlightAdapter and keep the static pagePosition in step with scrolling, so the carousel
 * reopens on the same item.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;

/**
 * An adapter which populates the browse tab cells, optionally headed by a highlights row
 */

public class BrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity for the carousel holders and an AppCompatActivity for shareContent,
     * because both cast it.
     */
    private final Context context;
    /**
     * Read once from the isTablet boolean resource. It picks the tablet or phone view types and
     * card binding. The progress bar lookup in WidgetHolder uses DeviceUtils.isTablet() instead.
     */
    private final boolean isTablet;
    private final LayoutInflater inflater;
    /**
     * Public and mutable. It decides whether a highlights row exists, which per-tab styling cards
     * get and what analytics records on tap.
     */
    public EnumBrowseTabItems type;
    /**
     * Supplies the tablet card width and height and the thumbnail image height. Phone cards size
     * themselves from the screen width instead.
     */
    private CellModel cellModel;
    /**
     * Card data. With a highlights row present, element i of this list is shown at adapter
     * position i + 1.
     */
    private ArrayList<EpisodeModel> items;
    private OnShowClicked onShowClicked;
    /**
     * Configuration used for translated fallback strings and the highlights title.
     */
    private AppGridConfig cfg;
    /**
     * Starts null, so no carousel row exists until setHighlights supplies a non-empty list. Null
     * or empty also removes the one-position offset.
     */
    private ArrayList<EpisodeModel> highlights;

    /**
     * Returns null until a carousel holder has been bound. After that it returns the controller
     * from the most recent carousel bind.
     */
    public VideoPlayerAdapter getHighlightAdapter() {
        return highlightAdapter;
    }

    /**
     * Replaced on each carousel bind. Card taps call onPlaybackShouldStop on it before they
     * navigate away.
     */
    private VideoPlayerAdapter highlightAdapter;

    /**
     * Reads the static field, so every BrowseAdapter instance sees the same value.
     */
    public int getPagePosition() {
        return pagePosition;
    }

    /**
     * Static, so one highlight index is shared by all instances and outlives any single adapter
     * object in the process.
     */
    private static int pagePosition = 0;

    /**
     * Allow the adapter to save which of the highlights is currently being viewed by the user
     */
    public void setPagePosition(int pagePosition) {
        BrowseAdapter.pagePosition = pagePosition;
        // Scrolls only when the stored controller object is itself a ViewPager. The carousel
        // holders call this method from their own page and scroll callbacks.
        if(highlightAdapter instanceof ViewPager) {
            ((ViewPager)highlightAdapter).setCurrentItem(pagePosition, true);
        }
    }
    /**
     * items must not be null, because getItemCount reads its size. The highlights list is not
     * taken here, so a new adapter shows only cards until setHighlights is called.
     */
    public BrowseAdapter(Context context, EnumBrowseTabItems type, OnShowClicked onShowClicked,ArrayList<EpisodeModel> items, CellModel cellModel) {
        this.context = context;
        this.type = type;
        this.onShowClicked = onShowClicked;
        this.items = items;
        this.cellModel = cellModel;
        cfg = AppGridConfigModule.appGridConfig();
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        inflater = LayoutInflater.from(context);
    }

    /**
     * View types 1 and 2 inflate the same highlights layout. Type 1 casts its highlightPager view
     * to ViewPager and type 2 casts it to RecyclerView, so the inflated layout has to provide the
     * matching widget on each device class.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new WidgetHolder(inflater.inflate(R.layout.list_item_episode, parent, false))
                : viewType == 1 ? new HighlightHolder(inflater.inflate(R.layout.module_browse_content_highlights, parent, false))
                : new TabletHighlightHolder(inflater.inflate(R.layout.module_browse_content_highlights, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // These tests repeat getItemViewType, so each cast matches the holder that was created for
        // the position. Example: LATEST on a phone with three highlights gives the carousel at
        // position 0, and position 3 binds items.get(2). Without highlights, position 3 binds
        // items.get(3).
        if (type == EnumBrowseTabItems.LATEST && !isTablet && position == 0 && highlights!=null && !highlights.isEmpty()) {
            ((HighlightHolder)holder).bind(position);
        } else if (type == EnumBrowseTabItems.LATEST && isTablet && position == 0 && highlights!=null && !highlights.isEmpty()) {
            ((TabletHighlightHolder)holder).bind(position);
            // Keeps this holder, which owns the inner highlight list and its adapter, out of the
            // recycle pool while it is bound at position 0.
            holder.setIsRecyclable(false);
        } else {
            ((WidgetHolder)holder).bind(items.get((type == EnumBrowseTabItems.LATEST && highlights!=null && !highlights.isEmpty()) ? position - 1 : position),position);
        }

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Runs after the branches above; the tablet highlight row is made recyclable again only
        // away from adapter position 0. The row spans all grid columns only while it sits at adapter
        // position 0; NO_POSITION (-1) clears the full span.
        if (holder.getItemViewType() == 2 && layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredLayoutParams = (StaggeredGridLayoutManager.LayoutParams)layoutParams;
            staggeredLayoutParams.setFullSpan(holder.getAdapterPosition() == 0);
            if (holder.getAdapterPosition() != 0) {
                holder.setIsRecyclable(true);
            }
            holder.itemView.setLayoutParams(staggeredLayoutParams);
        }

    }

    /**
     * Returns 1 or 2 only for position 0 of a LATEST tab with highlights, and 2 only on tablets.
     * Every other position is a type 0 card.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == EnumBrowseTabItems.LATEST && !isTablet && position == 0 && highlights!=null && !highlights.isEmpty()) {
            return 1;
        } else if (type == EnumBrowseTabItems.LATEST && isTablet && position == 0 && highlights!=null && !highlights.isEmpty()) {
            return 2;
        }

        return 0;
    }

    @Override public int getItemCount() {
        // Example: 10 items on LATEST with 4 highlights gives 11 rows. On any other tab, or with
        // null or empty highlights, the same items give 10 rows.
        return items.size() + ((type == EnumBrowseTabItems.LATEST && highlights != null && !highlights.isEmpty()) ? 1 : 0);
    }

    /**
     * One episode card. Its views are looked up once per holder, and buttonShare and progress are
     * null-checked before some uses.
     */
    class WidgetHolder extends RecyclerView.ViewHolder {

        RelativeLayout viewLayoutSeason;
        RelativeLayout viewLayoutInfo;
        TextView textViewTag;
        View buttonShare;
        TextView textViewTitle;
        TextView textViewDescription;
        ImageView imageViewThumbnail;
        ImageView viewShadow;
        ImageView imageViewPlay;
        TextView textViewSeasonNumber;
        TextView textViewEpisode;
        TextView textViewDuration;
        StyledProgressBar progress;

        public WidgetHolder(View view) {
            super(view);
            viewLayoutSeason = (RelativeLayout) view.findViewById(R.id.season_holder);
            viewLayoutInfo = (RelativeLayout) view.findViewById(R.id.info_container);
            textViewTag = (TextView) view.findViewById(R.id.text_tag);
            buttonShare =  view.findViewById(R.id.share_btn);
            textViewTitle = (TextView) view.findViewById(R.id.title);
            textViewDescription = (TextView) view.findViewById(R.id.descriptionTxt);
            imageViewThumbnail  = (ImageView) view.findViewById(R.id.img);
            viewShadow  = (ImageView) view.findViewById(R.id.img_shadow_layer);
            imageViewPlay  =  (ImageView) view.findViewById(R.id.play_btn);
            textViewSeasonNumber = (TextView) view.findViewById(R.id.season_identifier);
            textViewEpisode = (TextView) view.findViewById(R.id.episodeTxt);
            textViewDuration = (TextView) view.findViewById(R.id.duration);
            // The progress bar id is chosen by DeviceUtils.isTablet(), not by the adapter's
            // isTablet field.
            progress = (StyledProgressBar) view.findViewById(DeviceUtils.isTablet()?R.id.progress:R.id.progressbar);
        }

        /**
         * Common text, tag and click wiring run first. The device-specific pass then runs and can
         * overwrite the title that bindCommons set.
         */
        private void bind(final EpisodeModel episode, int position) {

            bindCommons(episode,position);

            if (isTablet) {
                bindTablet(episode);
            } else {
                bindMobile(episode,position);
            }
        }

        private void bindCommons(final EpisodeModel episode, int position) {
            // Falls back to a translated placeholder. The tablet and phone passes replace this
            // title for most tab types.
            textViewTitle.setText(episode.getTitle() != null ? episode.getTitle() : cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));

            // Shows the title of the first tag whose scheme is "tag" or "label", and the loop
            // stops there. If none match, the last tag visited leaves the view INVISIBLE. Example:
            // schemes [genre, label] hide the view at genre, then show the label's title.
            if(episode.getTags() != null) {
                ArrayList<TagItem> tags        = episode.getTags();

                if(tags != null && tags.size() > 0) {
                    for (TagItem item : tags) {
                        // getScheme() must be non-null for every tag reached, because equals is
                        // called on it.
                        if (item.getScheme().equals("tag")) {
                            textViewTag.setVisibility(View.VISIBLE);
                            textViewTag.setText("" + item.getTitle());
                            break;
                        } else {

                            if (item.getScheme().equals("label")) {
                                textViewTag.setVisibility(View.VISIBLE);
                                textViewTag.setText("" + item.getTitle());
                                break;
                            } else {
                                textViewTag.setVisibility(View.INVISIBLE);
                            }

                        }
                    }
                } else {
                    textViewTag.setVisibility(View.INVISIBLE);
                }
            } else {
                textViewTag.setVisibility(View.INVISIBLE);
            }

            if (buttonShare != null) {
                // A new listener replaces the old one on each bind, so a recycled card shares the
                // episode it now shows.
                buttonShare.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        shareContent(episode);
                    }
                });
            }

            // On tap, any highlight playback stops first. Then a page is opened according to
            // programType (show, collection, otherwise episode), and the tab type and episode go
            // to analytics. getProgramType() must be non-null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(highlightAdapter != null) {
                        highlightAdapter.onPlaybackShouldStop();
                    }

                    if(episode.getProgramType().equals(ProgramType.show.getType())) {
                        onShowClicked.openShowPage(episode);
                    } else if(episode.getProgramType().equals(ProgramType.collection.getType())) {
                        onShowClicked.openCollectionPage(episode);
                    } else {
                        onShowClicked.openEpisodePage(episode);
                    }

                    SwrveTracker.getInstance().trackDiscoverTabEvent(type,episode);

                }
            });

        }

        /**
         * Fills the description, thumbnail, progress and per-tab visibility, then forces the card
         * width from cellModel on every bind.
         */
        private void bindTablet(EpisodeModel episode) {
            // The 12dp padding is subtracted from the thumbnail width request. Example: at density
            // 2 it is 24px, so a 400px cell asks for a 376px-wide image.
            int padding = (int) UIUtils.convertDpToPixel(12, context);


                if(episode.getTitle() != null) {
                    viewShadow.setVisibility(View.VISIBLE);
                }

                if(episode.getLongDescription() != null) {
                    textViewDescription.setText(episode.getLongDescription());
                } else {
                    textViewDescription.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                }

                // The image is requested at cell width minus padding by cellModel image height. A
                // null thumbnails object sets a grey background instead, and a null URL leaves the
                // image view unchanged.
                if(episode.getThumbnails() != null) {
                    if(episode.getThumbnails().getUrl() != null) {
                        String imageUrl = episode.getThumbnails().getUrl();

                        if (imageUrl != null) {
                            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imageUrl, cellModel.getCell_width() - padding, cellModel.getImg_height()), imageViewThumbnail);
                        }
                    }
                } else {
                    imageViewThumbnail.setBackgroundResource(R.drawable.grey_bg_img);
                }



            // The bar is shown only for a logged-in user when doShowProgressBar is true. Its value
            // comes from the time code and the duration of the first content of the first media.
            // If media or content is empty, the bar's value and visibility are left as they were.
            if(progress != null) {
                if (GigyaHelper.isLoggedIn() && episode.doShowProgressBar() && progress != null) {
                    if (episode != null && episode.getMedia() != null && episode.getMedia().size() > 0) {
                        if(episode.getMedia().get(0).getContent() != null && episode.getMedia().get(0).getContent().size() > 0) {
                            int progressVal = CommonUtils.getVideoLeftProgress(episode.getTimeCode(), episode.getMedia().get(0).getContent().get(0).getDuration());
                            progress.setProgress(progressVal);

                            progress.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
            // On LATEST, secondaryTitle becomes the title and title moves to the description,
            // replacing the long description set above.
            if (type.equals(EnumBrowseTabItems.LATEST)) {
                viewLayoutSeason.setVisibility(View.VISIBLE);
                buttonShare.setVisibility(View.GONE);

                if(episode.getSecondaryTitle() != null) {
                    textViewTitle.setText(episode.getSecondaryTitle());
                } else {
                    textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                }

                if(episode.getTitle() != null) {
                    textViewDescription.setText(episode.getTitle());
                }

                // Concatenation turns the number into text. TextView.setText with a bare int would
                // be treated as a string resource id.
                textViewSeasonNumber.setText(""+episode.getTvSeasonNumber());
                textViewEpisode.setText(cfg.getTranslation(R.string.EP_TITLE)+" "+episode.getTvSeasonEpisodeNumber());
                textViewDuration.setText(""+ CommonUtils.convertSeconds2MinutesOnEpisodeCards(episode.getRuntime()));
            } else if (type.equals(EnumBrowseTabItems.EXTRAS)) {

                // EXTRAS cards hide season info, show share and play, and give the description
                // left and bottom margins of episode_card_all_padding when a title exists.
                if(episode.getSecondaryTitle() != null) {
                    textViewTitle.setText(episode.getSecondaryTitle());
                } else {
                    textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                }

                if(episode.getTitle() != null) {
                    textViewDescription.setText(episode.getTitle());

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textViewDescription.getLayoutParams();

                    layoutParams.setMargins((int)context.getResources().getDimension(R.dimen.episode_card_all_padding), 0, 0, (int)context.getResources().getDimension(R.dimen.episode_card_all_padding));

                    textViewDescription.setLayoutParams(layoutParams);
                }

                // Removing before adding keeps a single registration of this holder's listener, so
                // repeated binds do not stack it. The listener asks the thumbnail for a new layout
                // after each global layout pass.
                ViewTreeObserver vto = itemView.getViewTreeObserver();

                vto.removeGlobalOnLayoutListener(listener);
                vto.addOnGlobalLayoutListener(listener);
                viewLayoutSeason.setVisibility(View.GONE);
                buttonShare.setVisibility(View.VISIBLE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
            } else if (type.equals(EnumBrowseTabItems.COMINGSOON)) {
                // The play icon is set VISIBLE and then INVISIBLE, and the later call decides its
                // state.
                viewLayoutSeason.setVisibility(View.GONE);
                buttonShare.setVisibility(View.GONE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
                imageViewPlay.setVisibility(View.INVISIBLE);
            } else if (type.equals(EnumBrowseTabItems.COLLECTIONS)){
                viewLayoutSeason.setVisibility(View.GONE);
                buttonShare.setVisibility(View.GONE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
                imageViewPlay.setVisibility(View.INVISIBLE);

                // The 12dp left margin is written into the description's existing params object in
                // place.
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) textViewDescription.getLayoutParams());
                params.setMargins((int) UIUtils.convertDpToPixel(12,context), 0, 0, 0);
            }

            // Width comes from cellModel on every bind. Height comes from cellModel only when the
            // view has no params yet.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if(layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(cellModel.getCell_width(), cellModel.getCell_height());
            } else {
                layoutParams.width = cellModel.getCell_width();
            }
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Sizes the card for two phone columns from the screen width. Example: a 1080px screen
         * with 40px total padding gives 520px per card, and the height helper turns that into the
         * card height. At density 3, the image box is (1080 - 60) / 2 = 510px wide.
         */
        private void bindMobile(EpisodeModel episode, int position) {

            ScreenMetrics screenMetrics = DeviceUtils.getMobileScreenDimension();

            int verticalPadding = (int) context.getResources().getDimension(R.dimen.homescreen_episode_vertical_padding);

            int totalPadding = (int)context.getResources().getDimension(R.dimen.browsepage_episode_episode_total_padding);

            int width_of_single_episode = (screenMetrics.getWidth() - totalPadding)/2;

            int aspect_height_of_one_episode = UIUtils.calculateWidth_16_9_height(width_of_single_episode);

            int ImgMaxWidth = (int)((screenMetrics.getWidth() - UIUtils.convertDpToPixel(20,context))/2);

            int aspect_height_of_imgmax = UIUtils.calculateHeight_16_9(ImgMaxWidth);

            // Thumbnail params pinned to the top of its frame, sized from the image box width and
            // its derived height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ImgMaxWidth,aspect_height_of_imgmax);
            layoutParams.gravity = Gravity.TOP;

            // Existing params keep their width and only take the new height. New params span the
            // full screen width.
            RecyclerView.LayoutParams itemlayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if(itemlayoutParams == null) {
                itemlayoutParams = new RecyclerView.LayoutParams(screenMetrics.getWidth(), aspect_height_of_one_episode);
            } else {
                itemlayoutParams.height = aspect_height_of_one_episode;
            }
            itemView.setLayoutParams(itemlayoutParams);

            ImageView img = (ImageView) itemView.findViewById(R.id.img);

            // position is the adapter position. Only position 0 gets a top margin, so when the
            // carousel occupies slot 0, no card gets it.
            itemlayoutParams.setMargins(verticalPadding, position==0?verticalPadding:0,verticalPadding,verticalPadding);
            img.setLayoutParams(layoutParams);

            String imageUrl = null;
            if(episode.getThumbnails() != null) {
                if(episode.getThumbnails().getUrl() != null) {
                    imageUrl = episode.getThumbnails().getUrl();
                }
                if (imageUrl != null) {
                    // The requested size is the card width and card height, each reduced by 5px.
                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imageUrl, width_of_single_episode - 5, aspect_height_of_one_episode-5), imageViewThumbnail);
                }
            } else {
                imageViewThumbnail.setBackgroundResource(R.drawable.grey_bg_img);
            }
            // Same rule as the tablet pass, except that here a hidden bar is set to GONE rather
            // than INVISIBLE.
            if (GigyaHelper.isLoggedIn() && episode.doShowProgressBar() && progress != null) {
                if (episode != null && episode.getMedia() != null && episode.getMedia().size() > 0) {
                    if(episode.getMedia().get(0).getContent() != null && episode.getMedia().get(0).getContent().size() > 0) {
                        int progressVal = CommonUtils.getVideoLeftProgress(episode.getTimeCode(), episode.getMedia().get(0).getContent().get(0).getDuration());
                        progress.setProgress(progressVal);
                        progress.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if(progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
            // LATEST shows secondaryTitle, the info and season blocks, the season and episode
            // numbers and the runtime, and hides share.
            if (type.equals(EnumBrowseTabItems.LATEST)) {
                if(episode.getSecondaryTitle() != null) {
                    textViewTitle.setText(episode.getSecondaryTitle());
                } else {
                    textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                }

                viewLayoutInfo.setVisibility(View.VISIBLE);
                viewLayoutSeason.setVisibility(View.VISIBLE);
                buttonShare.setVisibility(View.GONE);
                textViewEpisode.setVisibility(View.VISIBLE);
                textViewSeasonNumber.setText(""+episode.getTvSeasonNumber());
                textViewEpisode.setText(cfg.getTranslation(R.string.EP_TITLE)+" "+episode.getTvSeasonEpisodeNumber());
                textViewDuration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(episode.getRuntime()));

                viewLayoutSeason.setVisibility(View.VISIBLE);
            } else if (type.equals(EnumBrowseTabItems.EXTRAS)) {
                // EXTRAS uses title rather than secondaryTitle, hides the info and season blocks,
                // and shows share and play.
                if(episode.getTitle() != null) {
                    textViewTitle.setText(episode.getTitle());
                } else {
                    textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                }

                viewLayoutInfo.setVisibility(View.GONE);
                viewLayoutSeason.setVisibility(View.GONE);
                buttonShare.setVisibility(View.VISIBLE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
            } else if (type.equals(EnumBrowseTabItems.COMINGSOON)) {
                viewLayoutInfo.setVisibility(View.VISIBLE);
                buttonShare.setVisibility(View.INVISIBLE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
                imageViewPlay.setVisibility(View.INVISIBLE);

                // An episode number of zero hides the season block. Otherwise only the season
                // number shows, and the episode label is hidden.
                if(episode.getTvSeasonEpisodeNumber() != 0) {
                    viewLayoutSeason.setVisibility(View.VISIBLE);
                    textViewSeasonNumber.setText(""+episode.getTvSeasonNumber());
                    textViewEpisode.setVisibility(View.INVISIBLE);
                } else {
                    viewLayoutSeason.setVisibility(View.INVISIBLE);
                }
            } else if (type.equals(EnumBrowseTabItems.COLLECTIONS)){
                // COLLECTIONS keeps the info block, hides season, play, duration and share.
                viewLayoutInfo.setVisibility(View.VISIBLE);
                viewLayoutSeason.setVisibility(View.INVISIBLE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
                imageViewPlay.setVisibility(View.INVISIBLE);
                buttonShare.setVisibility(View.GONE);
            }
        }

        /**
         * One instance per holder, so the remove-then-add in bindTablet finds and replaces the
         * same object.
         */
        private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageViewThumbnail.requestLayout();
            }
        };
    }

    /**
     * Replaces the list reference and redraws every row. The list must not be null.
     */
    public void setItems(ArrayList<EpisodeModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Null or empty removes the carousel row and moves the cards back to start at position 0. A
     * non-empty list on LATEST inserts the row and shifts them by one.
     */
    public void setHighlights(ArrayList<EpisodeModel> highlights) {
        this.highlights = highlights;
        notifyDataSetChanged();
    }

    /**
     * trigger a share using the other apps
     */
    private void shareContent(EpisodeModel episodeModel) {
        // The context must be an AppCompatActivity for this cast to succeed.
        FragmentManager fm = ((AppCompatActivity)(context)).getSupportFragmentManager();
        ShareDialogFragment editNameDialogFragment = ShareDialogFragment.newInstance(episodeModel);
        editNameDialogFragment.show(fm, "fragment_alert");
    }

    /**
    * Callback which clients of this adapter can choose to implement to control playback
     */
    public interface VideoPlayerAdapter {
        /**
         * Called before a card tap navigates away, and by the phone carousel on each page change.
         */
        void onPlaybackShouldStop();

        /**
         * The carousel holders call this right after onPlaybackShouldStop when the selected or
         * visible highlight changes.
         */
        void stopAllPlayback();

        void onPlaybackShouldResume();
    }

    /**
     * A viewholder to contain a mobile highlight
     */
    class HighlightHolder extends RecyclerView.ViewHolder {
        ViewPager highlightPager;
        TextView title;
        /**
         * Kept so that a rebind can remove the previous listener before adding a new one.
         */
        ViewPager.OnPageChangeListener pageChangeListener;

        public HighlightHolder(View view) {
            super(view);
            highlightPager = (ViewPager) view.findViewById(R.id.highlightPager);
            title = (TextView) view.findViewById(R.id.highlightTitle);
        }

        /**
         * The pager adapter is created only when the pager has none and is reused on later binds.
         * In both paths the pager moves to the stored page.
         */
        public void bind(int position) {
            title.setText(cfg.getContentHighlightData().title);

            if(highlightPager.getAdapter() == null) {
                // The Activity cast requires the context to be an Activity.
                final ContentHighlightPagerAdapter highlightAdapter = new ContentHighlightPagerAdapter(context, highlights, (Activity)context);
                highlightAdapter.setShowClicked(onShowClicked);

                //Keep a reference to the pager adapter which can be used to stop/resume playback externally
                BrowseAdapter.this.highlightAdapter = highlightAdapter;

                // A limit equal to the highlight count keeps every page attached, not only the
                // neighbours of the current one.
                highlightPager.setOffscreenPageLimit(highlights.size());
                highlightPager.setAdapter(highlightAdapter);
                highlightPager.setCurrentItem(BrowseAdapter.this.getPagePosition());
            } else {
                highlightPager.setCurrentItem(BrowseAdapter.this.getPagePosition());
            }


            if (pageChangeListener != null) {
                highlightPager.removeOnPageChangeListener(pageChangeListener);
            }
            // On selection, the page is stored in the static pagePosition, the edge padding is
            // adjusted, and all highlight playback is stopped.
            highlightPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    setPagePosition(position);

                    //If last item is current item then add padding
                    int count = highlightPager.getAdapter().getCount()-1;
                    // Example: with 4 highlights, count is 3. On page 3 the pager gets 34dp left
                    // and 5dp right padding; on any other page it gets 5dp left and 34dp right.
                    if(position == count) {
                        highlightPager.setPadding((int) UIUtils.convertDpToPixel(34f, context), 0, (int) UIUtils.convertDpToPixel(5f, context), 0);
                    } else {
                        //Restore padding
                        highlightPager.setPadding((int) UIUtils.convertDpToPixel(5f, context), 0, (int) UIUtils.convertDpToPixel(34f, context), 0);
                    }

                    //Stop old playback first, before scrolling new item to view
                    ((ContentHighlightPagerAdapter)highlightPager.getAdapter()).onPlaybackShouldStop();
                    ((ContentHighlightPagerAdapter)highlightPager.getAdapter()).stopAllPlayback();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // After the listener is attached, the pager scrolls again, animated, to the stored
            // page, so onPageSelected can fire if the page changes.
            highlightPager.setSaveEnabled(true);
            highlightPager.setCurrentItem(BrowseAdapter.this.getPagePosition(), true);

            //If last item is current item then add padding
            int count = highlightPager.getAdapter().getCount()-1;
            // The padding rule is applied here as well, because onPageSelected does not run when
            // the current page is unchanged.
            if(getPagePosition() == count) {
                highlightPager.setPadding((int) UIUtils.convertDpToPixel(34f, context), 0, (int) UIUtils.convertDpToPixel(5f, context), 0);
            } else {
                //Restore padding
                highlightPager.setPadding((int) UIUtils.convertDpToPixel(5f, context), 0, (int) UIUtils.convertDpToPixel(34f, context), 0);
            }
        }
    }

    /**
     * A viewholder to contain a tablet highlight
     */
    class TabletHighlightHolder extends RecyclerView.ViewHolder {
        RecyclerView highlightPager;
        TextView title;
        RecyclerView.OnScrollListener scrollListener;

        public TabletHighlightHolder(View view) {
            super(view);
            highlightPager = (RecyclerView) view.findViewById(R.id.highlightPager);
            title = (TextView) view.findViewById(R.id.highlightTitle);

            // The vertical layout manager is set once per holder and is not replaced on rebinds.
            highlightPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }

        /**
         * Unlike the phone holder, every bind builds a new list adapter, replaces the controller
         * and scrolls to the stored position without animation.
         */
        public void bind(int position) {
            title.setText(cfg.getContentHighlightData().title);


            final ContentHighlightListAdapter pageAdapter = new ContentHighlightListAdapter(context, highlights, (Activity)context);
            // A cache size equal to the highlight count keeps all highlight rows bound once they
            // have been created.
            highlightPager.setItemViewCacheSize(highlights.size());

            //Keep a reference to the pager adapter which can be used to stop/resume playback externally
            BrowseAdapter.this.highlightAdapter = pageAdapter;

            pageAdapter.setEntries(highlights);
            pageAdapter.setShowClicked(onShowClicked);

            highlightPager.setAdapter(pageAdapter);
            highlightPager.scrollToPosition(BrowseAdapter.this.getPagePosition());

            // The previous listener is removed so that only one scroll listener from this holder
            // is active.
            if (scrollListener != null) {
                highlightPager.removeOnScrollListener(scrollListener);
            }
            highlightPager.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The first fully visible row becomes the stored page. LinearLayoutManager
                    // returns NO_POSITION (-1) when no row is fully visible, and that value is
                    // passed to setPagePosition.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    setPagePosition(position);


                    // Playback stops when the playing row lies outside the first-to-last visible
                    // range. Example: with visible rows 2 to 4, a playing index of 0 stops
                    // playback and an index of 3 keeps it going.
                    int playingItemPosition = pageAdapter.getPlayintVideoIndex();
                    if(playingItemPosition < ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() ||
                            playingItemPosition > ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()) {
                        ((ContentHighlightListAdapter)highlightPager.getAdapter()).onPlaybackShouldStop();
                        ((ContentHighlightListAdapter)highlightPager.getAdapter()).stopAllPlayback();
                    }
                }
            });
        }
    }


}
