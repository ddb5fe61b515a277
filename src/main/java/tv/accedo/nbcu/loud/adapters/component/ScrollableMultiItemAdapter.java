/*
 * Binds a list of EpisodeModel entries to list rows. Each row's layout, size and visible parts
 * depend on the module type and the item's program type. Every bind sizes the thumbnail from the
 * screen height and resets recycled widgets to hidden defaults. It then shows a resume progress
 * bar, a download marker, parts chosen by program type, and either the first tag or label or a
 * 1-based sequence number. Tapping a row's share area stores that row's item in shareEpisodeModel,
 * and shareContent opens a share dialog for it on the hosting activity. setFeeds replaces both the
 * module type and the list and refreshes the view.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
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
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class ScrollableMultiItemAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List feeds = new ArrayList();
    private ModuleTypes type;
    private AppGridConfig cfg;
    private Context context;
    private ScreenMetrics sm;

    private EpisodeModel shareEpisodeModel;
    private boolean isSequentialNumbering = false;
    private int itemCount;

    public ScrollableMultiItemAdapter(Context context, ModuleTypes type, int itemCount) {
        this.itemCount = itemCount;
        this.context = context;
        this.type = type;
        sm = DeviceUtils.getAbsoluteScreenDimension();
        layoutInflater = LayoutInflater.from(context);
        cfg = AppGridConfigModule.appGridConfig();

    }

    /**
     * Both the module type and the list change together, then observers are notified. A null list
     * is allowed, because getCount and getItem treat it as empty.
     */
    public void setFeeds(ModuleTypes type, List feeds) {
        this.type = type;
        this.feeds = feeds;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag without notifying; rows pick it up the next time they are bound.
     */
    public void setIsSequentialNumbering(boolean isSequentialNumbering) {
        this.isSequentialNumbering = isSequentialNumbering;
    }

    @Override
    public int getCount() {
        return (feeds != null) ? feeds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (feeds != null) ? feeds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // = 96dp
        int heightSubtract = (int) UIUtils.convertDpToPixel(96f, context);
        // Four thumbnails fit in the screen height minus 96 dp. For example, a 1920 px screen
        // where 96 dp comes to 288 px gives (1920 - 288) / 4 = 408 px per thumbnail; the width is
        // then the 16:9 width for that height.
        int picHeight = (sm.getHeight() - heightSubtract) / 4;
        int mWidth = UIUtils.calculateWidth_16_9(picHeight);

        // The layout is chosen only when a row is inflated, so recycled rows keep whichever layout
        // they were created with, even if setFeeds later changes the type.
        if (convertView == null) {

            if (type == ModuleTypes.custom_carousel_1 || type == ModuleTypes.custom_carousel_2) {
                convertView = layoutInflater.inflate(R.layout.single_list_item_with_season_relative_carousel, parent, false);
            } else {
                convertView = layoutInflater.inflate(R.layout.single_list_item_with_season_relative, parent, false);
            }
            holder = new ViewHolder();

            holder.title_txt = (StyledTextView) convertView.findViewById(R.id.title_txt);
            holder.thumb_decor = (FrameLayout) convertView.findViewById(R.id.thumb_decor);
            holder.mStyledProgressBar = (StyledProgressBar) convertView.findViewById(R.id.progressbar);
            holder.root_item = (RelativeLayout) convertView.findViewById(R.id.root_item);
            holder.play_btn_img = (ImageView) convertView.findViewById(R.id.play_btn_img);
            holder.season_component_holder = (RelativeLayout) convertView.findViewById(R.id.season_component_holder);
            holder.desc_txt = (StyledTextView) convertView.findViewById(R.id.desc_txt);
            holder.tag_holder = (RelativeLayout) convertView.findViewById(R.id.tag_holder);
            holder.tag_txt = (StyledTextView) convertView.findViewById(R.id.upper_tag_txt);
            holder.txt_content_holder = (RelativeLayout) convertView.findViewById(R.id.txt_content_holder);
            holder.share_container = (RelativeLayout) convertView.findViewById(R.id.share_container);
            holder.subTitle = (StyledTextView) convertView.findViewById(R.id.season_sub_txt);
            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.img);
            holder.share_item_btn = (ImageView) convertView.findViewById(R.id.share_item_btn);
            holder.episodeTxt = (StyledTextView) convertView.findViewById(R.id.episodeTxt);
            holder.season_identifier = (StyledTextView) convertView.findViewById(R.id.season_identifier);
            holder.downloaded_icon = convertView.findViewById(R.id.downloaded_icon);
            holder.download_txt = (StyledTextView) convertView.findViewById(R.id.download_txt);

            // - reset layout params
            FrameLayout.LayoutParams tParams = (FrameLayout.LayoutParams) holder.thumbnailImage.getLayoutParams();
            tParams.width = mWidth;

            holder.thumbnailImage.setLayoutParams(tParams);

            RelativeLayout.LayoutParams tcParams = (RelativeLayout.LayoutParams) holder.txt_content_holder.getLayoutParams();
            // The text block takes the image's XML height, not picHeight.
            tcParams.height = tParams.height;

            holder.txt_content_holder.setLayoutParams(tcParams);


            // Fresh LayoutParams give the decor frame exactly mWidth x picHeight. They also drop
            // any RelativeLayout rules or margins the XML had set on it.
            RelativeLayout.LayoutParams thumParams = new RelativeLayout.LayoutParams(mWidth, picHeight);

            holder.thumb_decor.setLayoutParams(thumParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // = default
        holder.downloaded_icon.setVisibility(View.GONE);
        holder.share_container.setVisibility(View.GONE);
        holder.share_item_btn.setVisibility(View.GONE);
        holder.mStyledProgressBar.setVisibility(View.GONE);

        // The listener is attached again on every bind so that it captures this bind's position.
        holder.share_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // share the item of this row, not the last one bound
                Object clicked = getItem(position);
                // A non-EpisodeModel row leaves shareEpisodeModel as it was, so the dialog shares
                // whatever item was stored last.
                if (clicked instanceof EpisodeModel) {
                    shareEpisodeModel = (EpisodeModel) clicked;
                }
                shareContent();
            }
        });

        if (type == ModuleTypes.where_you_left || type == ModuleTypes.where_you_left_my_beyu) {
            holder.mStyledProgressBar.showProgressText = false;
        } else {
            holder.mStyledProgressBar.showProgressText = false;
        }

        // getItem returns null when the list is null. A null entry or any non-EpisodeModel entry
        // skips all binding below, so the row keeps only the defaults set above on top of its
        // recycled content.
        final Object o = getItem(position);

        if (o != null && o instanceof EpisodeModel) {

            EpisodeModel item = (EpisodeModel) o;

            if (item != null) {

                // This holds the last item bound, not the item tapped; the click handler replaces
                // it with the tapped row's item before sharing.
                shareEpisodeModel = item;

                String title = cfg.getTranslation(R.string.NO_TITLE_TITLE);
                if (item.getTitle() != null) {
                    title = item.getTitle();
                }

                holder.mStyledProgressBar.setVisibility(View.GONE);
                // Progress uses the duration of the first content of the first media entry. If
                // there is no media, the bar stays hidden from the reset above.
                if (item.doShowProgressBar() && type != ModuleTypes.viewing_history) {

                    if (item.getMedia() != null && item.getMedia().size() > 0) {

                        if (item.getMedia().get(0).getContent() != null && item.getMedia().get(0).getContent().size() > 0) {
                            int duration = item.getMedia().get(0).getContent().get(0).getDuration();
                            int left = CommonUtils.getVideoLeftProgress(item.getTimeCode(), duration);
                            // Only a result above 1 shows the bar, so 0 or 1 keep it hidden.
                            if (left > 1) {
                                holder.mStyledProgressBar.setVisibility(View.VISIBLE);
                                holder.mStyledProgressBar.setProgress(left);
                            } else {
                                holder.mStyledProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mStyledProgressBar.setVisibility(View.GONE);
                        }
                    }

                } else {
                    holder.mStyledProgressBar.setVisibility(View.GONE);
                }

                // - download icon
                holder.downloaded_icon.setVisibility(item.isDownloaded() ? View.VISIBLE : View.GONE);
                // The download text is set visible only for the downloads module.
                if (type == ModuleTypes.downloads) {
                    holder.download_txt.setText(item.getDownloadText());
                    holder.download_txt.setVisibility(View.VISIBLE);
                }


                // = secondary title
                String sTitle = cfg.getTranslation(R.string.NO_TITLE_TITLE);
                if (item.getSecondaryTitle() != null) {
                    sTitle = item.getSecondaryTitle();
                }

                // = season number
                String tag = "" + item.getTvSeasonNumber();

                // This local String shadows the ModuleTypes field of the same name until the end
                // of this block. A null program type becomes an empty string so the equals calls
                // below cannot throw.
                String type = item.getProgramType() == null ? "" : item.getProgramType();

                // A show hides the season block and play button and keeps the description.
                if (type.equals(ProgramType.show.getType())) {

                    // = hide season
                    holder.season_component_holder.setVisibility(View.GONE);
                    holder.title_txt.setText("" + title);
                    holder.desc_txt.setVisibility(View.VISIBLE);
                    holder.share_item_btn.setVisibility(View.GONE);
                    holder.play_btn_img.setVisibility(View.GONE);

                } else if (type.equals(ProgramType.episode.getType())) {

                    // An episode shows its season number and "EP n" when the episode number is
                    // above 0, for example "EP 4", and otherwise an empty label. Its title goes
                    // into the season subtitle, and the secondary title becomes the main title.
                    holder.season_component_holder.setVisibility(View.VISIBLE);
                    holder.season_identifier.setText(tag);
                    holder.episodeTxt.setText((item.getTvSeasonEpisodeNumber() > 0) ? "EP " + item.getTvSeasonEpisodeNumber() : "");
                    holder.subTitle.setText(title);

                    holder.title_txt.setText(sTitle);
                    holder.desc_txt.setVisibility(View.VISIBLE);
                    holder.share_item_btn.setVisibility(View.GONE);
                    holder.play_btn_img.setVisibility(View.VISIBLE);

                } else if (type.equals(ProgramType.extra.getType())) {

                    // Extras and snippets hide the description and progress bar and show the share
                    // area, which makes the share listener reachable.
                    holder.season_component_holder.setVisibility(View.GONE);
                    holder.title_txt.setText("" + title);
                    holder.desc_txt.setVisibility(View.GONE);
                    holder.share_container.setVisibility(View.VISIBLE);
                    holder.share_item_btn.setVisibility(View.GONE);
                    holder.play_btn_img.setVisibility(View.VISIBLE);
                    holder.mStyledProgressBar.setVisibility(View.GONE);

                } else if (type.equals(ProgramType.snippet.getType())) {

                    holder.season_component_holder.setVisibility(View.GONE);
                    holder.title_txt.setText("" + title);
                    holder.desc_txt.setVisibility(View.GONE);
                    holder.share_item_btn.setVisibility(View.GONE);
                    holder.play_btn_img.setVisibility(View.VISIBLE);
                    holder.share_container.setVisibility(View.VISIBLE);
                    holder.mStyledProgressBar.setVisibility(View.GONE);

                } else if (type.equals(ProgramType.collection.getType())) {

                    // Collections hide the season block, description, share button and play
                    // button.
                    holder.title_txt.setText("" + title);
                    holder.season_component_holder.setVisibility(View.GONE);
                    holder.desc_txt.setVisibility(View.GONE);
                    holder.share_item_btn.setVisibility(View.GONE);
                    holder.play_btn_img.setVisibility(View.GONE);
                }

                // - Image
                if (item.getThumbnails() != null) {

                    String eImg = item.getThumbnails().getUrl();

                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(eImg,mWidth, picHeight), holder.thumbnailImage);

                } else {

                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl("",mWidth, picHeight), holder.thumbnailImage);
                    holder.thumbnailImage.setBackgroundResource(R.drawable.grey_bg_img);
                }

                // - Description
                if (item.getLongDescription() != null) {
                    holder.desc_txt.setText(item.getLongDescription());
                } else {
                    holder.desc_txt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                }

                holder.desc_txt.setVisibleMaxLines();

                // Without sequential numbering, the loop shows the title of the first tag whose
                // scheme is "tag" or "label". For example, schemes ["genre", "label"] show the
                // label's title. Each non-matching scheme hides the holder and the loop moves on,
                // so if nothing matches the holder stays hidden. With sequential numbering,
                // position 0 shows "1".
                if (!isSequentialNumbering) {
                    // - label/tag
                    if (item != null) {

                        if (item != null && item.getTags() != null) {

                            ArrayList<TagItem> tags = item.getTags();
                            if (tags != null && tags.size() > 0) {
                                // show the first tag or label
                                for (TagItem tagItem : tags) {

                                    if (tagItem.getScheme().equals("tag")) {
                                        holder.tag_holder.setVisibility(View.VISIBLE);
                                        holder.tag_txt.setText("" + tagItem.getTitle());
                                        break;
                                    } else if (tagItem.getScheme().equals("label")) {
                                        holder.tag_holder.setVisibility(View.VISIBLE);
                                        holder.tag_txt.setText("" + tagItem.getTitle());
                                        break;
                                    } else {
                                        holder.tag_holder.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                holder.tag_holder.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tag_holder.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tag_holder.setVisibility(View.GONE);
                    }
                } else {
                    holder.tag_holder.setVisibility(View.VISIBLE);
                    holder.tag_txt.setText(position + 1 + "");
                }
            }
        }

        // Outside the block above, type is the ModuleTypes field again. The last row of a
        // whats_hot module gets 8 dp of bottom padding, and every other row is reset to zero
        // because rows are recycled.
        if (position == getCount() - 1 && type == ModuleTypes.whats_hot) {
            holder.root_item.setPadding(0, 0, 0, (int) UIUtils.convertDpToPixel(8f, context));
        } else {
            holder.root_item.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * Holds the child views looked up once at inflation and reused on every rebind of the same row
     * view.
     */
    public static class ViewHolder {

        RelativeLayout root_item;
        FrameLayout thumb_decor;
        RelativeLayout season_component_holder, txt_content_holder;
        RelativeLayout share_container, tag_holder;
        ImageView thumbnailImage, share_item_btn, play_btn_img;
        StyledProgressBar mStyledProgressBar;
        StyledTextView subTitle, title_txt, tag_txt, season_identifier, episodeTxt, desc_txt;
        View downloaded_icon;
        StyledTextView download_txt;

    }

    private void shareContent() {
        // The context given to the constructor must be an AppCompatActivity, or this cast throws.
        // The dialog is shown under the tag "fragment_alert" with the current shareEpisodeModel.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        ShareDialogFragment alertDialog = ShareDialogFragment.newInstance(shareEpisodeModel);
        alertDialog.show(fm, "fragment_alert");
    }
}
