/*
 * Drives a search screen that switches between a suggestions list fed by typed text and a tabbed
 * results pager filled by one request per configured search tab. Text changes, editor actions,
 * suggestion clicks and touches on the input move between the two modes through suggestionsMode
 * and searchMode, and isSearchMode decides how edits and touches are handled. Each results request
 * is wrapped by resultListenerFor, which drops callbacks whose query no longer matches the tabs
 * adapter's query, then hands off to a shared listener that fills the tab, the empty-results text
 * and the tab strip. The network listener is added in onResume and removed in onPause, and the
 * drawer is locked closed between those two calls.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.SearchActivity;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.adapters.SearchTabsAdapter;
import tv.accedo.nbcu.loud.adapters.SuggestionsAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnSearchBackPressed;
import tv.accedo.nbcu.loud.interfaces.OnSearchFeedCallListener;
import tv.accedo.nbcu.loud.interfaces.OnSearchResultCallListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.managers.SearchResultManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.Prediction;
import tv.accedo.nbcu.loud.models.assets.SearchTabItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.HackyDrawerLayout;
import tv.accedo.nbcu.loud.views.component.CustomViewPager;

public class SearchFragment extends NonNavigationFragment implements OnNetworkListener,
        SearchTabsAdapter.SearchTabsAdapterListener {

    private EditText editTextSearchInput;
    private ImageView buttonClose;
    private TextView textViewSuggestionsTitle, textViewEmptyResults;
    private ListView listViewSuggestions;
    private View layoutSearchView;
    private View layoutSuggestions;
    private View layoutResults;
    /**
     * Text last taken from the input or a suggestion; compared case-insensitively with each
     * adapter's stored query to decide whether anything must be fetched again.
     */
    private String searchQuery;
    /**
     * Set once any tab of the current search returns at least one item, so a later empty tab
     * cannot show the empty-results text; reset on every searchMode call that passes the network
     * check.
     */
    boolean hasResults = false;
    private SearchTabsAdapter searchTabsAdapter;
    private SuggestionsAdapter adapterSuggestions;
    private ViewPager.OnPageChangeListener onTabPageChangeListener;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private View progressBarLoading;
    /**
     * True while the results layout is shown; while true, text changes leave searchQuery alone and
     * a touch on the input switches back to suggestions.
     */
    private boolean isSearchMode;
    /**
     * Index of the selected tab; updateTabs marks only the custom view at this index as selected.
     */
    private int currentPage;
    private AppGridConfig cfg;
    private boolean isTablet;

    public static SearchFragment newInstance() {
        final SearchFragment searchFragment = new SearchFragment();
        return searchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment; also supplies the list of search tabs that sets both the pager
        // pages and the number of result requests.
        cfg = AppGridConfigModule.appGridConfig();
        isTablet = DeviceUtils.isTablet();
        // Created once per fragment instance and added to the pager again in each onCreateView.
        onTabPageChangeListener = new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes can arrive while the fragment is detached or has no view, and
                // updateTabs touches the tab layout, so such calls are skipped.
                if (getActivity() != null && isAdded() && getView() != null) {
                    currentPage = position;
                    updateTabs();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        if (getActivity() != null) {
            ((BaseNavigationActivity) getActivity()).setSideMenuVisible(false);
        }

        // On phones the action bar is hidden; on tablets it stays as it was.
        if (!isTablet) {
            if (((BaseNavigationActivity) getActivity()).getSupportActionBar() != null) {
                ((BaseNavigationActivity) getActivity()).getSupportActionBar().hide();
            }
        }

        editTextSearchInput = (EditText) view.findViewById(R.id.searchView);
        buttonClose = (ImageView) view.findViewById(R.id.search_close_btn);
        textViewSuggestionsTitle = (TextView) view.findViewById(R.id.text_title_suggestions);
        listViewSuggestions = (ListView) view.findViewById(R.id.list_suggestions);
        layoutSearchView = view.findViewById(R.id.layout_searchview);
        layoutSuggestions = view.findViewById(R.id.layout_suggestions);
        layoutResults = view.findViewById(R.id.layout_results);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        progressBarLoading = view.findViewById(R.id.progressBar);
        textViewEmptyResults = (TextView) view.findViewById(R.id.search_no_result);
        textViewEmptyResults.setVisibility(View.GONE);
        // The adapters outlive the view, so their items and stored queries survive view recreation
        // and the modes can reuse them without a new request.
        if (adapterSuggestions == null) {
            adapterSuggestions = new SuggestionsAdapter(getActivity());
        }
        listViewSuggestions.setAdapter(adapterSuggestions);
        listViewSuggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In suggestions mode, setText below fires onTextChanged, which runs
                // suggestionsMode for the title first; searchMode then switches to results.
                Prediction prediction = (Prediction) parent.getItemAtPosition(position);
                if (prediction.getTitle() != null) {
                    editTextSearchInput.setText(prediction.getTitle());
                    // Moves the cursor to the end of the inserted title.
                    int pos = editTextSearchInput.getText().length();
                    editTextSearchInput.setSelection(pos, pos);
                }
                // Assigned even when the title is null; searchMode then fetches nothing, because
                // its fetch branches need a non-empty query.
                searchQuery = prediction.getTitle();
                searchMode();
            }
        });

        editTextSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty "done" action is ignored
                if (EditorInfo.IME_ACTION_DONE == (actionId & EditorInfo.IME_MASK_ACTION)
                        && (v.getText() == null || v.getText().toString().equalsIgnoreCase("") || v.getText().toString().length() < 1)) {
                    // Returning false means the action is not consumed, so the editor's own
                    // handling still runs.
                    return false;
                }
                // Offline, the dialog is shown here and searchQuery is left unchanged.
                if (NetworkManager.sharedNetworkConnectivity().isConnected()) {
                    searchQuery = v.getText().toString();
                    searchMode();
                } else {
                    showNoNetworkDialog();
                }
                return false;
            }
        });

        editTextSearchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only in results mode: the touch is consumed, focus and the keyboard are
                // requested by hand, the cursor goes to the end, and suggestions are shown,
                // refetched only if the query differs from the suggestions adapter's.
                if (isSearchMode) {
                    focusSearchView();
                    int pos = editTextSearchInput.getText().length();
                    editTextSearchInput.setSelection(pos, pos);
                    suggestionsMode();
                    return true;
                }
                return false;
            }

        });

        editTextSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In results mode, text changes do not update searchQuery, so the shown results
                // stay tied to the query that produced them.
                if (!isSearchMode) {
                    searchQuery = s.toString();
                    suggestionsMode();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the input and hides the keyboard, then asks the activity to go back 250
                // ms later; the check is repeated inside the runnable because the fragment may be
                // detached by then.
                if (getActivity() != null && getActivity() instanceof OnSearchBackPressed) {
                    v.requestFocus();
                    // Disabling the input stops further edits and text events during the delay.
                    editTextSearchInput.setEnabled(false);
                    hideKeyBoard();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getActivity() != null && getActivity() instanceof OnSearchBackPressed) {
                                    ((OnSearchBackPressed) getActivity()).onSearchLandingBackPressed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 250);
                }
            }
        });

        if (searchTabsAdapter == null) {
            // Passing this makes the fragment receive episode clicks and the tab ready or empty
            // callbacks.
            searchTabsAdapter = new SearchTabsAdapter(getActivity(), cfg.getSearchTabItems(), this);
        }
        viewPager.setAdapter(searchTabsAdapter);
        // Swiping is off, so pages change only through tab selection.
        viewPager.setPagingEnabled(false);
        // Builds one tab per adapter page, and tab selection drives the pager.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(onTabPageChangeListener);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editTextSearchInput.setHint(AppGridConfigModule.appGridConfig()
                .getTranslation(R.string.SEARCH_HINT));
        textViewSuggestionsTitle.setText(AppGridConfigModule.appGridConfig()
                .getTranslation(R.string.SEARCH_SUGGESTIONS_TITLE));
        textViewEmptyResults.setText(cfg.getTranslation(R.string.SEARCH_NO_RESULT));
        // isSearchMode is a field, so the mode in use before the view was destroyed is shown
        // again.
        if (isSearchMode) {
            searchMode();
        } else {
            suggestionsMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause; connectionLost then shows the no-network dialog.
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Search", null);
        // Any exception is swallowed, so a missing drawer or a different view type leaves the lock
        // unchanged.
        try {
            ((HackyDrawerLayout) getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }catch (Exception err){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
        hideKeyBoard();
        // Unlocks the drawer that onResume locked closed.
        HackyDrawerLayout drawer = (HackyDrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }


    /**
     * Hides the soft keyboard using the search input's window token.
     */
    public void hideKeyBoard() {
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(editTextSearchInput.getWindowToken(), 0);
    }

    private void focusSearchView() {
        editTextSearchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextSearchInput, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Shows results for searchQuery: offline it shows a dialog and keeps the current mode; the
     * same query as the tabs adapter (for example "Drama" against "drama") reuses results; any
     * other non-empty query clears the tabs and starts one request per tab; an empty query only
     * shows the results layout.
     */
    private void searchMode() {

        if (!NetworkManager.sharedNetworkConnectivity().isConnected()) {
            showNoNetworkDialog();
            return;
        }

        isSearchMode = true;
        textViewEmptyResults.setVisibility(View.GONE);
        hasResults = false;
        hideKeyBoard();
        // Moving focus to the close button takes it off the input.
        buttonClose.setFocusableInTouchMode(true);
        buttonClose.requestFocus();
        if (isTablet) {
            layoutSearchView.setBackgroundResource(R.color.beyu_night_black);
        }
        layoutSuggestions.setVisibility(View.GONE);
        layoutResults.setVisibility(View.VISIBLE);
        // With no tab items configured nothing is fetched, but the results layout is still shown.
        if (cfg.getSearchTabItems() != null) {
            if (!TextUtils.isEmpty(searchQuery) && (searchQuery.equalsIgnoreCase(searchTabsAdapter.getQuery()))) {

                progressBarLoading.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(searchQuery)) {
                // New query: fetch results for every tab
                progressBarLoading.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the pager's layout space while the progress indicator shows.
                viewPager.setVisibility(View.INVISIBLE);
                // Old results are cleared before the new query is stored; callbacks for an
                // earlier query are dropped.
                searchTabsAdapter.clear();
                // Stored before the requests start so the checks in resultListenerFor compare
                // against this query.
                searchTabsAdapter.setQuery(searchQuery);
                // The loop index is passed as the position, so each result returns to the tab at
                // that index.
                for (int i = 0; i < cfg.getSearchTabItems().size(); i++) {
                    SearchResultManager.newInstance(getActivity())
                            .getSearchResultFeedCore(
                                    searchQuery,
                                    ((SearchTabItems) cfg.getSearchTabItems().get(i))
                                            .getSearch_query_param(), i, resultListenerFor(searchQuery));
                }
                // Analytics event sent once per newly fetched query.
                MergedAnalyticsHelper.getInstance().setEvent4(getContext(), searchQuery);
            }
        }
        updateTabs();
    }

    /**
     * Shows suggestions for searchQuery: if it matches the suggestions adapter's query the items
     * are kept and only the title visibility is set; otherwise the list is cleared and predictions
     * are requested for more than two characters, so "abc" is requested while "ab" cancels any
     * pending request.
     */
    private void suggestionsMode() {
        isSearchMode = false;
        if (isTablet) {
            layoutSearchView.setBackgroundResource(R.color.beyu_night_black);
        }
        layoutSuggestions.setVisibility(View.VISIBLE);
        layoutResults.setVisibility(View.GONE);
        if ((!TextUtils.isEmpty(searchQuery)) && (searchQuery.equalsIgnoreCase(adapterSuggestions.getQuery()))) {
            if (adapterSuggestions.getCount() > 0) {
                textViewSuggestionsTitle.setVisibility(View.VISIBLE);
            } else {
                textViewSuggestionsTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            adapterSuggestions.clear();

            if (!TextUtils.isEmpty(searchQuery) && searchQuery.length() > 2) {
                MPXContentManager.newInstance(getActivity()).getMPXSearchPrediction(searchQuery, onSearchSuggestionsCallListener);
            } else {
                MPXContentManager.newInstance(getActivity()).cancelMPXSearchPrediction();
                adapterSuggestions.clear();
                textViewSuggestionsTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * swapItems stores the query with its items, which lets a later suggestionsMode call with the
     * same query reuse them; the guard skips results that arrive after the fragment is detached.
     */
    private OnSearchFeedCallListener onSearchSuggestionsCallListener = new OnSearchFeedCallListener() {
        @Override
        public void onSuccess(ArrayList<Prediction> list, String query) {
            if (getActivity() != null && isAdded()) {
                adapterSuggestions.swapItems(query, list);
                if (list != null && list.size() > 0) {
                    textViewSuggestionsTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewSuggestionsTitle.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onError(String error) {
            // Errors are only logged; the list stays as suggestionsMode left it.
            if (error != null) {
                Log.e(SearchFragment.class.getSimpleName(), error);
            }
        }
    };
    /**
     * Shared results handler, reached through resultListenerFor; results for position 1 first pass
     * through getPlaybackDecoration, and results for other positions go straight to their tab.
     */
    private OnSearchResultCallListener onSearchResultCallListener = new OnSearchResultCallListener() {

        @Override
        public void onSuccess(final ArrayList<EpisodeModel> models, final int position) {
            if (position == 1) {
                // Captured now because decoration finishes later; if a new search has changed the
                // adapter's query by then, the result is dropped.
                final String query = searchTabsAdapter.getQuery();
                FeedManager.newInstance(getContext()).getPlaybackDecoration(models,
                        new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<EpisodeModel> array) {
                        if (!query.equals(searchTabsAdapter.getQuery())) return;
                        searchTabsAdapter.updateResultsForPosition(position, array);
                        if (array != null && array.size() >= 1) {
                            hasResults = true;
                            textViewEmptyResults.setVisibility(View.GONE);
                        } else if (!hasResults) {
                            textViewEmptyResults.setVisibility(View.VISIBLE);
                        }
                        updateTabs();
                    }

                    @Override
                    public void onError(String error) {
                        if (!query.equals(searchTabsAdapter.getQuery())) return;
                        // If decoration fails, the undecorated models are used.
                        searchTabsAdapter.updateResultsForPosition(position, models);
                        if (models != null && models.size() >= 1) {
                            hasResults = true;
                            textViewEmptyResults.setVisibility(View.GONE);
                        } else if (!hasResults) {
                            textViewEmptyResults.setVisibility(View.VISIBLE);
                        }
                        updateTabs();
                    }
                });
            } else {
                searchTabsAdapter.updateResultsForPosition(position, models);
                if (models != null && models.size() >= 1) {
                    hasResults = true;
                    textViewEmptyResults.setVisibility(View.GONE);
                } else if (!hasResults) {
                    textViewEmptyResults.setVisibility(View.VISIBLE);
                }
                updateTabs();
            }
        }

        @Override
        public void onError(String error) {
            // Any failing tab hides the progress indicator and shows the empty-results text, even
            // when another tab has results.
            progressBarLoading.setVisibility(View.GONE);
            textViewEmptyResults.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Binds the listener to the query it was created for; callbacks arriving after searchMode has
     * stored a different query are ignored.
     */
    private OnSearchResultCallListener resultListenerFor(final String query) {
        return new OnSearchResultCallListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> models, int position) {
                if (query.equals(searchTabsAdapter.getQuery())) {
                    onSearchResultCallListener.onSuccess(models, position);
                }
            }

            @Override
            public void onError(String error) {
                if (query.equals(searchTabsAdapter.getQuery())) {
                    onSearchResultCallListener.onError(error);
                }
            }
        };
    }

    /**
     * Rebuilds each tab's custom view through the adapter, passing the current view so it can be
     * reused; tabs whose view is disabled are made unclickable in the strip, which is taken as the
     * tab layout's first child with one child per tab.
     */
    private void updateTabs() {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View v = searchTabsAdapter.getTabView(i, tabLayout.getTabAt(i).getCustomView(), tabStrip);
            v.setSelected(i == currentPage);
            tab.setCustomView(v);
            tabStrip.getChildAt(i).setClickable(v.isEnabled());
        }
    }

    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void connectionCheckInProgress() {
    }

    @Override
    public void connectionEstablished() {
    }

    @Override
    public void onEpisodeClick(int position, EpisodeModel episodeModel) {
        SwrveTracker.getInstance().trackSearchResultClick(episodeModel);
        if (episodeModel instanceof NewsItem) {
            ((SearchActivity) getActivity()).onNewsItemClicked((NewsItem) episodeModel);
        } else if (episodeModel.getProgramType().equals(ProgramType.show.getType())) {
            ((SearchActivity) getActivity()).openShowPage(episodeModel);
        } else if (episodeModel.getProgramType().equals(ProgramType.collection.getType())) {
            ((SearchActivity) getActivity()).openCollectionPage(episodeModel);
        } else {
            ((SearchActivity) getActivity()).openEpisodePage(episodeModel);
        }
    }

    @Override
    public void onTabReadyWithData(int position) {
        progressBarLoading.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(position);

    }

    @Override
    public void onTabsEmptyData() {
        progressBarLoading.setVisibility(View.GONE);

    }
}
