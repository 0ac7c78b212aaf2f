/*
 * Receives connection events from the billing client for one BillingManager. On a successful setup
 * it asks for product details of all subscription ids, then all consumable ids known to the
 * entitlements, as two separate single-type batches, and resets the retry counter. A failed setup
 * or a later disconnect schedules a reconnect with a growing delay.
 */
package billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.FluentIterable;

class BillingStateListener
        implements BillingClientStateListener {
    final BillingManager manager;

    BillingStateListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingManager.scheduleReconnectFromListener(this.manager);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingManager.logResult(this.manager, "Connect", billingResult);
        if (billingResult.getResponseCode() == 0) {
            FluentIterable<QueryProductDetailsParams.Product> subscriptions = FluentIterable.from(BillingManager.getEntitlements(this.manager).subscriptionIds()).transform((id) -> {
                return this.manager.buildProduct((String) id, "subs");
            });
            BillingManager.queryProducts(this.manager, subscriptions.toList());
            FluentIterable<QueryProductDetailsParams.Product> topups = FluentIterable.from(BillingManager.getEntitlements(this.manager).consumableIds()).transform((id) -> {
                return this.manager.buildProduct((String) id, "inapp");
            });
            BillingManager.queryProducts(this.manager, topups.toList());
            // Resetting only after success means the next disconnect starts again at the shortest
            // delay.
            BillingManager.setReconnectAttempts(this.manager, 0);
        } else {
            BillingManager.scheduleReconnectFromListener(this.manager);
        }

    }
}
