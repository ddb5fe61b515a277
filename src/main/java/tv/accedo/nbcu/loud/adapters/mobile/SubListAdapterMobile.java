/*
 * Lists episodes as full-width rows with a 16:9 thumbnail beside the title, sized from the mobile
 * screen dimensions read once in the constructor. getView inflates single_list_item_with_season
 * once per recycled view and caches its children in a ViewHolder. It then recomputes the row and
 * thumbnail sizes and hides the progress bar, description, season block and tag. Last, it sets the
 * title and loads the thumbnail with Glide.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class SubListAdapterMobile extends BaseAdapter {

    private ArrayList<EpisodeModel> snippetsList;
    private Context context;
    /**
     * Captured at construction, so rows keep the sizes from that moment even if the screen changes
     * later.
     */
    private ScreenMetrics sm;

    public SubListAdapterMobile(Context context, ArrayList<EpisodeModel> list) {
        this.context = context;
        snippetsList = list;
        sm = DeviceUtils.getMobileScreenDimension();
    }

    @Override
    public int getCount() {
        return snippetsList.size();
    }

    @Override
    public Object getItem(int i) {
        return snippetsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Resets and recycles view as we scroll
        if (convertView == null) {

            // Inflated without a parent, so the root's XML layout params are not applied; sizes
            // are set in code below.
            convertView = LayoutInflater.from(context).inflate(R.layout.single_list_item_with_season, null);
            holder = new ViewHolder();
            holder.root_canvas = (LinearLayout) convertView.findViewById(R.id.root_canvas);
            holder.thumb_decor = (FrameLayout) convertView.findViewById(R.id.thumb_decor);
            holder.txt_content_holder = (LinearLayout) convertView.findViewById(R.id.txt_content_holder);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tag_name = (StyledTextView) convertView.findViewById(R.id.text_tag);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.play_btn = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.title = (StyledTextView) convertView.findViewById(R.id.title);
            holder.season_holder = (RelativeLayout) convertView.findViewById(R.id.season_holder);
            holder.season_identifier = (StyledTextView) convertView.findViewById(R.id.season_identifier);
            holder.episodeTxt = (StyledTextView) convertView.findViewById(R.id.episodeTxt);
            holder.descriptionTxt = (StyledTextView) convertView.findViewById(R.id.descriptionTxt);
            holder.share_item_btn = (ImageView) convertView.findViewById(R.id.share_item_btn);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row height is a third of the screen height minus 30, e.g. 1920 gives 610; the thumbnail
        // is 5 less, 605 tall, and itemW is the width UIUtils.calculateWidth_16_9 derives from
        // that height.
        int item_height = sm.getHeight() / 3 - 30;
        int item_width = item_height - 5;
        int itemW = UIUtils.calculateWidth_16_9(item_width);
        EpisodeModel modeli = snippetsList.get(position);
        // The row spans the full screen width, with 6-pixel side margins and 4-pixel top and
        // bottom margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sm.getWidth(), item_height);
        lp.setMargins(6, 4, 6, 4);
        holder.root_canvas.setLayoutParams(lp);
        // Despite its name, item_width is the thumbnail frame's height here; the frame is itemW
        // wide, centred vertically, with 8-pixel margins.
        LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(itemW, item_width);
        lpi.setMargins(8, 8, 8, 8);
        lpi.gravity = Gravity.CENTER_VERTICAL;
        holder.thumb_decor.setLayoutParams(lpi);
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(sm.getWidth() - itemW, item_height);
        lpc.setMargins(0, 0, 2, 0);
        holder.txt_content_holder.setLayoutParams(lpc);
        //setting ui effect
        holder.progress.setVisibility(View.GONE);
        holder.descriptionTxt.setVisibility(View.GONE);
        holder.season_holder.setVisibility(View.GONE);
        // These params replace the lpc set above, leaving the text column 50 pixels narrower than
        // the space beside the thumbnail and without lpc's right margin.
        LinearLayout.LayoutParams lpcc = new LinearLayout.LayoutParams(sm.getWidth() - itemW - 50, item_height);
        holder.txt_content_holder.setLayoutParams(lpcc);
        // INVISIBLE keeps the tag's space, while GONE on the views above removes theirs from the
        // layout.
        holder.tag_name.setVisibility(View.INVISIBLE);
        holder.title.setText(modeli.getTitle());
        holder.descriptionTxt.setText(modeli.getTitle());

        // Placeholder image only when the episode has no thumbnails
        if (modeli.getThumbnails() == null) {
            // Placeholder URL is the property base plus the thumbnail width, a slash and its
            // height, e.g. the base followed by itemW/605.
            String DUMMY_IMAGE_URL = new StringBuilder().append(System.getProperty("image.placeholder.url", "http://placebear.com/")).append(itemW).append("/")
                    .append(item_width).toString();
            Glide.with(context).load(DUMMY_IMAGE_URL).placeholder(R.drawable.grey_bg_img)
                    .crossFade().into(holder.img);
        } else {
            Glide.with(context).load(modeli.getThumbnails().getUrl()).placeholder(R.drawable.grey_bg_img)
                    .crossFade().into(holder.img);
        }

        return convertView;


    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private final static class ViewHolder {
        FrameLayout thumb_decor;
        LinearLayout root_canvas;
        ProgressBar progress;
        ImageView img, play_btn, share_item_btn;
        StyledTextView tag_name, title, season_identifier, episodeTxt, descriptionTxt;
        LinearLayout txt_content_holder;
        RelativeLayout season_holder;
    }
}
