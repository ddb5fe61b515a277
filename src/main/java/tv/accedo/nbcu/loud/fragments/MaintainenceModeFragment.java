/*
 * Shows the maintenance screen. The description comes from the translation config, falling back to
 * the bundled string. Each @handle is wrapped in a coloured font tag, and the text is rendered as
 * HTML into the message view.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.NonFunctionalFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class MaintainenceModeFragment extends NonFunctionalFragment {

    public static MaintainenceModeFragment newInstance() {
        MaintainenceModeFragment fragment = new MaintainenceModeFragment();
        return fragment;
    }


    private StyledTextView maintenance_header;
    private StyledTextView maintenance_message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_maintenance_mode, null);

        TextView message = (TextView) rootView.findViewById(R.id.msg_txt);
        // A lookup that returns the key name itself counts as missing.
        String annotationText = AppGridConfigModule.appGridConfig().getTranslation(R.string.NEW_MAITENANCE_DESCRIPTION);

        // fall back to the bundled string when no translation is configured
        if (annotationText.equals("NEW_MAITENANCE_DESCRIPTION")) {
            annotationText = getString(R.string.NEW_MAITENANCE_DESCRIPTION);
        }

        // highlight @handles in the message
        annotationText = annotationText.replaceAll("(@[A-Za-z0-9_-]+)", "<font color='#ff3c66'>$0</font>");
        // In the regex, $0 reinserts the whole match, so "see @my_show" becomes "see <font
        // …>@my_show</font>". The two-argument fromHtml exists only from API 24 (N) onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message.setText(Html.fromHtml(annotationText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            message.setText(Html.fromHtml(annotationText));
        }

        return rootView;
    }
}
