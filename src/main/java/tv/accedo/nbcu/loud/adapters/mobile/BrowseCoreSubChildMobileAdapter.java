/*
 * Binds a list of episode items into browse rows, with the tab type given at construction deciding
 * which parts of each row are shown. setFeeds supplies the rows that getCount and getItem read.
 * getView reuses a ViewHolder kept in the view's tag and sizes the row and thumbnail from the
 * mobile screen width. It then fills the title, description, thumbnail and first tag or label
 * before applying tab-specific visibility. The share button stores the row's episode in
 * mShareModel, which shareContent then reads to open a share dialog. The context must be an
 * AppCompatActivity for that dialog to open.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class BrowseCoreSubChildMobileAdapter extends BaseAdapter {
    /**
     * Caches child views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static final class ViewHolder {
        private RelativeLayout root_canvas;
        RelativeLayout btnContainer, seasonHolder;
        LinearLayout durationContainer;
        RelativeLayout infoContainer;
        StyledTextView title, duration;
        ImageView episode_thumb, cell_play_btn;
        Button share_btn;
        StyledTextView descriptionTxt, tag_name, season_identifier, episodeTxt;
    }

    /**
     * Episode handed to the share dialog; getView overwrites it on every bind, and each share
     * click sets it to that row's episode just before shareContent reads it.
     */
    EpisodeModel mShareModel = null;
    /**
     * Starts as an empty list, so getCount returns 0 until setFeeds is called.
     */
    private ArrayList feeds = new ArrayList();
    private ArrayList<EpisodeModel> contentHighlights;
    private final LayoutInflater mInflater;
    private AppGridConfig cfg;
    private Context context;

    EnumBrowseTabItems _types;

    public BrowseCoreSubChildMobileAdapter(Context ctx, EnumBrowseTabItems types) {
        context = ctx;
        mInflater = LayoutInflater.from(context);
        _types = types;
        cfg = AppGridConfigModule.appGridConfig();
    }

    /**
     * Stores the caller's list reference and does not notify the adapter, so the list view
     * refreshes only when told separately.
     */
    public void setFeeds(ArrayList feeds) {
        this.feeds = feeds;
    }

    public void setContentHighlights(ArrayList<EpisodeModel> lst) {
        this.contentHighlights = lst;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, its children are looked up once, and the holder is stored in the
        // tag that the else branch reads back.
        if (v == null) {
            v = mInflater.inflate(R.layout.browse_list_item, parent, false);
            holder = new ViewHolder();

            holder.root_canvas = (RelativeLayout) v.findViewById(R.id.root_canvas);
            holder.btnContainer = (RelativeLayout) v.findViewById(R.id.btn_container);
            holder.seasonHolder = (RelativeLayout) v.findViewById(R.id.season_holder);
            holder.durationContainer = (LinearLayout) v.findViewById(R.id.durationLabel);
            holder.infoContainer = (RelativeLayout) v.findViewById(R.id.info_container);
            holder.tag_name = (StyledTextView) v.findViewById(R.id.text_tag);
            holder.title = (StyledTextView) v.findViewById(R.id.title);
            holder.descriptionTxt = (StyledTextView) v.findViewById(R.id.descriptionTxt);
            holder.episode_thumb = (ImageView) v.findViewById(R.id.img);
            holder.cell_play_btn = (ImageView) v.findViewById(R.id.play_btn);

            holder.season_identifier = (StyledTextView) v.findViewById(R.id.season_identifier);
            holder.episodeTxt = (StyledTextView) v.findViewById(R.id.episodeTxt);
            holder.duration = (StyledTextView) v.findViewById(R.id.duration);
            holder.share_btn = (Button) v.findViewById(R.id.share_btn);


            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();

        }
        //assign image resize
        ScreenMetrics _screenSize = DeviceUtils.getMobileScreenDimension();
        // Half of the width left after padding becomes the thumbnail width; for example, a width
        // of 1080 with padding 40 gives 1040, so cellWidth is 520. calHeight comes from
        // UIUtils.calculateWidth_16_9_height(cellWidth).
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.browsepage_episode_episode_total_padding);
        int totalSize = _screenSize.getWidth() - paddingLeft;
        int cellWidth = totalSize / 2;
        int cellHeight = _screenSize.getHeight();

        int calHeight = UIUtils.calculateWidth_16_9_height(cellWidth);
        LinearLayout.LayoutParams root_cvs_params = new LinearLayout.LayoutParams(_screenSize.getWidth(), calHeight);
        // The thumbnail is 5 pixels smaller than the cell in each direction, while the row spans
        // the full screen width with a left margin of ml.
        FrameLayout.LayoutParams img_params = new FrameLayout.LayoutParams(cellWidth - 5, calHeight - 5);
        FrameLayout.LayoutParams top_tag_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int ml = (int) context.getResources().getDimension(R.dimen.snippet_list_item_margin_6);
        img_params.setMargins(0, ml, ml, ml);
        // These are the same views as holder.root_canvas and holder.episode_thumb, looked up again
        // on each bind.
        RelativeLayout rootCanvas = (RelativeLayout) v.findViewById(R.id.root_canvas);
        ImageView thumb = (ImageView) v.findViewById(R.id.img);

        root_cvs_params.setMargins(ml, 0, 0, 0);

        rootCanvas.setLayoutParams(root_cvs_params);
        thumb.setLayoutParams(img_params);

        EpisodeModel episode = null;


        // These match img_params, so the resized image URL requests the picture at the size it is
        // displayed.
        int new_width = cellWidth - 5, new_height = calHeight - 5;
        Object obj = getItem(position);
        // If the item is not an EpisodeModel, episode stays null.
        if (obj instanceof EpisodeModel) {
            episode = (EpisodeModel) obj;
        }
        // rowModel is captured by the click listener below, so a click shares this row's episode
        // even after later rows have overwritten mShareModel.
        mShareModel = episode;
        final EpisodeModel rowModel = episode;
        // For the LATEST and EXTRAS tabs, this title is replaced further down.
        holder.title.setText(episode.getTitle());

        // A missing long description shows the localized no-description string instead.
        String description = "";
        if (episode.getLongDescription() != null) {
            description = episode.getLongDescription();
            holder.descriptionTxt.setText(description);
        } else {
            holder.descriptionTxt.setText("" + context.getResources().getString(R.string.NO_DESCRIPTION_LABEL));
        }

        //set thumbnail
        holder.episode_thumb.setImageDrawable(null);
        // Clearing the drawable first keeps a recycled row from showing the previous row's
        // picture; with no thumbnails, a grey background is set instead.
        if (episode.getThumbnails() != null) {
            // If thumbnails exist but have no url, no image is loaded.
            String url = null;
            if (episode.getThumbnails().getUrl() != null) {
                url = episode.getThumbnails().getUrl();
            }

            //resize string
            if (url != null) {
                // The URL is rewritten by ImageResize for the displayed size before loading.
                url = ImageResize.getResizeUrl(url, new_width, new_height);

                ImgLoadTask.getInstance().load(url, holder.episode_thumb);
            }
        } else
            holder.episode_thumb.setBackgroundResource(R.drawable.grey_bg_img);


        //check has LABEL to assign accordingly
        if (episode.getTags() != null) {
            ArrayList<TagItem> tagList = episode.getTags();

            if (tagList != null && tagList.size() > 0) {
                // Shows the first tag whose scheme is "tag" or "label" and stops. Non-matching
                // items before it hide the view; for example, schemes [genre, label] hide it and
                // then show the label's title.
                for (TagItem item : tagList) {
                    // Find the tag item which is tag or label
                    String scheme = item.getScheme();
                    if (scheme.equals("tag") || scheme.equals("label")) {
                        holder.tag_name.setVisibility(View.VISIBLE);
                        holder.tag_name.setText("" + item.getTitle());
                        break;
                    } else
                        holder.tag_name.setVisibility(View.INVISIBLE);
                }
            } else
                holder.tag_name.setVisibility(View.INVISIBLE);

            // The margins are applied whether or not a matching tag was found.
            int margin = (int) context.getResources().getDimension(R.dimen.snippet_list_item_margin_6);
            top_tag_params.setMargins(0, margin, margin, margin);
            holder.tag_name.setLayoutParams(top_tag_params);

        } else
            holder.tag_name.setVisibility(View.INVISIBLE);

        // Only these four tab values change visibility; a row of any other type keeps the
        // visibility its recycled view last had.
        if (_types.equals(EnumBrowseTabItems.LATEST)) {
            if (episode.getSecondaryTitle() != null)
                holder.title.setText(episode.getSecondaryTitle());
            else
                holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));

            holder.infoContainer.setVisibility(View.VISIBLE);
            holder.seasonHolder.setVisibility(View.VISIBLE);
            holder.btnContainer.setVisibility(View.GONE);
            holder.episodeTxt.setVisibility(View.VISIBLE);

            // The season number is shown alone, and the episode text is the translated prefix, a
            // space and the number, for example prefix plus " 3".
            holder.season_identifier.setText("" + episode.getTvSeasonNumber());
            holder.episodeTxt.setText(cfg.getTranslation(R.string.EP_TITLE) + " " + episode.getTvSeasonEpisodeNumber());
            holder.duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(episode.getRuntime()));

            holder.seasonHolder.setVisibility(View.VISIBLE);

        } else if (_types.equals(EnumBrowseTabItems.EXTRAS)) {
            if (episode.getTitle() != null)
                holder.title.setText(episode.getTitle());
            else
                holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));

            holder.infoContainer.setVisibility(View.GONE);
            holder.seasonHolder.setVisibility(View.GONE);
            holder.btnContainer.setVisibility(View.VISIBLE);

            holder.cell_play_btn.setVisibility(View.VISIBLE);
            holder.durationContainer.setVisibility(View.INVISIBLE);

        } else if (_types.equals(EnumBrowseTabItems.COMINGSOON)) {
            // The play button is set visible and then invisible, so in this tab it ends hidden.
            holder.infoContainer.setVisibility(View.VISIBLE);
            holder.btnContainer.setVisibility(View.INVISIBLE);
            holder.cell_play_btn.setVisibility(View.VISIBLE);
            holder.durationContainer.setVisibility(View.INVISIBLE);
            holder.cell_play_btn.setVisibility(View.INVISIBLE);

            // An episode number of 0 counts as having no episode, so the season holder is hidden.
            if (episode.getTvSeasonEpisodeNumber() != 0) {
                holder.seasonHolder.setVisibility(View.VISIBLE);
                holder.season_identifier.setText("" + episode.getTvSeasonNumber());
                holder.episodeTxt.setVisibility(View.INVISIBLE);

            } else
                holder.seasonHolder.setVisibility(View.INVISIBLE);


        } else if (_types.equals(EnumBrowseTabItems.COLLECTIONS)) {
            holder.infoContainer.setVisibility(View.VISIBLE);
            holder.seasonHolder.setVisibility(View.INVISIBLE);
            holder.btnContainer.setVisibility(View.INVISIBLE);
            holder.cell_play_btn.setVisibility(View.VISIBLE);
            holder.durationContainer.setVisibility(View.INVISIBLE);
            holder.cell_play_btn.setVisibility(View.INVISIBLE);


            holder.share_btn.setVisibility(View.GONE);

        }


        // The listener is replaced on every bind, so a recycled row never keeps the previous row's
        // listener.
        if (holder.share_btn != null) {
            holder.share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // share the item of this row, not the last one bound
                    mShareModel = rowModel;
                    shareContent();
                }
            });
        }


        return v;
    }

    /**
     * Inflates a new browse_list_item row under vg, ignoring the view passed in.
     */
    private View getContentHighlightView(View v, ViewGroup vg){

        v = mInflater.inflate(R.layout.browse_list_item, vg, false);

        return v;
    }

    /**
     * Casts the context to AppCompatActivity to get the support FragmentManager, then shows a
     * ShareDialogFragment for mShareModel under the tag "fragment_alert".
     */
    private void shareContent() {
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(mShareModel);

        shareDialogFragment.show(fm, "fragment_alert");
    }


}
