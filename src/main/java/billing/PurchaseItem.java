/*
 * Adapts a Purchase to Identity, using its first product id as the id and treating only state 1
 * (purchased) as valid.
 */
package billing;

import com.android.billingclient.api.Purchase;

import app.sdk.Identity;

class PurchaseItem implements Identity {
    Purchase purchase;

    public PurchaseItem(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public String getId() {
        return (String) this.purchase.getProducts().get(0);
    }

    @Override
    public boolean isValid() {
        return this.purchase.getPurchaseState() == 1;
    }
}
