/* Stand-in for the Answers purchase event (Crashlytics, not served by any registry). */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent {

    public PurchaseEvent putItemId(String itemId) {
        mAttributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        mAttributes.put("itemType", itemType);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        mAttributes.put("currency", currency);
        return this;
    }

    /**
     * Keeps the BigDecimal as given, where Answers stores the price as micros, a long.
     */
    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        mAttributes.put("itemPrice", itemPrice);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        mAttributes.put("success", success);
        return this;
    }
}
