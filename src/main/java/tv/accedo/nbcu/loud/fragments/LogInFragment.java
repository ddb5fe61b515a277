/*
 * Presents the sign-in screen as a dialog fragment with email and password fields, social sign-in
 * buttons, a guest cancel path, a registration link and a forgot-password popup. Credential and
 * social clicks go to a LoginHelper built in onCreateView. That helper receives
 * mOnLoginEventListener, which forwards to the hosting activity. onCreateView must run before
 * onResume, because onResume reads the login-mode argument and, for reauthentication of a
 * non-social user, fills in and locks the email field from fetched account data. On phones the
 * activity's action bar is hidden while the fragment is attached, and onDetach shows it again only
 * if it was showing at attach time.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.LoginHelper;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnResetPasswordListener;
import tv.accedo.nbcu.loud.interfaces.OnUserAccountFetched;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnLoginEventWrapper;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.FontHolder;
import tv.accedo.nbcu.loud.views.ProgressHUD;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Needs an argument bundle holding KEY_LOGIN_MODE before it resumes, and a host activity that is
 * both a BaseNavigationActivity and an OnLoginEventListener, because both casts are made on
 * getActivity().
 */
public class LogInFragment extends HayuDialogFragment {

    private EditText emailEditText;
    private EditText passwordEditText;
    private StyledTextView textViewForgotPassword;
    private Button buttonLogin;
    private Button mGoogleBtn;
    private ImageView buttonClose;
    private LoginHelper loginHelper;
    private LinearLayout mFacebookBtn;
    private LinearLayout mTwitterBtn;
    private Button mCancelBtn;
    private StyledTextView registerTextView;
    private StyledTextView mSignInTitle;
    private StyledTextView mOrTitle;
    private ProgressBar mForgotPasswordProgress;
    private View mForgotLineView;
    private StyledTextView mForgotMessagetxt;
    private Button mRestOkBtn;
    private StyledTextView mResetConfirmationMsgTxt;
    private EditText emailForgotPassEditText;
    private Button mForgotSubmitBtn;
    /**
     * Saved in onAttach on phones so that onDetach re-shows only a bar that was visible before
     * this fragment hid it.
     */
    private boolean wasActionBarPreviouslyShowing;
    /**
     * The last toast made by showToast, kept so the next message can cancel it instead of waiting
     * behind it.
     */
    Toast mToast;
    private StyledTextView mForgotTitleTxt;
    private ImageView forgotPasswordCloseBtn;
    private StyledTextView meEmailSendTxtMobile;
    /**
     * Spinner shown while the reauthentication account fetch runs; both fetch callbacks dismiss
     * it.
     */
    private ProgressHUD mProgressHud;

    /**
     * getListener casts getActivity() on every call, so events reach the activity hosting the
     * fragment when the event fires, not one captured at construction.
     */
    private OnLoginEventListener mOnLoginEventListener = new OnLoginEventWrapper() {
        @Override
        public OnLoginEventListener getListener() {
            return (OnLoginEventListener) getActivity();
        }
    };

    public static LogInFragment newInstance(){
        return new LogInFragment();
    }

    /**
     * Set to true only in onResume for login mode 2, and it never goes back to false for this
     * instance. The email, Facebook and Twitter calls receive it; the Google call gets a literal
     * false instead.
     */
    private boolean isReauthentication = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frameless theme is applied only when the fragment is shown as a dialog; when it is
        // embedded as a plain fragment, the style call is skipped.
        if (this.getShowsDialog()) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyMaterialTheme);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // A new helper is made with each view. Every login button and the reauthentication
        // progress dialog go through it.
        loginHelper = new LoginHelper(this, mOnLoginEventListener);
        mSignInTitle = (StyledTextView) rootView.findViewById(R.id.sign_in_txt);
        mOrTitle = (StyledTextView) rootView.findViewById(R.id.or_txt);

        buttonLogin = (Button) rootView.findViewById(R.id.signup_with_email);
        mFacebookBtn = (LinearLayout) rootView.findViewById(R.id.connect_with_facebook);
        mTwitterBtn = (LinearLayout) rootView.findViewById(R.id.connect_with_twitter);
        mGoogleBtn = (Button) rootView.findViewById(R.id.connect_with_google);
        mCancelBtn = (Button) rootView.findViewById(R.id.cancel_guest);
        emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
        registerTextView = (StyledTextView) rootView.findViewById(R.id.registerTextView);
        passwordEditText = (EditText) rootView.findViewById(R.id.passwordEditText);

        textViewForgotPassword = (StyledTextView) rootView.findViewById(R.id.forgot_my_passwordTextView);
        // Starts the button grey. Only the typeface and colour change, so the button stays
        // clickable, and validateAndLogin therefore checks the fields again.
        updateLoginButton(false);
        emailEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);

        // close button is used for closing the sign in/register flow when showing modal
        buttonClose = (ImageView) rootView.findViewById(R.id.sign_in_close_btn);
        // Tablets keep the action bar; on phones it is hidden again here each time the view is
        // built.
        if(!DeviceUtils.isTablet()) {
            hideActionBar();
        }

        textViewForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SwrveTracker.getInstance().trackForgotPassword();
                // Prompt user to enter forgot password popup
                showPopUp();

            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndLogin();
            }
        });

        mFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from starting the Facebook login is caught here and not reported,
                // so the screen stays as it was.
                try {
                    loginHelper.facebookLoginClicked(isReauthentication);
                }catch (Exception e){

                }
            }
        });

        mTwitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginHelper.twitterLoginClicked(isReauthentication);
            }
        });

        mGoogleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginHelper.googleClicked(false);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel continues as a guest: it opens HomeActivity and finishes the host
                // activity, so Back does not return to sign-in.
                Intent intent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Only layouts that contain the close button get this handler; otherwise the lookup yields
        // null and the step is skipped.
        if(buttonClose != null) {
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(getActivity());
                    // The keyboard is hidden first, then the host activity decides how to remove
                    // the sign-in frame.
                    mOnLoginEventListener.onLoginFrameClosed(LogInFragment.this);
                }
            });
        }

        // Labels come from the translation config, not the layout; the sign-in title text is
        // reused for the login button.
        mSignInTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SIGN_IN_TITLE).toUpperCase());
        mOrTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.OR_TITLE).toUpperCase());
        textViewForgotPassword.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_TITLE));
        buttonLogin.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SIGN_IN_TITLE).toUpperCase());

        // With the default catalogue the register link is hidden. Otherwise tapping it opens
        // RegisterFragment as a dialog over this screen.
        if (AppGridConfigModule.appGridConfig().isDefaultCatalogue()) {
            registerTextView.setVisibility(View.GONE);
        } else {
            registerTextView.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.REGISTRATION_BUTTON_REGISTER));
            registerTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SwrveTracker.getInstance().trackRegisterClicked();
                    RegisterFragment.newInstance()
                            .setOnRegisterFinishListener(new RegisterFragment.OnRegisterFinishListener() {
                                @Override
                                public void onLoginClicked(RegisterFragment registerFragment) {
                                    // Going back to login only dismisses the register dialog and
                                    // leaves this screen in place.
                                    registerFragment.dismiss();
                                }

                                @Override
                                public void onRegisterSucceeded(RegisterFragment registerFragment) {
                                    // A finished registration is reported to the host as a login
                                    // success with the value 1.
                                    mOnLoginEventListener.onLoginSuccess(LogInFragment.this, 1);
                                }

                                @Override
                                public void onRegisterCancelled(RegisterFragment registerFragment) {
                                    // Cancelling registration still counts as a login, but only if
                                    // GigyaHelper already returns a stored user.
                                    if (GigyaHelper.getUser(getActivity()) != null) {
                                        mOnLoginEventListener.onLoginSuccess(LogInFragment.this, 1);
                                    }
                                }
                            })
                            .show(getFragmentManager(), null);
                }
            });
        }


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // On phones the current visibility is saved, then the bar is hidden. If the host is
            // not a BaseNavigationActivity or has no action bar, the exception is caught and
            // printed, and wasActionBarPreviouslyShowing keeps its previous value, false on first
            // attach.
            if(!DeviceUtils.isTablet()) {
                wasActionBarPreviouslyShowing = ((BaseNavigationActivity)activity).getSupportActionBar().isShowing();
                ((BaseNavigationActivity)activity).getSupportActionBar().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A bar that was already hidden at attach time stays hidden after detach.
        if(!DeviceUtils.isTablet() && wasActionBarPreviouslyShowing) {
            ((BaseNavigationActivity)getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so coming back to this screen in mode 2 runs the account fetch
        // again.
        int loginModeReceivedOnArguments = getArguments().getInt(UserManagerActivity.KEY_LOGIN_MODE);
        // login mode 2 is reauthentication
        if(loginModeReceivedOnArguments == 2) {
            isReauthentication = true;

            // Pre-filling happens only for a logged-in user who is stored locally and is not a
            // social login. Social users get no fetch and keep an editable email field.
            if(GigyaHelper.isLoggedIn()){
                    User user = GigyaHelper.getUser(getActivity());

                    if(user!=null){
                        if (!user.getIsSocialize()) {
                            // Two indicators are shown, the helper's progress dialog and a
                            // ProgressHUD, and each fetch callback hides both.
                            loginHelper.showProgressBarDialog();


                            mProgressHud = ProgressHUD.show(getContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.FETCH_ACCOUNT_INFO), true, false, null);
                            MPXAuthManager.newInstance().fetchUserAcount(getContext(), new OnUserAccountFetched() {
                                @Override
                                public void onSuccess(@Nullable NBCUserAccount userAccount) {

                                    if(mProgressHud != null)
                                        mProgressHud.dismiss();
                                    // The fetched account is stored before it is checked, so a
                                    // null result is saved as well.
                                    MPXAuthManager.saveNBCUserAccount(userAccount);
                                    if(userAccount != null) {
                                        // If the result has no account entity, the callback
                                        // returns after hiding the dialog, and the email field
                                        // stays empty and editable.
                                        if (userAccount.getAccount() == null) {
                                            loginHelper.hideProgressBarDialog();
                                            return;
                                        }
                                        NBCUserAccount.AccountEntity.ProfileEntity profile = userAccount.getAccount().getProfile();
                                        if (profile != null) {
                                            emailEditText.setText(profile.getEmail());
                                        }
                                        // The field is locked even when no profile was returned,
                                        // leaving the password as the only input to fill.
                                        emailEditText.setEnabled(false);
                                        emailEditText.setFocusable(false);
                                        passwordEditText.requestFocus();
                                    }
                                    loginHelper.hideProgressBarDialog();
                                }

                                @Override
                                public void onError(String message) {

                                    if(mProgressHud != null)
                                        mProgressHud.dismiss();
                                    // When the fetch fails, the email comes from the locally
                                    // stored user, and the field stays editable.
                                    emailEditText.setText(user.getEmail() + "");
                                    loginHelper.hideProgressBarDialog();
                                }
                            });

                        }

                }
            }
        }

        if (getDialog() != null) {
            // Set again on each resume. Back pressed inside the dialog is sent to the activity's
            // onBackPressed and consumed, so the dialog does not cancel itself.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Activity activity = getActivity();
                        activity.onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The email is trimmed for this check but the password is not. A password of three
            // spaces counts as filled, while an email of only spaces does not.
            String emailAddress = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString();
            boolean enable = !TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(password);
            updateLoginButton(enable);
        }
    };

    /**
     * Both branches set the same bold typeface. Only the colour differs: white when both fields
     * have text, grey otherwise.
     */
    private void updateLoginButton(boolean enable) {
        if (enable) {
            buttonLogin.setTypeface(FontHolder.getTypefaceById(getActivity(), R.string.sharp_sans_bold));
            buttonLogin.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            buttonLogin.setTypeface(FontHolder.getTypefaceById(getActivity(), R.string.sharp_sans_bold));
            buttonLogin.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_200));
        }
    }

    /**
     * Fields are checked in order, and only the first empty one is reported. These checks use the
     * untrimmed text, so an email made only of spaces passes here.
     */
    private void validateAndLogin() {
        if (TextUtils.isEmpty(emailEditText.getText().toString())) {
            showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_EMPTY_MESSAGE));
            return;
        }

        if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.PASSWORD_EMPTY_MESSAGE));
            return;
        }

        // Sends the raw field text and the reauthentication flag. The helper was given
        // mOnLoginEventListener when it was built in onCreateView.
        loginHelper.emailClicked(emailEditText.getText().toString(), passwordEditText.getText().toString(), isReauthentication);
    }

    private void showPopUp() {

        // Each tap builds a new full-screen Dialog and rebinds the popup fields to its views, so
        // those fields and hideResetOption always refer to the latest popup.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setContentView(R.layout.alertdialog_login_forgot_pass);

        emailForgotPassEditText = (EditText) dialog.findViewById(R.id.emailForgotPassEditText);
        forgotPasswordCloseBtn = (ImageView) dialog.findViewById(R.id.forgot_password_close_btn);
        mForgotSubmitBtn = (Button) dialog.findViewById(R.id.dialogButtonOK);
        mForgotLineView = dialog.findViewById(R.id.forgot_password_line);
        mForgotMessagetxt = (StyledTextView) dialog.findViewById(R.id.forgot_message_txt);
        mResetConfirmationMsgTxt = (StyledTextView) dialog.findViewById(R.id.forgot_email_message_txt);
        mRestOkBtn = (Button) dialog.findViewById(R.id.dialogemailOk_btn);
        mForgotTitleTxt = (StyledTextView) dialog.findViewById(R.id.forgot_title_text);
        mForgotPasswordProgress = (ProgressBar) dialog.findViewById(R.id.progressBar);
        meEmailSendTxtMobile = (StyledTextView) dialog.findViewById(R.id.email_send_txt_mobile);

        mForgotTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_TITLE));

        // Fills the mobile-only sent-title by the isTablet resource; hideResetOption later makes
        // this view visible on phones.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            meEmailSendTxtMobile.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_SEND_TITLE));
        }

        mForgotTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_TITLE));
        emailForgotPassEditText.setHint(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_ADDRESS));
        mForgotSubmitBtn.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SUBMIT_TITLE));

        // The confirmation text uses the mobile wording unless the isTablet resource is true.
        // hideResetOption sets this text again when the reset succeeds.
        int resetPassConfirmMessage = R.string.FORGOT_PASSWORD_CONFIRM_MSG_MOB_TITLE;
        if (getResources().getBoolean(R.bool.isTablet)) {
            resetPassConfirmMessage = R.string.FORGOT_PASSWORD_CONFIRM_MSG_TITLE;
        }

        mResetConfirmationMsgTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(resetPassConfirmMessage));

        mForgotSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty or malformed address both show the empty-email message. Matching uses
                // the trimmed text, and the request below sends it trimmed.
                if (TextUtils.isEmpty(emailForgotPassEditText.getText()) || !(Patterns.EMAIL_ADDRESS.matcher(emailForgotPassEditText.getText().toString().trim()).matches())) {
                    showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_EMPTY_MESSAGE));

                } else {
                    mForgotPasswordProgress.setVisibility(View.VISIBLE);
                    // The progress bar appears before the request and is hidden again in both
                    // callbacks.
                    GigyaHelper.forgotPassword(emailForgotPassEditText.getText().toString().trim(), new OnResetPasswordListener() {
                        @Override
                        public void onSuccess() {
                            // Success swaps the form for the confirmation view, then hides the
                            // keyboard.
                            hideResetOption();
                            mForgotPasswordProgress.setVisibility(View.GONE);
                            hideKeyboard(getActivity());
                        }

                        @Override
                        public void onError(String error) {
                            mForgotPasswordProgress.setVisibility(View.GONE);
                            // The error text from the reset call is shown as given, and the form
                            // stays in place so the user can retry.
                            showToast(error);
                        }
                    });
                }

            }
        });

        // Close and OK both only dismiss the popup; nothing from it is passed back to the sign-in
        // screen.
        forgotPasswordCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mRestOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs after a successful reset request. It hides the email input and submit button, shows the
     * OK button and confirmation message, and acts on views bound by the latest showPopUp.
     */
    private void hideResetOption() {
        emailForgotPassEditText.setVisibility(View.GONE);
        mForgotSubmitBtn.setVisibility(View.GONE);
        mRestOkBtn.setVisibility(View.VISIBLE);

        // Null-checked, so a popup layout without the divider still works.
        if (mForgotLineView != null) {
            mForgotLineView.setVisibility(View.GONE);
        }


        mResetConfirmationMsgTxt.setVisibility(View.VISIBLE);

        // Here DeviceUtils.isTablet() decides, whereas showPopUp uses the isTablet resource.
        // Tablets retitle the popup; phones show the separate sent-title view instead.
        if(DeviceUtils.isTablet()) {
            mForgotTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_SEND_TITLE));
            mResetConfirmationMsgTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_CONFIRM_MSG_TITLE));
        } else {
            mResetConfirmationMsgTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_CONFIRM_MSG_MOB_TITLE));
            meEmailSendTxtMobile.setVisibility(View.VISIBLE);
        }


        mForgotMessagetxt.setVisibility(View.GONE);

    }

    public void hideActionBar() {
        // Does nothing when the host has no support action bar. Unlike onAttach, it does not save
        // the previous visibility.
        if(((BaseNavigationActivity)getActivity()).getSupportActionBar() != null) {
            ((BaseNavigationActivity)getActivity()).getSupportActionBar().hide();
        }
    }

    protected void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks the input manager to toggle the keyboard with HIDE_IMPLICIT_ONLY, rather than
        // hiding it for a given window.
        if (inputManager != null)
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        if(activity!= null) {
            // Hiding needs a window token, which comes from the focused view; with a null activity
            // or no focused view, nothing happens.
            View view = activity.getCurrentFocus();
            if (view != null) {

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void showToast(String message) {
        // Cancelling first lets repeated errors replace one another. When the fragment has no
        // activity, the old toast is still cancelled but no new one is made.
        if (mToast != null) {
            mToast.cancel();
        }
        if (getActivity() != null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            mToast.show();
        }
    }
}
