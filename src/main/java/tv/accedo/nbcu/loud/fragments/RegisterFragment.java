/*
 * A two-step sign-up dialog. Step one either validates an email registration form or starts
 * Facebook or Twitter sign-up, all through LoginHelper. Step two offers a subscription purchase
 * through the hosting BillingBaseActivity. updateState reads the current user from GigyaHelper to
 * pick the visible step, or reports success when that user already has a valid subscription; it
 * runs once at view creation and again after login, re-authentication and Twitter callbacks. A
 * successful purchase returns through doPostPurchaseWork, which shows a confirmation dialog and,
 * when that dialog closes, notifies the listener and dismisses this dialog.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.FacebookTracking;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.LoginHelper;
import tv.accedo.nbcu.loud.iab.BillingBaseActivity;
import tv.accedo.nbcu.loud.iab.PostPurchaseWorker;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnTwitterRegisterFinishListener;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.component.NonUnderlineSpan;

/**
 * Implementing PostPurchaseWorker lets the subscribe button pass this fragment to startPurchase,
 * so the purchase outcome comes back to doPostPurchaseWork.
 */
public class RegisterFragment extends HayuDialogFragment implements PostPurchaseWorker {
    /**
     * Host callbacks. onRegisterSucceeded comes from updateState when the user is already
     * subscribed, or after the purchase confirmation closes. onRegisterCancelled comes from
     * onCancel, and onLoginClicked from the "already have account" text. Every caller checks for a
     * null listener first.
     */
    public interface OnRegisterFinishListener {
        void onRegisterSucceeded(RegisterFragment registerFragment);
        void onRegisterCancelled(RegisterFragment registerFragment);
        void onLoginClicked(RegisterFragment registerFragment);
    }

    /**
     * Created in onCreateView, so it is null until the view exists; every click handler that uses
     * it is attached after it is assigned.
     */
    private LoginHelper loginHelper;
    private OnRegisterFinishListener onRegisterFinishListener;

    private TextView textViewFacebook;
    private TextView textViewTwitter;

    /**
     * Returns this so it can be chained after newInstance(). The listener is a plain field, not
     * stored in the arguments bundle.
     */
    public RegisterFragment setOnRegisterFinishListener(OnRegisterFinishListener onRegisterFinishListener) {
        this.onRegisterFinishListener = onRegisterFinishListener;
        return this;
    }

    /**
     * Phones get the full-screen light theme and tablets the dialog variant; the style must be set
     * before the dialog is created.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment registerFragment = new RegisterFragment();
        if(!DeviceUtils.isTablet()){
            registerFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyMaterialThemeLight);
        }else{
            registerFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyMaterialThemeLight_Dialog);
        }
        return registerFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before any content is added to the window, which is why it is
        // done here on the fresh dialog rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside taps do not cancel, so onCancel, and with it onRegisterCancelled, is reached
        // only by an explicit cancel such as the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // onLoginEventListener is a field initializer, so it is already non-null when passed here;
        // registration results come back through it.
        loginHelper = new LoginHelper(this, onLoginEventListener);

        /**
         * Register by Email and Ui Components
         */
        textViewFacebook = (TextView) view.findViewById(R.id.textView2);
        textViewTwitter = (TextView) view.findViewById(R.id.textView3);

        linearLayoutStep1=(LinearLayout) view.findViewById(R.id.linearLayoutStep1);
        radioButtonStep1Registration=(RadioButton) view.findViewById(R.id.radioButtonStep1Registration);
        viewConnectWithFacebook = view.findViewById(R.id.connect_with_facebook); // Semantically it is connect_with_facebook though it's layout part of register
        viewConnectWithTwitter = view.findViewById(R.id.connect_with_twitter); // Semantically it is connect_with_twitter though it's layout part of register
        textViewOr=(TextView) view.findViewById(R.id.textViewOr);
        textViewAlreadyHaveAccount=(TextView) view.findViewById(R.id.textViewAlreadyHaveAccount);
        linearLayoutEmailRegistration=(LinearLayout) view.findViewById(R.id.linearLayoutEmailRegistration);
        editTextEmailShow=(EditText) view.findViewById(R.id.editTextEmailShow);
        editTextEmail=(EditText) view.findViewById(R.id.editTextEmail);
        editTextEmailReEnter=(EditText) view.findViewById(R.id.editTextEmailReEnter);
        editTextFirstname=(EditText) view.findViewById(R.id.editTextFirstname);
        editTextLastname=(EditText) view.findViewById(R.id.editTextLastname);
        editTextPassword=(EditText) view.findViewById(R.id.editTextPassword);
        checkBoxAdult=(CheckBox) view.findViewById(R.id.checkBoxAdult);
        checkBoxTOS=(CheckBox) view.findViewById(R.id.checkBoxTOS);
        textViewTOS = (TextView) view.findViewById(R.id.textViewTOS);
        checkBoxOptOut=(CheckBox) view.findViewById(R.id.checkBoxOptOut);
        buttonRegister=(Button) view.findViewById(R.id.buttonRegister);

        linearLayoutStep2=(LinearLayout) view.findViewById(R.id.linearLayoutStep2);
        radioButtonStep2Subscription=(RadioButton) view.findViewById(R.id.radioButtonStep2Subscription);
        textViewStep2Subtitle=(TextView) view.findViewById(R.id.textViewStep2Subtitle);
        buttonStep2Subscribe=(Button) view.findViewById(R.id.buttonStep2Subscribe);
        textViewStep2Disclaimer=(TextView) view.findViewById(R.id.textViewStep2Disclaimer);

        /**
         * Configuration
         */
        AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();

        /**
         * Register by Email and Ui Components
         */
        radioButtonStep1Registration.setText(appGridConfig.getTranslation(R.string.REGISTRATION_STEP_1));
        textViewOr.setText(appGridConfig.getTranslation(R.string.or));
        textViewAlreadyHaveAccount.setText(appGridConfig.getTranslation(R.string.REGISTRATION_ALREADY_HAVE_ACCOUNT));
        editTextEmailShow.setHint(appGridConfig.getTranslation(R.string.REGISTRATION_EMAIL));
        editTextEmail.setHint(appGridConfig.getTranslation(R.string.EMAIL_ADDRESS));
        editTextEmailReEnter.setHint(appGridConfig.getTranslation(R.string.REGISTRATION_EMAIL_REENTER));
        editTextFirstname.setHint(appGridConfig.getTranslation(R.string.REGISTRATION_FIRSTNAME));
        editTextLastname.setHint(appGridConfig.getTranslation(R.string.REGISTRATION_LAST_NAME));
        editTextPassword.setHint(appGridConfig.getTranslation(R.string.REGISTRATION_PASSWORD));
        checkBoxAdult.setText(appGridConfig.getTranslation(R.string.REGISTRATION_ADULT));
        // This plain text is a placeholder; setTOSClickListener later replaces it with a version
        // that has clickable links.
        textViewTOS.setText(appGridConfig.getTranslation(R.string.REGISTRATION_TOS));
        checkBoxOptOut.setText(appGridConfig.getTranslation(R.string.REGISTRATION_OPT_OUT));
        buttonRegister.setText(appGridConfig.getTranslation(R.string.REGISTRATION_BUTTON_REGISTER));

        radioButtonStep2Subscription.setText(appGridConfig.getTranslation(R.string.REGISTRATION_STEP_2));
        textViewStep2Subtitle.setText(appGridConfig.getTranslation(R.string.REGISTRATION_SET_2_SUBTITLE));
        buttonStep2Subscribe.setText(appGridConfig.getTranslation(R.string.REGISTRATION_STEP_2_BUTTON));
        // The disclaimer translation is formatted with the monthly subscription price taken from
        // the same config.
        textViewStep2Disclaimer.setText(appGridConfig.getTranslation(R.string.REGISTRATION_STEP_2_DISCLAIMER, appGridConfig.getMonthlySubscriptionPrice()));

        textViewFacebook.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        textViewTwitter.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        // The email hint field is only a placeholder. Tapping it swaps in the full form and hides
        // the login link, and the keyboard is closed because the tapped field is now gone.
        editTextEmailShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextEmailShow.setVisibility(View.GONE);
                linearLayoutEmailRegistration.setVisibility(View.VISIBLE);
                textViewAlreadyHaveAccount.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextEmailShow.getWindowToken(), 0);
            }
        });
        textViewAlreadyHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRegisterFinishListener != null) {
                    onRegisterFinishListener.onLoginClicked(RegisterFragment.this);
                }
            }
        });
        // Validation runs first, so tracking events fire only for input that passed every check.
        // The opt-out checkbox state is passed as the last argument.
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkRegistrationInfo()) {
                    return;
                }
                FacebookTracking.getInstance().startRegistration(FacebookTracking.EMAIL);
                SwrveTracker.getInstance().trackRegistrationStarted(SwrveTracker.RegistrationMethod.EMAIL);
                loginHelper.registerClicked(editTextEmail.getText().toString(), editTextPassword.getText().toString(),
                        editTextFirstname.getText().toString(), editTextLastname.getText().toString(), checkBoxOptOut.isChecked());
            }
        });
        // Any exception from tracking or from starting Facebook sign-up is caught and dropped, so
        // the tap then has no visible effect.
        viewConnectWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SwrveTracker.getInstance().trackRegistrationStarted(SwrveTracker.RegistrationMethod.FACEBOOK);
                    FacebookTracking.getInstance().startRegistration(FacebookTracking.FB);
                    loginHelper.facebookRegisterClicked(false);
                }catch (Exception e){

                }
            }
        });
        viewConnectWithTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwrveTracker.getInstance().trackRegistrationStarted(SwrveTracker.RegistrationMethod.TWITTER);
                FacebookTracking.getInstance().startRegistration(FacebookTracking.TWITTER);
                // Twitter reports through its own callback rather than onLoginEventListener.
                // Success confirms the tracking event and re-runs updateState; cancellation does
                // nothing.
                loginHelper.twitterRegisterClicked(new OnTwitterRegisterFinishListener() {
                    @Override
                    public void onRegisterSucceeded() {
                        FacebookTracking.getInstance().confirmRegistration(FacebookTracking.TWITTER);
                        updateState();
                    }

                    @Override
                    public void onRegisterCancelled() {

                    }
                });
            }
        });
        buttonStep2Subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase starts only when the host is a live BillingBaseActivity; any other host
                // ignores the tap.
                if(getActivity() != null && ! getActivity().isFinishing() && getActivity() instanceof BillingBaseActivity) {
                    ((BillingBaseActivity)getActivity()).startPurchase(RegisterFragment.this);
                }
            }
        });

        // Must run after textViewTOS is looked up and after its plain text is set, since it
        // overwrites that text.
        setTOSClickListener();

        // Picks the initial step: a user who is already signed in can open straight on step two,
        // or report success at once.
        updateState();

        return view;
    }

    /**
     * Builds the terms line with two clickable ranges, each located by searching for its trigger
     * phrase inside the translated sentence.
     */
    private void setTOSClickListener() {
        // A missing translation comes back as its own key; fall back to the default text then
        String registrationText = AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_TOS);
        if ("REGISTRATION_TOS".equals(registrationText))
            registrationText = "I agree to the hayu TERMS AND CONDITIONS and PRIVACY POLICY";

        String termsAndConditionsKey = AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_TOS_TRIGGER);
        if ("REGISTRATION_TOS_TRIGGER".equals(termsAndConditionsKey))
            termsAndConditionsKey = "TERMS AND CONDITIONS";

        String privacyPolicyKey = AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_PRIVACY_TRIGGER);
        if ("REGISTRATION_PRIVACY_TRIGGER".equals(privacyPolicyKey))
            privacyPolicyKey = "PRIVACY POLICY";

        // indexOf gives the first occurrence. With the fallback sentence, "TERMS AND CONDITIONS"
        // starts at 20 and ends at 40, and "PRIVACY POLICY" spans 45 to 59. If a trigger is
        // absent, start is -1 and setSpan throws.
        int termsAndConditionsStart = registrationText.indexOf(termsAndConditionsKey);
        int termsAndConditionsEnd = termsAndConditionsStart + termsAndConditionsKey.length();

        int privacyPolicyStart = registrationText.indexOf(privacyPolicyKey);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyKey.length();


        SpannableString ss = new SpannableString(registrationText);
        // A bad range makes setSpan throw; the catch leaves that phrase as plain text while the
        // other link can still be attached.
        try {
            ss.setSpan(new NonUnderlineSpan() {
                           @Override
                           public void onClick(View widget) {
                               TermsFragment.newInstance().show(RegisterFragment.this.getFragmentManager(), null);
                           }
                       },
                    termsAndConditionsStart, termsAndConditionsEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch(Exception e){

        }
        try{
            // Opens the privacy URL from the config menu item; if the item or its URL is missing,
            // the tap does nothing.
            ss.setSpan(new NonUnderlineSpan() {
                           @Override
                           public void onClick(View widget) {
                               AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();
                               InfoMenuItem privacyPolicy = appGridConfig.getInfoMenuItem("info_privacypolicy");
                               if (privacyPolicy != null && privacyPolicy.getInfo_url() != null) {
                                   WebViewFragment.newInstance(privacyPolicy.getInfo_url()).show(RegisterFragment.this.getFragmentManager(), null);
                               }
                           }
                       },
                    privacyPolicyStart, privacyPolicyEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){

        }
        // Without LinkMovementMethod the TextView does not pass taps to the spans' onClick.
        textViewTOS.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTOS.setText(ss);
    }

    /**
     * Receives LoginHelper results for email and Facebook registration; the success paths both
     * funnel into updateState.
     */
    private OnLoginEventListener onLoginEventListener = new OnLoginEventListener() {

        @Override
        public void onReAuthenticationSuccess(Fragment fromFragment) {
            updateState();
        }

        @Override
        public void onLoginSuccess(Fragment fromFragment, int action) {
            // Records the user ID for acquisition analytics before updateState, which may already
            // report success to the host.
            User user = GigyaHelper.getUser(RegisterFragment.this.getActivity());
            if(user != null) {
                AcquisitionAnalyticsWrapper.getInstance().setUserID(user.getUID());
            }
            updateState();
        }

        @Override
        public void onLoginFailed(String failedReason) {

        }

        @Override
        public void onLoginFrameClosed(Fragment fragment) {

        }

        @Override
        public void openLogin(int action) {

        }
    };

    /**
     * Checks fields in a fixed order and stops at the first failure. Text fields show the message
     * through setError, while the two checkboxes use a Toast. Returns true only when every check
     * passes.
     */
    private boolean checkRegistrationInfo() {
        AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();
        // Rejects both empty and whitespace-only names; the trimmed copy is used only for this
        // test.
        if (TextUtils.isEmpty(editTextFirstname.getText()) || TextUtils.isEmpty(editTextFirstname.getText().toString().trim())) {
            editTextFirstname.setError(appGridConfig.getTranslation(R.string.REGISTRATION_NO_FIRST_NAME));
            return false;
        }
        // The pattern is applied to the untrimmed text. "Ann " passes because space is allowed,
        // while "Anne2" fails on the digit.
        if(!PATTERN_NAME_CHECKER.matcher(editTextFirstname.getText()).matches()){
            editTextFirstname.setError(appGridConfig.getTranslation(R.string.REGISTRATION_NO_SPECIAL_CHARACTERS_IN_NAME));
            return false;
        }
        if (TextUtils.isEmpty(editTextLastname.getText()) || TextUtils.isEmpty(editTextLastname.getText().toString().trim())) {
            editTextLastname.setError(appGridConfig.getTranslation(R.string.REGISTRATION_NO_LAST_NAME));
            return false;
        }
        if(!PATTERN_NAME_CHECKER.matcher(editTextLastname.getText()).matches()){
            editTextLastname.setError(appGridConfig.getTranslation(R.string.REGISTRATION_NO_SPECIAL_CHARACTERS_IN_NAME));
            return false;
        }
        if (TextUtils.isEmpty(editTextEmail.getText()) || !Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()) {
            editTextEmail.setError(appGridConfig.getTranslation(R.string.REGSITRATION_NO_EMAIL));
            return false;
        }
        if (!editTextEmail.getText().toString().equals(editTextEmailReEnter.getText().toString())) {
            editTextEmailReEnter.setError(appGridConfig.getTranslation(R.string.REGISTRATION_NO_EMAIL_MATCH));
            return false;
        }
        if (TextUtils.isEmpty(editTextPassword.getText())) {
            editTextPassword.setError(appGridConfig.getTranslation(R.string.REGISTRATION_NO_PASSWORD));
            return false;
        }

        // Both thresholds come from GigyaHelper, and the weak-password message is formatted with
        // them in that order.
        int minLength = GigyaHelper.getPasswordMinLength(getActivity());
        int minCharGroups = GigyaHelper.getPasswordMinCharGroups(getActivity());
        if (!checkPassword(editTextPassword.getText().toString(), minLength, minCharGroups)) {
            editTextPassword.setError(String.format(appGridConfig.getTranslation(R.string.REGISTRATION_NO_PASSWORD_WEAK), minLength, minCharGroups));
            return false;
        }
        if (!checkBoxTOS.isChecked()) {
            Toast.makeText(getActivity(), appGridConfig.getTranslation(R.string.REGISTRATION_NO_TOS), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!checkBoxAdult.isChecked()) {
            Toast.makeText(getActivity(), appGridConfig.getTranslation(R.string.REGISTRATION_NO_ADULT), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Counts how many of four character groups appear (lower case, upper case, digit, symbol),
     * then requires both the length and the group count. Example: "abc123" has two groups and
     * length 6, so with a minimum of 8 and 2 groups it fails on length alone.
     */
    private boolean checkPassword(String value, int length, int uniq) {
        if (value == null) {
            return false;
        }

        int counter = 0;
        if (value.matches(".*[a-z].*")) {
            counter++;
        }
        if (value.matches(".*[A-Z].*")) {
            counter++;
        }
        if (value.matches(".*[0-9].*")) {
            counter++;
        }
        // The symbol group is anything that is not an ASCII letter, digit or whitespace, so "!"
        // counts and so does a non-ASCII letter such as "é".
        if (value.matches(".*[^a-zA-Z0-9\\s].*")) {
            counter++;
        }

        return value.length() >= length && counter >= uniq;
    }

    /**
     * Three states. With no user, step one is reset to the collapsed email form. A subscribed user
     * is reported to the listener. A user without a subscription is moved to step two.
     */
    private void updateState() {
        if (GigyaHelper.getUser(getActivity()) == null){
            editTextEmailShow.setVisibility(View.VISIBLE);
            linearLayoutEmailRegistration.setVisibility(View.GONE);
            textViewAlreadyHaveAccount.setVisibility(View.VISIBLE);
            linearLayoutStep1.setVisibility(View.VISIBLE);
            linearLayoutStep2.setVisibility(View.GONE);
            radioButtonStep1Registration.setChecked(false);
        } else if (GigyaHelper.getUser(getActivity()).hasValidSubscription()){
            if (onRegisterFinishListener != null) {
                onRegisterFinishListener.onRegisterSucceeded(this);
            }
        } else {
            // Checking the step-one radio marks registration as done while step two is shown.
            linearLayoutStep1.setVisibility(View.GONE);
            linearLayoutStep2.setVisibility(View.VISIBLE);
            radioButtonStep1Registration.setChecked(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onRegisterFinishListener != null) {
            onRegisterFinishListener.onRegisterCancelled(this);
        }
    }

    @Override
    public void doPostPurchaseWork(boolean purchaseSuccessful) {
        // A failed purchase leaves the dialog on step two with nothing shown.
        if (purchaseSuccessful) {
            SubscribeSuccessFragment.newInstance().setOnDialogClosedListener(new SubscribeSuccessFragment.OnDialogClosedListener() {
                @Override
                public void onDialogClosed() {
                    // Success is reported only after the confirmation dialog closes, then this
                    // dialog dismisses itself; an exception from dismiss is printed and ignored.
                    if (RegisterFragment.this.onRegisterFinishListener != null) {
                        RegisterFragment.this.onRegisterFinishListener.onRegisterSucceeded(RegisterFragment.this);
                    }
                    try {
                        RegisterFragment.this.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).show(getFragmentManager(), null);
        }
    }

    private TextView textViewOr;
    private View viewConnectWithFacebook;
    private View viewConnectWithTwitter;
    private LinearLayout linearLayoutEmailRegistration;
    private EditText editTextEmailShow;
    private EditText editTextEmail;
    private EditText editTextEmailReEnter;
    private EditText editTextFirstname;
    private EditText editTextLastname;
    private EditText editTextPassword;
    private CheckBox checkBoxAdult;
    private CheckBox checkBoxTOS;
    private TextView textViewTOS;
    private CheckBox checkBoxOptOut;
    private Button buttonRegister;

    private LinearLayout linearLayoutStep1;
    private RadioButton radioButtonStep1Registration;
    private TextView textViewAlreadyHaveAccount;

    private LinearLayout linearLayoutStep2;
    private TextView textViewStep2Subtitle;
    private Button buttonStep2Subscribe;
    private TextView textViewStep2Disclaimer;
    private RadioButton radioButtonStep2Subscription;

    /**
     * Names may contain letters from any script, spaces, dots, apostrophes and hyphens, and must
     * contain at least one character.
     */
    private static final Pattern PATTERN_NAME_CHECKER = Pattern.compile(
            "^[\\p{L} .'-]+$"
    );

}
