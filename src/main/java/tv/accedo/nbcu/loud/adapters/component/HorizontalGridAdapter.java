/*
 * Feeds a horizontally scrolling grid with one of three card layouts (episode, favorite or
 * collection), chosen once by the layout resource passed to the constructor. Callers hand in a
 * list with setFeeds and the AdapterView pulls cards through getView. Each card is sized from the
 * screen height minus the header, split across row_count rows. Views are recycled through a
 * ComponentHolder kept in the view tag, so every bind resets the visibility and text it depends
 * on. Favorite cards can remove their item through FeedManager, which shrinks the shared list and
 * can signal the empty state to a listener.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnListEmptyListener;
import tv.accedo.nbcu.loud.interfaces.OnShowFavouriteListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class HorizontalGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored from the constructor alongside row_count; only row_count takes part in the size
     * arithmetic below.
     */
    int coloumn_count = 0;
    int row_count = 0;

    private FeedManager mFeedManager;


    /**
     * Raw list of feed objects; every bind branch renders an entry only if it is an EpisodeModel
     * and leaves other types unbound. setFeeds replaces the reference and does not copy it, so
     * removals made here also change the caller's list.
     */
    private ArrayList feeds = new ArrayList();
    /**
     * Fixed for the adapter's lifetime, so every recycled view comes from the same layout and the
     * holder fields looked up for that layout are present.
     */
    int layout_resource;
    private LayoutInflater layoutInflater;
    /**
     * Pixel height taken off the absolute screen height before rows are sized in getView.
     */
    private int _header_height;
    private int DEFAULT_IMG_WIDTH;

    private int M_RIGHT;
    private int M_LEFT;
    private int M_TOP;
    private int M_BOTTOM;
    private int EXTRA_PADDING;
    /**
     * Shared grid config used for translated fallback strings such as the missing-description
     * text.
     */
    private AppGridConfig cfg;
    /**
     * Module type that picks variants: progress bar hiding, duration label margins and the boxsets
     * play-button rule.
     */
    private ModuleTypes type;
    /**
     * Optional; notified only when a favorite removal leaves the list empty.
     */
    private OnListEmptyListener onListEmptyListener;

    /**
     * All grid dimensions are read as pixels via getDimension and truncated to int. row_count must
     * be nonzero because getView divides by it.
     */
    public HorizontalGridAdapter(Context context, int unused, int coloumn_count, int row_count, int layout_resource, ModuleTypes types, int _header_height) {
        this.context = context;
        this.coloumn_count = coloumn_count;
        this.row_count = row_count;
        this.layout_resource = layout_resource;
        this.type = types;
        this._header_height = _header_height;
        DEFAULT_IMG_WIDTH = (int) context.getResources().getDimension(R.dimen.grid_cell_width);

        M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
        M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
        M_TOP = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);
        M_BOTTOM = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);
        EXTRA_PADDING = (int) context.getResources().getDimension(R.dimen.grid_cell_height_extra_padding);
        layoutInflater = LayoutInflater.from(context);

        // Each adapter gets its own FeedManager, used only for favorite removal.
        mFeedManager = FeedManager.newInstance(context);
        cfg = AppGridConfigModule.appGridConfig();
    }

    public void setOnListEmptyListener(OnListEmptyListener onListEmptyListener) {
        this.onListEmptyListener = onListEmptyListener;
    }

    /**
     * A null list is ignored and the previous list kept. This does not call notifyDataSetChanged,
     * so the caller must do so after replacing a list that is already shown.
     */
    public void setFeeds(ArrayList feeds) {
        if (feeds == null) return;
        this.feeds = feeds;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    /**
     * Every position reports id 0, so item ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ComponentHolder holder = null;

        // Inflate and look up child views only when there is no recycled view; otherwise reuse the
        // holder stored in the tag.
        if (view == null) {

            view = layoutInflater.inflate(layout_resource, viewGroup, false);

            holder = new ComponentHolder();
            holder.root_canvas = (RelativeLayout) view.findViewById(R.id.root_canvas);
            holder.tag_name = (StyledTextView) view.findViewById(R.id.text_tag);
            holder.title = (StyledTextView) view.findViewById(R.id.title);
            holder.descriptionTxt = (StyledTextView) view.findViewById(R.id.descriptionTxt);
            holder.season_label = (StyledTextView) view.findViewById(R.id.season_label);
            holder.img_thumb = (ImageView) view.findViewById(R.id.img);
            holder.cell_play_btn = (ImageView) view.findViewById(R.id.play_btn);
            holder.durationLabel = (LinearLayout) view.findViewById(R.id.durationLabel);
            holder.img_shadow_layer = (ImageView) view.findViewById(R.id.img_shadow_layer);
            holder.progress = (StyledProgressBar) view.findViewById(R.id.progress);

            // Fields not matched here stay null, so the episode branch below relies on
            // season_identifier, episodeTxt and duration existing, and the favorite branch on
            // rate_btn.
            switch (layout_resource) {
                case R.layout.episode_card:
                    holder.season_identifier = (StyledTextView) view.findViewById(R.id.season_identifier);
                    holder.episodeTxt = (StyledTextView) view.findViewById(R.id.episodeTxt);
                    holder.duration = (StyledTextView) view.findViewById(R.id.duration);
                    break;

                case R.layout.favorite_card:
                    holder.rate_btn = view.findViewById(R.id.rate_btn);
                    break;
            }

            view.setTag(holder);
        } else {

            holder = (ComponentHolder) view.getTag();

        }
        ScreenMetrics screen_metrics =
                DeviceUtils.getAbsoluteScreenDimension();

        // Available area is the screen minus the header
        screen_metrics = new ScreenMetrics(screen_metrics.getWidth(), screen_metrics.getHeight() - _header_height);

        // Image height: the per-row share of the available height minus vertical spacing and the
        // bottom info strip. For example, a 1080 px screen with a 180 px header and 2 rows gives
        // 900 / 2 = 450, and with 20 px spacing and 60 px info height the result is 370. Integer
        // division truncates, so 3 rows of 1000 px give 333 each.
        int calculated_height = (screen_metrics.getHeight() / row_count)
                - (int) context.getResources().getDimension(R.dimen.vertical_spaceing_in_box_sets)
                - (int) context.getResources().getDimension(R.dimen.bottom_info_height);

        // Card height keeps the bottom info strip, so with the numbers above it is 450 - 20 = 430.
        int calculated_child_height = (screen_metrics.getHeight() / row_count)
                - (int) context.getResources().getDimension(R.dimen.vertical_spaceing_in_box_sets);

        // Card width is derived from the image height, not the screen width, and the same width
        // and height are sent to the image resizer so the fetched image matches the cell.
        int _item_width = UIUtils.calculateWidth_16_9(calculated_height);

        // Shared by all three layouts; weight 1 with centered gravity, and the collection branch
        // changes gravity to RIGHT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(_item_width, calculated_child_height);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;


        switch (layout_resource) {

            case R.layout.episode_card:
                Object object = feeds.get(position);
                EpisodeModel model = null;
                if (object instanceof EpisodeModel) {
                    model = (EpisodeModel) object;
                }
                if (model != null) {
                    if (model.getSecondaryTitle() != null) {
                        // Title width is two thirds of the card width computed on integers, e.g.
                        // 601 / 3 = 200, times 2 = 400 px.
                        RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(((_item_width / 3) * 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        holder.title.setText(model.getSecondaryTitle());

                        holder.img_shadow_layer.setVisibility(View.VISIBLE);

                        newlp.addRule(RelativeLayout.ABOVE, R.id.progress);
                        // These margins are replaced later when setEpisodeCardElementMargin runs
                        // on the same params at the end of this branch.
                        newlp.setMargins((int) context.getResources().getDimension(R.dimen.episode_card_all_padding), 0, 0, 0);
                        holder.title.setLayoutParams(newlp);
                    } else {
                        holder.title.setText("");
                    }
                    if (holder.progress != null) {
                        // The left progress is computed only when the first media item has at
                        // least one content entry; otherwise the bar is shown with whatever
                        // progress it last held.
                        if (model.doShowProgressBar()) {
                            holder.progress.setVisibility(View.VISIBLE);
                            if (model.getMedia() != null && model.getMedia().size() > 0
                                    && ((MediaItem) model.getMedia().get(0)).getContent() != null && ((MediaItem) model.getMedia().get(0)).getContent().size() > 0) {
                                int leftProgress = CommonUtils.getVideoLeftProgress(model.getTimeCode(), ((MediaItem.ContentEntity) ((MediaItem) model.getMedia().get(0)).getContent().get(0)).getDuration());
                                holder.progress.setProgress(leftProgress);
                            }
                        } else {
                            // GONE removes the bar's space for latest episodes, while INVISIBLE
                            // keeps the card layout height unchanged in other modules.
                            holder.progress.setVisibility(type == ModuleTypes.latest_episodes ? View.GONE : View.INVISIBLE);
                        }
                    }
                    holder.descriptionTxt.setText(model.getTitle());
                    if (model.getThumbnails() != null) {
                        String img_url = model.getThumbnails().getUrl();
                        ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(img_url, _item_width, calculated_height), holder.img_thumb);
                    } else {
                        // Clearing the drawable stops a recycled view from showing the previous
                        // item's thumbnail.
                        holder.img_thumb.setImageDrawable(null);
                    }

                    if (model.getTags() != null) {
                        ArrayList<TagItem> tags = model.getTags();
                        if (tags != null && tags.size() > 0) {
                            // The first tag whose scheme is "tag" or "label" sets the badge and
                            // stops the loop; if none matches, the badge ends up INVISIBLE. Every
                            // path sets visibility, which recycled views need.
                            for (TagItem tag : tags) {
                                if (tag.getScheme().equals("tag")) {
                                    holder.tag_name.setVisibility(View.VISIBLE);
                                    holder.tag_name.setText("" + tag.getTitle());
                                    break;
                                } else if (tag.getScheme().equals("label")) {
                                    holder.tag_name.setVisibility(View.VISIBLE);
                                    holder.tag_name.setText("" + tag.getTitle());
                                    break;
                                } else {
                                    holder.tag_name.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            holder.tag_name.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        holder.tag_name.setVisibility(View.INVISIBLE);
                    }
                    // String concatenation turns the season number into text, so a null value
                    // would show as "null".
                    holder.season_identifier.setText("" + model.getTvSeasonNumber());
                    holder.episodeTxt.setText(TextUtils.getEpisodeMarker("" + model.getTvSeasonEpisodeNumber()));
                    holder.duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(model.getRuntime()));
                }
                // Runs even when the item is not an EpisodeModel, so margins stay consistent for
                // every card in the grid.
                setEpisodeCardElementMargin(holder);
                holder.root_canvas.setLayoutParams(layoutParams);

                break;
            case R.layout.favorite_card:
                Object object_favorite = feeds.get(position);
                final EpisodeModel f_model = (object_favorite instanceof EpisodeModel) ? (EpisodeModel) object_favorite : null;

                // Favorite cards never show the play button.
                holder.cell_play_btn.setVisibility(View.GONE);

                // Rebound on every getView so a recycled card removes its current item, not the
                // one it first showed.
                holder.rate_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startContentRemoval(f_model, position);
                    }
                });

                // Forward card clicks to the hosting AdapterView's item click listener
                holder.root_canvas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AdapterView) viewGroup).getOnItemClickListener().onItemClick((AdapterView) viewGroup, v, position, 0);
                    }
                });

                // When the item is not an EpisodeModel, the text and image keep what the recycled
                // view last held, but the listeners above still fire for this position.
                if (f_model != null) {
                    holder.title.setText(f_model.getTitle());

                    if (f_model.getTitle() != null && holder.img_shadow_layer != null) {
                        holder.img_shadow_layer.setVisibility(View.VISIBLE);
                    }

                    if (f_model.getShortDescription() != null) {
                        holder.descriptionTxt.setText(f_model.getShortDescription());
                    } else {
                        // Falls back to the translated missing-description text when there is no
                        // short description.
                        holder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                    }
                    if (f_model.getThumbnails() != null) {
                        String img_url = f_model.getThumbnails().getUrl();
                        if (img_url != null) {
                            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(img_url, _item_width, calculated_height), holder.img_thumb);
                        }
                    } else {
                        // With no thumbnails the image is cleared and a grey background drawn;
                        // when thumbnails exist but the URL is null, neither happens.
                        holder.img_thumb.setImageDrawable(null);
                        holder.img_thumb.setBackgroundResource(R.drawable.grey_bg_img);
                    }
                    if (f_model.getTags() != null) {
                        ArrayList<TagItem> tags = f_model.getTags();
                        if (tags != null && tags.size() > 0) {
                            for (TagItem tag : tags) {
                                if (tag.getScheme().equals("tag")) {
                                    holder.tag_name.setVisibility(View.VISIBLE);
                                    holder.tag_name.setText("" + tag.getTitle());
                                    break;
                                } else if (tag.getScheme().equals("label")) {
                                    holder.tag_name.setVisibility(View.VISIBLE);
                                    holder.tag_name.setText("" + tag.getTitle());
                                    break;
                                } else {
                                    holder.tag_name.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            holder.tag_name.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.tag_name.setVisibility(View.INVISIBLE);
                    }
                }

                // Favorite and collection cards share the same margin rules.
                setCollectionCardElementMargin(holder);
                holder.root_canvas.setLayoutParams(layoutParams);
                break;

            case R.layout.collection_card:

                // Overrides the shared CENTER gravity for collection cards only.
                layoutParams.gravity = Gravity.RIGHT;
                Object object_collection = feeds.get(position);
                EpisodeModel model_collection = null;
                if (object_collection instanceof EpisodeModel) {
                    model_collection = (EpisodeModel) object_collection;
                }

                if (model_collection != null) {

                    holder.title.setText(model_collection.getTitle());

                    if (model_collection.getTitle() != null && holder.img_shadow_layer != null) {
                        holder.img_shadow_layer.setVisibility(View.VISIBLE);
                    }

                    // Collection cards use the long description, favorites the short one.
                    if (model_collection.getLongDescription() != null) {
                        holder.descriptionTxt.setText(model_collection.getLongDescription());
                    } else {
                        holder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                    }
                    if (model_collection.getThumbnails() != null) {
                        String img_url = model_collection.getThumbnails().getUrl();
                        if (img_url != null) {
                            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(img_url, _item_width, calculated_height), holder.img_thumb);
                        }
                    } else {
                        holder.img_thumb.setImageDrawable(null);
                        holder.img_thumb.setBackgroundResource(R.drawable.grey_bg_img);
                    }
                    // The play button is hidden for boxsets only; this branch never sets it back
                    // to VISIBLE, so other module types keep the layout's default.
                    if (type == ModuleTypes.boxsets) {
                        holder.cell_play_btn.setVisibility(View.GONE);
                    }
                    if (model_collection.getTags() != null) {
                        ArrayList<TagItem> tags = model_collection.getTags();
                        if (tags != null && tags.size() > 0) {
                            for (TagItem tag : tags) {
                                if (tag.getScheme().equals("tag")) {
                                    holder.tag_name.setVisibility(View.VISIBLE);
                                    holder.tag_name.setText("" + tag.getTitle());
                                    break;
                                } else if (tag.getScheme().equals("label")) {
                                    holder.tag_name.setVisibility(View.VISIBLE);
                                    holder.tag_name.setText("" + tag.getTitle());
                                    break;
                                } else {
                                    holder.tag_name.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            holder.tag_name.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.tag_name.setVisibility(View.INVISIBLE);
                    }
                }
                setCollectionCardElementMargin(holder);
                holder.root_canvas.setLayoutParams(layoutParams);
                break;
        }


        return view;
    }

    /**
     * The instanceof checks skip title and season label when their parents are not
     * RelativeLayouts. Margins are 12 dp left, with 8 dp bottom on the title and 5 dp right on the
     * season label.
     */
    private void setEpisodeCardElementMargin(ComponentHolder holder) {
        if (holder.title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) holder.title.getLayoutParams()).setMargins((int) UIUtils.convertDpToPixel(12, context), 0, 0, (int) UIUtils.convertDpToPixel(8, context));
        }

        if (holder.season_label.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) holder.season_label.getLayoutParams()).setMargins((int) UIUtils.convertDpToPixel(12, context), 0, (int) UIUtils.convertDpToPixel(5, context), 0);
        }

        // The duration label's parent type differs by module: latest episodes expect
        // RelativeLayout params, others FrameLayout params; the wrong layout would throw
        // ClassCastException.
        if (type == ModuleTypes.latest_episodes) {
            ((RelativeLayout.LayoutParams) holder.durationLabel.getLayoutParams()).setMargins(0, 0, (int) UIUtils.convertDpToPixel(12, context), 0);
        } else {
            ((FrameLayout.LayoutParams) holder.durationLabel.getLayoutParams()).setMargins((int) UIUtils.convertDpToPixel(12, context), 0, (int) UIUtils.convertDpToPixel(12, context), (int) UIUtils.convertDpToPixel(8, context));
        }
    }

    /**
     * Unchecked casts: the title must sit in a FrameLayout and the description in a
     * RelativeLayout. The description gets 12 dp left and 24 dp right margins.
     */
    private void setCollectionCardElementMargin(ComponentHolder holder) {
        ((FrameLayout.LayoutParams) holder.title.getLayoutParams()).setMargins((int) UIUtils.convertDpToPixel(12, context), 0, 0, (int) UIUtils.convertDpToPixel(8, context));
        ((RelativeLayout.LayoutParams) holder.descriptionTxt.getLayoutParams()).setMargins((int) UIUtils.convertDpToPixel(12, context), 0, (int) UIUtils.convertDpToPixel(24, context), 0);
    }

    /**
     * Removal is asynchronous; the list changes only after FeedManager reports back through the
     * listener.
     */
    private void startContentRemoval(EpisodeModel model, final int position) {
        mFeedManager.removeShowFavourite(model, new OnShowFavouriteListener() {
            @Override
            public void onIsFavourite(boolean isFavourite) {
                // The list is changed only when the callback reports true;
                // ArrayList.remove(Object) drops the first element equal to the model.
                if (isFavourite) {
                    feeds.remove(model);
                    // Refreshes the grid before the empty check so the last card disappears even
                    // when no empty listener is set.
                    notifyDataSetChanged();
                    if (onListEmptyListener != null) {
                        if (feeds.isEmpty()) {
                            onListEmptyListener.showEmptyView();
                        }
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // Failures leave the list unchanged and show a short translated error toast.
                Toast.makeText(context, AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_REQUEST), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Holds child views found once per inflated view and is kept in the view tag for reuse. Fields
     * that do not apply to the current layout stay null.
     */
    public static class ComponentHolder {
        RelativeLayout root_canvas;
        ImageView img_thumb, cell_play_btn, img_shadow_layer;
        StyledTextView title, descriptionTxt, season_identifier, episodeTxt, season_label, duration, tag_name;
        View rate_btn;
        LinearLayout durationLabel;
        StyledProgressBar progress;
    }

}
