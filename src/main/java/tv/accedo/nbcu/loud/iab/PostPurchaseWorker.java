package tv.accedo.nbcu.loud.iab;

/**
 * A screen that starts a purchase and is told its outcome once the purchase has been registered (or
 * has failed).
 */
public interface PostPurchaseWorker {

    void doPostPurchaseWork(boolean purchaseSuccessful);
}
