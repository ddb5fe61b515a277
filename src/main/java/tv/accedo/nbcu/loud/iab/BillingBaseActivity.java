/*
 * Base activity that runs subscription purchase and restore through one BillingProcessor, created
 * in onCreate and released in onDestroy. Until onBillingInitialized sets readyToPurchase, starting
 * a purchase only records the fragment and a restore reports false. A purchase refreshes the MPX
 * token, checks the logged-in user, fetches a product id in ProductIdTask and calls bp.subscribe.
 * When the processor reports the purchase, PostPurchaseTask registers it through
 * SubscriptionService.inAppOrder, fires analytics and tells the starting fragment, if it is a
 * PostPurchaseWorker, whether it worked. Each task field holds the latest task, and starting a new
 * one cancels the previous one.
 */
package tv.accedo.nbcu.loud.iab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import hu.sydator.commons.appgrid.model.LogLevel;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.Callback;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseOrientedActivity;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.FacebookTracking;
import tv.accedo.nbcu.loud.analytics.MediaCom;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.helper.AppGridCore;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * The IBillingHandler methods receive the processor's results, while startPurchase and
 * restorePurchases are the PurchaseHandler entry points that fragments call.
 */
public class BillingBaseActivity extends BaseOrientedActivity implements BillingProcessor.IBillingHandler, PurchaseHandler {

    //when true, a purchase may be started even if the user already has a valid subscription
    public static final boolean ALLOW_MULTIPLE_SUBSCRIPTIONS = false;

    /**
     * Created in onCreate and released in onDestroy; the three tasks and all callbacks share this
     * one instance.
     */
    private BillingProcessor bp;

    /**
     * Set only by onBillingInitialized and never reset, so once billing is ready it stays ready
     * for the life of the activity.
     */
    private boolean readyToPurchase = false;
    /**
     * Stored by startPurchase and read when a purchase result or billing error arrives, to report
     * the outcome back to that fragment.
     */
    private Fragment starterFragment;
    /**
     * One field shared by ProductIdTask and PostPurchaseTask; each show replaces the reference,
     * and hide dismisses whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private PostPurchaseTask ppt;
    private RestorePurchasesTask restorePurchasesTask;
    private ProductIdTask productIdTask;

    /**
     * Supplies the public key, merchant id and product id, and performs the inAppOrder
     * registration used after a purchase or restore.
     */
    private SubscriptionService subscriptionService = new SubscriptionService();

    //set up the billing processor
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity passes itself as the handler, so initialization, purchase and error
        // callbacks all come back to the methods below.
        bp = new BillingProcessor(this, subscriptionService.getBase64PublicKey(this), subscriptionService.getMerchantId(this), this);
    }


    //stop googleplay components
    @Override
    protected void onDestroy() {
        // bp is only assigned in onCreate, so the check keeps release from being called on null.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    //wire googleplay
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that bp.handleActivityResult does not consume (it returns false) fall through to
        // the normal activity handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startPurchase(final Fragment starterFragment) {
        // Before billing is initialized nothing is started; only the fragment is recorded below.
        if (this.readyToPurchase) {
            // An earlier product lookup is cancelled so that a stale lookup does not also call
            // bp.subscribe.
            if (productIdTask != null) {
                productIdTask.cancel(true);
            }
            // The token is refreshed first; both "not required" and "success" lead to
            // getProductId, and a refresh error only shows its message as a toast.
            MPXAuthManager.refreshToken(this, new OnRefreshMPXTokenListener() {
                @Override
                public void refreshNotRequired() {
                    getProductId();
                }

                @Override
                public void refreshSuccess() {
                    getProductId();
                }

                @Override
                public void refreshOnError(String msg) {
                    handleError(msg);
                }

                private void getProductId(){
                    // With ALLOW_MULTIPLE_SUBSCRIPTIONS false, a purchase goes ahead only when the
                    // user is not already logged in with a valid subscription; otherwise the
                    // already-subscribed message is shown.
                    if (ALLOW_MULTIPLE_SUBSCRIPTIONS || !GigyaHelper.isLoggedInWithValidSubscription()) {
                        User user = GigyaHelper.getUser(BillingBaseActivity.this);
                        // Both the MPP resource reference and the session token must be non-empty;
                        // a missing user or either value gives the generic unknown-error toast,
                        // and no tracking or lookup happens.
                        if (user != null && !TextUtils.isEmpty(user.getMppResourceReference()) && !TextUtils.isEmpty(user.getMppSessionToken())) {
                            FacebookTracking.getInstance().initPurchase();
                            SwrveTracker.getInstance().trackSubscribeStarted();
                            productIdTask = new ProductIdTask();
                            // The thread pool executor lets the lookup run in parallel instead of
                            // queuing behind other AsyncTasks on the default serial executor.
                            productIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            handleError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_UNKNOWN_TITLE));
                        }

                    } else {
                        handleError(AppGridConfigModule.appGridConfig().getTranslation(R.string.SUBSCRIPTION_ERROR_ALREADY_SUBSCRIBED));
                    }
                }

                private void handleError(String msg){
                    Toast.makeText(BillingBaseActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }, true);
        }
        // The fragment is stored whether or not the purchase started; it is read later when
        // onProductPurchased or onBillingError fires.
        this.starterFragment = starterFragment;
    }

    @Override
    public void restorePurchases(final Callback<Boolean> callback) {
        // A restore is tried only when billing is ready and the user is logged in without a valid
        // subscription; in every other case the callback gets false at once.
        if (this.readyToPurchase && GigyaHelper.isLoggedInWithoutValidSubscription()) {
            // Owned purchases are loaded here first, so a failed load reports false without
            // starting a task; the task loads them again in the background.
            if (bp.loadOwnedPurchasesFromGoogle()) {
                // Cancelling the previous restore triggers its onCancelled, so its callback still
                // receives false.
                if (restorePurchasesTask != null) {
                    restorePurchasesTask.cancel(true);
                }
                restorePurchasesTask = new RestorePurchasesTask(callback);
                restorePurchasesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                L.e("could not load own purchases");
                callback.execute(false);
            }
        } else {
            callback.execute(false);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        // The purchase is logged as successful before the server-side order is placed; this is the
        // only caller and it always passes true.
        logPurchase(productId, true);

        if (ppt != null) {
            ppt.cancel(true);
        }

        // The fragment is captured now, so a later startPurchase changing starterFragment does not
        // redirect this purchase's result.
        ppt = new PostPurchaseTask(this, bp, starterFragment, productId);
        ppt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(final int errorCode, Throwable error) {
        // Runs on the UI thread because PostPurchaseTask also calls this from doInBackground, and
        // toasts and fragment callbacks must run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int errorStringKey;
                // Each listed code picks a specific translation key; for example, 113, 114 and 115
                // all map to the not-validated message, and any unlisted code falls back to the
                // generic SUBSCRIPTION_ERROR text.
                switch (errorCode) {
                    case 4:
                        errorStringKey = R.string.SUBSCRIPTION_ERROR_PRODUCT_NOT_FOUND;
                        break;
                    case 113:
                    case 114:
                    case 115:
                        errorStringKey = R.string.SUBSCRIPTION_ERROR_PURCHASE_NOT_VALIDATED;
                        break;
                    case 105:
                        errorStringKey = R.string.SUBSCRIPTION_ERROR_PURCHASE_ALREADY_CLAIMED;
                        break;
                    case 116:
                        errorStringKey = R.string.SUBSCRIPTION_ERROR_ALREADY_SUBSCRIBED;
                        break;

                    default:
                        errorStringKey = R.string.SUBSCRIPTION_ERROR;
                        break;
                }
                Toast.makeText(BillingBaseActivity.this,
                        AppGridConfigModule.appGridConfig().getTranslation(errorStringKey),
                        Toast.LENGTH_LONG).show();

                // Every code except 100 is sent to the analytics event.
                if (errorCode != 100) {
                    MergedAnalyticsHelper.getInstance().setEvent65(BillingBaseActivity.this, errorCode);
                }

                // The fragment is told the purchase failed so it can end its flow; fragments that
                // are not PostPurchaseWorker get no notice.
                if (starterFragment != null && starterFragment instanceof PostPurchaseWorker) {
                    ((PostPurchaseWorker)starterFragment).doPostPurchaseWork(false);
                }
            }
        });
    }

    @Override
    public void onBillingInitialized() {
        this.readyToPurchase = true;
    }

    /**
     * Builds a purchase event from the configured currency code and the monthly price string,
     * parsed with a currency formatter for the default language and country. For example, with en
     * and US, "$4.99" parses to 4.99.
     */
    private void logPurchase(String sku, boolean success) {
        try {
            AppGridConfig cfg = AppGridConfigModule.appGridConfig();
            Currency currency = Currency.getInstance(cfg.getMpxCheckoutCurrency());
            BigDecimal value = BigDecimal.valueOf(NumberFormat.getCurrencyInstance(new Locale(cfg.getDefaultLanguageCode(), cfg.getDefaultCountryCode()))
                    .parse(cfg.getMonthlySubscriptionPrice()).doubleValue());
            // Any exception, such as an unknown currency code or a price string the formatter
            // cannot parse, is swallowed, so the event is skipped and the purchase flow continues.
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemId(sku)
                    .putItemType("subs")
                    .putCurrency(currency)
                    .putItemPrice(value)
                    .putSuccess(success));
        } catch (Exception e){}
    }

    /**
     * Keeps its own references to the processor, fragment and product id so that each purchase
     * reports to the fragment captured when it was made.
     */
    private class PostPurchaseTask extends AsyncTask<Void, Void, Boolean> {

        Activity activity;
        BillingProcessor billingProcessor;
        Fragment callerFragment;
        String productId;

        public PostPurchaseTask(Activity activity, BillingProcessor billingProcessor, Fragment callerFragment, String productId) {
            this.activity = activity;
            this.billingProcessor = billingProcessor;
            this.callerFragment = callerFragment;
            this.productId = productId;
        }

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the UI thread, so the dialog is shown before the background
            // order starts.
            showProgressBarDialog();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            boolean isSuccess = true;

            try {
                int subscriptionStatus = subscriptionService.inAppOrder(activity, billingProcessor, productId);
                // -100 means the in-app order was accepted
                isSuccess = -100 == subscriptionStatus;
                if (!isSuccess) {
                    L.e("user purchased subscription, but inApporder failed");
                    // The non-accepted status is passed on as a billing error, which shows the
                    // matching message on the UI thread and notifies starterFragment.
                    onBillingError(subscriptionStatus, null);
                }

                if (isSuccess) {
                    // Listing details are fetched only after an accepted order; each tracker sits
                    // in its own try so that one failing neither skips the other nor turns the
                    // result into a failure.
                    SkuDetails sd = billingProcessor.getSubscriptionListingDetails(productId);
                    try {
                        MediaCom.getInstance().signUpFinish(sd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FacebookTracking.getInstance().signUpFinish("GooglePlayInApp");
                        FacebookTracking.getInstance().completedPurchase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rejected order is also recorded under 113, separately from the status that
                    // onBillingError reported.
                    MergedAnalyticsHelper.getInstance().setEvent65(BillingBaseActivity.this, 113);
                }
                // The custom event is logged on both paths; Response and InAppOrder always carry
                // the same value.
                Answers.getInstance().logCustom(new CustomEvent("MPP Subscribe")
                        .putCustomAttribute("Response", isSuccess ? "Success" : "Failed")
                        .putCustomAttribute("InAppOrder", isSuccess ? "Success" : "Failed"));
            } catch (Exception e) {
                // Any exception from the order or the tracking above is sent to crash reporting
                // and app logging, recorded under 114, and the purchase counts as failed.
                Crashlytics.logException(e);
                AppGridCore.appGrid(activity).logging().log(LogLevel.error, 0, "IAP/PostPurchaseFailed", e.getMessage());

                MergedAnalyticsHelper.getInstance().setEvent65(BillingBaseActivity.this, 114);

                isSuccess = false;
            }
            return isSuccess;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // After cancellation onPostExecute does not run, so only the dialog is closed and the
            // fragment receives no result from this task.
            hideProgressBarDialog();
        }

        @Override
        public void onPostExecute(Boolean success) {
            hideProgressBarDialog();

            if (success) {
                // On success the token is refreshed, and the subscription-complete tracking runs
                // whatever the refresh outcome is.
                MPXAuthManager.refreshToken(BillingBaseActivity.this, new OnRefreshMPXTokenListener(){

                    @Override
                    public void refreshNotRequired() {
                        alwaysDo();
                    }

                    @Override
                    public void refreshSuccess() {
                        alwaysDo();
                    }

                    @Override
                    public void refreshOnError(String s) {
                        alwaysDo();
                    }

                    void alwaysDo(){
                        User u = GigyaHelper.getUser(BillingBaseActivity.this);
                        SwrveTracker.getInstance().trackSubscribeComplete();
                        AcquisitionAnalyticsWrapper.getInstance().logSubscriptionComplete(u);
                    }
                }, true);
            }


            // The fragment is notified right away, without waiting for the token refresh above to
            // finish.
            if (callerFragment != null && callerFragment instanceof  PostPurchaseWorker) {
                ((PostPurchaseWorker)callerFragment).doPostPurchaseWork(success);
            }
        }
    }


    /**
     * Re-registers an owned subscription through inAppOrder and reports the result to the given
     * callback.
     */
    private class RestorePurchasesTask extends AsyncTask<Void, Void, Boolean> {

        private Callback<Boolean> callback;

        public RestorePurchasesTask(Callback<Boolean> callback){
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            // Both conditions are checked again on the background thread, since login state may
            // have changed after restorePurchases checked them.
            if (bp.loadOwnedPurchasesFromGoogle() && GigyaHelper.isLoggedInWithoutValidSubscription()) {
                for (PurchaseInfo pi : bp.listOwnedSubscriptionDetails()) {
                    // Only the first owned subscription with response data whose developer payload
                    // equals the "subs" payload is sent; if none matches, the result stays false.
                    if (pi.responseData != null && bp.buildDeveloperPayload("subs").equals(pi.responseData.developerPayload)) {
                    int status = subscriptionService.inAppOrder(BillingBaseActivity.this, bp, pi.responseData.productId);
                    result = -100 == status;
                    break;
                    }
                }
            } else {
                L.e("could not load own purchases");
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // Cancellation still answers the caller with false, so every restore reports exactly
            // once.
            callback.execute(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // As in the purchase flow, completion tracking runs after the token refresh,
                // whatever its outcome.
                MPXAuthManager.refreshToken(BillingBaseActivity.this, new OnRefreshMPXTokenListener(){

                    @Override
                    public void refreshNotRequired() {
                        alwaysDo();
                    }

                    @Override
                    public void refreshSuccess() {
                        alwaysDo();
                    }

                    @Override
                    public void refreshOnError(String s) {
                        alwaysDo();
                    }

                    void alwaysDo(){
                        User u = GigyaHelper.getUser(BillingBaseActivity.this);
                        SwrveTracker.getInstance().trackSubscribeComplete();
                        AcquisitionAnalyticsWrapper.getInstance().logSubscriptionComplete(u);
                    }
                }, true);
            }

            // The callback runs right away with the result and does not wait for the token
            // refresh.
            callback.execute(result);
        }
    }

    /**
     * Looks up the product id off the main thread and then starts the store purchase flow for it.
     */
    private class ProductIdTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBarDialog();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A null return means no product is available and is handled in onPostExecute.
            return subscriptionService.getProductId(BillingBaseActivity.this);
        }

        @Override
        protected void onCancelled() {
            hideProgressBarDialog();
        }

        @Override
        protected void onPostExecute(String productId) {
            hideProgressBarDialog();
            if (productId != null){
                // Starts the store purchase; its outcome returns later through onProductPurchased
                // or onBillingError.
                bp.subscribe(BillingBaseActivity.this, productId);
            } else {
                // Without a product id the user sees the product-not-found message, and
                // starterFragment gets no callback.
                Toast.makeText(BillingBaseActivity.this, AppGridConfigModule.appGridConfig().getTranslation(R.string.SUBSCRIPTION_ERROR_PRODUCT_NOT_FOUND),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Showing Progress Dialog
     * */
    private void showProgressBarDialog() {
        AppGridConfig cfg = AppGridConfigModule.appGridConfig();
        // A new dialog replaces the field each time, so only the most recently shown dialog can be
        // dismissed by hideProgressBarDialog.
        progressDialog = new ProgressDialog(this, 2);
        progressDialog.setMessage(cfg.getTranslation(R.string.PLEASE_WAIT_TITLE));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Dismiss progress dialog
     * */
    private void hideProgressBarDialog() {
        // Dismissal failures are logged as warnings instead of thrown, so the task callbacks that
        // call this still run to completion.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            L.w(e);
        }
    }
}
