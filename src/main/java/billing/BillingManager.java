/*
 * Wraps the Play Billing client to fetch product details, show localized prices, launch purchases
 * and settle the purchases that result. open() starts the connection; BillingStateListener then
 * asks for details of the subscription and consumable ids known to SubscriptionManager, and each
 * details reply triggers a purchase query for that product type. Purchases from the update
 * listener or from queries all go through handlePurchase, which consumes one-time items or
 * acknowledges subscriptions and then passes them to PurchaseHandler. productDetailsMap is the
 * shared state: an id cannot be resolved, bought or handled until its details have arrived. A
 * capped in-memory log records each step.
 */
package billing;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.Timer;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.attrs.AppGame;
import app.attrs.AppServices;

import app.billing.PurchaseHandler;
import app.billing.SubscriptionManager;

import app.sdk.ResourceManager;

public class BillingManager implements ResourceManager {
    private final BillingClient billingClient;
    private final PurchasesUpdatedListener listener;
    /**
     * Product details keyed by product id, filled by queryProductDetails callbacks and read by
     * resolve, register and handlePurchase; an id absent here is treated as unknown everywhere.
     */
    private final HashMap productDetailsMap = new HashMap();
    /**
     * Recent log messages, newest first, capped at 20 entries by log(); getItems copies it out.
     */
    private final Queue log = new Queue<>();
    /**
     * Counts consecutive failed connections to set the reconnect delay; BillingStateListener
     * resets it to 0 after a successful setup.
     */
    private int reconnectAttempts;
    /**
     * Makes sure the play services notice is pushed to the platform only once per instance.
     */
    private boolean playServicesWarned;
    private final SubscriptionManager entitlements;
    private final PurchaseHandler productDetailsCache;
    private final Activity activity;

    public BillingManager(Activity activity) {
        // The billing client calls this for every purchase update, and the client below is built
        // with it, so it must be assigned first. Only an OK result (code 0) with a non-null list
        // is processed, and each purchase is routed through handlePurchase.
        this.listener = (billingResult, purchases) -> {
            this.logBillingResult("Purchase", billingResult);
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                this.log("Update purchases");
                Iterator iterator = purchases.iterator();

                while (iterator.hasNext()) {
                    Purchase purchase = (Purchase) iterator.next();
                    this.handlePurchase(purchase);
                }
            }

        };
        this.playServicesWarned = false;
        this.reconnectAttempts = 0;
        this.activity = activity;
        this.entitlements = new SubscriptionManager();
        this.productDetailsCache = new PurchaseHandler(this.entitlements);
        // Pending purchases are enabled for one-time products, so purchases may arrive not yet
        // purchased; consumePurchase and acknowledgeSubscription act only on state 1.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this.listener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /**
     * Runs when the service disconnects or setup fails. The delay in seconds is attempts squared
     * times 10, so the first three retries wait 10, 40 and 90 seconds, and each retry calls open()
     * again.
     */
    private void scheduleReconnect() {
        ++this.reconnectAttempts;
        this.log("Reconnect " + this.reconnectAttempts);
        // Back off quadratically with the number of attempts
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                BillingManager.this.open();
            }
        }, (float) Math.pow(this.reconnectAttempts, 2.0D) * 10.0F);
    }

    /**
     * Package-level accessors that let BillingStateListener reach the private state and methods of
     * a given manager.
     */
    static SubscriptionManager getEntitlements(BillingManager manager) {
        return manager.entitlements;
    }

    static void setReconnectAttempts(BillingManager manager, int attempts) {
        manager.reconnectAttempts = attempts;
    }

    static void queryProducts(BillingManager manager, List products) {
        manager.queryProductDetails(products);
    }

    static void logResult(BillingManager manager, String label, BillingResult billingResult) {
        manager.logBillingResult(label, billingResult);
    }

    static void scheduleReconnectFromListener(BillingManager manager) {
        manager.scheduleReconnect();
    }

    /**
     * Returns the first run of digits, with one dot or comma if more digits follow it: "€4,99"
     * gives "4,99" and "¥500" gives "500". Input without digits gives an empty result.
     */
    private static String extractPrice(String input) {
        Pattern pattern = Pattern.compile("\\d+(\\.|,)\\d+|\\d+");
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Requests details for a batch of products of one type. On success it caches every result by
     * id, then queries owned purchases of the first result's type, which relies on each batch
     * sharing one type as BillingStateListener builds it. An empty result skips the purchase
     * query.
     */
    private void queryProductDetails(List products) {
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        this.billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == 0) {
                Iterator iterator = productDetailsResult.getProductDetailsList().iterator();

                while (iterator.hasNext()) {
                    ProductDetails productDetails = (ProductDetails) iterator.next();
                    this.productDetailsMap.put(productDetails.getProductId(), productDetails);
                }

                if (!productDetailsResult.getProductDetailsList().isEmpty()) {
                    this.queryPurchases(((ProductDetails) productDetailsResult.getProductDetailsList().get(0)).getProductType());
                }
            } else if (billingResult.getResponseCode() == -2) {
                this.log("Feature not supported ");
                this.activity.runOnUiThread(() -> {
                    Toast.makeText(this.activity, "Please update PlayStore app", 1).show();
                });
            } else {
                this.logBillingResult("Product Details", billingResult);
            }

        });
    }

    /**
     * True only if the current session font has a glyph for every character; an empty string gives
     * true.
     */
    private boolean hasGlyphs(String input) {
        BitmapFont.BitmapFontData data = AppGame.getCurrentSession().getFont().getData();

        for (int i = 0; i < input.length(); ++i) {
            BitmapFont.Glyph glyph = data.getGlyph(input.charAt(i));
            if (glyph == null) return false;
        }
        return true;
    }

    /**
     * Prepends the message so the queue stays newest first, drops the oldest once the queue passes
     * 20, and mirrors the message to the libGDX log under the PURCHASE tag.
     */
    private void log(String message) {
        this.log.addFirst(message);
        if (this.log.size > 20) {
            this.log.removeLast();
        }

        Gdx.app.log("PURCHASE", message);
    }

    /**
     * Any non-OK code is reported as an exception and logged. Code 3 (billing unavailable) also
     * sets a one-time notice about Google Play services through the platform profile.
     */
    private void logBillingResult(String label, BillingResult billingResult) {
        if (billingResult.getResponseCode() != 0) {
            String message = String.format("Invalid response: %d, from action: %s, with message: %s", billingResult.getResponseCode(), label, billingResult.getDebugMessage());
            Exception exception = new Exception(message);
            AppServices.errorReporter.report(exception);
            this.log(message);
            if (billingResult.getResponseCode() == 3 && !this.playServicesWarned) {
                AppServices.platform.setProfile("You don't have google play services installed, or you have to update it");
                this.playServicesWarned = true;
            }
        } else {
            this.log(String.format("Result from %s OK", label));
        }

    }

    /**
     * Does nothing while the client is not connected. On success every owned purchase of the given
     * type goes through handlePurchase.
     */
    public void queryPurchases(String productType) {
        if (this.billingClient.isReady()) {
            this.log("Query purchase " + productType);
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            this.billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
                if (billingResult.getResponseCode() == 0) {
                    // An empty subscription list means no active subscription, so stored
                    // entitlements are cleared; an empty in-app list changes nothing.
                    if (productType.equals("subs") && purchasesList.isEmpty()) {
                        this.entitlements.reset();
                    }

                    Iterator iterator = purchasesList.iterator();

                    while (iterator.hasNext()) {
                        Purchase purchase = (Purchase) iterator.next();
                        this.handlePurchase(purchase);
                    }
                }

            });
        }

    }

    /**
     * Returns the display price for a cached product id with non-breaking spaces made plain. It
     * returns empty if the id is not cached or any lookup throws. One-time products use the
     * one-time offer price; subscriptions use the first pricing phase of the first offer.
     */
    @Override
    public String resolve(String product) {
        try {
            if (this.productDetailsMap.containsKey(product)) {
                ProductDetails productDetails = (ProductDetails) this.productDetailsMap.get(product);
                String formattedPrice;
                if (productDetails.getProductType().equals("inapp")) {
                    formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice().replace('\u00a0', ' ').trim();
                    return formattedPrice;
                } else {
                    ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0);
                    formattedPrice = phase.getFormattedPrice().replace('\u00a0', ' ').trim();
                    // Fall back to digits and currency code when the font cannot draw the symbol
                    return !this.hasGlyphs(formattedPrice) ? extractPrice(formattedPrice) + " " + phase.getPriceCurrencyCode() : formattedPrice;
                }
            }
        } catch (Exception e) {
            AppServices.errorReporter.report(e);
        }

        return "";
    }

    /**
     * Starts an asynchronous connection whose outcome arrives in BillingStateListener, and loads
     * stored entitlements without waiting for it.
     */
    @Override
    public void open() {
        this.billingClient.startConnection(new BillingStateListener(this));
        this.entitlements.load();
    }

    /**
     * Re-queries both subscription and in-app purchases; each query is skipped if the client is
     * not ready.
     */
    @Override
    public void close() {
        this.queryPurchases("subs");
        this.queryPurchases("inapp");
    }

    /**
     * Launches the purchase screen for a cached product and ignores unknown ids. A subscription
     * needs the offer token of its first offer. The purchase itself arrives later through the
     * update listener; the launch result is only logged, and a successful launch also calls
     * setCompress(false) on the platform.
     */
    @Override
    public void register(String product) {
        if (this.productDetailsMap.containsKey(product)) {
            this.log("Request purchase " + product);

            try {
                ProductDetails productDetails = (ProductDetails) this.productDetailsMap.get(product);
                BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                if (productDetails.getProductType().equals("subs")) {
                    productDetailsParamsBuilder.setOfferToken(((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken());
                }

                ImmutableList productDetailsParamsList = ImmutableList.of(productDetailsParamsBuilder.build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                BillingResult billingResult = this.billingClient.launchBillingFlow(this.activity, billingFlowParams);
                this.logBillingResult("requestPurchase", billingResult);
                if (billingResult.getResponseCode() == 0) {
                    AppServices.platform.setCompress(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void dispose() {
        this.billingClient.endConnection();
    }

    /**
     * Reports whether SubscriptionManager currently holds an active subscription.
     */
    @Override
    public boolean isOpen() {
        return this.entitlements.isSubscribed();
    }

    /**
     * Returns a fresh copy of the log, newest message first.
     */
    @Override
    public Array getItems() {
        Array output = new Array<>();
        Iterator iterator = this.log.iterator();

        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            output.add(item);
        }

        return output;
    }

    /**
     * Consumes a purchased one-time item so it can be bought again. Only state 1 (purchased) is
     * consumed and other states are just logged. The item reaches PurchaseHandler only after the
     * consume succeeds.
     */
    void consumePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            this.billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                this.logBillingResult("Consume", billingResult);
                if (billingResult.getResponseCode() == 0) {
                    this.log("Consume purchase: " + purchase);
                    this.productDetailsCache.checkTransaction(new PurchaseItem(purchase), false);
                } else {
                    this.log("Consume failed with code " + billingResult.getResponseCode());
                }

            });
        } else {
            this.log(String.format("Purchase %s state is  %d", purchase, purchase.getPurchaseState()));
        }

    }

    /**
     * Routes by the type of the purchase's first product id: in-app items are consumed and
     * anything else is acknowledged. A purchase whose id has no cached details is only logged, so
     * details must load before purchases can be handled.
     */
    void handlePurchase(Purchase purchase) {
        this.log("Handle purchase " + purchase.getProducts());
        if (this.productDetailsMap.containsKey(purchase.getProducts().get(0))) {
            String id = (String) purchase.getProducts().get(0);
            ProductDetails productDetails = (ProductDetails) this.productDetailsMap.get(id);
            if (productDetails.getProductType().equals("inapp")) {
                this.consumePurchase(purchase);
            } else {
                this.acknowledgeSubscription(purchase);
            }
        } else {
            this.log("Invalid purchase " + purchase);
        }

    }

    /**
     * Acknowledges a purchased subscription once and then passes it to PurchaseHandler. An already
     * acknowledged purchase goes straight there, and a non-purchased state is only logged.
     */
    void acknowledgeSubscription(Purchase purchase) {
        this.log("Handle subscription " + purchase.toString());
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult) -> {
                    this.logBillingResult("Acknowlage", billingResult);
                    if (billingResult.getResponseCode() == 0) {
                        this.log("Acknowledge purchase: " + purchase);
                        this.productDetailsCache.checkTransaction(new PurchaseItem(purchase), false);
                    }

                });
            } else {
                this.productDetailsCache.checkTransaction(new PurchaseItem(purchase), false);
            }
        } else {
            this.log(String.format("Purchase %s state is  %d", purchase, purchase.getPurchaseState()));
        }

    }

    /**
     * Builds one query entry; BillingStateListener calls this with type subs or inapp.
     */
    QueryProductDetailsParams.Product buildProduct(String productId, String type) {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build();
    }
}
