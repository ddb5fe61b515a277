package tv.accedo.nbcu.loud.iab;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.Map;

import org.json.JSONObject;

import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.MppEndpoints;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * The subscription's server side: the product to sell (middleware "product" endpoint) and the
 * registration of a Play purchase to the user's account (MPP "validateGooglePurchase", which
 * validates the purchase). getProductId and inAppOrder block, so they run off the main thread.
 */
public class SubscriptionService {

    // inAppOrder's answer when the purchase was validated and registered
    private static final int STATUS_ACCEPTED = -100;
    // the purchase could not be validated: no owned purchase of the product, or no code in the refusal
    private static final int STATUS_NOT_VALIDATED = 113;
    // the registration request failed
    private static final int STATUS_REQUEST_FAILED = 114;

    /**
     * The app holds no Play licence key: purchases are validated by the subscription service, not
     * on the device.
     */
    public String getBase64PublicKey(Context context) {
        return "";
    }

    /**
     * No merchant id either, for the same reason.
     */
    public String getMerchantId(Context context) {
        return "";
    }

    /**
     * The store product id of the subscription offered to the signed-in user, or null when none
     * could be fetched.
     */
    public String getProductId(Context context) {
        User user = GigyaHelper.getUser(context);
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("token", user.getMpxToken());
            for (Map.Entry<String, String> entry : config.getDefaultMWParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            RestClient client = new RestClient(config.getMVBaseURL()
                                               + config.getEndpoints().getMiddlewareEndpoints().getProduct()
                                               + builder.build()).setTimeout(10000, 30000);
            client.addHeader("x-client", "app");
            client.setMethod(RestClient.Method.GET);
            Response response = client.connect();
            if (response.isSuccess()) {
                return new JSONObject(response.getText()).optString("productId", null);
            }
            L.e("product request failed: " + response.getCode());
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    /**
     * Registers the owned subscription to the product with the user's account. Returns -100 when the
     * subscription service accepted it, else the error code it answered (105 already claimed, 113 or
     * 115 not validated, 116 already subscribed), 113 when no purchase of the product is owned, and
     * 114 when the request failed.
     */
    public int inAppOrder(Activity activity, BillingProcessor billingProcessor, String productId) {
        TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(productId);
        User user = GigyaHelper.getUser(activity);
        if (details == null || user == null) {
            return STATUS_NOT_VALIDATED;
        }
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        try {
            String url = config.getEndpoints().getMppEndpoints().getValidateGooglePurchase()
                               .replace(MppEndpoints.PARAM_REPLACE_STRING_ACCOUNT_REFERENCE, user.getMppResourceReference());
            JSONObject payload = new JSONObject()
                    .put("applicationIdentifier", config.getMppApplicationIdentifier())
                    .put("productId", details.productId)
                    .put("purchaseData", details.purchaseInfo.purchaseData)
                    .put("signature", details.purchaseInfo.signature);
            RestClient client = new RestClient(url).setTimeout(10000, 30000);
            client.addHeader("Content-Type", "application/json");
            client.addHeader("x-client", "app");
            client.addHeader("X-SessionToken", user.getMppSessionToken());
            client.setMethod(RestClient.Method.POST).setPayload(payload.toString());
            Response response = client.connect();
            if (response.isSuccess()) {
                return STATUS_ACCEPTED;
            }
            L.e("inAppOrder refused: " + response.getCode() + " " + response.getText());
            return new JSONObject(response.getText()).optInt("errorCode", STATUS_NOT_VALIDATED);
        } catch (Exception e) {
            L.e(e);
            return STATUS_REQUEST_FAILED;
        }
    }
}
