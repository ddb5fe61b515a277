/*
 * Builds its whole UI in code from the constructors: a header row with a title and three text
 * buttons, over a RecyclerView with an empty-state label layered on it, then drops into the
 * non-editing state. mDownloads is the list shared with the DownloadsAdapter; loadDownloadedMedia
 * refills it, and updateButtons recomputes the header buttons and the empty label from mDownloads,
 * mEditing, the adapter's checked set, the mode and the more-button listener. Attaching registers
 * with DownloadManagerHelper and starts it, and detaching removes and stops it, so events and
 * refreshes arrive only in between. Row taps come in through the OnDownloadItemClickListener
 * methods, which call the helper, the download service or the host's PIN check.
 */
package tv.accedo.nbcu.loud.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.DownloadsActivity;
import tv.accedo.nbcu.loud.activities.OfflineDownloadsActivity;
import tv.accedo.nbcu.loud.activities.OfflinePlayerActivity;
import tv.accedo.nbcu.loud.adapters.DownloadsAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.constants.DownloadListMode;
import tv.accedo.nbcu.loud.constants.MenuType;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnDownloadItemClickListener;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnParentalPinPrepareListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.DownloadService;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

/**
 * The signed-in user's downloads, newest first, in a DownloadsAdapter list under a header with
 * Edit / Delete (and, in My area, a button to the Downloads screen). Rows follow the download
 * events of DownloadManagerHelper while the view is attached. Tapping a row plays, pauses, resumes
 * or restarts it; playing asks the host activity for the parental PIN check first.
 * <p>
 * The list mode follows the host: OfflineDownloadsActivity shows the OFFLINE list,
 * DownloadsActivity the ONLINE one, any other host (My area) MY_HAYU.
 */
public class DownloadManagerView extends FrameLayout implements DownloadManagerHelper.IDownloadListener, OnDownloadItemClickListener {

    /**
     * The Activity found by unwrapping the view's context; it starts the player and, on play, is
     * cast to the PIN-check interface.
     */
    private Context mHost;
    private DownloadListMode mMode;
    private OnModuleMoreButtonClicked mOnMoreButtonClicked;
    /**
     * Passed to the adapter in init and afterwards only cleared and refilled in place, never
     * replaced.
     */
    private final List<DownloadMedia> mDownloads = new ArrayList<>();
    private DownloadsAdapter mAdapter;
    private TextView mEmptyText;
    private TextView mEditButton;
    private TextView mDeleteButton;
    private TextView mMoreButton;
    /**
     * True while check boxes are shown; the Edit/Done button toggles it.
     */
    private boolean mEditing;

    public DownloadManagerView(Context context) {
        super(context);
        init();
    }

    public DownloadManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHost = getContext();
        // A view inflated with a wrapped context does not see the Activity directly, so wrappers
        // are peeled until an Activity or a non-wrapper is reached; in the latter case mHost is
        // that base context and the mode falls to MY_HAYU.
        while (mHost instanceof ContextWrapper && !(mHost instanceof Activity)) {
            mHost = ((ContextWrapper) mHost).getBaseContext();
        }
        mMode = mHost instanceof OfflineDownloadsActivity ? DownloadListMode.OFFLINE
                : mHost instanceof DownloadsActivity ? DownloadListMode.ONLINE : DownloadListMode.MY_HAYU;
        // Layout previews stop here: they get the mode but no children, config lookups or helper
        // calls.
        if (isInEditMode()) {
            return;
        }
        AppGridConfig cfg = AppGridConfigModule.appGridConfig();
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_green_light);

        // The first child holds everything; My area's module resizes it with the view.
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText(cfg.getTranslation(R.string.DOWNLOADS_PAGE_TITLE));
        title.setAllCaps(true);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.beyu_clay));
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Buttons are added in this order, so the header reads title, Delete, Edit, then the more
        // button, from left to right.
        mDeleteButton = addHeaderButton(header, cfg.getTranslation(R.string.DOWNLOADS_DELETE_BUTTON), padding);
        mEditButton = addHeaderButton(header, cfg.getTranslation(R.string.EDIT), padding);
        mMoreButton = addHeaderButton(header, cfg.getTranslation(R.string.DOWNLOAD_NO_SPACE_POPUP_DOWNLOAD_MANAGE), padding);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the mode, fixed at construction, and this view as its click listener.
        mAdapter = new DownloadsAdapter(mMode, this);
        mAdapter.setDownloadItems(mDownloads);
        list.setAdapter(mAdapter);
        body.addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyText = new TextView(getContext());
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setPadding(padding, padding, padding, padding);
        mEmptyText.setText(cfg.getTranslation(R.string.NO_CONNECTION_SCREEN_DESCRIPTION_3));
        // The empty label is layered over the list in the same FrameLayout; updateButtons shows it
        // only when mDownloads is empty.
        body.addView(mEmptyText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Zero height with weight 1 lets the body take whatever height the header leaves.
        content.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(!mEditing);
            }
        });
        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreButtonClicked != null) {
                    mOnMoreButtonClicked.onMoreButtonClicked(MenuType.MENU_DOWNLOADS.getCode(),
                            AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_PAGE_TITLE));
                }
            }
        });
        // Runs setEditing(false), which also sets the first button states; it must come after
        // mAdapter and all the buttons are created.
        initialMode();
    }

    private TextView addHeaderButton(LinearLayout header, String text, int padding) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setAllCaps(true);
        button.setPadding(padding, padding, padding, padding);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.beyu_coral));
        header.addView(button);
        return button;
    }

    /**
     * The button that opens the Downloads screen; shown only in My area.
     */
    public void setOnMoreButtonClickListener(OnModuleMoreButtonClicked onMoreButtonClicked) {
        mOnMoreButtonClicked = onMoreButtonClicked;
        // Refreshed at once because the more button's visibility depends on whether a listener is
        // set.
        updateButtons();
    }

    /**
     * Back to the plain list: no check boxes, nothing selected.
     */
    public void initialMode() {
        setEditing(false);
    }

    private void setEditing(boolean editing) {
        mEditing = editing;
        // Entering or leaving edit mode drops any selection, so Delete starts out disabled.
        mAdapter.getCheckedItems().clear();
        mAdapter.setVisibleItems(editing);
        mAdapter.notifyDataSetChanged();
        updateButtons();
    }

    private void updateButtons() {
        mEditButton.setText(AppGridConfigModule.appGridConfig().getTranslation(mEditing ? R.string.DONE_TITLE : R.string.EDIT));
        // Edit hides on an empty list but stays visible while editing, so Done remains reachable.
        mEditButton.setVisibility(mDownloads.isEmpty() && !mEditing ? GONE : VISIBLE);
        mDeleteButton.setVisibility(mEditing ? VISIBLE : GONE);
        // Delete is enabled only while at least one row is checked; onItemCheckedClick re-runs
        // this on each check change.
        mDeleteButton.setEnabled(!mAdapter.getCheckedItems().isEmpty());
        // The more button shows only in My area, with a listener set, and outside edit mode.
        mMoreButton.setVisibility(mMode == DownloadListMode.MY_HAYU && mOnMoreButtonClicked != null && !mEditing ? VISIBLE : GONE);
        mEmptyText.setVisibility(mDownloads.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Reloads the list from DownloadManagerHelper, newest first. Until the helper has loaded the
     * user's downloads, it is asked to, and onDownloadRefresh reloads when it is done.
     */
    public void loadDownloadedMedia() {
        DownloadManagerHelper helper = DownloadManagerHelper.getInstance();
        List<DownloadMedia> downloads = null;
        // Three cases: signed out gives an empty list; a helper not yet initialized is started and
        // downloads stays null; otherwise the helper's list, newest first.
        if (!GigyaHelper.isLoggedIn()) {
            downloads = Collections.emptyList();
        } else if (!helper.isInitialized()) {
            helper.init(getContext().getApplicationContext());
        } else {
            downloads = helper.getOrderedDownloadsByDate(DownloadManagerHelper.DateOrder.DESC);
        }
        // Null means nothing to show yet, so the current rows and selection are kept until
        // onDownloadRefresh calls back.
        if (downloads != null) {
            // Checked positions refer to the old list.
            mDownloads.clear();
            mDownloads.addAll(downloads);
            mAdapter.getCheckedItems().clear();
            mAdapter.notifyDataSetChanged();
            updateButtons();
        }
    }

    private void deleteChecked() {
        // Positions index mDownloads as it was when the rows were checked; out-of-range ones are
        // skipped. The reload comes after the loop, so this method does not refill mDownloads
        // while positions are read.
        for (Integer position : mAdapter.getCheckedItems()) {
            if (position >= 0 && position < mDownloads.size()) {
                DownloadManagerHelper.getInstance().deleteDownloadMedia(getContext().getApplicationContext(), mDownloads.get(position));
            }
        }
        loadDownloadedMedia();
        // Leaving edit mode after the reload clears the selection and restores the Edit and more
        // buttons.
        setEditing(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        DownloadManagerHelper.getInstance().addListener(this);
        // Registered before start, then loaded once so the list shows the current state before any
        // event arrives.
        DownloadManagerHelper.getInstance().start();
        loadDownloadedMedia();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        DownloadManagerHelper.getInstance().removeListener(this);
        // Mirrors onAttachedToWindow, so the listener and the helper's run last only while this
        // view is attached.
        DownloadManagerHelper.getInstance().stop();
    }

    @Override
    public void onDownloadEvent(List<DownloadMedia> downloadMedias) {
        // The event's list goes straight to the adapter; mDownloads, the empty label and the
        // buttons are not touched here and change only on a reload.
        mAdapter.updateItems(downloadMedias);
    }

    @Override
    public void onDownloadRefresh() {
        loadDownloadedMedia();
    }

    @Override
    public void onItemCheckedClick(CompoundButton buttonView, int position, DownloadMedia media) {
        // Only the buttons need refreshing: Delete's enabled state follows the adapter's checked
        // set.
        updateButtons();
    }

    @Override
    public void onItemPlayClick(View view, int position, final DownloadMedia media) {
        // Media the helper reports as unavailable gets a message with an OK button and never
        // reaches the PIN check.
        if (!DownloadManagerHelper.getInstance().isMediaAvailable(media.getMediaId())) {
            new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                    .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.PORTABILITY_PLAYBACK_NOT_ALLOWED))
                    .setNeutralButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }
        // The host (a BaseParentalCheckActivity or OfflineDownloadsActivity) runs the PIN check.
        ((OnParentalPinPrepareListener) mHost).checkParentalBeforePlay(OfflineUtils.convertDownloadMediaToEpisodeModel(media, true), new OnPinVerifyBeforePlay() {
            @Override
            public void onPinVerified() {
                Intent intent = new Intent(mHost, OfflinePlayerActivity.class);
                intent.putExtra(OfflinePlayerActivity.EXTRA_MEDIA_ID, media.getMediaId());
                // The player is told it runs offline only for the OFFLINE list.
                intent.putExtra(OfflinePlayerActivity.EXTRA_OFFLINE_MODE, mMode == DownloadListMode.OFFLINE);
                mHost.startActivity(intent);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onPinError() {
            }
        }, mMode == DownloadListMode.OFFLINE);
    }

    @Override
    public void onItemPauseClick(View view, int position, DownloadMedia media) {
        DownloadManagerHelper.getInstance().pauseDownloadMedia(getContext(), media);
    }

    @Override
    public void onItemResumeClick(View view, int position, DownloadMedia media) {
        DownloadManagerHelper.getInstance().resumeDownloadMedia(getContext(), media);
    }

    /**
     * An expired download is fetched again, as the episode page's download button does.
     */
    @Override
    public void onItemRestartClick(View view, int position, DownloadMedia media) {
        // The order is fixed: the reset record is stored first, then the download service is
        // started for the media's user, then the analytics event is sent and the list reloaded to
        // show the row's new state.
        Medias.saveDownload(getContext(), OfflineUtils.resetDownloadParams(media));
        DownloadService.startDownloadService(getContext(), media.getUserId());
        MergedAnalyticsHelper.getInstance().setEvent59(getContext(), media);
        loadDownloadedMedia();
    }
}
