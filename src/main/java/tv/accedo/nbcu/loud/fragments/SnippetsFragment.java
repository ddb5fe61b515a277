/*
 * Shows a list of snippet episodes loaded through FeedManager, pages more in as the user scrolls,
 * and offers a search box with live predictions and a full search that replaces the list. On first
 * creation, onCreateView wires the views, clears the RecyclerView through populateAdapter(null)
 * and calls startFeedFetch, which loads the first page into originalList one second later and
 * builds a SnippetsChildAdapter from it. The scroll listener appends further pages to originalList
 * only while the search box is empty. Typing calls startTokenFetch for predictions. A search
 * action or a picked prediction calls fetchSearchResult, which sets inSearch and shows either the
 * results or a no-result panel. Clearing the text rebuilds the list from originalList. onPause
 * marks the fragment retained, so a later onCreateView skips the initial fetch and onResume
 * reattaches the existing adapter.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.SnippetPredictionAdapter;
import tv.accedo.nbcu.loud.adapters.component.SnippetsChildAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnSnippetPredictionListener;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.SnippetPrediction;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Listens for connectivity changes through OnNetworkListener and handles clicks on the four
 * end-of-page footer buttons through View.OnClickListener.
 */
public class SnippetsFragment extends BaseFragment implements OnNetworkListener, View.OnClickListener{

	/**
	 * Current list adapter. populateAdapter replaces it for every new list, so page appends reach
	 * whichever adapter is current through setData.
	 */
	private SnippetsChildAdapter adapter;
	private LinearLayoutManager mLayoutManager;
	private FeedManager feedManager;
	private ColorProgressBar pageLoader;
	private RecyclerView snippetsView;
	private FrameLayout mockFrameLayout;
	/**
	 * Unfiltered feed. The first fetch replaces it wholesale, each scroll page appends to it, and
	 * it is restored when the search text is emptied. Search results are never stored here.
	 */
	ArrayList<EpisodeModel> originalList = new ArrayList<>();
	private StyledTextView mNoResultsText;
	private RelativeLayout mNoResultConatiner;
	private RelativeLayout mSearchConatiner;
	private ImageView mSearchClose;
	private Button mTryAgain;

	/* End of page footer buttons */
	private View buttons;

	/**
	 * getListener casts whatever activity currently hosts the fragment, so the host must implement
	 * OnShowClicked or the cast throws ClassCastException.
	 */
	private OnShowClicked onShowClicked = new OnShowClickedWrapper() {
		@Override
		public OnShowClicked getListener() {
			return (OnShowClicked) getActivity();
		}
	};
	private View mSearchCloseArea;
	private AutoCompleteTextView searchbox_snippet;
	/**
	 * Set just before the fragment writes a chosen prediction into the search box. The TextWatcher
	 * still fires on that setText and would otherwise request predictions for the fragment's own
	 * text. Cleared when the text becomes empty or the close area clears it.
	 */
	private boolean isPreventTokenFetch = false;

	public static SnippetsFragment newInstance(){
		return new SnippetsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared monitor is configured with this activity before startNetworkMonitor runs.
		NetworkManager.sharedNetworkConnectivity().configure(getActivity());
		// Registered here (or in onAttach once the instance is retained) and removed in onDetach,
		// so connectivity callbacks follow the fragment's attachment.
		if(!getRetainInstance())
			NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
		NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
		MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(),"Snippets",null);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_snippets, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		snippetsView = (RecyclerView) rootView.findViewById(R.id.snippetsView);
		snippetsView.setHasFixedSize(true);
		mSearchCloseArea = rootView.findViewById(R.id.close_area);
		mNoResultsText = (StyledTextView) rootView.findViewById(R.id.no_result_txt);
		mNoResultConatiner =  (RelativeLayout) rootView.findViewById(R.id.no_result_container);
		mSearchConatiner = (RelativeLayout) rootView.findViewById(R.id.search_box_container);
		mSearchClose = (ImageView) rootView.findViewById(R.id.search_close_btn);
		mTryAgain = (Button) rootView.findViewById(R.id.try_agin);
		mTryAgain.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_RESULT_TRY_AGAIN));
		// Retries the full search with whatever text is in the box at click time, hiding the
		// no-result panel first.
		mTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNoResultConatiner.setVisibility(View.GONE);
				fetchSearchResult(searchbox_snippet.getText().toString());
			}
		});
		// Replaces the mode set a few lines above, keeping the keyboard hidden and adding
		// ADJUST_NOTHING so the keyboard neither resizes nor pans this layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		snippetsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Per-listener guard that keeps at most one page request in flight. It is reset in
			// both onSuccess and onError, so a failed page can be requested again on the next
			// scroll.
			private boolean doingExtraFetch = false;
			private int overallScroll = 0;

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
				overallScroll += dx;

				// Load the next page when close to the end of the list
				if((rv.getLayoutManager() instanceof GridLayoutManager) && (searchbox_snippet.getText().length() < 1)){
					GridLayoutManager l = (GridLayoutManager) rv.getLayoutManager();
					int lastVisibleItemPosition = l.findLastVisibleItemPosition();
					int totalItemCount = rv.getAdapter().getItemCount();

					// Prefetch threshold: with 100 items loaded, the next page is requested once
					// the last visible position passes 80. The grid branch also waits while a
					// search is shown.
					if (totalItemCount  - 20 < lastVisibleItemPosition && !doingExtraFetch && !inSearch) {

						doingExtraFetch = true;
						// Passes totalItemCount + 1 as the start argument, so with 100 items
						// loaded the request starts at 101.
						feedManager.getSnippets(totalItemCount + 1, new OnMediaListFetchListener() {

							@Override
							public void onSuccess(ArrayList<EpisodeModel> episodes) {
								// The new page is appended to the accumulated list, and the whole
								// list is handed to the adapter again.
								originalList.addAll(episodes);
								pageLoader.setVisibility(View.INVISIBLE);
								adapter.setData(originalList);
								doingExtraFetch = false;
							}

							@Override
							public void onError(String message) {
								doingExtraFetch = false;
							}
						});
					}
				}
				else if((rv.getLayoutManager() instanceof LinearLayoutManager) && (searchbox_snippet.getText().length() < 1)){
					LinearLayoutManager l = (LinearLayoutManager) rv.getLayoutManager();
					int lastVisibleItemPosition = l.findLastVisibleItemPosition();
					int totalItemCount = rv.getAdapter().getItemCount();

					if (totalItemCount  - 20 < lastVisibleItemPosition && !doingExtraFetch) {

						doingExtraFetch = true;
						feedManager.getSnippets(totalItemCount + 1,new OnMediaListFetchListener() {

							@Override
							public void onSuccess(ArrayList<EpisodeModel> episodes) {
								originalList.addAll(episodes);
								pageLoader.setVisibility(View.INVISIBLE);
								adapter.setData(originalList);
								doingExtraFetch = false;
							}

							@Override
							public void onError(String message) {
								doingExtraFetch = false;
							}
						});
					}
				}

			}

			@Override
			public void onScrollStateChanged(RecyclerView rv, int newState) {
				super.onScrollStateChanged(rv, newState);
			}
		});
		if(mSearchCloseArea!=null) {
			mSearchCloseArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With text present, the close area ends the search and calls setText("",
					// false). The TextWatcher's empty-text path then rebuilds the list from
					// originalList. On phones the search container is shown again. With an empty
					// box it only hides the keyboard.
					if(searchbox_snippet != null && searchbox_snippet.getText() != null && searchbox_snippet.getText().toString() != null && searchbox_snippet.getText().toString().length() >= 1) {
						inSearch = false;
						snippetsView.requestFocus();
						if (!DeviceUtils.isTablet()) {
							mSearchConatiner.setVisibility(View.VISIBLE);
						}
						mNoResultConatiner.setVisibility(View.GONE);
						isPreventTokenFetch = false;
						searchbox_snippet.setText("",false);
					}
					else{
						closeKeyboard(getActivity(), searchbox_snippet.getWindowToken());
					}

				}
			});
		}

		// Tablets use a horizontal grid with three rows, matching the columns value of 3 that
		// populateAdapter passes to the adapter and to initCellCore. Phones use a vertical list.
		if(DeviceUtils.isTablet()){
			mLayoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.HORIZONTAL,false);
		} else {
			mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
		}
		mLayoutManager.setSmoothScrollbarEnabled(true);
		snippetsView.setLayoutManager(mLayoutManager);

		pageLoader = (ColorProgressBar) rootView.findViewById(R.id.pageLoader);
		pageLoader.setVisibility(View.INVISIBLE);
		feedManager = FeedManager.newInstance(getActivity());

		// Footer buttons are inflated without attaching to container. After their first layout,
		// their width is stored on the application object.
		buttons = inflater.inflate(R.layout.end_of_page_buttons, container, false);
		buttons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				((NBCULoudApp)getActivity().getApplication()).setEndButtonWidth(buttons.getWidth());
				// The listener removes itself, so the width is reported once per inflation.
				buttons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		searchbox_snippet = (AutoCompleteTextView) rootView.findViewById(R.id.searchbox_snippet);
		searchbox_snippet.addTextChangedListener(searchTextWatcher);
		// Sets AutoCompleteTextView's own filtering threshold. The prediction drop-down is opened
		// explicitly by startTokenFetch for any non-empty text.
		searchbox_snippet.setThreshold(2);
		searchbox_snippet.setHint(AppGridConfigModule.appGridConfig().getTranslation(R.string.SNIPPET_SEARCH_HINT));
		closeKeyboard(getContext(), searchbox_snippet.getWindowToken());
		searchbox_snippet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key runs a full search only for non-empty text. Returning
				// true consumes the action, and false lets other actions pass through.
				if(actionId == EditorInfo.IME_ACTION_SEARCH && searchbox_snippet.getText().length() > 0){
					fetchSearchResult(searchbox_snippet.getText().toString());
					searchbox_snippet.dismissDropDown();
					return true;
				}
				return false;
			}
		});
		searchbox_snippet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Losing focus closes both the prediction drop-down and the keyboard.
				if(!hasFocus){
					searchbox_snippet.dismissDropDown();
					closeKeyboard(getContext(), searchbox_snippet.getWindowToken());
				}
			}
		});
		searchbox_snippet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Keyboard height is the root view height minus the bottom of the visible frame.
				// With a 2000 px root and a visible bottom at 1200, 800 exceeds 300, so the
				// keyboard counts as open and is hidden unless the search box has focus.
				Rect r = new Rect();
				searchbox_snippet.getWindowVisibleDisplayFrame(r);

				int screenHeight = searchbox_snippet.getRootView().getHeight();
				int keypadHeight = screenHeight - r.bottom;

				// Keyboard is considered open when it covers more than 15% of the screen
				if (keypadHeight > screenHeight * 0.15) {
					if (!searchbox_snippet.hasFocus()) {
						closeKeyboard(getContext(), searchbox_snippet.getWindowToken());
					}
				}
			}
		});

		RelativeLayout btn1 = (RelativeLayout) buttons.findViewById(R.id.btn1);
		RelativeLayout btn2 = (RelativeLayout) buttons.findViewById(R.id.btn2);
		RelativeLayout btn3 = (RelativeLayout) buttons.findViewById(R.id.btn3);
		RelativeLayout btn4 = (RelativeLayout) buttons.findViewById(R.id.btn4);

		StyledTextView btnText1 = (StyledTextView) buttons.findViewById(R.id.btn_label_1);
		StyledTextView btnText2 = (StyledTextView) buttons.findViewById(R.id.btn_label_2);
		StyledTextView btnText3 = (StyledTextView) buttons.findViewById(R.id.btn_label_3);
		StyledTextView btnText4 = (StyledTextView) buttons.findViewById(R.id.btn_label_4);

		btnText1.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_BROWSE_BUTTON_TITLE));
		btnText2.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_ALL_COLLECTION_BUTTON_TITLE));
		btnText3.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_ALL_BOX_SETS_BUTTON_TITLE));
		btnText4.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_MOST_POPULAR_BUTTON_TITLE));

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		// Looks this fragment up by its simple class name, so it must have been added under that
		// tag. The retained flag is only set in onPause, so the first creation loads data and
		// later recreations reuse the adapter in onResume.
		if(!getActivity().getSupportFragmentManager().findFragmentByTag(SnippetsFragment.class.getSimpleName()).getRetainInstance()){
			populateAdapter(null);
			startFeedFetch(inflater, container);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		snippetsView.requestFocus();
		if(searchbox_snippet != null && searchbox_snippet.isPopupShowing()) {
			searchbox_snippet.dismissDropDown();
		}
		if(searchbox_snippet != null) {
			// The box is disabled while the prediction adapter is reattached; predictionAdapter is
			// null until the first prediction arrives. After 150 ms the drop-down is dismissed and
			// the box re-enabled, so returning to the screen does not pop up stale predictions.
			searchbox_snippet.setEnabled(false);
			searchbox_snippet.setAdapter(predictionAdapter);
			searchbox_snippet.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchbox_snippet.dismissDropDown();
					searchbox_snippet.setEnabled(true);
				}
			},150);
		}
		// A retained instance skips the initial fetch, so its existing adapter is attached to the
		// newly created RecyclerView here.
		if(adapter != null && snippetsView.getAdapter() == null)
			snippetsView.setAdapter(adapter);
		snippetsView.post(new Runnable() {
			@Override
			public void run() {
				searchbox_snippet.dismissDropDown();
				snippetsView.requestFocus();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

		// This flag is what onCreateView and onAttach read to tell a first creation from a return.
		getActivity().getSupportFragmentManager().findFragmentByTag(SnippetsFragment.class.getSimpleName()).setRetainInstance(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(getRetainInstance())
			NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration made in onCreate or onAttach.
		NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(SnippetsFragment.this);
	}

	private SnippetPredictionAdapter predictionAdapter;
	/**
	 * True from fetchSearchResult until the text is emptied or the close area clears it. While
	 * true, tablet grid paging is suppressed.
	 */
	boolean inSearch = false;
	TextWatcher searchTextWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			// Empty text restores the unfiltered list after a 10 ms post. The flags are reset
			// there, and the tablet close button is hidden.
			if(s.toString().length() == 0){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						populateAdapter(originalList);
						inSearch = false;
						isPreventTokenFetch = false;
						if(DeviceUtils.isTablet()) {
							mSearchClose.setVisibility(View.GONE);
						}
					}
				},10);
			}
			// Every non-empty change requests predictions, subject to isPreventTokenFetch. Tablets
			// show the close button.
			if(s.toString().length() > 0){
				String query = s.toString();
				startTokenFetch(query);
				if(DeviceUtils.isTablet())
					mSearchClose.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private String msgTxt;

	/**
	 * Detaches the current list and shows the loader before requesting results from offset 0. A
	 * null or empty result shows the translated no-result title followed by the query. Otherwise
	 * populateAdapter builds a new adapter from the results, leaving originalList untouched. The
	 * keyboard is hidden right after the request is issued, without waiting for the reply.
	 */
	private void fetchSearchResult(final String selected){
		pageLoader.setVisibility(View.VISIBLE);
		if(snippetsView.getAdapter() != null)
			snippetsView.setAdapter(null);

		inSearch = true;
		feedManager.snippetFullSearch(selected, 0, new OnMediaListFetchListener() {
			@Override
			public void onSuccess(ArrayList<EpisodeModel> episode) {
				pageLoader.setVisibility(View.INVISIBLE);
				msgTxt = "";
				if(episode == null || episode.isEmpty()){
					msgTxt = selected;
					mNoResultConatiner.setVisibility(View.VISIBLE);
					mNoResultsText.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_RESULT_SNIPPET_TITLE) + " " + msgTxt);
				}else {
					mNoResultConatiner.setVisibility(View.GONE);
					populateAdapter(episode);
				}
			}

			@Override
			public void onError(String message) {
				pageLoader.setVisibility(View.INVISIBLE);
				Toast.makeText(getContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE), Toast.LENGTH_LONG).show();
			}
		});

		closeKeyboard(getContext(), searchbox_snippet.getWindowToken());
	}


	/**
	 * Hides the soft keyboard attached to the given window token, with no extra flags.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}




	/**
	 * Always detaches the current adapter first. A null list stops there, which is how
	 * onCreateView clears the view before fetching.
	 */
	private void populateAdapter(final ArrayList<EpisodeModel> origitemlist) {
		if(snippetsView.getAdapter() != null)
			snippetsView.setAdapter(null);

		if(origitemlist != null) {
			int stripeHeight = 0;
			DeviceUtils.TabletType typeoftablet = DeviceUtils.getTabletType();
			// Stripe height in pixels: 60 for sw600dp tablets, 98 for sw720dp, and 0 for
			// everything else, including phones. initCellCore applies the same rule.
			if (typeoftablet == DeviceUtils.TabletType.sw600dp) {
				stripeHeight = 60;
			} else if (typeoftablet == DeviceUtils.TabletType.sw720dp) {
				stripeHeight = 98;
			}
			try {
				int columns = 3;
				adapter = new SnippetsChildAdapter(getActivity(), stripeHeight, columns,initCellCore(columns), origitemlist, onShowClicked);
				snippetsView.setVisibility(View.VISIBLE);
				snippetsView.setAdapter(adapter);
			} catch (Exception e) {
			}
			mNoResultConatiner.setVisibility(View.GONE);
			snippetsView.post(new Runnable() {
				@Override
				public void run() {
					searchbox_snippet.dismissDropDown();
					snippetsView.requestFocus();
				}
			});
		}
	}

	/**
	 * Derives cell size from screen height. With a 1600 px screen on sw720dp and density 2: 1600 -
	 * 98 = 1502 available, label 80, padding 24, so 1502 - 24 = 1478. Then 1478 / 3 = 492 by
	 * integer division, minus 24 gives a cell height of 468 and an image height of 388.
	 */
	private CellModel initCellCore(int columns){

		int stripeHeight = 0;
		if(DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
			stripeHeight = 60;
		} else if(DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw720dp) {
			stripeHeight = 98;
		}

		// Get Screen Dimension
		ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
		screenMetrics = new ScreenMetrics(screenMetrics.getWidth(), (screenMetrics.getHeight()- stripeHeight));


		Context context = getActivity();
		int labelHeight = (int) UIUtils.convertDpToPixel(40,context);
		int edgePadding = (int) UIUtils.convertDpToPixel(12,context);

		int availableHeight = screenMetrics.getHeight()  - edgePadding ;

		// The grid is horizontal, so the three rows stack vertically and the columns value divides
		// the height, not the width.
		int cellHeight = (availableHeight / columns) - edgePadding ;
		int imageHeight = (cellHeight - labelHeight) ;
		// Width comes from the image height through UIUtils, so the cell width is set to the image
		// width.
		int imageWidth = UIUtils.calculateWidth_16_9(imageHeight);

		CellModel cell = new CellModel();
		cell.setCell_height(cellHeight);
		cell.setImg_height(imageHeight);
		cell.setCell_width(imageWidth);

		return cell;
	}

	/**
	 * Shows the loader and drops the old adapter reference, then posts the first page request one
	 * second later on this thread's Handler.
	 */
	private void startFeedFetch(LayoutInflater inflater, ViewGroup container) {
		pageLoader.setVisibility(View.VISIBLE);
		if(adapter != null)
			adapter = null;
		Handler h = new Handler();
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				feedManager.getSnippets(new OnMediaListFetchListener() {
					@Override
					public void onSuccess(ArrayList<EpisodeModel> episode) {
						// Keeps the returned list object itself, so later page appends mutate this
						// same list. On error only the loader is hidden.
						originalList = episode;
						pageLoader.setVisibility(View.INVISIBLE);
						populateAdapter(originalList);
					}

					@Override
					public void onError(String message) {
						pageLoader.setVisibility(View.INVISIBLE);
					}
				});
			}
		};
		h.postDelayed(runner, 1000);
	}

	private void startTokenFetch(String query) {
		// Skipped while isPreventTokenFetch is set.
		if(!isPreventTokenFetch){
		feedManager.getSnippetPrediction(query, new OnSnippetPredictionListener() {
			@Override
			public void onSuccess(ArrayList<SnippetPrediction> predictions) {
				// The first successful response creates and attaches the prediction adapter. Later
				// responses reuse it and notify it of the new data.
				if(predictionAdapter == null){
					predictionAdapter = new SnippetPredictionAdapter(getContext(), R.id.text_item);
					predictionAdapter.setFeeds(predictions);
					searchbox_snippet.setAdapter(predictionAdapter);
				} else {
					predictionAdapter.setFeeds(predictions);
					predictionAdapter.notifyDataSetChanged();
				}
				searchbox_snippet.showDropDown();
				// The item listener is installed again on every response, replacing the previous
				// one.
				searchbox_snippet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// The chosen prediction's secondary title becomes the query. The flag is
						// set before setText so the resulting text change requests no new
						// predictions.
						String selected = predictionAdapter.getItem(i).getSecondaryTitle();
						isPreventTokenFetch = true;
						searchbox_snippet.setText(selected,false);
						fetchSearchResult(selected);
					}
				});
			}

			@Override
			public void onError(String message) {

			}
		});
	}
	}

	@Override
	public void connectionEstablished() {
	}

	@Override
	public void connectionLost() {
		// Only a lost connection reacts, by calling showNoNetworkDialog. The other two callbacks
		// do nothing.
		showNoNetworkDialog();
	}

	@Override
	public void connectionCheckInProgress() {
	}

	@Override
	public void onClick(View v) {
		// Maps each footer button id to its NavigationUtils button type. Views with other ids are
		// ignored.
		switch (v.getId()){
			case R.id.btn1:
				NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BROWSE);
				break;
			case R.id.btn2:
				NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_COLLECTIONS);
				break;
			case R.id.btn3:
				NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BOXSETS);
				break;
			case R.id.btn4:
				NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_POPULAR);
				break;
		}
	}
}
