package tv.accedo.nbcu.loud.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import tv.accedo.nbcu.loud.R;

/**
 * Tells that this version is below the minimum one and sends the user to the store page. It cannot
 * be dismissed: the app can not be used until it is updated.
 */
public class AppUpdateDialog extends DialogFragment {

    public static AppUpdateDialog newInstance() {
        return new AppUpdateDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_required_title)
                .setMessage(R.string.update_required_message)
                .setPositiveButton(R.string.update_button, null)
                .create();
        // the button's own listener, set once shown, leaves the dialog up (AlertDialog's would close it)
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String appPackage = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
