/*
 * Binds a list of EpisodeModel items to episode cards in a RecyclerView, with one layout for
 * tablets and one for phones, chosen once in the constructor from a boolean resource. Each bind
 * runs bindCommons first (title, tag label, share and card click listeners) and then the tablet or
 * mobile pass, which may overwrite the title and sets text, image and sizes. A card tap goes to a
 * show, collection or episode page through the OnShowClicked callback, depending on program type.
 * The share button opens a ShareDialogFragment, so the Context given must be an AppCompatActivity.
 * setData swaps the whole list and redraws every row.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;

public class SnippetsChildAdapter extends RecyclerView.Adapter<SnippetsChildAdapter.WidgetHolder> {
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * copes with null, but getItem and onBindViewHolder do not.
     */
    private ArrayList<EpisodeModel> feeds = new ArrayList<>();
    private Context context;
    private int _header_height;
    private int row_count;
    private AppGridConfig cfg;
    private OnShowClicked onShowClicked;
    private CellModel cellModel;
    private EpisodeModel shareEpisodeModel;
    /**
     * Read from the application-wide context, not the one passed in, and left false when that
     * context is not yet available, so the mobile layout is used then.
     */
    private final boolean isTablet;
    private final LayoutInflater inflater;

    public SnippetsChildAdapter(Context context, int _header_height, int row_count, CellModel cellModel, ArrayList<EpisodeModel> feeds, OnShowClicked onShowClicked) {
        this.context = context;
        this._header_height = _header_height;
        this.row_count = row_count;
        this.feeds = feeds;
        this.onShowClicked = onShowClicked;
        this.cellModel = cellModel;
        this.cfg = AppGridConfigModule.appGridConfig();
        if(NBCULoudApp.getContext() != null) {
            isTablet = NBCULoudApp.getContext().getResources().getBoolean(R.bool.isTablet);
        }
        else {
            isTablet = false;
        }
        // Built once from the constructor context and reused for every row inflated in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Index straight into the list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public EpisodeModel getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int argument is the view type; there is only one row layout, so it is not read.
        return new WidgetHolder(inflater.inflate(R.layout.list_item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        holder.bind(feeds.get(position), position);
    }

    public void setData(ArrayList<EpisodeModel> feeds) {
        // The caller's list is kept as given, so later changes to it show up only after another
        // notify call.
        this.feeds = feeds;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (feeds != null) {
            return feeds.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inner, not static, so each holder reads the adapter's context, cfg, cellModel, isTablet and
     * onShowClicked directly.
     */
    class WidgetHolder extends RecyclerView.ViewHolder {
        RelativeLayout viewLayoutSeason,viewLayoutInfo;
        TextView textViewTag, textViewTitle, textViewSeasonNumber, textViewEpisode, textViewDuration, textViewDescription;
        ImageView imageViewThumbnail, imageViewPlay,viewShadow;
        StyledProgressBar progress;
        View buttonShare;

        /**
         * Views are looked up once per holder and reused across rebinds; the progress bar may be
         * absent from the layout, which is why it is null-checked later.
         */
        public WidgetHolder(View itemView) {
            super(itemView);
            viewLayoutSeason = (RelativeLayout) itemView.findViewById(R.id.season_holder);
            viewLayoutInfo = (RelativeLayout) itemView.findViewById(R.id.info_container);
            textViewTag = (TextView) itemView.findViewById(R.id.text_tag);
            buttonShare = itemView.findViewById(R.id.share_btn);
            textViewTitle = (TextView) itemView.findViewById(R.id.title);
            textViewDescription = (TextView)itemView.findViewById(R.id.descriptionTxt);
            imageViewThumbnail = (ImageView) itemView.findViewById(R.id.img);
            viewShadow = (ImageView) itemView.findViewById(R.id.img_shadow_layer);
            imageViewPlay = (ImageView) itemView.findViewById(R.id.play_btn);
            textViewSeasonNumber = (TextView) itemView.findViewById(R.id.season_identifier);
            textViewEpisode = (TextView) itemView.findViewById(R.id.episodeTxt);
            textViewDuration = (TextView) itemView.findViewById(R.id.duration);
            progress = (StyledProgressBar) itemView.findViewById(R.id.progressbar);
        }

        private void bind(final EpisodeModel episode, final int position) {
            // Order matters: the common pass sets the title first so the device-specific pass can
            // replace it.
            bindCommons(episode, position);
            if(isTablet){
                bindTablet(episode);
            } else {
                bindMobile(episode, position);
            }
        }

        private void bindTablet(final EpisodeModel episode) {

                // 12dp in pixels is taken off the cell width when requesting the thumbnail; on a
                // density-2 screen that is 24px, so a 400px cell asks for a 376px-wide image.
                int offset = (int) UIUtils.convertDpToPixel(12, context);
                // Show shadow layer
                if (episode.getTitle() != null) {
                    // The shadow is shown only when there is a title to sit over the image.
                    viewShadow.setVisibility(View.VISIBLE);
                } else {
                    viewShadow.setVisibility(View.INVISIBLE);
                }
                // Episode Description
                if (episode.getLongDescription() != null) {
                    textViewDescription.setText(episode.getLongDescription());
                } else {
                    textViewDescription.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                }
                // Episode Thumbnail
                if (episode.getThumbnails() != null) {
                    if (episode.getThumbnails().getUrl() != null) {
                        String thumbnailUrl = episode.getThumbnails().getUrl();
                        if (thumbnailUrl != null) {
                            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(thumbnailUrl,
                                    cellModel.getCell_width() - offset,
                                    cellModel.getImg_height()),
                                    imageViewThumbnail);
                        }

                    }
                } else {
                    // With no thumbnail object, the old drawable is cleared and a grey background
                    // shown, so a recycled holder does not keep the previous episode's image.
                    imageViewThumbnail.setImageDrawable(null);
                    imageViewThumbnail.setBackgroundResource(R.drawable.grey_bg_img);
                }
                // Episode Title
                if (episode.getSecondaryTitle() != null) {
                    // Replaces the title set in bindCommons; on tablet the card shows the
                    // secondary title.
                    textViewTitle.setText(episode.getSecondaryTitle());
                } else {
                    textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                }
                // Episode Description
                if (episode.getTitle() != null) {
                    // When a title exists it replaces the long description set above, and the left
                    // and bottom margins are set to the card padding; without a title the long
                    // description or its fallback stays.
                    textViewDescription.setText(episode.getTitle());
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textViewDescription.getLayoutParams();
                    lp.setMargins((int) context.getResources().getDimension(R.dimen.episode_card_all_padding), 0, 0, (int) context.getResources().getDimension(R.dimen.episode_card_all_padding));
                    textViewDescription.setLayoutParams(lp);
                }

                //Img Overlay
                viewLayoutSeason.setVisibility(View.GONE);

            buttonShare.setVisibility(View.VISIBLE);
            imageViewPlay.setVisibility(View.VISIBLE);
            textViewDuration.setVisibility(View.INVISIBLE);
            // Hide Progress Bar
            if (progress != null) {
                progress.setVisibility(View.INVISIBLE);
            }
            // Container Width Height
            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // A holder not yet attached has no layout params, so new ones get the cell width and
            // height; otherwise only the width is updated and the height stays as it was.
            if (rl == null) {

                rl = new RecyclerView.LayoutParams(cellModel.getCell_width(), cellModel.getCell_height());
            } else {

                rl.width = cellModel.getCell_width();

            }
            itemView.setLayoutParams(rl);
            Log.d("CELL", "width: " + rl.width + "x" + rl.height);
        }

        private void bindMobile(final EpisodeModel episode, final int position) {
            // Get Mobile Screen Width and Spacing Configs for Padding Calculations
            ScreenMetrics mobileScreenDimension = DeviceUtils.getMobileScreenDimension();
            int spacing = (int) context.getResources().getDimension(R.dimen.homescreen_episode_vertical_padding);
            int total_padding = (int) context.getResources().getDimension(R.dimen.browsepage_episode_episode_total_padding);
            int width = mobileScreenDimension.getWidth() - total_padding;

                // Image Width and Height Calculations
                width = width / 2;
                int height = UIUtils.calculateWidth_16_9_height(width);
                //For Card View.
                int wd = (int) ((mobileScreenDimension.getWidth() - (UIUtils.convertDpToPixel(20, context))) / 2);
                int ht = UIUtils.calculateHeight_16_9(wd);
                FrameLayout.LayoutParams relparam = new FrameLayout.LayoutParams(wd, ht);
                relparam.gravity = Gravity.TOP;

                // Container Width Height
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (lp == null) {
                    // New params take the full screen width; existing params keep their width and
                    // only take the computed height.
                    lp = new RecyclerView.LayoutParams(mobileScreenDimension.getWidth(), height);
                } else {
                    lp.height = height;
                }
                itemView.setLayoutParams(lp);


                ImageView img = (ImageView) itemView.findViewById(R.id.img);


                // For adding Top and Side Margins
                lp.setMargins(spacing, position == 0 ? spacing : 0, spacing, spacing);
                img.setLayoutParams(relparam);


                String thumbnail = null;

                if (episode.getThumbnails() != null) {
                    if (episode.getThumbnails().getUrl() != null) {
                        thumbnail = episode.getThumbnails().getUrl();
                    }
                    if (thumbnail != null) {
                        // The image is requested 5px smaller than the computed width and height.
                        ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(thumbnail, width - 5, height - 5), imageViewThumbnail);
                    }
                } else {
                    imageViewThumbnail.setImageDrawable(null);
                    imageViewThumbnail.setBackgroundResource(R.drawable.grey_bg_img);
                }

                if (episode.getTitle() != null) {
                    // Overrides the title from bindCommons with the same title, or with the
                    // no-title string when it is missing.
                    textViewTitle.setText(episode.getTitle());
                } else {
                    textViewTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                }
                //Hide Season Layout for Mobile
                viewLayoutInfo.setVisibility(View.GONE);
                viewLayoutSeason.setVisibility(View.GONE);
                buttonShare.setVisibility(View.VISIBLE);
                imageViewPlay.setVisibility(View.VISIBLE);
                textViewDuration.setVisibility(View.INVISIBLE);
        }

        private void bindCommons(final EpisodeModel episode, final int position) {
            // Title
            if (episode.getTitle() != null) {
                textViewTitle.setText(episode.getTitle());
            } else {
                // The common fallback for a missing title is the no-description string; each
                // device pass then sets its own title text.
                textViewTitle.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
            }
            // Progress Bar
            if (progress != null) {
                progress.setVisibility(View.INVISIBLE);
            }

            if (episode.getTags() != null) {
                ArrayList<TagItem> tagItems = episode.getTags();
                if (tagItems != null && tagItems.size() > 0) {
                    // The first tag whose scheme is "tag" or "label" shows its title and stops the
                    // loop; non-matching tags hide the view, so if none match the label ends up
                    // hidden. getScheme() must not be null, since equals is called on it.
                    for (TagItem item : tagItems) {
                        if (item.getScheme().equals("tag")) {
                            textViewTag.setVisibility(View.VISIBLE);
                            textViewTag.setText("" + item.getTitle());
                            break;
                        } else if (item.getScheme().equals("label")) {
                            textViewTag.setVisibility(View.VISIBLE);
                            textViewTag.setText("" + item.getTitle());
                            break;
                        } else {
                            textViewTag.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    textViewTag.setVisibility(View.INVISIBLE);
                }
            } else {
                textViewTag.setVisibility(View.INVISIBLE);
            }

            if (buttonShare != null) {
                // A new listener is attached on each bind so it captures the episode now bound,
                // not the one from before the holder was recycled.
                buttonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareContent(episode);

                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getProgramType() must be non-null here; any type other than show or
                    // collection opens the episode page.
                    if (episode.getProgramType().equals(ProgramType.show.getType())) {
                        onShowClicked.openShowPage(episode);
                    } else if (episode.getProgramType().equals(ProgramType.collection.getType())) {
                        onShowClicked.openCollectionPage(episode);
                    } else {
                        onShowClicked.openEpisodePage(episode);
                    }
                }
            });
        }

        private void shareContent(EpisodeModel episodeModel) {
            // Throws ClassCastException unless the adapter was built with an AppCompatActivity as
            // its context.
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(episodeModel);
            // The dialog is added to the activity's support fragment manager under the tag
            // "fragment_alert".
            shareDialogFragment.show(fragmentManager, "fragment_alert");

        }
    }

}
