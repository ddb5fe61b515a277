package tv.accedo.nbcu.loud.iab;

import org.json.JSONObject;

/**
 * A product's store listing: its id and its price as the store formats it (for example "$4.99").
 */
public class SkuDetails {

    public final String productId;
    public final String priceText;

    public SkuDetails(JSONObject source) {
        productId = source.optString("productId", null);
        priceText = source.optString("price", "");
    }
}
