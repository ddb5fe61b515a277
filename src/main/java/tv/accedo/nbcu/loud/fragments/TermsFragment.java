/*
 * Shows the terms text in a dialog, fetching it through FeedManager each time the view is created.
 * While loading, only a progress bar is visible. On success, the title and HTML body are shown. On
 * error, the message takes the title's place, and tapping it runs fetch again, which first resets
 * the views. The theme is chosen by device type in newInstance.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.interfaces.OnAppGridResourceFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.AppGridResource;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

public class TermsFragment extends HayuDialogFragment {
    private ProgressBar progressBar;
    private TextView textViewTitle;
    private HtmlTextView textViewDescription;

    /**
     * Phones get the plain light theme and tablets its dialog variant, set before the dialog is
     * created.
     */
    public static TermsFragment newInstance() {
        TermsFragment fragment = new TermsFragment();
        if (!DeviceUtils.isTablet()) {
            fragment.setStyle(STYLE_NORMAL, R.style.MyMaterialThemeLight);
        } else {
            fragment.setStyle(STYLE_NORMAL, R.style.MyMaterialThemeLight_Dialog);
        }
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is set; the keyboard starts hidden
        // and the window resizes for it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        textViewDescription = (HtmlTextView) view.findViewById(R.id.textViewDescription);

        // Views are looked up first because fetch and its callbacks use all three.
        fetch();

        return view;
    }

    /**
     * Puts the views back into loading state before every request. Clearing the title's click
     * handler stops a tap during a retry from starting a second fetch. Hiding the description
     * hides any earlier body text.
     */
    private void fetch() {
        textViewTitle.setVisibility(View.GONE);
        textViewTitle.setOnClickListener(null);
        textViewDescription.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // A new FeedManager is made for each fetch, including every retry.
        FeedManager
                .newInstance(getActivity())
                .getAppGridContent(FeedManager.AppGridContent.TERMS, new OnAppGridResourceFetchListener() {
                    @Override
                    public void onSuccess(AppGridResource appGridResource) {
                        // The progress bar is hidden and both texts shown before the content is
                        // filled in.
                        textViewTitle.setVisibility(View.VISIBLE);
                        textViewDescription.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        textViewTitle.setText(appGridResource.getDisplayTitle());
                        // The body is rendered as HTML, and images it refers to are loaded
                        // remotely through the library's image getter.
                        textViewDescription.setHtmlFromString(appGridResource.getBodyText(), new HtmlTextView.RemoteImageGetter());
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On error, the message is shown in the title, and tapping it fetches again.
                        progressBar.setVisibility(View.GONE);
                        // The description stays hidden from the reset in fetch, so only the error
                        // text shows.
                        textViewTitle.setVisibility(View.VISIBLE);
                        textViewTitle.setText(errorMessage);
                        textViewTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fetch();
                            }
                        });
                    }
                });
    }
}
