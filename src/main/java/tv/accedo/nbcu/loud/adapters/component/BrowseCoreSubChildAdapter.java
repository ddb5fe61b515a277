/*
 * Fills episode cards for a browse grid from a list of feed items, recycling each inflated
 * episode_card view through a BrowseHolder kept in the view's tag. Each card gets its title,
 * description, thumbnail and tag label from an EpisodeModel. The EnumBrowseTabItems value fixed at
 * construction then picks which season, button, play and duration parts show and how text is
 * placed. Card and image sizes come from the CellModel given to the constructor, and fallback
 * texts come from the AppGridConfig read once there. A share tap first stores the row's model in
 * mShareModel and then opens a dialog that reads it, so those two steps must stay in that order.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class BrowseCoreSubChildAdapter extends BaseAdapter{
    /**
     * Raw list of feed items, of which getView renders EpisodeModel entries. setFeeds replaces it
     * with the caller's list by reference.
     */
    private ArrayList feeds = new ArrayList();
    private CellModel cellModel;

    private int row_count;
    private int _header_height;
    private Context context;
    /**
     * Tab kind chosen once per adapter; because every row shares it, every recycled view is
     * restyled by the same branch in getView.
     */
    EnumBrowseTabItems _types;
    private AppGridConfig cfg;

    /**
     * Model of the row whose share button was last pressed; the click listener sets it right
     * before shareContent reads it.
     */
    private EpisodeModel mShareModel;

    public BrowseCoreSubChildAdapter(Context c, int header_height, int _row, EnumBrowseTabItems types, CellModel cellModel){
        this.context = c;
        this.cellModel = cellModel;
        this._header_height = header_height;
        this.row_count = _row;
        // Config is read once here and supplies translated fallback texts such as NO_TITLE_TITLE
        // and NO_DESCRIPTION_TITLE.
        cfg = AppGridConfigModule.appGridConfig();
        _types = types;
    }

    /**
     * Swaps in a new list; nothing here calls notifyDataSetChanged, so the caller decides when the
     * grid refreshes.
     */
    public void setFeeds(ArrayList feeds) {
        this.feeds = feeds;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int i) {
        return feeds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View v, final ViewGroup vg) {
        BrowseHolder holder;
        // Child views are looked up only when a new card is inflated; a recycled view brings its
        // BrowseHolder back through the tag set below, so findViewById runs once per view.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.episode_card,null);
            holder = new BrowseHolder();

            holder.whole_container = (LinearLayout) v.findViewById(R.id.whole_container);
            holder.root_canvas = (RelativeLayout) v.findViewById(R.id.root_canvas);
            holder.btnContainer = (RelativeLayout) v.findViewById(R.id.btn_container);
            holder.seasonHolder= (RelativeLayout) v.findViewById(R.id.season_holder);
            holder.durationContainer = (LinearLayout) v.findViewById(R.id.durationLabel);

            holder.tag_name = (StyledTextView) v.findViewById(R.id.text_tag);
            holder.title = (StyledTextView) v.findViewById(R.id.title);
            holder.descriptionTxt =  (StyledTextView) v.findViewById(R.id.descriptionTxt);
            holder.episode_thumb = (ImageView) v.findViewById(R.id.img);
            holder.img_shadow_layer = (ImageView) v.findViewById(R.id.img_shadow_layer);
            holder.cell_play_btn = (ImageView) v.findViewById(R.id.play_btn);
            //season and episode identifiers
            holder.season_identifier = (StyledTextView) v.findViewById(R.id.season_identifier);
            holder.episodeTxt =  (StyledTextView) v.findViewById(R.id.episodeTxt);
            holder.duration = (StyledTextView) v.findViewById(R.id.duration);

            holder.share_btn = (Button) v.findViewById(R.id.share_btn);

            v.setTag(holder);
        }else{
            holder = (BrowseHolder) v.getTag();
        }

        // The item is cast only when it is an EpisodeModel, and the rest of the method reads its
        // fields from this model.
        Object feed = getItem(position);
        EpisodeModel model = null;
        if (feed instanceof EpisodeModel) {
            model = (EpisodeModel)feed;
        }
        // Final copy so the share click listener created below can capture this row's model.
        final EpisodeModel rowModel = model;
        // Pixel values for 12dp of text padding on each side and 8dp below; the left value is also
        // subtracted from the requested image width.
        int txt_left_padding = (int) UIUtils.convertDpToPixel(12, context);
        int txt_right_padding = (int) UIUtils.convertDpToPixel(12, context);
        int bottom_padding = (int) UIUtils.convertDpToPixel(8, context);
        int duration_label_width = (int) UIUtils.convertDpToPixel(40, context);

        // Title width is two thirds of the cell width, with the integer division done first: a
        // 301px cell gives 301/3=100, times 2 = 200px.
        FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(
                cellModel.getCell_width()/3*2 ,
                FrameLayout.LayoutParams.WRAP_CONTENT);


        /* Common Parameters */
        if(model.getTitle() !=null){

            holder.title.setText(model.getTitle());
            // The title is pinned to the bottom of the card, and the shadow layer behind it is
            // shown only when a title exists.
            imgViewParams.gravity = Gravity.BOTTOM;
            imgViewParams.setMargins(txt_left_padding, 0, txt_right_padding ,bottom_padding);
            holder.title.setLayoutParams(imgViewParams);
            holder.img_shadow_layer.setVisibility(View.VISIBLE);
        }

        if(model.getLongDescription() != null){
            holder.descriptionTxt.setText(model.getLongDescription());
        }else{
            holder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
        }

        // With a thumbnail, the image is requested at the cell width minus the left padding and at
        // the cell's image height, e.g. a 400px cell with 36px of padding asks for 364px by
        // img_height.
        if(model.getThumbnails() != null){
            if(model.getThumbnails().getUrl() != null){
                String imgUrl = "?resize={width}px:*&crop={width}:{height};0,0&output-format=webp&output-quality=75".replace("{width}" ,""+ (cellModel.getCell_width() - txt_left_padding)).replace("{height}", "" + cellModel.getImg_height());
                String url = model.getThumbnails().getUrl();
                if (url != null) {
                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(url,
                            cellModel.getCell_width() - txt_left_padding,
                            cellModel.getImg_height()), holder.episode_thumb);
                }
            }
        }else{
            // With no thumbnail, any drawable left from a recycled row is cleared and the grey
            // placeholder is shown.
            holder.episode_thumb.setImageDrawable(null);
            holder.episode_thumb.setBackgroundResource(R.drawable.grey_bg_img);
        }

        if(model.getTags() != null){
            ArrayList<TagItem> tags = model.getTags();
            if(tags == null){
                holder.tag_name.setVisibility(View.INVISIBLE);
            }else if(tags.size() > 0){
                // Shows the title of the first tag whose scheme is "tag" or "label" and stops the
                // loop there, so later items cannot override it; items with other schemes hide the
                // label.
                for(TagItem item : tags){
                    if (item.getScheme().equals("tag")) {
                        holder.tag_name.setVisibility(View.VISIBLE);
                        holder.tag_name.setText("" + item.getTitle());
                        break;
                    } else if (item.getScheme().equals("label")) {
                        holder.tag_name.setVisibility(View.VISIBLE);
                        holder.tag_name.setText("" + item.getTitle());
                        break;
                    }else{
						holder.tag_name.setVisibility(View.INVISIBLE);
					}
                }
            }else{
				// An empty tag list hides the label; INVISIBLE keeps its space in the layout.
				holder.tag_name.setVisibility(View.INVISIBLE);
			}
        }else{
           holder.tag_name.setVisibility(View.INVISIBLE);
        }

        // LATEST shows season and episode numbers instead of buttons and swaps the text set above:
        // the secondary title becomes the title and the main title moves into the description.
        if(_types.equals(EnumBrowseTabItems.LATEST)){

            //change visibility
            holder.seasonHolder.setVisibility(View.VISIBLE);
            holder.btnContainer.setVisibility(View.GONE);

            // set the title
            if(model.getSecondaryTitle() != null){
                holder.title.setText(model.getSecondaryTitle());
            }else{
                holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
            }

            if(model.getTitle() != null){
                holder.descriptionTxt.setText(model.getTitle());
            }
            holder.season_identifier.setText(""+model.getTvSeasonNumber());
            // The episode line is the translated EP_TITLE text, a space, then the episode number
            // within the season.
            holder.episodeTxt.setText(cfg.getTranslation(R.string.EP_TITLE)+" "+model.getTvSeasonEpisodeNumber());
            // Runtime is formatted for the duration label by
            // CommonUtils.convertSeconds2MinutesOnEpisodeCards.
            holder.duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(model.getRuntime()));

        }else if(_types.equals(EnumBrowseTabItems.EXTRAS)){

            // EXTRAS uses the same title swap as LATEST, but it shows the button container and
            // play icon and hides the season block and duration.
            if(model.getSecondaryTitle() !=null){
                holder.title.setText(model.getSecondaryTitle());
            }else{
                holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
            }

            if(model.getTitle() != null){
                holder.descriptionTxt.setText(model.getTitle());
                // The description gets the episode_card_all_padding dimension on its left and
                // bottom and a rule placing it right of the season holder.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.descriptionTxt.getLayoutParams();
                params.setMargins((int)(context.getResources().getDimension(R.dimen.episode_card_all_padding)),
                            0,
                            0,
                            (int)(context.getResources().getDimension(R.dimen.episode_card_all_padding)));
                params.addRule(RelativeLayout.RIGHT_OF, R.id.season_holder);
                holder.descriptionTxt.setLayoutParams(params);
            }

            holder.seasonHolder.setVisibility(View.GONE);
            holder.btnContainer.setVisibility(View.VISIBLE);
            holder.cell_play_btn.setVisibility(View.VISIBLE);
            holder.durationContainer.setVisibility(View.INVISIBLE);

        }else if(_types.equals(EnumBrowseTabItems.COMINGSOON)){
            // COMINGSOON hides the season block, the buttons and the duration; the play icon is
            // set visible and then invisible, so the later call leaves it invisible.
            holder.seasonHolder.setVisibility(View.GONE);
            holder.btnContainer.setVisibility(View.GONE);
            holder.cell_play_btn.setVisibility(View.VISIBLE);
            holder.durationContainer.setVisibility(View.INVISIBLE);
            holder.cell_play_btn.setVisibility(View.INVISIBLE);

        }else if(_types.equals(EnumBrowseTabItems.COLLECTIONS)){

            // COLLECTIONS hides the same parts as COMINGSOON and also moves the description.
            holder.seasonHolder.setVisibility(View.GONE);
            holder.btnContainer.setVisibility(View.GONE);
            holder.cell_play_btn.setVisibility(View.VISIBLE);
            holder.durationContainer.setVisibility(View.INVISIBLE);
            holder.cell_play_btn.setVisibility(View.INVISIBLE);

            // A 12dp left margin is written into the layout params object the description already
            // holds.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)holder.descriptionTxt.getLayoutParams();
            param.setMargins((int)UIUtils.convertDpToPixel(12, context), 0,0,0  );
        }

        // Override root canvas size.
        LinearLayout.LayoutParams holder_root_canvasParams = new LinearLayout.LayoutParams(cellModel.getCell_width(), cellModel.getCell_height());
        // The root canvas takes the full cell width and height from CellModel and is aligned right
        // within its LinearLayout parent.
        holder_root_canvasParams.gravity = Gravity.RIGHT;
        holder.root_canvas.setLayoutParams(holder_root_canvasParams);


        // The listener is replaced on every bind, so a recycled view shares the row it now shows,
        // not the row it was created for.
        if (holder.share_btn != null) {
            holder.share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareModel = rowModel;
                    shareContent();
                }
            });
        }

        return v;
    }

    /**
     * Open Share fragment
     */
    private void shareContent() {

        // Casts the adapter's context to AppCompatActivity to reach its support FragmentManager,
        // so the adapter must be built with such an activity.
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();

        /**
         * Share Dialog Fragment
         */
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(mShareModel);
        // mShareModel must already be set when the dialog is created; the click listener assigns
        // it before calling this method.
        dialog.show(fm,"fragment_alert");
    }

    /**
     * Caches one card's child views so getView can restyle a recycled view without searching its
     * view tree again.
     */
    public static class BrowseHolder {
        LinearLayout whole_container;
        RelativeLayout root_canvas;
        StyledTextView tag_name;
        StyledTextView  title;
        StyledTextView descriptionTxt;
        ImageView episode_thumb;
        ImageView img_shadow_layer;
        RelativeLayout btnContainer;
        ImageView cell_play_btn;

        //season and episode identifiers
        RelativeLayout seasonHolder;
        StyledTextView season_identifier;
        StyledTextView episodeTxt;
        StyledTextView duration;

        LinearLayout durationContainer;

        Button share_btn;
    }
}
