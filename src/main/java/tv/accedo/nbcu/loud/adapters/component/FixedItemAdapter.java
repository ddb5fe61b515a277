/*
 * Supplies list rows for a feed of items, inflating one row layout and caching its child views in
 * a ViewHolder kept as the row's tag. Each EpisodeModel row gets a 16:9 thumbnail cell whose
 * height is shared out from the screen height by a configured row count. The item's program type
 * decides whether the season block, description, play icon and share area are shown. The tag badge
 * shows either the item's first "tag" or "label" title, or the 1-based row number when sequential
 * numbering is on. The shareEpisodeModel field is written during binding and read by the share
 * click, which casts the context to AppCompatActivity.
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
import android.widget.LinearLayout;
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
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class FixedItemAdapter extends BaseAdapter {

    private List feeds = new ArrayList();

    private int itemCount;
    private int title_offset;
    /**
     * Screen dimensions are read once here, so rows keep the size taken at construction even if
     * the screen changes later.
     */
    private ScreenMetrics sm;
    private Context context;
    private LayoutInflater layoutInflater;
    private boolean isSequentialNumbering = false;
    /**
     * Supplies the translated fallback texts used when an item has no title or description.
     */
    private AppGridConfig cfg;
    /**
     * Shared between binding and the share click: getView sets it to each EpisodeModel it binds,
     * and a click sets it to that row's item before the dialog opens.
     */
    private EpisodeModel shareEpisodeModel;

    public FixedItemAdapter(Context mContext, ModuleTypes mModuleTypes, int itemCount, int title_offset) {
        this.title_offset = title_offset;
        this.itemCount = itemCount;
        this.context = mContext;
        this.sm = DeviceUtils.getAbsoluteScreenDimension();
        this.layoutInflater = LayoutInflater.from(mContext);
        cfg = AppGridConfigModule.appGridConfig();
    }

    public void setTitle_offset(int title_offset) {
        this.title_offset = title_offset;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up on the next redraw; a null
     * list makes getCount throw.
     */
    public void setFeeds(List rawFeeds) {
        this.feeds = rawFeeds;
    }

    public void setIsSequentialNumbering(boolean isSequentialNumbering) {
        this.isSequentialNumbering = isSequentialNumbering;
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
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row carries the holder from its first inflation, so the findViewById lookups
        // run only once per row view.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.single_list_item_with_season, parent, false);
            vh = new ViewHolder();

            vh.title_txt = (StyledTextView) convertView.findViewById(R.id.title_txt);
            vh.thumb_decor = (FrameLayout) convertView.findViewById(R.id.thumb_decor);
            vh.mStyledProgressBar = (StyledProgressBar) convertView.findViewById(R.id.progressbar);
            vh.root_item = (LinearLayout) convertView.findViewById(R.id.root_item);
            vh.play_btn_img = (ImageView) convertView.findViewById(R.id.play_btn_img);
            vh.season_component_holder = (RelativeLayout) convertView.findViewById(R.id.season_component_holder);
            vh.desc_txt = (StyledTextView) convertView.findViewById(R.id.desc_txt);
            vh.tag_holder = (RelativeLayout) convertView.findViewById(R.id.tag_holder);
            vh.tag_txt = (StyledTextView) convertView.findViewById(R.id.upper_tag_txt);
            vh.txt_content_holder = (LinearLayout) convertView.findViewById(R.id.txt_content_holder);
            vh.share_container = (RelativeLayout) convertView.findViewById(R.id.share_container);
            vh.subTitle = (StyledTextView) convertView.findViewById(R.id.season_sub_txt);
            vh.thumbnailImage = (ImageView) convertView.findViewById(R.id.img);
            vh.share_item_btn = (ImageView) convertView.findViewById(R.id.share_item_btn);
            vh.episodeTxt = (StyledTextView) convertView.findViewById(R.id.episodeTxt);
            vh.season_identifier = (StyledTextView) convertView.findViewById(R.id.season_identifier);


            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

        // Reset first because a recycled row may still show the share area or progress bar from
        // the item it showed before.
        vh.share_container.setVisibility(View.GONE);
        vh.share_item_btn.setVisibility(View.GONE);
        vh.mStyledProgressBar.setVisibility(View.GONE);
        // A new listener is made on each bind so it captures this row's position.
        vh.share_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share the item of this row, not the one bound last
                if (position < getCount() && getItem(position) instanceof EpisodeModel)
                    shareEpisodeModel = (EpisodeModel) getItem(position);
                // When the row's item is not an EpisodeModel, the dialog gets whatever model the
                // field already holds.
                shareContent();
            }
        });

        int itemWidth;
        // Integer division truncates: with a screen height of 1920, an offset of 210 and a row
        // count of 3, the height is (1920 - 210) / 3 = 570.
        int itemHeight = (sm.getHeight() - getVerticalSpaceingOffset()) / context.getResources().getInteger(R.integer.collection_snippets_row_count);
        itemWidth = UIUtils.calculateWidth_16_9(itemHeight);

        //for changing parent's layout for special condition
        LinearLayout.LayoutParams rootLayout = null;
        //for changing item layout for special condition
        LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // Applied to every row, including non-episode items, so all thumbnail cells share one
        // size.
        vh.thumb_decor.setLayoutParams(itemLayout);
        Object item = getItem(position);
        String programType;
        if (item instanceof EpisodeModel) {
            EpisodeModel mediaItem = (EpisodeModel) item;

            if (mediaItem != null) {
                shareEpisodeModel = mediaItem;
                String title = cfg.getTranslation(R.string.NO_TITLE_TITLE);
                if (mediaItem.getTitle() != null)
                    title = mediaItem.getTitle();
                String logoUrl = null;
                vh.mStyledProgressBar.setVisibility(View.GONE);
                // The bar shows only when the item asks for it and its first media entry has at
                // least one content entry, whose duration is compared against the item's time
                // code.
                if (mediaItem.doShowProgressBar()) {
                    if (mediaItem.getMedia() != null
                            && mediaItem.getMedia().size() > 0
                            && ((MediaItem) mediaItem.getMedia().get(0)).getContent() != null
                            && ((MediaItem) mediaItem.getMedia().get(0)).getContent().size() > 0) {

                        vh.mStyledProgressBar.setVisibility(View.VISIBLE);
                        int progressBarPcent = CommonUtils.getVideoLeftProgress(mediaItem.getTimeCode(), ((MediaItem.ContentEntity) ((MediaItem) mediaItem.getMedia().get(0)).getContent().get(0)).getDuration());
                        vh.mStyledProgressBar.setProgress(progressBarPcent);
                    }
                }
                String defaultSecondaryTxt = cfg.getTranslation(R.string.NO_TITLE_TITLE);
                if(mediaItem.getSecondaryTitle()!=null){
                    defaultSecondaryTxt = mediaItem.getSecondaryTitle();
                }
                String identifier = ""+mediaItem.getTvSeasonNumber();
                String episodeNumber = ""+mediaItem.getTvSeasonEpisodeNumber();
                // A null program type becomes empty so the equals checks below cannot throw; it
                // then matches no known type and falls to the last branch.
                if (mediaItem.getProgramType() == null) {
                    programType = "";
                } else {
                    programType=mediaItem.getProgramType();
                }

                // Cleared here because only the episode branch fills it, and a recycled row could
                // still hold an earlier episode's title.
                vh.subTitle.setText("");
                if (programType.equals(ProgramType.show.getType())) {
                    rootLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    vh.season_component_holder.setVisibility(View.GONE);
                    vh.title_txt.setText(""+title);
                    vh.desc_txt.setVisibility(View.VISIBLE);
                    vh.share_item_btn.setVisibility(View.GONE);
                    vh.play_btn_img.setVisibility(View.GONE);
                } else if (programType.equals(ProgramType.episode.getType())) {
                    rootLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    vh.season_component_holder.setVisibility(View.VISIBLE);
                    vh.season_identifier.setText(identifier);
                    vh.episodeTxt.setText(episodeNumber);
                    vh.subTitle.setText(title);
                    vh.title_txt.setText(defaultSecondaryTxt);
                    vh.desc_txt.setVisibility(View.VISIBLE);
                    vh.share_item_btn.setVisibility(View.GONE);
                    vh.play_btn_img.setVisibility(View.VISIBLE);
                }else if (programType.equals(ProgramType.extra.getType())){
                    rootLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    vh.season_component_holder.setVisibility(View.GONE);
                    vh.title_txt.setText(""+title);
                    vh.desc_txt.setVisibility(View.GONE);
                    vh.share_item_btn.setVisibility(View.GONE);
                    vh.play_btn_img.setVisibility(View.VISIBLE);
                }else if (programType.equals(ProgramType.snippet.getType())){
                    rootLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    vh.season_component_holder.setVisibility(View.GONE);
                    vh.title_txt.setText(""+title);
                    vh.desc_txt.setVisibility(View.GONE);
                    vh.share_item_btn.setVisibility(View.VISIBLE);
                    vh.play_btn_img.setVisibility(View.VISIBLE);
                    vh.share_container.setVisibility(View.VISIBLE);
                }else if (programType.equals(ProgramType.collection.getType())){
                    rootLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    vh.title_txt.setText(""+title);
                    vh.season_component_holder.setVisibility(View.GONE);
                    vh.desc_txt.setVisibility(View.GONE);
                    vh.share_item_btn.setVisibility(View.GONE);
                    vh.play_btn_img.setVisibility(View.GONE);
                } else {
                    vh.title_txt.setText(""+title);
                }

                // Cleared before loading so the recycled row does not show the previous item's
                // thumbnail while the new image loads.
                vh.thumbnailImage.setImageDrawable(null);
                if (mediaItem.getThumbnails() != null) {
                    logoUrl = mediaItem.getThumbnails().getUrl();
                    if (logoUrl != null) {
                        // The URL is resized to the cell's width and height so the image fetched
                        // matches the cell.
                        logoUrl = ImageResize.getResizeUrl(logoUrl, itemWidth, itemHeight);
                        ImgLoadTask.getInstance().load(logoUrl, vh.thumbnailImage);
                    }
                }

                if (mediaItem.getLongDescription() != null)
                    vh.desc_txt.setText(mediaItem.getLongDescription());
                else
                    vh.desc_txt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));

                // The loop stops at the first tag whose scheme is "tag" or "label"; tags with
                // other schemes hide the badge, but a later match shows it again. For schemes
                // [genre, label] the badge is hidden, then shown with the label's title.
                if (!isSequentialNumbering) {
                    if (mediaItem != null) {
                        if (mediaItem.getTags() != null) {
                            ArrayList<TagItem> tags = mediaItem.getTags();
                            if (tags != null && tags.size() > 0) {
                                for (TagItem tag : tags)
                                    if (tag.getScheme().equals("tag")) {
                                        vh.tag_holder.setVisibility(View.VISIBLE);
                                        vh.tag_txt.setText(""+tag.getTitle());
                                        break;
                                    } else if (tag.getScheme().equals("label")) {
                                        vh.tag_holder.setVisibility(View.VISIBLE);
                                        vh.tag_txt.setText(""+tag.getTitle());
                                        break;
                                    } else {
                                        vh.tag_holder.setVisibility(View.GONE);
                                    }
                            } else {
                                vh.tag_holder.setVisibility(View.GONE);
                            }
                        } else {
                            vh.tag_holder.setVisibility(View.GONE);
                        }
                    } else {
                        vh.tag_holder.setVisibility(View.GONE);
                    }
                } else {
                    // Numbering is 1-based, so position 0 shows "1".
                    vh.tag_holder.setVisibility(View.VISIBLE);
                    vh.tag_txt.setText(""+(position + 1));
                }
            }
        }

        // Only the known program types create this layout, and it gives the text holder the same
        // size as the thumbnail cell.
        if (rootLayout != null)
            vh.txt_content_holder.setLayoutParams(rootLayout);

        return convertView;
    }

    /**
     * Sums the title offset, the bottom padding and one spacing offset per item. Each dimension is
     * truncated to an int on its own, so more items leave less height, giving shorter rows.
     */
    private int getVerticalSpaceingOffset() {
        return (int) context.getResources().getDimension(R.dimen.title_offset) + (int) context.getResources().getDimension(R.dimen.container_bottom_padding_offset) + (int) context.getResources().getDimension(R.dimen.list_vertical_spaceing_offset) * feeds.size();
    }

    /**
     * Needs the adapter's context to be an AppCompatActivity, because the dialog is shown through
     * its support fragment manager under the tag "fragment_alert".
     */
    private void shareContent(){
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
        ShareDialogFragment alertDialog = ShareDialogFragment.newInstance(shareEpisodeModel);
        alertDialog.show(fm,"fragment_alert");
    }

    /**
     * Cached child views of one row, stored as the row view's tag so they are looked up only once
     * for each inflated row.
     */
    public static class ViewHolder {
        LinearLayout root_item;
        StyledTextView title_txt;
        FrameLayout thumb_decor;
        StyledProgressBar mStyledProgressBar;
        ImageView play_btn_img;
        RelativeLayout season_component_holder;
        StyledTextView desc_txt;
        RelativeLayout tag_holder;
        StyledTextView tag_txt;
        LinearLayout txt_content_holder;
        RelativeLayout share_container;
        ImageView thumbnailImage;
        StyledTextView subTitle;
        ImageView share_item_btn;
        StyledTextView episodeTxt;
        StyledTextView season_identifier;
    }
}
