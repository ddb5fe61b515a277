/*
 * A dialog that completes a registration left pending after a Twitter sign-in. It rebuilds the
 * pending GSResponse from the fragment arguments, collects an e-mail address and consent
 * checkboxes, and sends them with the registration token to accounts.setAccountInfo. On success it
 * starts a custom Twitter login through GigyaHelper and dismisses itself. On error it hands the
 * response to the login callback and records an analytics event. Cancelling reports to the finish
 * listener and passes the original pending response to the callback; the setters only store
 * listeners that are read later, at click, response or cancel time.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.Callback;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.LoginHelper;
import tv.accedo.nbcu.loud.interfaces.OnConflictWithLoginListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnTwitterRegisterFinishListener;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.models.responses.LoginResponse;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.component.NonUnderlineSpan;

/**
 * Dialog that completes a Twitter registration by asking for the user's e-mail address.
 */
public class RegisterTwitterFragment extends HayuDialogFragment {
    /**
     * Receives a LoginResponse when setAccountInfo fails or the dialog is cancelled, and is passed
     * on to GigyaHelper.customLogin when the update succeeds.
     */
    private Callback<LoginResponse> mLoginResponseCallback;
    /**
     * Created in onCreateView and bound to this fragment and to onLoginEventListener.
     */
    private LoginHelper             loginHelper;

    private TextView textViewTwitter;
    private RadioButton radioButtonStep1Registration;
    private EditText editTextEmail;
    private CheckBox checkBoxAdult;
    private CheckBox checkBoxTOS;
    private TextView textViewTOS;
    private CheckBox checkBoxOptOut;
    private Button buttonRegister;

    private OnTwitterRegisterFinishListener onTwitterRegisterFinishListener;
    private OnConflictWithLoginListener     mOnConflictWithLoginListener;
    /**
     * Rebuilt from the arguments in onCreateView; it supplies the regToken and profile names for
     * the request and is what a cancellation reports back.
     */
    private GSResponse gsResponse;

    /**
     * Login success and re-authentication both notify the finish listener and close the dialog;
     * failure, frame-closed and openLogin events are ignored here.
     */
    private OnLoginEventListener onLoginEventListener = new OnLoginEventListener() {

        private void completeLoginSuccess(Fragment fragment, int loginType) {
            if (onTwitterRegisterFinishListener != null) {
                onTwitterRegisterFinishListener.onRegisterSucceeded();
            }
            // dismiss commits a fragment transaction, which throws if the host state is already
            // saved, so the exception is caught rather than crashing the login callback.
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoginSuccess(Fragment fragment, int loginType) {

            // The acquisition user ID is set only when GigyaHelper returns a user; a null user
            // skips it but still completes the login.
            User user = GigyaHelper.getUser(getActivity());
            if (user != null) {
                AcquisitionAnalyticsWrapper.getInstance().setUserID(user.getUID());
            }
            completeLoginSuccess(fragment, loginType);
        }

        @Override
        public void onReAuthenticationSuccess(Fragment fragment) {
            if (onTwitterRegisterFinishListener != null) {
                onTwitterRegisterFinishListener.onRegisterSucceeded();
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoginFailed(String reason) {

        }

        @Override
        public void onLoginFrameClosed(Fragment fragment) {

        }

        @Override
        public void openLogin(int type) {

        }
    };

    /**
     * Sets on custom login finish listener.
     *
     * @param onTwitterRegisterFinishListener   the on register finish listener
     * @return                                  itself
     */
    public RegisterTwitterFragment setOnTwitterRegisterFinishListener(
        OnTwitterRegisterFinishListener onTwitterRegisterFinishListener) {
        // Each setter returns this so it can be chained directly after newInstance.
        this.onTwitterRegisterFinishListener = onTwitterRegisterFinishListener;
        return this;
    }

    /**
     * Sets the callback that receives the login response.
     *
     * @param loginResponseCallback             the login response callback
     * @return                                  itself
     */
    public RegisterTwitterFragment setLoginResponseCallback(
        Callback<LoginResponse> loginResponseCallback) {
        mLoginResponseCallback = loginResponseCallback;
        return this;
    }

    /**
     * Sets on conflict with login listener, which is passed on to the custom login.
     *
     * @param onConflictWithLoginListener       the on conflict with login listener
     * @return                                  itself
     */
    public RegisterTwitterFragment setOnConflictWithLoginListener(
        OnConflictWithLoginListener onConflictWithLoginListener) {
        mOnConflictWithLoginListener = onConflictWithLoginListener;
        return this;
    }

    /**
     * New instance register twitter fragment.
     *
     * @param method    the method
     * @param response  the response
     * @return          the register twitter fragment
     */
    public static RegisterTwitterFragment newInstance(String method, GSResponse response) {
        RegisterTwitterFragment loginListDialog = new RegisterTwitterFragment();
        // Phones and tablets get different themes, and tablets get the dialog variant.
        if (!DeviceUtils.isTablet()) {
            loginListDialog.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.MyMaterialThemeLight);
        } else {
            loginListDialog.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.MyMaterialThemeLight_Dialog);
        }
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        // Only the method, data and error code are stored, because the arguments bundle must hold
        // serializable values that survive recreation; onCreateView rebuilds the response from
        // these three.
        bundle.putSerializable("data", response.getData());
        bundle.putInt("errorCode", response.getErrorCode());
        loginListDialog.setArguments(bundle);
        return loginListDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested here, before the dialog receives any content, because
        // window features cannot be requested after content is added.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // resize for the keyboard and keep it hidden at first
        dialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View layout = inflater.inflate(R.layout.fragment_register_twitter, container, false);
        loginHelper = new LoginHelper(this, onLoginEventListener);

        textViewTwitter = (TextView) layout.findViewById(R.id.textView3);
        radioButtonStep1Registration
            = (RadioButton) layout.findViewById(R.id.radioButtonStep1Registration);
        editTextEmail = (EditText) layout.findViewById(R.id.editTextEmail);
        checkBoxAdult = (CheckBox) layout.findViewById(R.id.checkBoxAdult);
        checkBoxTOS = (CheckBox) layout.findViewById(R.id.checkBoxTOS);
        textViewTOS = (TextView) layout.findViewById(R.id.textViewTOS);
        checkBoxOptOut = (CheckBox) layout.findViewById(R.id.checkBoxOptOut);
        buttonRegister = (Button) layout.findViewById(R.id.buttonRegister);

        // Labels come from the remote translation config; the TOS text set here is replaced below
        // by setTOSClickListener's span text.
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        radioButtonStep1Registration.setText(
            config.getTranslation(R.string.REGISTRATION_STEP_1));
        editTextEmail.setHint(
            config.getTranslation(R.string.REGISTRATION_EMAIL));
        checkBoxAdult.setText(
            config.getTranslation(R.string.REGISTRATION_ADULT));
        textViewTOS.setText(
            config.getTranslation(R.string.REGISTRATION_TOS));
        checkBoxOptOut.setText(
            config.getTranslation(R.string.REGISTRATION_OPT_OUT));
        buttonRegister.setText(
            config.getTranslation(R.string.REGISTRATION_BUTTON_REGISTER));

        textViewTwitter.setTextColor(getResources().getColor(R.color.white));

        String method = getArguments().getString("method");
        GSObject data = (GSObject) getArguments().getSerializable("data");
        int errorCode = getArguments().getInt("errorCode");
        // The rebuilt response carries the original method, data and error code, with null passed
        // for the final argument.
        gsResponse = new GSResponse(method, data, errorCode, null);

        setTOSClickListener();

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless the e-mail and both required checkboxes pass validation.
                if (checkRegistrationInfo()) {
                    // A missing regToken yields null, which is still put into the request.
                    String regToken = gsResponse.getData().getString("regToken", null);

                    // The "-" placeholders remain when the response has no profile object or no
                    // name key, because getString throws GSKeyNotFoundException and the catch only
                    // logs it.
                    String firstName = "-";
                    String lastName = "-";
                    try {
                        firstName = gsResponse.getData().getObject("profile")
                            .getString("firstName");
                    } catch (GSKeyNotFoundException gsknfe) {
                        L.e(gsknfe);
                    }

                    try {
                        lastName = gsResponse.getData().getObject("profile")
                            .getString("lastName");
                    } catch (GSKeyNotFoundException gsknfe) {
                        L.e(gsknfe);
                    }

                    GSObject profile = new GSObject();
                    // These checks skip a name whose stored value is null, so no null entry
                    // reaches the profile.
                    if (firstName != null) {
                        profile.put("firstName", firstName);
                    }
                    if (lastName != null) {
                        profile.put("lastName", lastName);
                    }
                    // The address is trimmed here just as in checkRegistrationInfo, so the value
                    // sent is the one that was validated.
                    profile.put("email", editTextEmail.getText().toString().trim());

                    GSObject data = new GSObject();
                    // The opt-out box goes into the custom data object as a boolean, separate from
                    // the profile fields.
                    data.put("email_notification_optout", checkBoxOptOut.isChecked());

                    GSObject obj = new GSObject();
                    obj.put("profile", profile);
                    obj.put("regToken", regToken);
                    obj.put("data", data);

                    GSAPI.getInstance().sendRequest("accounts.setAccountInfo", obj, true,
                        new GSResponseListener() {
                            @Override
                            public void onGSResponse(String s, GSResponse gsResponse,
                                                     Object o) {
                                // The response can arrive after the activity is gone or finishing,
                                // in which case it is dropped without touching the UI or the
                                // callback.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (gsResponse.getErrorCode() == 0) {
                                        // Error code 0 means the account update succeeded, so the
                                        // Twitter login is retried with the same callback and
                                        // conflict listener.
                                        GigyaHelper.customLogin(getActivity(),
                                            getActivity().getResources()
                                                .getString(R.string.twitter),
                                            false, false, mLoginResponseCallback,
                                            mOnConflictWithLoginListener
                                        );
                                        // dismissAllowingStateLoss is used because this
                                        // asynchronous response may arrive after the activity has
                                        // saved its state.
                                        dismissAllowingStateLoss();
                                    } else {
                                        // A non-zero error code goes to the caller wrapped in a
                                        // LoginResponse and is also logged as a failed Gigya
                                        // login.
                                        mLoginResponseCallback
                                            .execute(new LoginResponse(gsResponse));
                                        MergedAnalyticsHelper.getInstance()
                                            .setEvent6LoginFailedGigya(
                                                NBCULoudApp.getContext(),
                                                gsResponse.getErrorCode());
                                    }
                                }
                            }
                        }, null);
                }
            }
        });
        return layout;
    }

    private void setTOSClickListener() {
        // The comparisons below treat a translation equal to its own key as missing and fall back
        // to built-in English text.
        String regTOS = AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_TOS);
        if ("REGISTRATION_TOS".equals(regTOS)) {
            regTOS = "I agree to the hayu TERMS AND CONDITIONS and PRIVACY POLICY";
        }
        String strTOSTrigger = AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_TOS_TRIGGER);
        if ("REGISTRATION_TOS_TRIGGER".equals(strTOSTrigger)) {
            strTOSTrigger = "TERMS AND CONDITIONS";
        }
        String strPrivacyTrigger = AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_PRIVACY_TRIGGER);
        if ("REGISTRATION_PRIVACY_TRIGGER".equals(strPrivacyTrigger)) {
            strPrivacyTrigger = "PRIVACY POLICY";
        }
        // indexOf gives -1 when a trigger is absent; the negative start then makes setSpan throw,
        // the catch swallows it and that phrase stays plain text. With the fallback text, the
        // terms trigger spans 20 to 40 and the privacy trigger 45 to 59.
        int iStart = regTOS.indexOf(strTOSTrigger);
        int iEnd = iStart + strTOSTrigger.length();
        int iPrivacyStart = regTOS.indexOf(strPrivacyTrigger);
        int iPrivacyEnd = iPrivacyStart + strPrivacyTrigger.length();

        SpannableString spannableString = new SpannableString(regTOS);
        try {
            spannableString.setSpan(new NonUnderlineSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the terms phrase opens the terms dialog through the fragment
                    // manager.
                    TermsFragment.newInstance().show(getFragmentManager(), null);
                }
            }, iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        try {
            spannableString.setSpan(new NonUnderlineSpan() {
                @Override
                public void onClick(View widget) {
                    InfoMenuItem infoMenuItem = AppGridConfigModule.appGridConfig()
                        .getInfoMenuItem("info_privacypolicy");
                    // The privacy link opens a web view only when the config has a privacy menu
                    // item with a URL; otherwise the tap does nothing.
                    if (infoMenuItem != null && infoMenuItem.getInfo_url() != null)
                       WebViewFragment
                        .newInstance(infoMenuItem.getInfo_url()).show(getFragmentManager(), null);
                }
            }, iPrivacyStart, iPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        // LinkMovementMethod is what routes taps to the clickable spans; without it the spans are
        // drawn but do not respond.
        textViewTOS.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTOS.setText(spannableString);
    }

    /**
     * Checks run in a fixed order (e-mail, then terms, then adult age), and the first failure
     * shows its own message and stops, so at most one message appears per tap.
     */
    private boolean checkRegistrationInfo() {
        AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();

        if (TextUtils.isEmpty(editTextEmail.getText())
            || !Patterns.EMAIL_ADDRESS.matcher(
            editTextEmail.getText().toString().trim()).matches()) {
            // An e-mail error is shown on the field itself, while the checkbox failures use long
            // toasts.
            editTextEmail.setError(appGridConfig
                .getTranslation(R.string.REGSITRATION_NO_EMAIL));
            return false;
        } else if (!checkBoxTOS.isChecked()) {
            Toast.makeText(getActivity(),
                appGridConfig.getTranslation(R.string.REGISTRATION_NO_TOS),
                Toast.LENGTH_LONG)
                .show();
            return false;
        } else if (!checkBoxAdult.isChecked()) {
            Toast.makeText(getActivity(),
                appGridConfig.getTranslation(R.string.REGISTRATION_NO_ADULT),
                Toast.LENGTH_LONG)
                .show();
            return false;
        }
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel notifies the finish listener and then returns the original pending response to
        // the callback, so the caller sees the unresolved registration state.
        super.onCancel(dialog);
        if (onTwitterRegisterFinishListener != null) {
            onTwitterRegisterFinishListener.onRegisterCancelled();
        }
        if (mLoginResponseCallback != null) {
            mLoginResponseCallback.execute(new LoginResponse(gsResponse));
        }
    }
}
