/*
 * Runs a password-change form and a separate forgot-password dialog, with every visible label,
 * hint and button text taken from AppGridConfigModule translations. The submit button checks the
 * three password fields locally with validateCredentials, then sends the current and new password
 * through GigyaHelper.setChangePassword. Its callbacks swap the form container for a success
 * container. The forgot-password link builds a full-screen dialog whose views are stored in
 * fields, so that the GigyaHelper.forgotPassword callbacks, hideResetOption and hideSoftKeyboard
 * can reach them after showPopUp returns. On phones the action bar is hidden while the fragment is
 * attached, and both the close button and the success OK button pop the back stack.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnPasswordChangeListener;
import tv.accedo.nbcu.loud.interfaces.OnResetPasswordListener;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

/*
 * Fragment to handle the change of password UI and events.
 */
public class ChangePasswordFragment extends NonNavigationFragment {

    private Button mSubmit;
    private Button mOkSuccess;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private EditText mCurrentPassword;
    /**
     * The form container and the success container are shown one at a time: the submit success
     * callback hides the form and shows the success panel, and the tablet OK handler switches them
     * back.
     */
    private LinearLayout mSuccessPassContainer;
    private LinearLayout mChangePassContainer;
    private ColorProgressBar mColorProgressBar;
    private StyledTextView mForgotPasswordLink;
    private StyledTextView mChangePasswordMainTitle;
    private StyledTextView mChangePasswordTitle;
    private StyledTextView mEnterAndConfirmTitle, success_sub_msg;

    /**
     * These dialog views are assigned by showPopUp each time the dialog is built and stay null
     * until then; hideSoftKeyboard checks emailForgotPassEditText for null for that reason.
     */
    private EditText emailForgotPassEditText;
    private ImageView forgotPasswordCloseBtn;
    private StyledTextView mForgotTitleTxt;
    private StyledTextView mForgotMessagetxt;
    private Button mForgotSubmitBtn, mRestOkBtn;
    private StyledTextView mResetConfirmationMsgTxt, meEmailSendTxtMobile;
    private ProgressBar mForgrotPasswordProgress;
    private View mForgotLineView;

    /**
     * No argument bundle is set, so the fragment needs nothing from its creator.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // if mobile screen size
        if (!DeviceUtils.isTablet()) {
            ((BaseNavigationActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!DeviceUtils.isTablet()) {
            ((BaseNavigationActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All lookups and listeners are set up here, so every field used by the click handlers is
        // assigned before the user can tap anything.
        initializeViews(view);
    }

    private void initializeViews(View view) {
        mSubmit = (Button) view.findViewById(R.id.submit_btn);
        mOkSuccess = (Button) view.findViewById(R.id.success_ok_btn);
        mNewPassword = (EditText) view.findViewById(R.id.new_pass_txt);
        mConfirmPassword = (EditText) view.findViewById(R.id.confirm_pass_txt);
        mCurrentPassword = (EditText) view.findViewById(R.id.current_pass_txt);
        mSuccessPassContainer = (LinearLayout) view.findViewById(R.id.success_password_container);
        mChangePassContainer = (LinearLayout) view.findViewById(R.id.change_password_container);
        mColorProgressBar = (ColorProgressBar) view.findViewById(R.id.progressbar);
        mForgotPasswordLink = (StyledTextView) view.findViewById(R.id.forgot_password_label);
        mChangePasswordMainTitle = (StyledTextView) view.findViewById(R.id.change_password_main_title);
        mChangePasswordTitle = (StyledTextView) view.findViewById(R.id.change_password_title);
        mEnterAndConfirmTitle = (StyledTextView) view.findViewById(R.id.enter_and_confirm_password);
        success_sub_msg = (StyledTextView) view.findViewById(R.id.success_sub_msg);
        mEnterAndConfirmTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ENTER_AND_CONFIRM_NEW_PASSWORD_TITLE));
        mChangePasswordTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ENTER_CURRENT_PASSWORD_TITLE));
        // The main title is set only when the resource flag R.bool.isTablet is false; elsewhere
        // the file branches on DeviceUtils.isTablet(), so the two checks must agree for a given
        // device.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mChangePasswordMainTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ENTER_CHANGE_PASSWORD_TITLE));
        }
        mForgotPasswordLink.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_TITLE));
        mNewPassword.setHint(AppGridConfigModule.appGridConfig().getTranslation(R.string.HINT_NEW_PASSWORD_TITLE));
        mConfirmPassword.setHint(AppGridConfigModule.appGridConfig().getTranslation(R.string.HINT_CONFIRM_NEW_PASSWORD_TITLE));
        mCurrentPassword.setHint(AppGridConfigModule.appGridConfig().getTranslation(R.string.HINT_CURRENT_PASSWORD_TITLE));
        mSubmit.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SUBMIT_TITLE));
        mOkSuccess.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK));
        success_sub_msg.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.CHANGE_PASSWORD_SUCCESS));
        // The close button is looked up and wired only when DeviceUtils reports a phone; on
        // tablets the fragment is left through other means.
        if (!DeviceUtils.isTablet()) {
            Button close_btn = (Button) view.findViewById(R.id.close_change_passsword_ui);
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStackImmediate();
                }
            });
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateCredentials shows its own toast on every failure, so a false result
                // needs no further handling here.
                if (validateCredentials()) {
                    mColorProgressBar.setVisibility(View.VISIBLE);
                    // Only the current and new passwords are sent; the confirm field is used only
                    // in the local match check.
                    GigyaHelper.setChangePassword(mCurrentPassword.getText().toString(), mNewPassword.getText().toString(), new OnPasswordChangeListener() {
                        @Override
                        public void onSuccess() {
                            mColorProgressBar.setVisibility(View.GONE);
                            mChangePassContainer.setVisibility(View.GONE);
                            mSuccessPassContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(String result) {
                            mColorProgressBar.setVisibility(View.GONE);
                            // The result arrives asynchronously, so the fragment may already be
                            // detached; the toast is skipped then, while the progress bar is still
                            // hidden.
                            if (getActivity() != null) {
                                showToast(result);
                            }
                        }
                    });
                }
            }
        });

        mOkSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On tablets the success panel is swapped back for an empty form so that another
                // change can be made in place; on phones the OK button leaves the screen.
                if (DeviceUtils.isTablet()) {
                    mColorProgressBar.setVisibility(View.GONE);
                    mSuccessPassContainer.setVisibility(View.GONE);
                    mChangePassContainer.setVisibility(View.VISIBLE);
                    // Clearing all three fields makes the next submit fail the fill-all-fields
                    // check until the user types again.
                    mNewPassword.setText("");
                    mCurrentPassword.setText("");
                    mConfirmPassword.setText("");
                } else {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });
        mForgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and reassigns the dialog fields to its views.
                showPopUp();
            }
        });
    }

    /**
     * Method perform validations on the credentials entered by user like check for all valid fields or if new passwords are
     * same as old password etc.
     *
     * @return true if all fields are filled, the new passwords match and differ from the current one
     */
    private boolean validateCredentials() {
        // Checks run in a fixed order and stop at the first failure, with one toast per call: all
        // three fields non-empty, then new equals confirm, then new differs from current. For
        // example, new "abc", confirm "abc" and current "abc" pass the first two checks and fail
        // on ERROR_NEW_PASSWORD_SAME_OLD. Comparison is exact and case-sensitive.
        String newPassword, confirmPassword, oldPassword;
        boolean isValid = false;
        newPassword = mNewPassword.getText().toString();
        confirmPassword = mConfirmPassword.getText().toString();
        oldPassword = mCurrentPassword.getText().toString();
        // to check if all fields are entered or not
        if (newPassword.length() > 0 && confirmPassword.length() > 0 && oldPassword.length() > 0) {
            // check if passwords are valid and match
            if (!newPassword.equals(confirmPassword)) {
                showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.PASSWORDS_NOT_MATCHING_TITLE));
                return false;
            }
            if (newPassword.equals(oldPassword)) {
                showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NEW_PASSWORD_SAME_OLD));
                return false;
            }
            // Only this path sets true; every other branch has already returned false.
            isValid = true;
        } else {
            showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PLEASE_FILL_ALL_FIELDS));
            return false;
        }
        return isValid;
    }

    private void showPopUp() {
        // Theme_Black_NoTitleBar makes the dialog fill the screen, and SOFT_INPUT_ADJUST_PAN pans
        // its window so the focused email field stays above the keyboard.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setContentView(R.layout.alertdialog_login_forgot_pass);
        emailForgotPassEditText = (EditText) dialog.findViewById(R.id.emailForgotPassEditText);
        forgotPasswordCloseBtn = (ImageView) dialog.findViewById(R.id.forgot_password_close_btn);
        mForgotSubmitBtn = (Button) dialog.findViewById(R.id.dialogButtonOK);
        mForgotLineView = dialog.findViewById(R.id.forgot_password_line);

        mForgotMessagetxt = (StyledTextView) dialog.findViewById(R.id.forgot_message_txt);

        // The typefaces are loaded from assets, using file names held in string resources, each
        // time the dialog is built.
        emailForgotPassEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_semibold)));
        mForgotSubmitBtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_bold)));
        mResetConfirmationMsgTxt = (StyledTextView) dialog.findViewById(R.id.forgot_email_message_txt);
        mRestOkBtn = (Button) dialog.findViewById(R.id.dialogemailOk_btn);
        mForgotTitleTxt = (StyledTextView) dialog.findViewById(R.id.forgot_title_text);
        mForgrotPasswordProgress = (ProgressBar) dialog.findViewById(R.id.progressBar);
        mRestOkBtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_bold)));
        meEmailSendTxtMobile = (StyledTextView) dialog.findViewById(R.id.email_send_txt_mobile);
        mForgotTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_TITLE));
        // The mobile "email sent" text is filled only on phones, matching hideResetOption, which
        // makes it visible only on phones.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            meEmailSendTxtMobile.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_SEND_TITLE));
        }
        mForgotTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_TITLE));
        mForgotMessagetxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_DESCRIPTION_MOB_TITLE));
        emailForgotPassEditText.setHint(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_ADDRESS));
        mForgotSubmitBtn.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SUBMIT_TITLE));
        // The confirmation text is chosen by device, so a tablet gets
        // FORGOT_PASSWORD_CONFIRM_MSG_TITLE and a phone the _MOB_ variant; hideResetOption sets
        // the same choice again when it shows the view.
        int confirmMsgRes = getResources().getBoolean(R.bool.isTablet) ? R.string.FORGOT_PASSWORD_CONFIRM_MSG_TITLE : R.string.FORGOT_PASSWORD_CONFIRM_MSG_MOB_TITLE;
        mResetConfirmationMsgTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(confirmMsgRes));
        mForgotSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so a value made only of spaces is still sent to
                // GigyaHelper.forgotPassword.
                if (!emailForgotPassEditText.getText().toString().isEmpty()) {
                    mForgrotPasswordProgress.setVisibility(View.VISIBLE);
                    GigyaHelper.forgotPassword(emailForgotPassEditText.getText().toString(), new OnResetPasswordListener() {
                        @Override
                        public void onSuccess() {
                            // The dialog is switched to its confirmation state before the spinner
                            // and keyboard are hidden. The email field is GONE at that point, but
                            // it is still attached, so hideSoftKeyboard can still use its window
                            // token.
                            hideResetOption();
                            mForgrotPasswordProgress.setVisibility(View.GONE);
                            hideSoftKeyboard();
                        }

                        @Override
                        public void onError(String result) {
                            mForgrotPasswordProgress.setVisibility(View.GONE);
                            // The keyboard is hidden on failure too, so the error toast is not
                            // covered.
                            hideSoftKeyboard();
                            if (getActivity() != null) {
                                showToast(result);
                            }
                        }
                    });
                } else {
                    showToast(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_EMPTY_MESSAGE));
                }
            }
        });
        forgotPasswordCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing does not clear the dialog fields; they keep pointing at this dialog's
                // views until the next showPopUp.
                dialog.dismiss();
            }
        });
        mRestOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Hide reset option.
     */
    private void hideResetOption() {
        //Hide reset field
        emailForgotPassEditText.setVisibility(View.GONE);
        mForgotSubmitBtn.setVisibility(View.GONE);
        //Show confirmation
        mRestOkBtn.setVisibility(View.VISIBLE);
        // findViewById returns null when the inflated layout has no view with that id, so only
        // this view is guarded before use.
        if (mForgotLineView != null) {
            mForgotLineView.setVisibility(View.GONE);
        }
        mResetConfirmationMsgTxt.setVisibility(View.VISIBLE);
        if (DeviceUtils.isTablet()) {
            mForgotTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EMAIL_SEND_TITLE));
            mResetConfirmationMsgTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_CONFIRM_MSG_TITLE));
        } else {
            mResetConfirmationMsgTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FORGOT_PASSWORD_CONFIRM_MSG_MOB_TITLE));
            meEmailSendTxtMobile.setVisibility(View.VISIBLE);
        }
        mForgotMessagetxt.setVisibility(View.GONE);
    }
    /**
     * Hide soft keyboard.
     */
    @Override
    public void hideSoftKeyboard() {
        // The keyboard is hidden from the dialog's window while it is shown, else from the
        // fragment's view, whether it was opened implicitly or explicitly.
        if (getActivity() == null) {
            // getSystemService needs an attached activity, so nothing is done after detach.
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // While the dialog is shown, the email field has a window token and is used. After the
        // dialog is dismissed its token is null, so the fragment's own view is used instead.
        View focusView = (emailForgotPassEditText != null && emailForgotPassEditText.getWindowToken() != null) ? emailForgotPassEditText : getView();
        if (null != inputMethodManager && focusView != null) {
            // A flags value of 0 hides the keyboard whether it was opened implicitly or
            // explicitly.
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
