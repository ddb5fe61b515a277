/*
 * Builds a mobile news page as a RecyclerView in which each position has its own view type.
 * Position 0 is a landing block: its first featured item is a large cover, and the next featured
 * items appear in a horizontal strip of HorizontalNewsCardAdapter cards. Position 1 is a vertical
 * list of the other news items under a translated heading. Both lists are wrapped in a
 * NewsPageItems whose size, taken once in the constructor, sets the item count. Every holder
 * receives the whole NewsPageItems in bind and picks its own list. Item clicks go to
 * OnShowClicked, and share buttons go to CommonUtils.shareContent.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.NewsPageItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.HorizontalListView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class NewsAdapterMobile extends RecyclerView.Adapter<NewsAdapterMobile.WidgetHolder> {

    private Context context;
    /**
     * This is fixed at construction from feeds.size(), so later changes to the lists do not change
     * how many rows the RecyclerView asks for.
     */
    private int MAX_ITEMS = 0;
    private OnShowClicked onShowClicked;
    NewsPageItems feeds;
    private AppGridConfig cfg;

    public NewsAdapterMobile(Context context, ArrayList<NewsItem> featuredNewsItems, ArrayList<NewsItem> otherNewsItems, OnShowClicked onShowClicked){
        this.context = context;
        this.onShowClicked = onShowClicked;
        this.feeds = new NewsPageItems(featuredNewsItems, otherNewsItems);
        this.MAX_ITEMS = feeds.size();
        // The config supplies translated strings for headings, tags and placeholder texts in every
        // holder.
        cfg = AppGridConfigModule.appGridConfig();
    }

    @Override
    public WidgetHolder onCreateViewHolder(ViewGroup parent, int position){
        WidgetHolder rv = null;
        // The second argument is really the view type. Because getItemViewType returns the
        // position, type 0 is the landing block and type 1 is the vertical list.
        switch(position){
            case 0:
                rv =  (WidgetHolder) (new LandingPage(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_landing_page, parent, false)));
                break;
            case 1:
                rv = (WidgetHolder) (new SingleColumnVerticalList(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_single_row_vertical_list, parent, false), cfg.getTranslation(R.string.NEWS_MODULE_LIST)));
                break;
        }
        return rv;
    }

    @Override
    public void onBindViewHolder(WidgetHolder holder, int position) {
        // Rows at or beyond the captured count are not bound.
        if (position >= MAX_ITEMS) return;
        holder.bind(feeds);
    }

    @Override
    public int getItemCount() {
        return MAX_ITEMS;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own type keeps RecyclerView from reusing one row's holder for
        // another row with a different layout.
        return position;
    }

    abstract class WidgetHolder extends RecyclerView.ViewHolder {
        private int[] defaultPaddings;

        public WidgetHolder(View v) {
            super(v);
            // Records the item view's inflated padding in left, top, right, bottom order.
            defaultPaddings = new int[]{v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),v.getPaddingBottom()};
        }

        public abstract void bind(NewsPageItems feeds);
    }

    /**
     * Sizes end_button_holder to the full screen width and half the screen height, with a 12dp top
     * margin. Its bind has nothing to fill.
     */
    class ButtonsHolder extends WidgetHolder{
        private LinearLayout end_button_holder;
        private ScreenMetrics sm = DeviceUtils.getScreenSize();

        public ButtonsHolder(View v){
            super(v);
            end_button_holder = (LinearLayout) v.findViewById(R.id.end_button_holder);
            LinearLayout.LayoutParams ctrlParam = new LinearLayout.LayoutParams(sm.getWidth(), sm.getHeight()/2);
            ctrlParam.setMargins(0, (int) UIUtils.convertDpToPixel(12, context), 0, 0);
            end_button_holder.setLayoutParams(ctrlParam);
        }

        @Override
        public void bind(NewsPageItems feeds) {

        }
    }

    /**
     * Builds the list rows by hand inside a LinearLayout and recreates every row on each bind
     * instead of recycling them.
     */
    class SingleColumnVerticalList extends  WidgetHolder{
        private LinearLayout root_single_row;
        private LinearLayout module_single_row_vertical_holder;
        private StyledTextView module_title;
        private ArrayList<NewsItem> items = new ArrayList<>();
        private LayoutInflater layoutInflater;

        private ScreenMetrics sm;
        private String _title;
        /**
         * Both values are in dp and are converted to pixels where they are used.
         */
        private final int cell_margin = 8;
        private final int cell_spacing = 12;
        private int CELL_PADDING;
        private int M_RIGHT;
        private int M_LEFT;

        public SingleColumnVerticalList(View v, String str){
            super(v);
            this._title = str;
            layoutInflater = LayoutInflater.from(context);
            sm =  DeviceUtils.getMobileScreenDimension();
            CELL_PADDING =  (int)context.getResources().getDimension(R.dimen.padding_citrone);
            M_RIGHT = (int)context.getResources().getDimension(R.dimen.grid_cell_margin_right);
            M_LEFT = (int)context.getResources().getDimension(R.dimen.grid_cell_margin_left);


            module_title = (StyledTextView) v.findViewById(R.id.module_title);
            root_single_row = (LinearLayout) v.findViewById(R.id.root_single_row);
            module_single_row_vertical_holder = (LinearLayout) v.findViewById(R.id.module_single_row_vertical_holder);

            // The heading is fixed at construction from the translated string passed in.
            module_title.setText(this._title);
        }

        @Override
        public void bind(NewsPageItems feeds) {
            // A null input returns early, which leaves any rows from an earlier bind in place.
            if(feeds == null)
                return;
            items = feeds.getOtherNewsItems();
            if(items == null){
                return;
            }
            final int MAX_ITEM = items.size();
            int theHeight = sm.getHeight();

            LinearLayout.LayoutParams rootListLayoutParam = new LinearLayout.LayoutParams(sm.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            root_single_row.setLayoutParams(rootListLayoutParam);

            // Clears rows from a previous bind so that binding again does not append duplicates.
            if (module_single_row_vertical_holder.getChildCount() > 0)
              module_single_row_vertical_holder.removeAllViews();

            for(int i=0; i<items.size(); i++) {
                final NewsItem cell = items.get(i);

                RelativeLayout singleItem;
                LinearLayout btnContainer;
                ImageView newsImageView;
                StyledTextView newsTitle;
                StyledTextView detail1aTextView;
                StyledTextView detail1TextView;
                StyledTextView detail2TextView;
                RelativeLayout shareButton;

                // Each row is inflated without a parent, so its size comes only from the layout
                // params set below.
                View singleRowWrapper = layoutInflater.inflate(R.layout.news_item, null);
                singleItem = (RelativeLayout) singleRowWrapper.findViewById(R.id.news_single_item_root);
                btnContainer = (LinearLayout) singleRowWrapper.findViewById(R.id.news_btn_container);
                newsImageView = (ImageView) singleRowWrapper.findViewById(R.id.newsImageView);
                newsTitle = (StyledTextView) singleRowWrapper.findViewById(R.id.newsTitle);
                detail1aTextView = (StyledTextView) singleRowWrapper.findViewById(R.id.detail1aTextView);
                detail1TextView = (StyledTextView) singleRowWrapper.findViewById(R.id.detail1TextView);
                detail2TextView = (StyledTextView) singleRowWrapper.findViewById(R.id.detail2TextView);
                shareButton = (RelativeLayout) singleRowWrapper.findViewById(R.id.shareButton);

                // A null entry ends the loop, so no items after it are added.
                if(cell == null)
                    break;

                // Titles are parsed as HTML. Each missing field falls back to a translated
                // placeholder, except the provider, which is hidden but keeps its space.
                if(cell.getTitle() != null)
                    newsTitle.setText(Html.fromHtml("" + cell.getTitle()));
                else
                    newsTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));

                if(cell.getSummary() != null)
                    detail2TextView.setText(""+cell.getSummary());
                else
                    detail2TextView.setText(cfg.getTranslation(R.string.NOT_SUMMARY_TITLE));

                if(cell.getProvider() != null)
                    detail1TextView.setText("" + cell.getProvider().toUpperCase());
                else
                    detail1TextView.setVisibility(View.INVISIBLE);

                if(cell.getDate() != null)
                    detail1aTextView.setText(TextUtils.getFormattedDate(cell.getDate()));
                else
                    detail1aTextView.setText(cfg.getTranslation(R.string.NOT_AVAILABLE_TITLE));

                //SET LAYOUT PARAMS
                int mrgA = (int) UIUtils.convertDpToPixel(cell_margin, context);
                // The margin is doubled to cover both sides. For example, if 8dp is 24px on a
                // 1080px-wide screen, each card is 1080 - 48 = 1032px wide, with 24px on each
                // side.
                mrgA = mrgA*2;
                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(sm.getWidth()-mrgA, ViewGroup.LayoutParams.WRAP_CONTENT);
                mainLayoutParams.setMargins((int) UIUtils.convertDpToPixel(cell_margin, context), (int) UIUtils.convertDpToPixel(cell_margin, context), (int) UIUtils.convertDpToPixel(cell_margin, context), (int) UIUtils.convertDpToPixel(cell_margin, context));
                mainLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                singleItem.setLayoutParams(mainLayoutParams);


                int imgW = sm.getWidth()-mrgA;
                // The image fills the card width, and its height comes from calculateHeight_16_9
                // of that width.
                int imgH = UIUtils.calculateHeight_16_9(imgW);
                if(cell.getImage_original() != null){
                    String imgUrl = cell.getImage_original();
                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imgUrl, imgW, imgH), newsImageView);
                }else{
                    // Rows are freshly inflated, so a grey background here never sits under an
                    // older image.
                    newsImageView.setBackgroundResource(R.drawable.grey_bg_img);
                }
                RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams(imgW, imgH);
                newsImageView.setLayoutParams(imgLayoutParam);

                // Both listeners capture this iteration's final cell, so each row acts on its own
                // item.
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.shareContent(cell, context);
                    }
                });

                singleRowWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowClicked.onNewsItemClicked(cell);
                    }
                });
                //Add to main holder
                module_single_row_vertical_holder.addView(singleRowWrapper);
            }
        }
    }

    /**
     * Shows the first featured item as a square cover and the following featured items in a
     * horizontal strip below it.
     */
    private class LandingPage extends WidgetHolder{
        private LinearLayout root_canvas, upperModule, lowerModule;
        private HorizontalListView bottom_stip;
        private ArrayList<NewsItem> feeds = new ArrayList<NewsItem>();
        private View ft_view;
        private View ft_view_news;
        private ImageView img_shadow_layer, cover_pic;
        private StyledTextView jus_landed_title;
        private RelativeLayout tag_holder;
        private StyledTextView tag_label;
        private StyledTextView date_time_label;
        private StyledTextView provider_txt;
        private View share_button;
        private ScreenMetrics sm;
        int imgW, imgH;

        public LandingPage(View v){
            super(v);
            root_canvas = (LinearLayout) v.findViewById(R.id.root_canvas);
            upperModule = (LinearLayout) v.findViewById(R.id.upperModule);
            lowerModule = (LinearLayout) v.findViewById(R.id.lowerModule);
            bottom_stip = (HorizontalListView) v.findViewById(R.id.bottom_stip);

            ft_view = itemView.findViewById(R.id.root_cover_page);
            ft_view_news = itemView.findViewById(R.id.root_cover_page_news);
            img_shadow_layer = (ImageView) ft_view_news.findViewById(R.id.img_shadow_layer);
            cover_pic = (ImageView) ft_view_news.findViewById(R.id.cover_pic);
            jus_landed_title = (StyledTextView) ft_view_news.findViewById(R.id.jus_landed_title);
            tag_holder = (RelativeLayout) ft_view_news.findViewById(R.id.tag_holder);
            tag_label = (StyledTextView) ft_view_news.findViewById(R.id.tag_label);
            date_time_label = (StyledTextView) ft_view_news.findViewById(R.id.date_time_label);
            provider_txt = (StyledTextView) ft_view_news.findViewById(R.id.provider_txt);
            share_button = ft_view_news.findViewById(R.id.share_btn);

            sm = DeviceUtils.getMobileScreenDimension();
            // Shows the news version of the cover and hides the other cover layout.
            ft_view.setVisibility(View.GONE);
            ft_view_news.setVisibility(View.VISIBLE);
            int cellHeight = sm.getHeight()/3;

            // The cover image box is square with the screen width as its side, which matches the
            // square upperModule below.
            imgW = sm.getWidth();
            imgH = sm.getWidth();

            LinearLayout.LayoutParams rootLayoutParam = new LinearLayout.LayoutParams(sm.getWidth(), sm.getWidth());
            upperModule.setLayoutParams(rootLayoutParam);

            LinearLayout.LayoutParams btmLayoutParam = new LinearLayout.LayoutParams(sm.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            int mrgA = (int) UIUtils.convertDpToPixel(8, context);
            // Puts 8dp (converted to pixels) above and below the strip.
            btmLayoutParam.setMargins(0,mrgA,0,mrgA);
            bottom_stip.setLayoutParams(btmLayoutParam);

            tag_holder.setVisibility(View.VISIBLE);
            // The featured tag and the date label are set up once here; bind only fills in the
            // date text.
            tag_label.setText(cfg.getTranslation(R.string.FEATURED_TAG_TITLE));
            date_time_label.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(NewsPageItems feeds) {
            // This field shadows the outer feeds and holds only the featured list. An empty or
            // missing list returns before anything is changed.
            this.feeds = feeds.getFeaturedNewsItems();
            if (this.feeds == null || this.feeds.isEmpty()) return;

            // The cover item is effectively final and is shared by the cover click and share
            // listeners below.
            final NewsItem cell = this.feeds.get(0);
            provider_txt.setText(cell.getProvider());
            jus_landed_title.setText(cell.getTitle());
            img_shadow_layer.setVisibility(View.VISIBLE);

            date_time_label.setText(TextUtils.getFormattedDate(cell.getDate()));

            String imgUrl = cell.getImage_original();
            if(imgUrl != null){
                cover_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imgUrl, imgW, imgH), cover_pic);
            }

            ft_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowClicked.onNewsItemClicked(cell);
                }
            });

            ArrayList<NewsItem> stat;
            // Takes at most five items after the cover. For example, 10 featured items give
            // indices 1 to 5, 4 give indices 1 to 3, and 1 gives an empty strip. The subList is
            // copied into a new list.
            stat = (this.feeds.size() > 6) ? new ArrayList<>(this.feeds.subList(1, 6)) : new ArrayList<>(this.feeds.subList(1, this.feeds.size()));
            // A new strip adapter is created on each bind from this copy.
            final HorizontalNewsCardAdapter adapter = new HorizontalNewsCardAdapter(context, stat);
            bottom_stip.setAdapter(adapter);

            bottom_stip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks up the tapped card in the strip adapter's own list rather than the
                    // featured list, since positions are offset by the cover.
                    NewsItem cell = adapter.getItem(position);
                    onShowClicked.onNewsItemClicked(cell);
                }
            });

            // Shares the cover item, not a strip item.
            share_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareContent(cell, context);
                }
            });
        }
    }
}
