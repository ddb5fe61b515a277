/*
 * Supplies a fixed number of placeholder cells to an Android list or grid. getCount reports the
 * size passed to the constructor, while getItem and getItemId carry no data. The constructor reads
 * screen metrics and cell dimensions once, and getView uses them to size each newly inflated cell.
 * The module type picks the layout. For trending_month, the cell has a fixed width, a height of a
 * third of the screen plus extra padding, an image loaded from a system-property URL, and a hidden
 * play button. For any other type, the cell is a full-width row a quarter of the screen tall with
 * a quarter-width thumbnail.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class TrendingScrollableList extends BaseAdapter {
    private Context context;
    private ModuleTypes type;
    /**
     * Number of cells reported by getCount; the initial 1 is replaced by the constructor's size
     * argument.
     */
    private int dummy_count = 1;
    private int DEFAULT_IMG_WIDTH;
    private ScreenMetrics screenMetrics;
    private int M_RIGHT;
    private int M_LEFT;
    private int M_TOP;
    private int M_BOTTOM;
    private int EXTRA_PADDING;
    private LayoutInflater layoutInflater;
    private int EXTRA_PADDING_TRENDING;

    /**
     * Screen metrics and dimensions are captured here only, so cells created later by this adapter
     * keep these sizes even if the screen changes.
     */
    public TrendingScrollableList(Context ctx, ModuleTypes type, int size) {
        context = ctx;
        this.type = type;
        this.dummy_count = size;
        screenMetrics = DeviceUtils.getScreenSize();
        layoutInflater = LayoutInflater.from(context);

        // getDimension returns pixels as a float, and the cast truncates; for example, 150.7
        // becomes 150.
        DEFAULT_IMG_WIDTH = (int) ctx.getResources().getDimension(R.dimen.grid_cell_width);
        M_RIGHT = (int) ctx.getResources().getDimension(R.dimen.grid_cell_margin_right);
        M_LEFT = (int) ctx.getResources().getDimension(R.dimen.grid_cell_margin_left);
        M_TOP = (int) ctx.getResources().getDimension(R.dimen.grid_cell_margin_top);
        M_BOTTOM = (int) ctx.getResources().getDimension(R.dimen.grid_cell_margin_top);
        EXTRA_PADDING_TRENDING = (int) ctx.getResources().getDimension(R.dimen.grid_cell_height_extra_padding_trending);
    }


    @Override
    public int getCount() {
        return dummy_count;
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here and 0 from getItemId, so cells cannot be told apart by
        // item or id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // Only freshly inflated views are sized and filled; a recycled view is returned unchanged,
        // since every cell of one adapter uses the same layout.
        if (convertView == null) {
            if (this.type.equals(ModuleTypes.trending_month)) {
                v = layoutInflater.inflate(R.layout.trending_month_grid_item, parent, false);
                RelativeLayout root_item = (RelativeLayout) v.findViewById(R.id.root_item);
                FrameLayout thumb_decor = (FrameLayout) v.findViewById(R.id.thumb_decor);
                ImageView play_btn = (ImageView) v.findViewById(R.id.play_btn);
                StyledTextView descriptionTxt = (StyledTextView) v.findViewById(R.id.descriptionTxt);
                RelativeLayout tag_holder = (RelativeLayout) v.findViewById(R.id.tag_holder);
                StyledTextView tag_label = (StyledTextView) v.findViewById(R.id.tag_label);
                ImageView img = (ImageView) v.findViewById(R.id.img);

                LinearLayout.LayoutParams lp = null;
                // The height is a third of the screen plus the trending padding; for example, a
                // screen height of 1920 with padding 40 gives 640 + 40 = 680.
                lp = new LinearLayout.LayoutParams(DEFAULT_IMG_WIDTH, ((screenMetrics.getHeight() / 3) + EXTRA_PADDING_TRENDING));

                int img_width = (screenMetrics.getWidth() / 2) / 2;
                // The property is read on every inflation, and if it is unset the default URL is
                // used, so every cell loads the same image.
                ImgLoadTask.getInstance().load(System.getProperty("image.people.url", "http://lorempixel.com/640/480/people/6/"), img);

                root_item.setLayoutParams(lp);

                //hide play btn
                play_btn.setVisibility(View.INVISIBLE);


            } else {
                v = layoutInflater.inflate(R.layout.single_list_item_with_season, parent, false);
                FrameLayout thumb_decor = (FrameLayout) v.findViewById(R.id.thumb_decor);
                LinearLayout root_item = (LinearLayout) v.findViewById(R.id.root_item);
                ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
                ImageView play_btn_img = (ImageView) v.findViewById(R.id.play_btn_img);
                RelativeLayout seasonComponentHolder = (RelativeLayout) v.findViewById(R.id.season_component_holder);
                StyledTextView desc_txt = (StyledTextView) v.findViewById(R.id.desc_txt);
                RelativeLayout tag_holder = (RelativeLayout) v.findViewById(R.id.tag_holder);
                StyledTextView upper_tag_txt = (StyledTextView) v.findViewById(R.id.upper_tag_txt);
                StyledTextView mybeyu_season_sub_txt = (StyledTextView) v.findViewById(R.id.mybeyu_season_sub_txt);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                //hide share btn
                ImageView share_item_btn = (ImageView) v.findViewById(R.id.share_item_btn);
                share_item_btn.setVisibility(View.GONE);
                //compute at run time
                LinearLayout.LayoutParams lp = null;
                // The height is a quarter of the screen, so 1920 gives 480; the margins are raw
                // pixel values, not scaled by density.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenMetrics.getHeight() / 4));
                lp.setMargins(8, 4, 8, 4);
                root_item.setLayoutParams(lp);

                // The thumbnail width is a quarter of the screen width, so 1080 gives 270, and its
                // height matches the row height.
                int img_width = (screenMetrics.getWidth() / 2) / 2;
                int img_height = screenMetrics.getHeight() / 4;
                thumb_decor.setLayoutParams(new LinearLayout.LayoutParams(img_width, img_height));
            }

        } else {
            v = convertView;
        }

        return v;
    }

}
