// Stand-in for Google Play Billing (Purchase): a purchase the store recorded.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private volatile boolean acknowledged;

    static final class PurchaseState {
        /**
         * Only PURCHASED exists here; the real class also defines PENDING and UNSPECIFIED_STATE,
         * which this store never produces.
         */
        static final int PURCHASED = 1;
    }

    Purchase(String productId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase{product=" + productId + ", state=" + purchaseState + ", acknowledged=" + acknowledged
                + ", token=" + purchaseToken + "}";
    }
}
