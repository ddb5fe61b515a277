/*
 * Shows a frameless overlay dialog while a shareable link is fetched for the episode given to
 * newInstance, then passes the link to CommonUtils.shareContent, logs analytics and dismisses
 * itself. The episode travels in the fragment arguments as a Serializable, and onCreateView
 * creates the feed manager and title view that onViewCreated uses to set the translated title and
 * start the request.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnShareLinkListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.ShareItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Sharing dialog.
 * */

public class ShareDialogFragment extends HayuDialogFragment {
    /**
     * Argument key for the serialized episode.
     */
    private static final String KEY_MODEL = "model";
    private FeedManager mFeedManager;
    private StyledTextView mTitleTxt;

    public static ShareDialogFragment newInstance(EpisodeModel episodeModel) {

        ShareDialogFragment f = new ShareDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MODEL, episodeModel);
        f.setArguments(bundle);

        Crashlytics.log(Log.DEBUG, "ShareDialogFragment", "newInstance()");

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, drawn with the overlay theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ActivityOverlayTheme);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.share_dialog_layout, container, false);

        mFeedManager = FeedManager.newInstance(getContext());
        mTitleTxt = (StyledTextView)layout.findViewById(R.id.textView5);

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SHARABLE_LINK_TITLE));

        // Needs mFeedManager, which onCreateView has already set.
        getLink();
    }

    private void getLink(){

        // ep is null when newInstance was given null; the analytics title then falls back to an
        // empty string.
        final EpisodeModel ep = (EpisodeModel) getArguments().getSerializable(KEY_MODEL);

        mFeedManager.getShareableLink(ep, new OnShareLinkListener() {
            @Override
            public void onSuccess(ShareItem model) {

                // Shares only while the dialog is still showing; otherwise the link is ignored.
                if (getDialog()!= null && getDialog().isShowing()) {

                    CommonUtils.shareContent(model, getContext());
                    MergedAnalyticsHelper.getInstance().setEvent3Share(ApplicationModule.applicationContext(), model.getLink(), ep != null ? ep.getTitle() : "");
                    SwrveTracker.getInstance().trackShareEpisode(ep);
                    dismiss();
                }
            }

            @Override
            public void onError(String error) {
                // Allows dismissal after the host state has been saved, since the callback can
                // arrive late.
                dismissAllowingStateLoss();
            }
        });
    }
}
