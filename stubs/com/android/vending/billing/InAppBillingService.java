/* Stand-in for the Google Play billing service (In-app Billing v3 of the Play Store app; not served by
 * any registry). It answers unpaid: nothing is owned, no product has a store listing, and every
 * purchase flow ends without payment (RESPONSE_CODE 6, ERROR). Only a test in this package can switch
 * it to paid, through the package-private sPaid; no app code or setting can. Results arrive on the
 * main looper, as the purchase screen's activity result would. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** Off: every purchase ends unpaid. Set only by a test in this package. */
    static boolean sPaid = false;

    // purchase data of the purchases made while paid, by package name and product type (a test in this
    // package may clear it)
    static final Map<String, ArrayList<String>> sOwned = new HashMap<String, ArrayList<String>>();

    /** Whether this purchase data is of a purchase the store holds, as the subscription service asks Google Play. */
    public static boolean isOwned(String purchaseData) {
        for (ArrayList<String> purchases : sOwned.values()) {
            if (purchases.contains(purchaseData)) {
                return true;
            }
        }
        return false;
    }

    public interface PurchaseFlowListener {
        void onPurchaseFlowFinished(int resultCode, Intent data);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The store lists no products, so DETAILS_LIST is empty for every requested id.
     */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return result;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> owned = sOwned.get(packageName + ":" + type);
        ArrayList<String> data = owned != null ? new ArrayList<String>(owned) : new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            // the stand-in holds no Google signing key
            signatures.add("");
        }
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        result.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return result;
    }

    /**
     * The purchase screen over the activity. Unpaid, it ends with RESULT_CANCELED and RESPONSE_CODE
     * ERROR; paid (tests only), with the new purchase's data, which is then owned.
     */
    public void launchPurchaseFlow(Activity activity, int apiVersion, final String packageName, final String sku,
                                   final String type, final String developerPayload,
                                   final PurchaseFlowListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                if (!sPaid) {
                    data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
                    listener.onPurchaseFlowFinished(Activity.RESULT_CANCELED, data);
                    return;
                }
                String purchase;
                try {
                    purchase = new JSONObject()
                            .put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", packageName)
                            .put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", developerPayload)
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .put("autoRenewing", "subs".equals(type))
                            .toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                String key = packageName + ":" + type;
                if (!sOwned.containsKey(key)) {
                    sOwned.put(key, new ArrayList<String>());
                }
                sOwned.get(key).add(purchase);
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                data.putExtra(INAPP_PURCHASE_DATA, purchase);
                data.putExtra(INAPP_DATA_SIGNATURE, "");
                listener.onPurchaseFlowFinished(Activity.RESULT_OK, data);
            }
        });
    }
}
