package tv.accedo.nbcu.loud.iab;

import android.support.v4.app.Fragment;

import hu.sydator.commons.tools.Callback;

/**
 * Starts a subscription purchase for a screen, and restores the purchases the store already holds.
 */
public interface PurchaseHandler {

    void startPurchase(Fragment starterFragment);

    void restorePurchases(Callback<Boolean> callback);
}
