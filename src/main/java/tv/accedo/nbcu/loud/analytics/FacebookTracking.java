/*
 * Makes sure the Facebook SDK is initialized with the app ID from AppGrid config, and logs
 * sign-up, checkout, content-view and purchase events to Facebook App Events. getInstance creates
 * the singleton once but checks the SDK again on every call: it initializes the SDK if needed,
 * fills in a missing app ID and replaces one that no longer matches config, so a changed
 * configured ID takes effect at the next call. Each event method builds a fresh AppEventsLogger
 * from the application context and sends one event; the earlier methods use the SDK's standard
 * event and parameter names, the later ones custom names defined as constants here.
 */
package tv.accedo.nbcu.loud.analytics;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import hu.sydator.commons.logging.L;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;

/**
 * Tracks and reports interactions by the user to Facebook.
 */
public class FacebookTracking {
    private static final String TAG = FacebookTracking.class.getSimpleName();

    public static String FB = "FB", TWITTER = "Twitter", EMAIL = "Email";

    /**
     * Custom event and parameter names, sent exactly as written instead of the SDK's
     * AppEventsConstants names.
     */
    private static String EVENT_START_REGISTRATION = "event_start_registration";
    private static String EVENT_CONFIRM_REGISTRATION = "event_confirm_registration";
    private static String EVENT_INIT_PURCHASE = "event_init_purchase";
    private static String EVENT_COMPLETED_PURCHASE = "event_completed_purchase";
    private static String EVENT_PARAM_PURCHASE_METHOD = "event_param_purchase_method";

    private static FacebookTracking instance;

    public static FacebookTracking getInstance() {
        if (instance == null) {
            instance = new FacebookTracking();
        }

        // The app ID is set before sdkInitialize so the SDK starts with the configured ID; a
        // failure is printed and the instance is still returned.
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(AppGridConfigModule.appGridConfig().getFaceBookId());
                FacebookSdk.sdkInitialize(NBCULoudApp.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the SDK was initialized elsewhere without an ID, the configured ID is applied and
            // also recorded for Crashlytics as the FacebookID key and an info log line.
            if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() == null) {
                FacebookSdk.setApplicationId(AppGridConfigModule.appGridConfig().getFaceBookId());
                Crashlytics.setString("FacebookID", AppGridConfigModule.appGridConfig().getFaceBookId());
                Crashlytics.log(Log.INFO, "Facebook", "Set ID " + AppGridConfigModule.appGridConfig().getFaceBookId());
            }

            // The comparison ignores case, so an ID that differs only in letter case is not
            // replaced.
            if (!FacebookSdk.getApplicationId().equalsIgnoreCase(AppGridConfigModule.appGridConfig().getFaceBookId())) {
                FacebookSdk.setApplicationId(AppGridConfigModule.appGridConfig().getFaceBookId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Private, so every caller goes through getInstance and its SDK checks.
     */
    private FacebookTracking() {
        // Default constructor.
    }

    public void splashPage(String contentType, String contentId, String currency) {
        L.i(TAG, "splashPage");
        // A new logger is made per call and the event is not flushed, so sending is left to the
        // SDK's own upload schedule.
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, parameters);
    }

    public void signUpStart(String contentType, String contentId, int numItems, boolean paymentInfoAvailable, String currency) {
        L.i(TAG, "signUpStart");
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        parameters.putBoolean(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // Sign-up start is reported as the standard initiated-checkout event, with an item count
        // and a payment-info flag.
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
    }

    public void signUpFinish(String registrationMethod) {
        L.i(TAG, "signUpFinish");
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        // The same standard completed-registration event that FacebookConversionTracker sends,
        // here carrying the registration method instead of a subscription type.
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /**
     * Event Start Registration
     * <p>
     * Logs the start of the registration process with the method of sign-up.
     *
     * @param registrationMethod
     */

    public void startRegistration(String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(EVENT_START_REGISTRATION, parameters);
    }

    /**
     * Event Confirm Registration
     * <p>
     * Logs a confirmed registration with the method of sign-up.
     *
     * @param registrationMethod
     */

    public void confirmRegistration(String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(EVENT_CONFIRM_REGISTRATION, parameters);
    }

    /**
     * Event Init Purchase
     * <p>
     * Logs the start of a purchase with the payment method "GooglePlayInApp".
     */

    public void initPurchase() {
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        // The purchase method is fixed to "GooglePlayInApp"; no amount or currency is sent.
        parameters.putString(EVENT_PARAM_PURCHASE_METHOD, "GooglePlayInApp");
        logger.logEvent(EVENT_INIT_PURCHASE, parameters);
    }

    /**
     * Event Completed Purchase
     * <p>
     * Logs a completed purchase with the payment method "GooglePlayInApp".
     */
    public void completedPurchase() {
        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationModule.applicationContext());

        Bundle parameters = new Bundle();
        parameters.putString(EVENT_PARAM_PURCHASE_METHOD, "GooglePlayInApp");
        // Differs from initPurchase only in the event name.
        logger.logEvent(EVENT_COMPLETED_PURCHASE, parameters);
    }
}
