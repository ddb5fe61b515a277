package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.SearchTabItems;

/**
 * A {@link PagerAdapter} that wraps around a multiple {@link GridView}s to display Search Results
 * in Multiple Tabs.
 *
 * A single GridView is used per tab to display Search Results.
 */
public class SearchTabsAdapter extends PagerAdapter {

    /**
     * Each tab stays CLEAR until updateResultsForPosition marks it FETCHED. clear() resets every
     * tab to CLEAR.
     */
    private static final int RESULTS_STATE_CLEAR = 0;
    private static final int RESULTS_STATE_FETCHED = 1;

    /*
     * Events associated with search results
     */
    public interface SearchTabsAdapterListener {
        /**
         * Fired when the tabs data is empty search results
         */
        public void onTabsEmptyData();

        /**
         * Fired for the first tab with search data
         */
        public void onTabReadyWithData(int position);

        /**
         * Fired when an item in a search tabs is clicked
         */
        public void onEpisodeClick(int position, EpisodeModel item);
    }

    private final LayoutInflater layoutInflater;
    private final Context context;
    private SearchTabsAdapterListener listener;
    private List<SearchTabItems> items;
    private List<SearchResultAdapter> adapters;
    private int[] resultsState;
    private String queryString;
    private boolean firstTabWithDataNotified;

    /**
     * Construct a new {@link SearchTabsAdapter}.
     *
     * @param context The current context. Used to inflate the gridview layout file.
     * @param tabsConfig The configuration data for all the search tabs
     * @param listener The listener that receives notification when item is clicked in search tab
     */
    public SearchTabsAdapter(Context context, List<SearchTabItems> tabsConfig, SearchTabsAdapterListener listener) {
        this.context = context;
        this.items = tabsConfig;
        this.listener = listener;

        layoutInflater = LayoutInflater.from(context);

        // One adapter and one state slot per tab, sized at construction. The number of tabs must
        // not change afterwards.
        final int tabsNums = getCount();
        adapters = new ArrayList<SearchResultAdapter>(tabsNums);
        resultsState = new int[tabsNums];
        firstTabWithDataNotified = false;

        for (int i = 0; i < tabsNums; i++) {
            resultsState[i] = RESULTS_STATE_CLEAR;
            adapters.add(new SearchResultAdapter(context, null));
        }
    }

    /**
     * Clear all search data for each tab
     */
    public void clear() {
        firstTabWithDataNotified = false;
        queryString = null;
        for (int i = 0; i < adapters.size(); i++) {
            resultsState[i] = RESULTS_STATE_CLEAR;
            adapters.get(i).clear();
        }
    }

    /**
     * Set the results for a given search tab
     */
    public void updateResultsForPosition(int position, List<EpisodeModel> searchResults) {
        // Positions beyond the number of tabs are ignored.
        if (resultsState != null && resultsState.length > position &&
                adapters != null && adapters.size() > position) {
            resultsState[position] = RESULTS_STATE_FETCHED;
            adapters.get(position).swapItems(searchResults);
            if (!firstTabWithDataNotified) {
                // Once a tab with data has been reported, later updates stay silent until clear()
                // resets the flag.
                findFirstValidDataTab();
            }
        }
    }

    /**
     * Set the query string associated with a search result
     */
    public void setQuery(String query) {
        this.queryString = query;
    }

    /**
     * Get the string that was used to search and display a set of search results
     */
    public String getQuery() {
        return queryString;
    }

    /**
     * Helper function to call back when the first tab with a non zero data result set has been retrieved
     */
    private void findFirstValidDataTab() {
        // Tabs are scanned in order, and the scan stops at the first tab still CLEAR. A later tab
        // with data is therefore only reported after every earlier tab is fetched. Example: tab 0
        // fetched empty and tab 1 still clear returns quietly. Once tab 1 arrives with 3 results,
        // onTabReadyWithData(1) fires.
        for (int i = 0; i < resultsState.length; i++) {
            if (resultsState[i] == RESULTS_STATE_CLEAR) {
                return;
            }
            if (resultsState[i] == RESULTS_STATE_FETCHED) {
                if (adapters.get(i).getCount() > 0) {
                    firstTabWithDataNotified = true;
                    if (listener != null) {
                        listener.onTabReadyWithData(i);
                    }
                    return;
                }
            }
        }

        // Reached only when every tab is fetched and all are empty.
        if (listener != null) {
            listener.onTabsEmptyData();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = layoutInflater.inflate(R.layout.view_search_pager_gridview, container, false);
        GridView searchGrid = (GridView) pageView.findViewById(R.id.searchGrid);
        // The grid shares the adapter that lives as long as this pager adapter, so later swapItems
        // calls reach pages already on screen.
        searchGrid.setAdapter(adapters.get(position));
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the grid row, not the page position. The item is null if the
                // tab was cleared.
                EpisodeModel episode = (EpisodeModel) parent.getItemAtPosition(position);
                if (listener != null) {
                    listener.onEpisodeClick(position, episode);
                }
            }
        };
        searchGrid.setOnItemClickListener(onItemClickListener);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View pageView = (View) object;
        final GridView gridView = (GridView) pageView.findViewById(R.id.searchGrid);
        if (gridView != null) {
            // Detaching the adapter stops the destroyed grid from observing it.
            gridView.setAdapter(null);
        }
        container.removeView(pageView);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getSearch_tab_title();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Creates the tab view for a search results tab
     */
    public View getTabView(int position, View convertView, ViewGroup parent) {
        // create the tabs
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_tab_item, parent, false);
        }

        // The count and enabled state reflect the adapter at call time, so the tab view must be
        // rebuilt after results change.
        final int episodeCount = adapters.get(position).getCount();
        TextView tabCount = (TextView) convertView.findViewById(R.id.search_tab_count);
        TextView tabTitle = (TextView) convertView.findViewById(R.id.search_tab_title);
        View tabUnderline = convertView.findViewById(R.id.search_tab_underline);
        // The underline is always hidden here.
        tabUnderline.setVisibility(View.INVISIBLE);
        tabTitle.setText(items.get(position).getSearch_tab_title());
        if (episodeCount > 0) {
            tabTitle.setEnabled(true);
            tabCount.setText(String.valueOf(episodeCount));
            convertView.setEnabled(true);
        } else {
            tabTitle.setEnabled(false);
            tabCount.setText("");
            convertView.setEnabled(false);
        }

        return convertView;
    }
}
