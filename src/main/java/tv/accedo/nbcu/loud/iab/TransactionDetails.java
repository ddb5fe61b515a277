/*
 * Wraps a PurchaseInfo and copies its product id out for direct reading.
 */
package tv.accedo.nbcu.loud.iab;

/**
 * An owned purchase of one product.
 */
public class TransactionDetails {

    public final String productId;
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        // Null when the purchase data was unreadable, since PurchaseInfo then has no responseData.
        this.productId = purchaseInfo.responseData != null ? purchaseInfo.responseData.productId : null;
    }
}
