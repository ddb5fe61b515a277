/*
 * Builds a dialog whose content is a padded, centred vertical stack of a spinner and, when a
 * message is given, a white label, over a translucent black window background; show is create
 * followed by Dialog.show.
 */
package tv.accedo.nbcu.loud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while a request runs.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD create(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Padding values are in pixels, so the inset does not scale with screen density.
        content.setPadding(40, 40, 40, 40);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        content.addView(spinner);
        // A null or empty message leaves only the spinner.
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            content.addView(text);
        }
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
        }
        dialog.setCancelable(cancelable);
        // The listener is passed as given, so a null one just means no callback when the dialog is
        // cancelled.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        // The returned dialog is already showing and stays up until dismissed or, if cancelable,
        // cancelled.
        ProgressHUD dialog = create(context, message, indeterminate, cancelable, cancelListener);
        dialog.show();
        return dialog;
    }
}
