package tv.accedo.nbcu.loud.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vending.billing.InAppBillingService;

import hu.sydator.commons.logging.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.User;

/**
 * Google Play subscriptions through the Play billing service: the purchase flow, the owned
 * subscriptions last loaded from the store, and store listings. Results go to the IBillingHandler on
 * the main thread. A purchase is not trusted on the device: its data and signature are validated by
 * the subscription service when SubscriptionService.inAppOrder registers it.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final int API_VERSION = 3;
    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    private static final String PRODUCT_TYPE_SUBSCRIPTION = "subs";

    private final Context mContext;
    private IBillingHandler mBillingHandler;
    private InAppBillingService mService;
    private final List<PurchaseInfo> mOwnedSubscriptions = new ArrayList<PurchaseInfo>();

    /**
     * The licence key and merchant id are not used on the device (see above). onBillingInitialized
     * follows on the main looper, once the billing service is connected.
     */
    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        mContext = context;
        mBillingHandler = handler;
        mService = new InAppBillingService();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mService != null && mBillingHandler != null) {
                    mBillingHandler.onBillingInitialized();
                }
            }
        });
    }

    /**
     * Disconnects from the billing service; results still pending are dropped.
     */
    public void release() {
        mService = null;
        mBillingHandler = null;
    }

    /**
     * Reloads the owned subscriptions from the store. False when the service is gone or refuses.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        InAppBillingService service = mService;
        if (service == null) {
            return false;
        }
        Bundle bundle = service.getPurchases(API_VERSION, mContext.getPackageName(), PRODUCT_TYPE_SUBSCRIPTION, null);
        if (bundle.getInt(InAppBillingService.RESPONSE_CODE) != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            return false;
        }
        ArrayList<String> data = bundle.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = bundle.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        synchronized (mOwnedSubscriptions) {
            mOwnedSubscriptions.clear();
            for (int i = 0; i < data.size(); i++) {
                mOwnedSubscriptions.add(new PurchaseInfo(data.get(i), signatures.get(i)));
            }
        }
        return true;
    }

    public List<PurchaseInfo> listOwnedSubscriptionDetails() {
        synchronized (mOwnedSubscriptions) {
            return new ArrayList<PurchaseInfo>(mOwnedSubscriptions);
        }
    }

    /**
     * The developer payload sent with a purchase of the given type: the type and the signed-in
     * user's UID, so a restore claims only the purchases that user made.
     */
    public String buildDeveloperPayload(String productType) {
        User user = GigyaHelper.getUser(mContext);
        return productType + ":" + (user != null ? user.getUID() : "");
    }

    /**
     * Opens the store's purchase flow for a subscription. The outcome arrives through
     * handleActivityResult: onProductPurchased, or onBillingError with the store's response code.
     */
    public boolean subscribe(Activity activity, String productId) {
        InAppBillingService service = mService;
        if (service == null) {
            return false;
        }
        service.launchPurchaseFlow(activity, API_VERSION, mContext.getPackageName(), productId, PRODUCT_TYPE_SUBSCRIPTION,
                                   buildDeveloperPayload(PRODUCT_TYPE_SUBSCRIPTION),
                                   new InAppBillingService.PurchaseFlowListener() {
                                       @Override
                                       public void onPurchaseFlowFinished(int resultCode, Intent data) {
                                           handleActivityResult(PURCHASE_FLOW_REQUEST_CODE, resultCode, data);
                                       }
                                   });
        return true;
    }

    /**
     * Consumes the purchase flow's result and returns true; any other request code returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        IBillingHandler handler = mBillingHandler;
        if (handler == null) {
            return true;
        }
        int responseCode = data != null
                           ? data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.BILLING_RESPONSE_RESULT_OK)
                           : InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED;
        String purchaseData = data != null ? data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA) : null;
        if (resultCode != Activity.RESULT_OK || responseCode != InAppBillingService.BILLING_RESPONSE_RESULT_OK
            || purchaseData == null) {
            handler.onBillingError(responseCode, null);
            return true;
        }
        PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseData, data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
        synchronized (mOwnedSubscriptions) {
            mOwnedSubscriptions.add(purchaseInfo);
        }
        TransactionDetails details = new TransactionDetails(purchaseInfo);
        handler.onProductPurchased(details.productId, details);
        return true;
    }

    /**
     * The owned subscription to the product, from the last load or purchase, or null.
     */
    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        for (PurchaseInfo purchaseInfo : listOwnedSubscriptionDetails()) {
            if (purchaseInfo.responseData != null && TextUtils.equals(productId, purchaseInfo.responseData.productId)) {
                return new TransactionDetails(purchaseInfo);
            }
        }
        return null;
    }

    /**
     * The store listing of a subscription product, or null when the store lists none.
     */
    public SkuDetails getSubscriptionListingDetails(String productId) {
        InAppBillingService service = mService;
        if (service == null) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(productId);
        Bundle query = new Bundle();
        query.putStringArrayList(InAppBillingService.ITEM_ID_LIST, ids);
        Bundle bundle = service.getSkuDetails(API_VERSION, mContext.getPackageName(), PRODUCT_TYPE_SUBSCRIPTION, query);
        ArrayList<String> details = bundle.getStringArrayList(InAppBillingService.DETAILS_LIST);
        if (bundle.getInt(InAppBillingService.RESPONSE_CODE) != InAppBillingService.BILLING_RESPONSE_RESULT_OK
            || details == null) {
            return null;
        }
        for (String detail : details) {
            try {
                SkuDetails skuDetails = new SkuDetails(new JSONObject(detail));
                if (productId.equals(skuDetails.productId)) {
                    return skuDetails;
                }
            } catch (JSONException e) {
                L.e(e);
            }
        }
        return null;
    }
}
