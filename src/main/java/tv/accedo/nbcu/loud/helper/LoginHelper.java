/*
 * Runs every sign-in and sign-up flow (email, Facebook, Twitter, Google) through GigyaHelper. Each
 * flow shows one shared progress dialog, records analytics and, on error code 0, hands the user to
 * MPXDeviceManager for device validation. Validation success ends in responseEventCall, which
 * broadcasts "login-changed", refreshes the parental PIN and routes to the listener by the
 * fragment's login mode. While a provider call is pending, the static inLogin flag and lifecycle
 * callbacks registered on the Application re-show or hide the dialog as activities change. A
 * provider-reported account conflict opens linkedAccountsPopUp, which asks for a password and
 * retries with the original callback.
 */
package tv.accedo.nbcu.loud.helper;

import static tv.accedo.nbcu.loud.module.AppGridConfigModule.appGridConfig;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.FacebookSdk;
import com.gigya.socialize.GSResponse;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.Callback;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseActivity;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.FacebookTracking;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.helper.errorhandler.ErrorHandler;
import tv.accedo.nbcu.loud.interfaces.OnConflictWithLoginListener;
import tv.accedo.nbcu.loud.interfaces.OnDeviceVerificationListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnPinFetchedListener;
import tv.accedo.nbcu.loud.interfaces.OnTwitterRegisterFinishListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPGListener;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.MPXDeviceManager;
import tv.accedo.nbcu.loud.managers.MPXPinManager;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.models.responses.LoginResponse;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Ties one fragment and one listener to the login flows; every dialog, toast and provider call
 * goes through the app's current activity from getActivity(), and the fragment is used only for
 * its arguments and as the value handed back to the listener.
 */
public class LoginHelper {

    /**
     * Receives the final outcome from responseEventCall; it is called without a null check, so it
     * must be set whenever a login can reach device validation success.
     */
    private OnLoginEventListener onLoginEventListener;
    /**
     * Only read for its login-mode argument and passed back to the listener; when null the mode
     * stays at its default of 1.
     */
    private Fragment fragment;

    public LoginHelper(Fragment fragment, OnLoginEventListener onLoginEventListener) {
        this.fragment = fragment;
        this.onLoginEventListener = onLoginEventListener;
    }

    /**
     * Passed to customLogin, registerWithTwitter and the Google flow, but not to the email flows;
     * a conflict reported here leads to the linking popup instead of the normal callback.
     */
    private OnConflictWithLoginListener onConflictWithLoginListener = new OnConflictWithLoginListener() {
        @Override
        public void onSuccess(GSResponse response, String provider, String regToken, Boolean silent, Callback<LoginResponse> callback) {
            // Forwards all values unchanged so GigyaHelper.linkedLogin can resume with the same
            // provider, token and callback, and the retry's result then goes through the same
            // success and failure handling as the first attempt.
            linkedAccountsPopUp(response, provider, regToken, silent, callback);
        }

        // Conflict errors are ignored: no message is shown and the progress dialog is left as it
        // is.
        @Override
        public void onError(String message) {

        }
    };

    /**
     * Device validation is the last step of every successful provider login; both outcomes hide
     * the progress dialog first.
     */
    private OnDeviceVerificationListener onDeviceVerificationListener = new OnDeviceVerificationListener() {
        @Override
        public void onSuccess() {
            hideProgressBarDialog();
            // Only this branch completes the login and reaches the listener.
            responseEventCall();
        }

        @Override
        public void onError(String message) {
            hideProgressBarDialog();
            // A rejected device ends the flow with a toast and no listener call.
            logOutWithErrorMsg(message);
        }
    };

    /**
     * Static, so it is shared by every LoginHelper instance and read by the lifecycle callbacks;
     * flows set it when they start and clear it when the provider answers, when the conflict popup
     * opens, or in responseEventCall.
     */
    public static boolean inLogin = false;

    /**
     * Registered on the Application when a flow starts and removed in that flow's provider
     * callback or in linkedAccountsPopUp, so it only reacts to activity changes during the
     * provider round trip; a dialog is tied to the activity that created it, so these hooks
     * rebuild or drop it as the visible activity changes.
     */
    final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The inLogin check stops a resumed navigation activity from getting a new dialog once
            // the provider has answered.
            if (inLogin) {
                if (activity instanceof BaseNavigationActivity) {
                    // showProgressBarDialog builds the dialog on whatever activity is current at
                    // this moment, replacing the field if the old dialog is no longer showing.
                    showProgressBarDialog();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (inLogin) {
                if (activity instanceof UserManagerActivity) {
                    // Hides the dialog before UserManagerActivity leaves the foreground, so it is
                    // not left showing over a paused activity.
                    hideProgressBarDialog();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Registers by email and, on success, logs straight in with the same email and password
     * through emailClicked (remember-me off); emailClicked sets up the lifecycle callbacks for
     * that login step.
     */
    public void registerClicked(final String email, String password, String firstName, String lastName, boolean emailOptin) {
        showProgressBarDialog();
        // Email and names are trimmed but the password is sent as typed, so leading or trailing
        // spaces in it count.
        GigyaHelper.registerWithEmailPassword(getActivity(), email.trim(), password, firstName.trim(), lastName.trim(), emailOptin,
                new Callback<LoginResponse>() {
                    @Override
                    public void execute(final LoginResponse response) {
                        // Error code 0 means success throughout this class; any other code is
                        // turned into text by ErrorHandler using its decimal string, e.g. code 400
                        // becomes "400".
                        if (response.getErrorCode() == 0) {
                            Answers.getInstance().logSignUp(new SignUpEvent()
                                    .putMethod("Email")
                                    .putSuccess(true));
                            SwrveTracker.getInstance().trackRegistrationComplete(SwrveTracker.RegistrationMethod.EMAIL);
                            AcquisitionAnalyticsWrapper.getInstance().logRegistrationComplete(response.getUser());
                            FacebookTracking.getInstance().confirmRegistration(FacebookTracking.EMAIL);
                            hideProgressBarDialog();
                            // Remember-me is always false for the login that follows registration.
                            emailClicked(email, password, false);

                        } else {
                            Answers.getInstance().logSignUp(new SignUpEvent()
                                    .putMethod("Email")
                                    .putSuccess(false));
                            // logOutWithErrorMsg hides the dialog and toasts the resolved message;
                            // the listener is not called.
                            logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));

                        }
                    }
                });
    }

    public void emailClicked(String email, String password, boolean enabledRememberMe) {
        // Any exception while registering the callbacks is printed, and the login continues
        // without them.
        try {
            if (getActivity() != null) {
                getActivity().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        inLogin = true;
        showProgressBarDialog();

        // With no current activity, no request is made.
        if (getActivity() != null) {
            GigyaHelper.loginWithEmailPassword(getActivity(), email.trim(), password, enabledRememberMe,
                    new Callback<LoginResponse>() {
                        @Override
                        public void execute(final LoginResponse response) {
                            L.w("Login Success");
                            // Cleared as soon as the provider answers, before the result is
                            // checked, so the lifecycle callbacks stop acting on success and
                            // failure alike.
                            inLogin = false;
                            // Fills the crash-report user name, email and id from the response
                            // user; any exception here, for instance if the user object is absent,
                            // is swallowed so the result handling below still runs.
                            try {
                                Crashlytics.setUserName(response.getUser().getFirstName() + " " + response.getUser().getLastName());
                                Crashlytics.setUserEmail(response.getUser().getEmail());
                                Crashlytics.setUserIdentifier(response.getUser().getAccountUID());
                            } catch (Exception e) {
                            }
                            // Removing the callbacks here limits them to the span of this provider
                            // call.
                            if (getActivity() != null && getActivity().getApplication() != null) {
                                getActivity().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                            }
                            // The dialog is hidden before branching, so in this flow device
                            // validation runs without one, unlike the Facebook login flow, which
                            // shows it again.
                            hideProgressBarDialog();

                            if (response.getErrorCode() == 0) {
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("Email")
                                        .putSuccess(true));
                                SwrveTracker.getInstance().trackLoginSuccess(response.getUser().getUID());
                                AcquisitionAnalyticsWrapper.getInstance().logLogin(response.getUser());
                                // Continues at onDeviceVerificationListener, which either
                                // completes through responseEventCall or shows the rejection
                                // message.
                                MPXDeviceManager.newInstance(getActivity()).checkDeviceValidation(onDeviceVerificationListener, response.getUser());
                            } else {
                                L.w("Login failed");
                                SwrveTracker.getInstance().trackLoginFailure();
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("Email")
                                        .putSuccess(false));
                                if (response != null) {
                                    logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));
                                } else {
                                    logOutWithErrorMsg(appGridConfig().getTranslation(R.string.ERROR_UNKNOWN_TITLE));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Facebook login: ensures the SDK has an application id, then follows the email flow's pattern
     * through customLogin, with the provider name from a string resource and the conflict listener
     * attached.
     */
    public void facebookLoginClicked(boolean enabledRememberMe) {
        inLogin = true;
        // Copies the configured id into the SDK only when its current id is empty, so an id the
        // SDK already has is kept.
        if (FacebookSdk.getApplicationId().length() == 0)
            FacebookSdk.setApplicationId(appGridConfig().getFaceBookId());
        try {
            if (getActivity() != null) {
                getActivity().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown after the callbacks are registered, so a later resume of a navigation activity can
        // show it again while inLogin is true.
        showProgressBarDialog();
        // A current activity is required here, since its resources give the provider name and
        // nothing guards that lookup.
        GigyaHelper.customLogin(getActivity(),
                getActivity().getResources().getString(R.string.facebook),
                false, enabledRememberMe,
                new Callback<LoginResponse>() {
                    @Override
                    public void execute(final LoginResponse response) {
                        L.w("Login Success");
                        inLogin = false;
                        try {
                            Crashlytics.setUserName(response.getUser().getFirstName() + " " + response.getUser().getLastName());
                            Crashlytics.setUserEmail(response.getUser().getEmail());
                            Crashlytics.setUserIdentifier(response.getUser().getAccountUID());
                        } catch (Exception e) {
                        }
                        // Unregistering is wrapped so an exception is printed and the result is
                        // still handled.
                        if (getActivity() != null) {
                            try {
                                getActivity().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideProgressBarDialog();

                        if (response.getErrorCode() == 0) {
                            // Re-shown right after being hidden so it stays up during device
                            // validation, whose listener hides it on either outcome.
                            showProgressBarDialog();
                            Answers.getInstance().logLogin(new LoginEvent()
                                    .putMethod("Facebook")
                                    .putSuccess(true));
                            SwrveTracker.getInstance().trackLoginSuccess(response.getUser().getUID());
                            AcquisitionAnalyticsWrapper.getInstance().logLogin(response.getUser());
                            // The login path also sends the Facebook registration confirmation,
                            // just as facebookRegisterClicked does.
                            FacebookTracking.getInstance().confirmRegistration(FacebookTracking.FB);
                            MPXDeviceManager.newInstance(getActivity()).checkDeviceValidation(onDeviceVerificationListener, response.getUser());
                        } else {
                            SwrveTracker.getInstance().trackLoginFailure();
                            Answers.getInstance().logLogin(new LoginEvent()
                                    .putMethod("Facebook")
                                    .putSuccess(false));
                            if (response != null) {
                                logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));
                            } else {
                                logOutWithErrorMsg(appGridConfig().getTranslation(R.string.ERROR_UNKNOWN_TITLE));
                            }
                        }
                    }
                }, onConflictWithLoginListener);
    }

    /**
     * Makes the same provider call as facebookLoginClicked; only the analytics differ, and the
     * dialog is not shown again before device validation.
     */
    public void facebookRegisterClicked(boolean enabledRememberMe) {
        inLogin = true;
        if (FacebookSdk.getApplicationId().length() == 0)
            FacebookSdk.setApplicationId(appGridConfig().getFaceBookId());
        try {
            if (getActivity() != null) {
                getActivity().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressBarDialog();
        GigyaHelper.customLogin(getActivity(),
                getActivity().getResources().getString(R.string.facebook),
                false, enabledRememberMe,
                new Callback<LoginResponse>() {
                    @Override
                    public void execute(final LoginResponse response) {
                        L.w("Login Success");
                        inLogin = false;
                        try {
                            Crashlytics.setUserName(response.getUser().getFirstName() + " " + response.getUser().getLastName());
                            Crashlytics.setUserEmail(response.getUser().getEmail());
                            Crashlytics.setUserIdentifier(response.getUser().getAccountUID());
                        } catch (Exception e) {
                        }
                        if (getActivity() != null) {
                            try {
                                getActivity().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideProgressBarDialog();

                        if (response.getErrorCode() == 0) {
                            // One successful provider call is recorded as both a sign-up and a
                            // login event.
                            Answers.getInstance().logSignUp(new SignUpEvent()
                                    .putMethod("Facebook")
                                    .putSuccess(true));
                            AcquisitionAnalyticsWrapper.getInstance().logRegistrationComplete(response.getUser());
                            Answers.getInstance().logLogin(new LoginEvent()
                                    .putMethod("Facebook")
                                    .putSuccess(true));
                            SwrveTracker.getInstance().trackRegistrationComplete(SwrveTracker.RegistrationMethod.FACEBOOK);
                            FacebookTracking.getInstance().confirmRegistration(FacebookTracking.FB);

                            MPXDeviceManager.newInstance(getActivity()).checkDeviceValidation(onDeviceVerificationListener, response.getUser());
                        } else {
                            // Failure is likewise recorded as both a failed sign-up and a failed
                            // login before the message is shown.
                            Answers.getInstance().logSignUp(new SignUpEvent()
                                    .putMethod("Facebook")
                                    .putSuccess(false));
                            Answers.getInstance().logLogin(new LoginEvent()
                                    .putMethod("Facebook")
                                    .putSuccess(false));

                            if (response != null) {
                                logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));
                            } else {
                                logOutWithErrorMsg(appGridConfig().getTranslation(R.string.ERROR_UNKNOWN_TITLE));
                            }
                        }
                    }
                }, onConflictWithLoginListener);
    }

    /**
     * The currently shown progress dialog, if any.
     */
    private ProgressDialog progressDialog;

    /**
     * Show the progress bar dialog unless one is already showing.
     */
    public void showProgressBarDialog() {
        // The configuration is read before the early return; it supplies the translated "please
        // wait" text.
        final AppGridConfig config = AppGridConfigModule.appGridConfig();
        // At most one dialog is shown through this helper at a time; a dismissed one, or one whose
        // activity went away, fails this check and is replaced by a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Any exception while building or showing the dialog, such as a missing or finishing
        // activity, is ignored, and no dialog appears.
        try {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage(config.getTranslation(R.string.PLEASE_WAIT_TITLE));
            progressDialog.setIndeterminate(true);
            // The back key can close it but outside touches cannot; no cancel listener is set, so
            // cancelling only hides the dialog and the pending request still completes.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception ex) {
        }
    }

    private BaseActivity getActivity() {
        // Returns the application's current activity cast to BaseActivity; callers guard against
        // null, and a current activity that is not a BaseActivity makes the cast throw
        // ClassCastException.
        return (BaseActivity) ((NBCULoudApp) NBCULoudApp.getContext()).getCurrentActivity();
    }

    /**
     * Hide the progress dialog and show the message as a toast.
     */
    private void logOutWithErrorMsg(String message) {
        hideProgressBarDialog();
        // With no current activity, the message is dropped and only the dialog is hidden.
        if (getActivity() != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hide the progress bar dialog.
     */
    public void hideProgressBarDialog() {
        try {
            // After dismissal the field still holds the old dialog, but isShowing is false, so the
            // next show call builds a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
        } catch (Exception ex) {
            // Dismiss failures are logged and not rethrown, so every caller goes on to its next
            // step.
            L.w(ex);
        }
    }

    /**
     * Twitter registration: same shape as the other flows, but an optional listener is told when
     * registration fails.
     */
    public void twitterRegisterClicked(final OnTwitterRegisterFinishListener onTwitterRegisterFinishListener) {
        inLogin = true;
        // Not guarded, unlike the other flows: with no current activity this throws before any
        // request is sent.
        getActivity().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        showProgressBarDialog();
        GigyaHelper.registerWithTwitter(getActivity(),
                new Callback<LoginResponse>() {
                    @Override
                    public void execute(final LoginResponse response) {
                        if (getActivity() != null) {
                            getActivity().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                        }
                        inLogin = false;
                        try {
                            Crashlytics.setUserName(response.getUser().getFirstName() + " " + response.getUser().getLastName());
                            Crashlytics.setUserEmail(response.getUser().getEmail());
                            Crashlytics.setUserIdentifier(response.getUser().getAccountUID());
                        } catch (Exception e) {
                        }
                        hideProgressBarDialog();
                        // Code 206001 skips both branches below: no analytics, no message, no
                        // listener call and no device validation; only the dialog is hidden and
                        // the callbacks are removed.
                        if (response.getErrorCode() != 206001) {

                            if (response.getErrorCode() == 0) {
                                L.w("Login Success");
                                Answers.getInstance().logSignUp(new SignUpEvent()
                                        .putMethod("Twitter")
                                        .putSuccess(true));
                                AcquisitionAnalyticsWrapper.getInstance().logRegistrationComplete(response.getUser());
                                SwrveTracker.getInstance().trackRegistrationComplete(SwrveTracker.RegistrationMethod.TWITTER);
                                MPXDeviceManager.newInstance(getActivity()).checkDeviceValidation(onDeviceVerificationListener, response.getUser());

                            } else {
                                Answers.getInstance().logSignUp(new SignUpEvent()
                                        .putMethod("Twitter")
                                        .putSuccess(false));
                                if (response != null) {
                                    logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));
                                } else {
                                    logOutWithErrorMsg(appGridConfig().getTranslation(R.string.ERROR_UNKNOWN_TITLE));
                                }
                                // The listener is optional and is told of cancellation only after
                                // the failure message is shown.
                                if (onTwitterRegisterFinishListener != null) {
                                    onTwitterRegisterFinishListener.onRegisterCancelled();
                                }
                            }
                        }
                    }
                }, onConflictWithLoginListener);
    }

    /**
     * Twitter login: registers the callbacks only when an activity and application exist, and
     * sends no request when there is no current activity.
     */
    public void twitterLoginClicked(boolean enabledRememberMe) {
        inLogin = true;
        if (getActivity() != null && getActivity().getApplication() != null) {
            getActivity().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        showProgressBarDialog();
        if (getActivity() != null) {
            GigyaHelper.customLogin(getActivity(),
                    getActivity().getResources().getString(R.string.twitter),
                    false,
                    enabledRememberMe,
                    new Callback<LoginResponse>() {
                        @Override
                        public void execute(final LoginResponse response) {
                            // Callbacks are removed before inLogin is cleared and before the
                            // result is checked, as in the other flows.
                            if (getActivity() != null) {
                                getActivity().getApplication()
                                        .unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                            }
                            inLogin = false;
                            try {
                                Crashlytics.setUserName(response.getUser().getFirstName() + " " + response.getUser().getLastName());
                                Crashlytics.setUserEmail(response.getUser().getEmail());
                                Crashlytics.setUserIdentifier(response.getUser().getAccountUID());
                            } catch (Exception e) {
                            }
                            hideProgressBarDialog();
                            // Success goes to device validation without re-showing the dialog;
                            // failures record analytics and toast the resolved message.
                            if (response.getErrorCode() == 0) {
                                L.w("Login Success");
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("Twitter")
                                        .putSuccess(true));
                                SwrveTracker.getInstance().trackLoginSuccess(response.getUser().getUID());
                                AcquisitionAnalyticsWrapper.getInstance().logLogin(response.getUser());

                                MPXDeviceManager.newInstance(getActivity()).checkDeviceValidation(onDeviceVerificationListener, response.getUser());
                            } else {
                                SwrveTracker.getInstance().trackLoginFailure();
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("Twitter")
                                        .putSuccess(false));
                                if (response != null) {
                                    logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));
                                } else {
                                    logOutWithErrorMsg(appGridConfig().getTranslation(R.string.ERROR_UNKNOWN_TITLE));
                                }
                            }
                        }
                    }, onConflictWithLoginListener);
        }
    }

    /**
     * A success runs device validation, as the other providers do; a failure is shown and signs
     * out. inLogin and the lifecycle callbacks are not used here.
     */
    public void googleClicked(boolean enabledRememberMe) {
        // A current activity is required, since its resources give the provider name.
        showProgressBarDialog();
        GigyaHelper.customLogin(getActivity(),
                getActivity().getResources().getString(R.string.googleplus),
                false, enabledRememberMe,
                new Callback<LoginResponse>() {
                    @Override
                    public void execute(final LoginResponse response) {
                        // On success the dialog stays up through device validation, which hides
                        // it; no crash-report fields or analytics are recorded here.
                        if (response.getErrorCode() == 0) {
                            L.w("Login Success");
                            MPXDeviceManager.newInstance(getActivity()).checkDeviceValidation(onDeviceVerificationListener, response.getUser());
                        } else {
                            // logOutWithErrorMsg hides the dialog again; the second call finds it
                            // not showing and does nothing.
                            hideProgressBarDialog();
                            logOutWithErrorMsg(ErrorHandler.get().resolveError("" + response.getErrorCode()));
                        }
                    }
                }, onConflictWithLoginListener);
    }

    /**
     * Refreshes the stored PIN only when the stored enable flag is already true; the server's flag
     * and PIN then overwrite the stored ones, and a failed fetch leaves both untouched.
     */
    private void retrieveParentalPIN() {
        final AppPrefManager appPrefManager = AppPrefManager.getInstance(NBCULoudApp.getContext());

        if (appPrefManager.getPinEnableFlag()) {
            MPXPinManager.getInstance().fetchPin(new OnPinFetchedListener() {
                @Override
                public void onPINRetrieved(String newPin, boolean pinEnableFlag) {
                    appPrefManager.setPinEnableFlag(pinEnableFlag);
                    appPrefManager.setPinValue(newPin);
                }

                @Override
                public void onPINRetrivalFailed(String message) {
                }
            });
        }
    }

    /**
     * Shows a full-screen popup for an account conflict, prefilled with the conflicting account's
     * email and asking for the password; Submit retries through GigyaHelper.linkedLogin with the
     * original callback, and close ends the flow with a message.
     */
    private void linkedAccountsPopUp(final GSResponse response, final String provider, final String regToken, final Boolean silent, final Callback<LoginResponse> callback) {
        final AppGridConfig config = appGridConfig();

        // Callbacks are removed and inLogin is cleared because the popup replaces the progress
        // dialog; this needs a current activity, as nothing guards it.
        getActivity().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        inLogin = false;
        hideProgressBarDialog();
        // Built on the same current activity that getActivity() returns, but without the
        // BaseActivity cast.
        final Dialog d = new Dialog(((NBCULoudApp) NBCULoudApp.getContext()).getCurrentActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        d.setContentView(R.layout.linked_login_confirm_dialog);
        d.setTitle(config.getTranslation(R.string.LINKED_LOGIN_TITLE));

        final EditText editTextPassword = (EditText) d.findViewById(R.id.passwordEditText);
        EditText editTextEmail = (EditText) d.findViewById(R.id.emailEditText);
        StyledTextView titleTxt = (StyledTextView) d.findViewById(R.id.link_account_title);
        StyledTextView desc1Txt = (StyledTextView) d.findViewById(R.id.desc_txt_1);
        StyledTextView desc2Txt = (StyledTextView) d.findViewById(R.id.desc_txt_2);

        editTextEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.sharp_sans_semibold)));
        // The email is only displayed; submit reads only the password field, so edits to the email
        // are not sent.
        editTextEmail.setText(ContentParser.getConflictingAccountEmail(response));
        titleTxt.setText(config.getTranslation(R.string.LINK_ACCOUNT_TITLE));
        desc1Txt.setText(config.getTranslation(R.string.LINK_ACCOUNT_FIRST_DESCRIPTION_TITLE));
        desc2Txt.setText(config.getTranslation(R.string.LINK_ACCOUNT_SECOND_DESCRIPTION_TITLE));

        Button submitButton = (Button) d.findViewById(R.id.submit_btn);
        submitButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.sharp_sans_semibold)));
        submitButton.setText(config.getTranslation(R.string.SUBMIT_TITLE));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is separate from the popup, so it stays visible after the
                // popup is dismissed until the callback's handling hides it.
                showProgressBarDialog();
                // For the retry inLogin stays false and the callbacks are not re-registered, so
                // activity changes during it do not re-show the dialog.
                GigyaHelper.linkedLogin(response, provider, regToken, silent, editTextPassword.getText().toString(), callback);
                d.dismiss();
            }
        });

        ImageView backVw = (ImageView) d.findViewById(R.id.imageView_close);
        backVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing never invokes the callback, so the flow ends here without a listener
                // call; the back key is not intercepted and closes the popup without this message.
                logOutWithErrorMsg(config.getTranslation(R.string.USER_INTERRUPT));
                d.dismiss();

            }
        });

        d.show();
    }

    /**
     * Completes a login after device validation succeeds: clears the dialog and inLogin, notifies
     * in-process receivers, refreshes the PIN and routes to the listener by login mode.
     */
    private void responseEventCall() {
        hideProgressBarDialog();
        inLogin = false;

        // login mode handed to the fragment by UserManagerActivity, defaults to 1
        int loginSource = 1;
        if (fragment != null && fragment.getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without this key give mode
            // 0, which matches no case: the broadcast and PIN refresh still happen but the
            // listener is never called.
            loginSource = fragment.getArguments().getInt(UserManagerActivity.KEY_LOGIN_MODE);
        }

        // The local broadcast reaches only receivers registered in this process, and it is sent
        // before the listener runs.
        Intent intent = new Intent("login-changed");
        LocalBroadcastManager.getInstance(NBCULoudApp.getContext()).sendBroadcast(intent);

        // Started before the listener is called; its result only updates stored preferences.
        retrieveParentalPIN();
        switch (loginSource) {
            case 1:
                // Modes 1 and 3 differ only in the value passed to onLoginSuccess.
                onLoginEventListener.onLoginSuccess(fragment, 1);
                break;
            case 2:
                // Re-authentication turns parental control off; both outcomes are ignored and the
                // listener is called straight after the request is made.
                MPXPinManager.getInstance().setParentalControl(MPXPinManager.PGToggle.OFF, new OnPGListener() {
                    @Override
                    public void onSuccess(MPXPinManager.PGToggle pinEnableFlag) {
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }
                });
                onLoginEventListener.onReAuthenticationSuccess(fragment);
                break;
            case 3:
                onLoginEventListener.onLoginSuccess(fragment, 3);
                break;
            case 4:
                onLoginEventListener.onLoginSuccess(fragment, 4);
                // Modes 4 and 5 also pop the top back-stack entry when there is one; this needs a
                // current activity, as nothing guards it.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case 5:
                onLoginEventListener.onLoginSuccess(fragment, 5);
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            // Unknown modes, including 0 from a missing key, notify no one beyond the broadcast.
            default:
                break;
        }
    }
}
