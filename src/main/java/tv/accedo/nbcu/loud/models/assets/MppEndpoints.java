/*
 * Holds a purchase-validation endpoint, which has no setter here, and the placeholder text for an
 * account reference.
 */
package tv.accedo.nbcu.loud.models.assets;

public class MppEndpoints {
    public static final String PARAM_REPLACE_STRING_ACCOUNT_REFERENCE = "{accountReference}";
    private String validateGooglePurchase;

    public String getValidateGooglePurchase() {
        return this.validateGooglePurchase;
    }
}
