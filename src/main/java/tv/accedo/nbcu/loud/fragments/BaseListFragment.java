/*
 * Builds a list screen in code: a RecyclerView inside a RelativeLayout, with an optional header
 * above it and an optional end-of-page button bar pinned to the right on tablets and to the bottom
 * on phones. Subclasses supply the adapter and may replace the header, the bar or the layout
 * manager. After the first layout the list gets extra padding the size of the bar, and on every
 * scroll the bar is translated so it stays out of view until the list nears its end, then slides
 * in. The four buttons route through NavigationUtils.endOfPageActions.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public abstract class BaseListFragment extends NonNavigationFragment implements View.OnClickListener {
    /**
     * appData and isTablet are set in onCreate, which runs before onCreateView, so the view hooks
     * below can rely on them.
     */
    protected AppGridConfig appData;
    protected boolean isTablet;
    protected RecyclerView recyclerView;
    protected View viewLayoutButtons;
    protected View viewLayoutHeader;
    /**
     * Kept across view recreation: setupRecyclerView builds the adapter only while this is null.
     */
    protected RecyclerView.Adapter adapter;
    /**
     * updateMenuPosition reads its orientation rather than isTablet, so an overridden layout
     * manager decides the axis.
     */
    protected LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appData = AppGridConfigModule.appGridConfig();
        isTablet = DeviceUtils.isTablet();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());

        recyclerView = new RecyclerView(getActivity());

        // Both hooks receive the RelativeLayout as container without attaching, so params they
        // inflate are RelativeLayout.LayoutParams, which the casts below require.
        viewLayoutButtons = onCreateButtonsView(inflater, relativeLayout, savedInstanceState);
        viewLayoutHeader = onCreateHeaderView(inflater, relativeLayout, savedInstanceState);

        // RelativeLayout rules refer to siblings by id, so ids are generated here; idListLeft goes
        // to the button bar even when it sits at the bottom.
        int idList = View.generateViewId();
        int idListLeft = View.generateViewId();
        int idListTop = View.generateViewId();

        recyclerView.setId(idList);

        RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (viewLayoutHeader != null) {
            viewLayoutHeader.setId(idListTop);

            RelativeLayout.LayoutParams lpTopView = (RelativeLayout.LayoutParams) viewLayoutHeader.getLayoutParams();

            if (lpTopView == null) {
                lpTopView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // On tablets the header ends at the bar's left edge instead of running under it.
            if (isTablet && viewLayoutButtons != null)
                lpTopView.addRule(RelativeLayout.LEFT_OF, idListLeft);

            lpList.addRule(RelativeLayout.BELOW, idListTop);

            relativeLayout.addView(viewLayoutHeader, lpTopView);
        }

        RelativeLayout.LayoutParams lpButtons = null;

        if (viewLayoutButtons != null) {
            viewLayoutButtons.setId(idListLeft);

            lpButtons = (RelativeLayout.LayoutParams) viewLayoutButtons.getLayoutParams();

            if (lpButtons == null) {
                lpButtons = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }

            // No rule ties the list to the bar, so the bar overlaps the list; the list makes room
            // through padding after layout.
            lpButtons.addRule(isTablet ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        relativeLayout.addView(recyclerView, lpList);

        // Added after the list so the bar draws on top of it.
        if (viewLayoutButtons != null) {
            relativeLayout.addView(viewLayoutButtons, lpButtons);
        }

        setupRecyclerView();

        return relativeLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the listener that setupRecyclerView added to this view's list; nothing is
        // removed when no bar was created.
        if (recyclerView != null)
            recyclerView.removeOnScrollListener(recyclerViewScrollListener);
    }

    protected void setupRecyclerView() {
        linearLayoutManager = onCreateLayoutManager();

        recyclerView.setLayoutManager(linearLayoutManager);

        if (adapter == null) {
            adapter = onCreateAdapter();
        }

        recyclerView.setAdapter(adapter);

        // Items draw into the padding, so the extra padding becomes scrollable space past the last
        // item rather than a clipped blank strip.
        recyclerView.setClipToPadding(false);

        if (viewLayoutButtons != null) {
            recyclerView.addOnScrollListener(recyclerViewScrollListener);

            // Runs on the first layout, when the bar has a measured size, then removes itself so
            // the padding is added once rather than on every layout pass.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Padding grows by the bar's width on the right for tablets, and by its height
                    // at the bottom on phones.
                    int newRight = isTablet ? recyclerView.getPaddingRight() + viewLayoutButtons.getWidth() : recyclerView.getPaddingRight();
                    int newBottom = isTablet ? recyclerView.getPaddingBottom() : recyclerView.getPaddingBottom() + viewLayoutButtons.getHeight();

                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), newRight, newBottom);

                    // Positions the bar for the initial scroll state before any scroll event
                    // arrives.
                    updateMenuPosition();

                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Returns the end-of-page bar; a subclass returning null drops the bar, which also skips the
     * extra padding and scroll tracking.
     */
    @Nullable
    protected View onCreateButtonsView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.end_of_page_buttons, container, false);

        RelativeLayout btnOne = (RelativeLayout) view.findViewById(R.id.btn1);
        RelativeLayout btnTwo = (RelativeLayout) view.findViewById(R.id.btn2);
        RelativeLayout btnThree = (RelativeLayout) view.findViewById(R.id.btn3);
        RelativeLayout btnFour = (RelativeLayout) view.findViewById(R.id.btn4);

        StyledTextView btnOneText = (StyledTextView) view.findViewById(R.id.btn_label_1);
        StyledTextView btnTwoText = (StyledTextView) view.findViewById(R.id.btn_label_2);
        StyledTextView btnThreeText = (StyledTextView) view.findViewById(R.id.btn_label_3);
        StyledTextView btnFourText = (StyledTextView) view.findViewById(R.id.btn_label_4);

        // Set button labels
        btnOneText.setText(appData.getTranslation(R.string.END_OF_PAGE_BROWSE_BUTTON_TITLE));
        btnTwoText.setText(appData.getTranslation(R.string.END_OF_PAGE_ALL_COLLECTION_BUTTON_TITLE));
        btnThreeText.setText(appData.getTranslation(R.string.END_OF_PAGE_ALL_BOX_SETS_BUTTON_TITLE));
        btnFourText.setText(appData.getTranslation(R.string.END_OF_PAGE_MOST_POPULAR_BUTTON_TITLE));

        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnFour.setOnClickListener(this);

        return view;
    }

    protected abstract RecyclerView.Adapter onCreateAdapter();

    @Nullable
    protected View onCreateHeaderView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * Horizontal on tablets, matching the bar at the right edge; vertical on phones.
     */
    protected LinearLayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(getActivity(), isTablet ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
    }

    private void updateMenuPosition() {
        boolean isHorizontal = linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;

        if (isHorizontal) {
            int offset = recyclerView.computeHorizontalScrollOffset();
            // Scroll range minus the visible content width; e.g. range 3000, width 1000 and
            // paddings 0 and 200 give 2200.
            int totalScroll = recyclerView.computeHorizontalScrollRange()
                    - (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight());

            boolean hasScroll = totalScroll >= 0;

            // Content that fits means the end is already visible, so the bar sits at its laid-out
            // spot.
            if (!hasScroll) {
                viewLayoutButtons.setTranslationX(0);
            } else {
                int width = viewLayoutButtons.getWidth();

                // delta is the scroll left to the end; with a 200-wide bar and totalScroll 2200,
                // offset 0 gives 2200 so the bar is shifted 200 out of view, offset 2100 gives 100
                // so it is half visible, and offset 2200 gives 0 so it is fully in place.
                int delta = totalScroll - offset;
                if (delta < width) {
                    viewLayoutButtons.setTranslationX(delta);
                } else if (viewLayoutButtons.getTranslationX() < width) {
                    viewLayoutButtons.setTranslationX(width);
                }
            }
        } else {
            int offset = recyclerView.computeVerticalScrollOffset();
            int totalScroll = recyclerView.computeVerticalScrollRange()
                    - (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom());

            boolean hasScroll = totalScroll >= 0;

            if (!hasScroll) {
                viewLayoutButtons.setTranslationY(0);
            } else {
                int height = viewLayoutButtons.getHeight();

                int delta = totalScroll - offset;
                if (delta < height) {
                    viewLayoutButtons.setTranslationY(delta);
                } else if (viewLayoutButtons.getTranslationY() < height) {
                    viewLayoutButtons.setTranslationY(height);
                }
            }
        }
    }

    /**
     * Forwards every scroll tick to updateMenuPosition; it is attached only when a button bar
     * exists.
     */
    private RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateMenuPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    @Override
    public void onClick(View view) {
        // Ids other than the four buttons are ignored, so subclasses handling more clicks must
        // override this.
        switch (view.getId()) {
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
