/*
 * Shows a given list of news items as a horizontal strip of cards under a title header that pops
 * the back stack when tapped. newInstance stores the items, wrapped in ParcelableNewsItem, and the
 * page title in the arguments bundle. onCreateHeaderView and onCreateAdapter read them back from
 * there. The inner adapter sizes each card from the screen metrics and tablet type, fills text
 * with translated fallbacks, and loads a resized cover image. Cover taps reach the host activity's
 * OnShowClicked only between onAttach and onDetach. recyclerView, linearLayoutManager and appData
 * come from BaseListFragment.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableNewsItem;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DateUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.SpaceItemDecoration;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * A list fragment showing news items in a horizontal list.
 */
public class NewsHorizontalListFragment extends BaseListFragment {

    /**
     * Keys shared by newInstance, which writes the arguments, and the header and adapter methods,
     * which read them.
     */
    private static String KEY_LIST = "feed_list";
    private static String KEY_TITLE = "title";

    private OnShowClicked mOnShowClicked;

    public static NewsHorizontalListFragment newInstance(ArrayList<NewsItem> newsItems, String pageTitle) {

        NewsHorizontalListFragment fragment = new NewsHorizontalListFragment();
        Bundle bundle = new Bundle();
        ParcelableNewsItem parcelableNewsItem = new ParcelableNewsItem(newsItems);
        // The list must go in through this method, since onCreateAdapter casts the KEY_LIST value
        // back to ParcelableNewsItem.
        bundle.putSerializable(KEY_LIST, parcelableNewsItem);
        bundle.putString(KEY_TITLE, pageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnShowClicked, or attaching throws ClassCastException.
        mOnShowClicked = (OnShowClicked) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so cover taps after detach are ignored by the null check in the click handler.
        mOnShowClicked = null;
    }

    @Nullable
    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        TextView title = (TextView) inflater.inflate(R.layout.layout_header_horizontal_title, container, false);
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_icon, 0, 0, 0);

        // A null title leaves the layout's own text in place.
        String pageTitle = getArguments().getString(KEY_TITLE);
        if (pageTitle != null) {
            title.setText(pageTitle);
        }

        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Back navigation just pops the fragment back stack, returning to whatever
                // transaction added this fragment.
                getFragmentManager().popBackStack();
            }
        });

        return title;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {

        Bundle arguments = getArguments();
        ParcelableNewsItem parcelableNewsItem = (ParcelableNewsItem) arguments.get(KEY_LIST);
        List<NewsItem> initListData = parcelableNewsItem.getNewsItems();

        // The adapter gets its own ArrayList copy rather than the list held by the parcelable
        // wrapper.
        ArrayList<NewsItem> newsItems = new ArrayList<>(initListData);
        NewsHorizontalAdapter adapter = new NewsHorizontalAdapter(getContext(), newsItems);
        return adapter;
    }

    @Override
    protected void setupRecyclerView() {

        super.setupRecyclerView();
        int gutterSpace = getResources().getDimensionPixelSize(R.dimen.list_vertical_spaceing_offset);
        // The spacing follows the layout manager's orientation, and the same gutter is used as
        // left and right padding so the first and last cards are inset too.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(linearLayoutManager.getOrientation(), gutterSpace);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setPadding(gutterSpace, 0, gutterSpace, 0);
    }

    class NewsHorizontalAdapter extends RecyclerView.Adapter<NewsHorizontalAdapter.NewsViewHolder> {

        private List<NewsItem> newsItems;
        private LayoutInflater inflater;
        private Context context;
        private ScreenMetrics sm;

        public NewsHorizontalAdapter(Context context, ArrayList<NewsItem> newsFeeds) {

            this.context = context;
            this.newsItems = newsFeeds;
            this.inflater = LayoutInflater.from(context);
            // Screen dimensions are read once per adapter, so card sizes are computed from the
            // metrics at creation time.
            sm = DeviceUtils.getAbsoluteScreenDimension();

        }

        public class NewsViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout newsItemRoot;

            ImageView newsCoverImg;
            StyledTextView title;
            StyledTextView date;
            StyledTextView publisher;
            StyledTextView desc;
            RelativeLayout shareButton;

            public NewsViewHolder(View view) {
                super(view);

                newsItemRoot = (RelativeLayout) view.findViewById(R.id.news_single_item_root);

                newsCoverImg = (ImageView) view.findViewById(R.id.newsImageView);
                title = (StyledTextView) view.findViewById(R.id.newsTitle);
                date = (StyledTextView) view.findViewById(R.id.detail1aTextView);
                publisher = (StyledTextView) view.findViewById(R.id.detail1TextView);
                desc = (StyledTextView) view.findViewById(R.id.detail2TextView);
                shareButton = (RelativeLayout) view.findViewById(R.id.shareButton);
            }

        }

        @Override
        public long getItemId(int item) {
            return item;
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.news_item, parent, false);
            NewsViewHolder holder = new NewsViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final NewsViewHolder holder, int position) {
            final NewsItem newsItem = getItem(position);

            // Phones keep a third of each screen dimension, so a 1080x1920 screen gives 360x640.
            // sw600dp tablets use a third of the height with a 16:9 width. Other tablets use a
            // square whose side is a third of the width minus the rounded value from
            // convertPixelsToDp(100).
            int tabletPotraitWidth = sm.getWidth() / 3;
            int tabletPotraitHeight = sm.getHeight() / 3;
            if (DeviceUtils.isTablet()) {
                if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                    tabletPotraitHeight = sm.getHeight() / 3;
                    tabletPotraitWidth = UIUtils.calculateWidth_16_9(tabletPotraitHeight);
                } else {
                    float pd = UIUtils.convertPixelsToDp(100, context);
                    tabletPotraitWidth = sm.getWidth() / 3 - Math.round(pd);
                    tabletPotraitHeight = tabletPotraitWidth;
                }
            }

            if (newsItem.getTitle() != null) {
                holder.title.setText(newsItem.getTitle());
            } else {
                // appData supplies translated fallback strings whenever a field is missing.
                holder.title.setText(appData.getTranslation(R.string.NO_TITLE_TITLE));
            }

            if (newsItem.getSummary() != null) {
                holder.desc.setText(newsItem.getSummary());
            } else {
                holder.desc.setText(appData.getTranslation(R.string.NOT_SUMMARY_TITLE));
            }

            if (newsItem.getImage_original() != null) {
                String urlString = newsItem.getImage_original();
                String resizeUrl = ImageResize.getResizeUrl(urlString, tabletPotraitWidth, tabletPotraitHeight);
                ImgLoadTask.getInstance().load(resizeUrl, holder.newsCoverImg);
                holder.newsCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Cancelling the pending load and clearing the drawable stops a recycled holder
                // from showing an earlier item's image.
                ImgLoadTask.getInstance().cancelForView(holder.newsCoverImg);
                holder.newsCoverImg.setImageDrawable(null);
            }

            if (newsItem.getProvider() != null) {
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(newsItem.getProvider().toUpperCase());
            } else {
                // INVISIBLE rather than GONE keeps the publisher's space, so the layout doesn't
                // shift between items.
                holder.publisher.setVisibility(View.INVISIBLE);
            }

            if (newsItem.getDate() != null) {
                try {
                    // If the date fails to parse, the exception is printed and the date view
                    // shows the not-available text.
                    holder.date.setText(DateUtils.formatterNews.format(DateUtils.parseAtomDate(newsItem.getDate())));
                } catch (Exception e) {

                    e.printStackTrace();
                    holder.date.setText(appData.getTranslation(R.string.NOT_AVAILABLE_TITLE));
                }
            } else {
                holder.date.setText(appData.getTranslation(R.string.NOT_AVAILABLE_TITLE));
            }

            int navigationBarHeight = DeviceUtils.getNavigationBarHeight(context, 2);
            // Each card's height is the full screen height minus the navigation bar height,
            // whatever the tablet type.
            int itemHeight = sm.getHeight() - navigationBarHeight;
            LinearLayout.LayoutParams paramRoot = new LinearLayout.LayoutParams(tabletPotraitWidth, itemHeight);

            float pd = UIUtils.convertPixelsToDp(8, context);
            // The rounded result of convertPixelsToDp(8) becomes the card's left and right margin,
            // on top of the decoration spacing.
            int padding = Math.round(pd);
            paramRoot.setMargins(padding, 0, padding, 0);
            holder.newsItemRoot.setLayoutParams(paramRoot);

            // The cover gets exactly the width and height computed above, which are also the sizes
            // passed to the image resize URL.
            RelativeLayout.LayoutParams paramImageView = new RelativeLayout.LayoutParams(tabletPotraitWidth, tabletPotraitHeight);
            holder.newsCoverImg.setLayoutParams(paramImageView);

            // A tap does nothing if the item has no link or the fragment is detached.
            holder.newsCoverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (newsItem.getLink() != null) {
                        if (mOnShowClicked != null) {
                            mOnShowClicked.onNewsItemClicked(newsItem);
                        }
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.shareContent(newsItem, context);
                }
            });

            // The background is set on every bind instead of only once in onCreateViewHolder.
            holder.newsItemRoot.setBackgroundResource(R.color.white);
        }

        @Override
        public int getItemCount() {

            return newsItems.size();
        }

        public NewsItem getItem(int position) {
            return newsItems.get(position);
        }

    }

}
