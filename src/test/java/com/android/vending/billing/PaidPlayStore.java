package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/** Test-only access to the Play billing stand-in: lets a purchase be paid, and reads what is owned. */
public final class PaidPlayStore {

    private PaidPlayStore() {
    }

    /** Purchases end paid (true) or unpaid, as the stand-in always does (false, which also forgets what was bought). */
    public static void paid(boolean paid) {
        InAppBillingService.sPaid = paid;
        if (!paid) {
            InAppBillingService.sOwned.clear();
        }
    }

    /** The purchase data of everything owned. */
    public static List<String> owned() {
        List<String> owned = new ArrayList<String>();
        for (List<String> purchases : InAppBillingService.sOwned.values()) {
            owned.addAll(purchases);
        }
        return owned;
    }
}
