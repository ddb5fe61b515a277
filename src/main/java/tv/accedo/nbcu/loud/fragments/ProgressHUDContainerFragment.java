/*
 * Wraps a ProgressHUD in a non-cancelable full-screen DialogFragment, so a spinner with a message
 * can be shown and dismissed through a fragment manager. newInstance stores the message, and
 * onCreateDialog reads it back.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import tv.accedo.nbcu.loud.views.ProgressHUD;

public class ProgressHUDContainerFragment extends DialogFragment {

    ProgressHUD progressHUD;

    public static ProgressHUDContainerFragment newInstance(String string) {

        Bundle args = new Bundle();
        args.putString("message", string);
        ProgressHUDContainerFragment fragment = new ProgressHUDContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // Back presses cannot dismiss it, so callers must call dismiss themselves.
        setCancelable(false);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Needs the arguments set by newInstance.
        progressHUD = ProgressHUD.create(getContext(), getArguments().getString("message"), true, false, null);

        return progressHUD;

    }
}
