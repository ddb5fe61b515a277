/*
 * Shows the user's saved watch-later episodes in a grid and lets them select and remove entries.
 * onCreateView asks FeedManager for the list, and both of its callbacks store the result in feeds
 * and call finishInitialUISet. That method copies feeds into watchLater, binds the adapter and
 * builds either the list layout or the empty layout. The Edit and Done labels switch between
 * browsing mode, where a tap opens the episode, and edit mode, where taps toggle a checked flag
 * through onEventChecked. Removal is confirmed in a dialog and sent to the content manager, and
 * watchLater only shrinks after that call succeeds.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.MyBeyuWatchLaterAdapter;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.interfaces.OnGenericCallBack;
import tv.accedo.nbcu.loud.interfaces.OnMyBeyuDetailsPageBackClickListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Implements the adapter's EventSelectionInterface so check-box taps in the grid come back to
 * onEventChecked with the grid position.
 */
public class MyBeyuWatchLaterFragment extends NonNavigationFragment implements OnNetworkListener,View.OnClickListener,MyBeyuWatchLaterAdapter.EventSelectionInterface{

    private StyledTextView mEditTxt,mClearSelectedTxt,mMarkAllTxt,mDoneTxt,mWatchLaterTitleTxt;
    private GridView mWatchLaterGrid;
    private MyBeyuWatchLaterAdapter myBeyuWatchLaterAdapter;
    private AdapterView.OnItemClickListener tabletOnClickListener;

    private ColorProgressBar mProgresBar;
    /**
     * Both the back icon and the title route here, and the press is passed on only when the host
     * activity implements the listener; otherwise it is ignored.
     */
    private OnMyBeyuDetailsPageBackClickListener onMybeyuBackClickListener = new OnMyBeyuDetailsPageBackClickListener() {
        @Override
        public void onWatchLaterPageBackClicked() {

            if (getActivity() != null && getActivity() instanceof OnMyBeyuDetailsPageBackClickListener) {
                ((OnMyBeyuDetailsPageBackClickListener) getActivity()).onWatchLaterPageBackClicked();
            }
        }
    };
    /**
     * feeds holds the list as delivered by the fetch, while watchLater is the working list shown
     * by the adapter and changed by edit actions; both lists hold the same EpisodeModel objects
     * until performLocalDelete replaces watchLater.
     */
    private ArrayList<EpisodeModel> feeds = new ArrayList<>();
    private ArrayList<EpisodeModel> watchLater = new ArrayList<>();
    private ImageView mBackIcon;
    private View mNoResult;
    private View editBar;

    public MyBeyuWatchLaterFragment() {
    }


    public static MyBeyuWatchLaterFragment newInstance(){
        MyBeyuWatchLaterFragment mybeyuWatchLaterFragment=new MyBeyuWatchLaterFragment();

        return mybeyuWatchLaterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared network monitor, and onDetach removes the registration; the
        // three callbacks below are empty, so connectivity changes do not alter this screen.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();

    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionLost() {

    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_watch_later,container, false);


        //find All the views....
        mEditTxt=(StyledTextView)view.findViewById(R.id.edit_txt);
        mMarkAllTxt=(StyledTextView)view.findViewById(R.id.mark_all_txt);
        mClearSelectedTxt=(StyledTextView)view.findViewById(R.id.clear_select_txt);
        mDoneTxt=(StyledTextView)view.findViewById(R.id.done_txt);
        mWatchLaterTitleTxt=(StyledTextView)view.findViewById(R.id.watch_later_title);
        // The null checks let the layout omit the title and back icon; when they are present they
        // are hidden, and they still get click listeners in finishInitialUISet.
        if (mWatchLaterTitleTxt!=null)
        {
            mWatchLaterTitleTxt.setVisibility(View.GONE);
        }
        mProgresBar=(ColorProgressBar)view.findViewById(R.id.progres_bar);
        mBackIcon=(ImageView)view.findViewById(R.id.watch_later_back_icon);
        if (mBackIcon!=null)
        {
            mBackIcon.setVisibility(View.GONE);
        }
        mWatchLaterGrid=(GridView)view.findViewById(R.id.watch_later_grid);
        mNoResult=view.findViewById(R.id.no_result_found);
        editBar = view.findViewById(R.id.linearLayout4);

        // An error is treated like an empty list, so either outcome ends in finishInitialUISet and
        // a failed fetch shows the no-result view.
        FeedManager.newInstance(getActivity()).getWatchLater(new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> episodeModelArrayList) {
                feeds = episodeModelArrayList;
                finishInitialUISet();
            }

            @Override
            public void onError(String errormessage) {
                feeds = new ArrayList<>();
                finishInitialUISet();
            }
        });

        return view;
    }

    /**
     * Uses every view found in onCreateView without null checks, so it must only run after that
     * method has assigned them; the fetch callbacks are its only callers.
     */
    private void finishInitialUISet() {
        mClearSelectedTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.CLEAR_SELECTED));
        mMarkAllTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.CHECK_ALL));

        ((TextView)mNoResult.findViewById(R.id.msg_txt_title)).setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WATCH_LATER_TITLE));
        ((TextView)mNoResult.findViewById(R.id.msg_txt)).setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WATCH_LATER));
        ((Button)mNoResult.findViewById(R.id.browse_now)).setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WATCH_LATER_BUTTON_TITLE));
        mNoResult.findViewById(R.id.browse_now).setOnClickListener(MyBeyuWatchLaterFragment.this);

        mEditTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.MY_HAYU_EDIT));
        mEditTxt.setOnClickListener(this);
        mMarkAllTxt.setOnClickListener(this);
        mClearSelectedTxt.setOnClickListener(this);
        mDoneTxt.setOnClickListener(this);
        if (mBackIcon!=null)
        {mBackIcon.setOnClickListener(this);}
        if (mWatchLaterTitleTxt!=null)
        {mWatchLaterTitleTxt.setOnClickListener(this);}

        // In browsing mode a tap opens the watchLater entry at the tapped position through the
        // host activity and records a tracking event; if the activity does not implement
        // OnShowClicked, nothing happens.
        tabletOnClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() != null && getActivity() instanceof OnShowClicked) {
                    ((OnShowClicked) getActivity()).openEpisodePage(watchLater.get(position));

                    SwrveTracker.getInstance().trackDiscoverTabEvent(EnumBrowseTabItems.WATCH_LATER, watchLater.get(position));
                }
            }
        };


        // A null or empty result takes the else branch, which creates no adapter.
        if(feeds != null && feeds.size() > 0 ) {
            editBar.setVisibility(View.VISIBLE);
            watchLater.clear();
            // Each model gets its check box hidden and its checked flag cleared before it is
            // copied, so the list always starts in browsing mode with nothing selected.
            for(EpisodeModel model : new ArrayList<>(feeds)){
                model.setIsVisible(false);
                model.setIsChecked(false);
                watchLater.add(model);
            }

            loadWatchLaterData();
            mWatchLaterGrid.setOnItemClickListener(tabletOnClickListener);
            initialMode();
        }else{
            mMarkAllTxt.setVisibility(View.GONE);
            mClearSelectedTxt.setVisibility(View.GONE);
            mDoneTxt.setVisibility(View.GONE);
            mEditTxt.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            mProgresBar.setVisibility(View.INVISIBLE);
            mNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the current watchLater list and passes this fragment as its
     * selection callback.
     */
    public void loadWatchLaterData() {

        myBeyuWatchLaterAdapter=new MyBeyuWatchLaterAdapter(getActivity(),watchLater,this);
        mWatchLaterGrid.setAdapter(myBeyuWatchLaterAdapter);
        mProgresBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Hides only the edit-mode controls; the Edit label stays as set up earlier.
     */
    public void initialMode()
    {
        mMarkAllTxt.setVisibility(View.GONE);
        mClearSelectedTxt.setVisibility(View.GONE);
        mDoneTxt.setVisibility(View.GONE);
    }

    public void initEditMode()
    {
        mMarkAllTxt.setVisibility(View.VISIBLE);
        mClearSelectedTxt.setVisibility(View.VISIBLE);
        mDoneTxt.setVisibility(View.VISIBLE);
        mEditTxt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.edit_txt:
                initEditMode();
                onEditEnabled();
                break;
            case R.id.done_txt:
                onEditDisabled();
                break;
            case R.id.mark_all_txt:
                onSelectAllChecked();
                break;
            case R.id.clear_select_txt:
                // Clear selected never deletes directly; it opens the confirmation dialog first.
                showDeleteAlert();
                break;
            case R.id.watch_later_back_icon:
                onMybeyuBackClickListener.onWatchLaterPageBackClicked();
                break;
            case R.id.watch_later_title:
                onMybeyuBackClickListener.onWatchLaterPageBackClicked();
                break;
            case R.id.browse_now:
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BROWSE);
                break;
        }
    }

    /**
     * Marks every entry checked, hands the list back to the adapter and refreshes the label; for
     * example, with 5 entries the clear label ends in "(5)".
     */
    private void onSelectAllChecked() {
        for (int i=0;i<watchLater.size();i++)
        {
            watchLater.get(i).setIsChecked(true);
        }

        if(myBeyuWatchLaterAdapter!=null)
        {
            myBeyuWatchLaterAdapter.setItems(watchLater);
        }

        setSelectedCount();
    }

    /**
     * Resets any earlier selection, shows the check boxes and removes the grid click listener, so
     * taps in edit mode only change selection. It then takes focus and intercepts the back key, so
     * back leaves edit mode instead of leaving the screen.
     */
    private void onEditEnabled()
    {

        for (int i=0;i<watchLater.size();i++)
        {
            watchLater.get(i).setIsChecked(false);
            watchLater.get(i).setIsVisible(true);
        }

        if(myBeyuWatchLaterAdapter!=null)
        {

            myBeyuWatchLaterAdapter.setItems(watchLater);
        }

        mWatchLaterGrid.setOnItemClickListener(null);

        setSelectedCount();

        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Returning true consumes the back key so it does not reach the activity; all
                    // other keys pass through.
                    if( keyCode == KeyEvent.KEYCODE_BACK ){
                        onEditDisabled();
                        return true;
                    } else {
                        return false;
                    }
                }
            } );
        }

    }

    /**
     * Leaving edit mode hides the check boxes but keeps the checked flags; they are cleared the
     * next time onEditEnabled runs.
     */
    private void onEditDisabled()
    {
        mMarkAllTxt.setVisibility(View.GONE);
        mClearSelectedTxt.setVisibility(View.GONE);
        mDoneTxt.setVisibility(View.GONE);

        for(int i=0;i<watchLater.size();i++)
        {
            watchLater.get(i).setIsVisible(false);
        }

        if(myBeyuWatchLaterAdapter!=null)
        {
            myBeyuWatchLaterAdapter.setItems(watchLater);
        }
        mWatchLaterGrid.setOnItemClickListener(tabletOnClickListener);
        // Edit returns only when entries remain, so after the last entry is deleted it stays
        // hidden.
        mEditTxt.setVisibility(watchLater.size() > 0 ? View.VISIBLE : View.GONE);

        if(getView() != null) {
            getView().requestFocus();
            // Removing the key listener restores normal back-key handling.
            getView().setOnKeyListener(null);
        }
    }

    /**
     * The position indexes watchLater directly, which relies on the adapter showing the same list
     * in the same order.
     */
    @Override
    public void onEventChecked(int position, boolean isToChecked) {

        watchLater.get(position).setIsChecked(isToChecked);
        if(myBeyuWatchLaterAdapter!=null)
        {
            myBeyuWatchLaterAdapter.setItems(watchLater);
        }
        setSelectedCount();
    }

    /**
     * Counts checked entries for the clear label; for example, 2 of 4 checked gives the label plus
     * " (2)", and 0 gives the plain label. It also shows the empty view and hides the edit bar
     * when the adapter count is 0, which is how the screen switches to the empty state after the
     * last deletion.
     */
    private void setSelectedCount()
    {
        int selectedCount=0;

        for(int i=0;i<watchLater.size();i++)
        {
            if(watchLater.get(i).isChecked())
            {
                selectedCount++;
            }
        }

        mClearSelectedTxt.setText(selectedCount > 0 ?
                AppGridConfigModule.appGridConfig().getTranslation(R.string.MY_HAYU_CLEAR_SELECTED) + " (" + selectedCount + ")" :
                AppGridConfigModule.appGridConfig().getTranslation(R.string.MY_HAYU_CLEAR_SELECTED)
        );

        mNoResult.setVisibility(myBeyuWatchLaterAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        editBar.setVisibility(myBeyuWatchLaterAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Gathers the checked entries and sends them to the content manager while the progress bar is
     * shown; watchLater itself is not touched here.
     */
    private void deleteSelectedEvents()
    {
        ArrayList<EpisodeModel> toRemoveList=new ArrayList<>();
        for (int i=0;i<watchLater.size();i++)
        {
            if (watchLater.get(i).isChecked())
            {
                toRemoveList.add(watchLater.get(i));
            }
        }
        mProgresBar.setVisibility(View.VISIBLE);

            MPXContentManager.newInstance(getActivity()).deleteWatchLater(toRemoveList, new OnGenericCallBack() {
                @Override
                public void onSuccess(String response) {
                    // The isAdded check skips the local update when the callback arrives after the
                    // fragment has left its activity.
                    if (isAdded())
                        performLocalDelete();
                }

                @Override
                public void onError(String errorMessage) {
                    // On failure only the progress bar is hidden; the checked flags stay set, so
                    // the same selection can be submitted again.
                    if (isAdded() && mProgresBar!= null)
                        mProgresBar.setVisibility(View.GONE);
                }
            });

    }

    /**
     * Keeps only the unchecked entries; for example, 5 entries with 2 checked leave 3. The field
     * then points to a new list, so it is handed to the adapter through setItems, and feeds still
     * holds the old entries.
     */
    private void performLocalDelete() {
        ArrayList<EpisodeModel> toRetainWatchLaterList=new ArrayList<>();
        for (int i=0;i<watchLater.size();i++)
        {
            if (!watchLater.get(i).isChecked())
            {
                toRetainWatchLaterList.add(watchLater.get(i));
            }
        }
        watchLater= new ArrayList<>(toRetainWatchLaterList);
        if(myBeyuWatchLaterAdapter!=null)
        {
            myBeyuWatchLaterAdapter.setItems(watchLater);
        }
        setSelectedCount();
        mProgresBar.setVisibility(View.GONE);

    }

    /**
     * Only the Yes button starts deletion; No has no listener and simply closes the dialog.
     */
    private void showDeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.CONFIRM_TITLE))
                .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.CLEAR_WATCH_LATER_ENTIRE_LIST_MSG))
                .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.LABEL_YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteSelectedEvents();
                    }
                })
                .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.LABEL_NO), null)
                .show();
    }
}
