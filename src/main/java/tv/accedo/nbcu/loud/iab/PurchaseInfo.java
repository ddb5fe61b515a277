package tv.accedo.nbcu.loud.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the Play billing service reports it: its JSON data, the signature over that data, and
 * the fields read from it (responseData is null when the data cannot be read).
 */
public class PurchaseInfo {

    public final String purchaseData;
    public final String signature;
    public final ResponseData responseData;

    public static class ResponseData {
        public String productId;
        public String developerPayload;
    }

    public PurchaseInfo(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        ResponseData data = new ResponseData();
        try {
            JSONObject json = new JSONObject(purchaseData);
            data.productId = json.optString("productId", null);
            data.developerPayload = json.optString("developerPayload", null);
        } catch (JSONException e) {
            data = null;
        }
        this.responseData = data;
    }
}
