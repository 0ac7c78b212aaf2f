// Stand-in for Google Play Billing (BillingClient): answers unpaid; only a test's own call delivers a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to PlayStore, the in-process stand-in for the store: product queries return details with
 * prices, launchBillingFlow opens a flow that nothing completes, and purchases exist only after
 * deliverPurchaseForTest. Callbacks run on the main looper.
 */
public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored; the real builder keeps it to bind to the Play Store service.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener value) {
            listener = value;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            // Ignores the params, and build() works without this call, unlike the real builder,
            // which throws when pending purchases were not enabled.
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    // ---- test hooks ----

    /** Test hook: the price that product queries report for a product (default 0.99 USD). */
    public static void setPriceForTest(String productId, long priceMicros, String currencyCode) {
        PlayStore.setPrice(productId, priceMicros, currencyCode);
    }

    /** Test hook: the store completes a purchase of the product and tells every connected client. */
    public static Purchase deliverPurchaseForTest(String productId) {
        return PlayStore.deliver(productId);
    }

    /** Test hook: the user backs out of the open purchase flow (USER_CANCELED). */
    public static void cancelPurchaseFlowForTest() {
        PlayStore.cancelFlow();
    }

    // ---- client ----

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, setup always reports OK and onBillingServiceDisconnected is never called;
        // the real client connects to the service asynchronously and can fail.
        ready = true;
        PlayStore.connect(this);
        post(() -> stateListener.onBillingSetupFinished(BillingResult.ok()));
    }

    public void endConnection() {
        ready = false;
        PlayStore.disconnect(this);
    }

    void purchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (ready) post(() -> listener.onPurchasesUpdated(result, purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onProductDetailsResponse(BillingResult.disconnected(),
                    new QueryProductDetailsResult(Collections.emptyList())));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) details.add(PlayStore.details(p.productId, p.productType));
        post(() -> responseListener.onProductDetailsResponse(BillingResult.ok(), new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onQueryPurchasesResponse(BillingResult.disconnected(), Collections.emptyList()));
            return;
        }
        List<Purchase> owned = PlayStore.owned(params.productType);
        post(() -> responseListener.onQueryPurchasesResponse(BillingResult.ok(), owned));
    }

    /** Opens the purchase screen: OK, and then nothing happens until a test delivers or cancels. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResult.disconnected();
        if (params.productDetailsParams.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product details given");
        }
        ProductDetails product = params.productDetailsParams.get(0).productDetails;
        if (PlayStore.isOwned(product.getProductId())) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
        }
        // Only records the product as the open flow; no purchase screen appears, unlike the real
        // call.
        PlayStore.openFlow(this, product.getProductId());
        return BillingResult.ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.purchaseToken;
        BillingResult result = !ready ? BillingResult.disconnected()
                : PlayStore.consume(token) ? BillingResult.ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> responseListener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = !ready ? BillingResult.disconnected()
                : PlayStore.acknowledge(params.purchaseToken) ? BillingResult.ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        // With no main looper the callback runs at once on the calling thread; the real client
        // always delivers on the main thread.
        if (main == null) r.run();
        else new Handler(main).post(r);
    }

    /** Response codes, as the store reports them. */
    static final class BillingResponseCode {
        static final int SERVICE_DISCONNECTED = -1;
        static final int OK = 0;
        static final int USER_CANCELED = 1;
        static final int DEVELOPER_ERROR = 5;
        static final int ITEM_ALREADY_OWNED = 7;
        static final int ITEM_NOT_OWNED = 8;
    }
}
