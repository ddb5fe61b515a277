/*
 * Shows a plain alert dialog whose title and message come from the fragment's arguments, with
 * translated OK and Cancel buttons.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class SubscribeToTagFragment extends HayuDialogFragment {
    /**
     * Argument keys for the Bundle that newInstance fills.
     */
    public static final String ARG_TAG = "tag";
    public static final String ARG_TITLE = "title";
    public static final String ARG_MESSAGE = "message";

    /**
     * The values travel in the arguments Bundle, so they survive the fragment being recreated by
     * the system.
     */
    public static SubscribeToTagFragment newInstance(String tag, String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        SubscribeToTagFragment fragment = new SubscribeToTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the fragment to be made through newInstance; without arguments, getArguments
        // returns null here.
        String title = getArguments().getString(ARG_TITLE);
        String message = getArguments().getString(ARG_MESSAGE);
        getArguments().getString(ARG_TAG);

        // Both button labels are translated at dialog creation; the Cancel handler dismisses the
        // dialog explicitly.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
