/*
 * Shows a dialog filled with config translations: under the default catalogue it shows only a
 * subscription-not-allowed message, otherwise a title, subtitle, register or subscribe text and
 * description that depend on the stored user and login state. The style makes it frameless when
 * shown as a dialog, and both buttons only dismiss it.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class AmazonKindleSubscribeFragment extends HayuDialogFragment {
    public static AmazonKindleSubscribeFragment newInstance() {
        return new AmazonKindleSubscribeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run here, before the dialog is built; when the fragment is embedded rather
        // than shown as a dialog, no style is applied.
        if (getShowsDialog()) {
            setStyle(STYLE_NO_FRAME, R.style.MyMaterialTheme);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are ignored.
        View view = inflater.inflate(R.layout.fragment_kindle_subscribe, null, false);

        StyledTextView title = (StyledTextView) view.findViewById(R.id.kindle_subscribe_title);
        StyledTextView subtitle = (StyledTextView) view.findViewById(R.id.kindle_subscribe_subtitle);
        StyledTextView url = (StyledTextView) view.findViewById(R.id.kindle_subscribe_url);
        StyledTextView description = (StyledTextView) view.findViewById(R.id.kindle_subscribe_description);

        // Check default catalogue status
        if (AppGridConfigModule.appGridConfig().isDefaultCatalogue()) {
                // INVISIBLE keeps the title and description space so the message stays in place,
                // while the URL text is GONE and collapses.
                title.setVisibility(View.INVISIBLE);
                subtitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PORTABILITY_SUBSCRIPTION_NOT_ALLOWED));
                url.setVisibility(View.GONE);
                description.setVisibility(View.INVISIBLE);
        } else {
            User user = GigyaHelper.getUser(getContext());
            // A returning user loses the title entirely; a null or new user sees it.
            if (user != null && user.isReturningUser())
                title.setVisibility(View.GONE);
            else
                title.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.KINDLE_SUBSCRIBE_TITLE));
            subtitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.KINDLE_SUBSCRIBE_SUBTITLE));
            // Logged-in users see the subscribe URL text, everyone else the register one.
            url.setText(AppGridConfigModule.appGridConfig().getTranslation(GigyaHelper.isLoggedIn() ? R.string.KINDLE_SUBSCRIBE_URL_SUBSCRIBE : R.string.KINDLE_SUBSCRIBE_URL_REGISTER));
            description.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.KINDLE_SUBSCRIBE_DESCRIPTION));
        }

        // Shared by both buttons, so the subscribe button does nothing here beyond closing the
        // dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        View closeButton = view.findViewById(R.id.kindle_close_btn);
        closeButton.setOnClickListener(clickListener);

        View subscribeButton = view.findViewById(R.id.kindle_subscribe_button);
        subscribeButton.setOnClickListener(clickListener);

        return view;
    }
}
