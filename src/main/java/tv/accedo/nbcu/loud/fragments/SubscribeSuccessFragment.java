/*
 * Shows the confirmation dialog after a successful purchase, with title, subtitle and button texts
 * taken from translations and picked by phone or tablet. The close listener is told about both
 * ways out: tapping Continue, which notifies and then dismisses, and cancelling the dialog. Themes
 * and window features are set before any content is built.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

public class SubscribeSuccessFragment extends HayuDialogFragment {
    /**
     * May stay null; both close paths check it before calling.
     */
    private OnDialogClosedListener onDialogClosedListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDialogClosedListener != null) {
            onDialogClosedListener.onDialogClosed();
        }
    }

    public interface OnDialogClosedListener {
        public void onDialogClosed();
    }

    private TextView textViewTitle, textViewSubtitle;
    private Button buttonContinue;

    public SubscribeSuccessFragment() {
    }

    public SubscribeSuccessFragment setOnDialogClosedListener(OnDialogClosedListener onDialogClosedListener) {
        this.onDialogClosedListener = onDialogClosedListener;
        return this;
    }

    /**
     * The style is set here, before the dialog exists: phones get the plain light theme, tablets
     * its dialog variant.
     */
    public static SubscribeSuccessFragment newInstance() {
        SubscribeSuccessFragment fragment = new SubscribeSuccessFragment();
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
        // The title feature is requested right after the dialog is built, before any content is
        // set, which is when requestFeature is allowed. The keyboard starts hidden and the window
        // resizes for it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_success, container, false);

        AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();

        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        textViewSubtitle = (TextView) view.findViewById(R.id.textViewSubtitle);
        buttonContinue = (Button) view.findViewById(R.id.buttonContinue);

        // Each of the three texts has its own phone and tablet translation key, chosen by the same
        // device check.
        textViewTitle.setText(appGridConfig.getTranslation(DeviceUtils.isTablet() ? R.string.SUBSCRIPTION_SUCCESS_TABLET_TITLE : R.string.SUBSCRIPTION_SUCCESS_PHONE_TITLE));
        textViewSubtitle.setText(appGridConfig.getTranslation(DeviceUtils.isTablet() ? R.string.SUBSCRIPTION_SUCCESS_TABLET_SUBTITLE : R.string.SUBSCRIPTION_SUCCESS_PHONE_SUBTITLE));
        buttonContinue.setText(appGridConfig.getTranslation(DeviceUtils.isTablet() ? R.string.SUBSCRIPTION_SUCCESS_TABLET_BUTTON : R.string.SUBSCRIPTION_SUCCESS_PHONE_BUTTON));

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the caller acts while the dialog is still
                // attached.
                if (onDialogClosedListener != null) {
                    onDialogClosedListener.onDialogClosed();
                }
                dismiss();
            }
        });

        return view;
    }

}
