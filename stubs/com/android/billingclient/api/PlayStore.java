// Stand-in for Google Play Billing: the in-process store behind the BillingClient stand-in.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Prices, owned purchases and the open purchase flow, shared by all clients in the process. */
final class PlayStore {
    private static final Map<String, Long> priceMicros = new HashMap<>();
    private static final Map<String, String> currencies = new HashMap<>();
    private static final Map<String, String> productTypes = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> clients = new CopyOnWriteArrayList<>();
    private static BillingClient flowClient;
    private static String flowProduct;

    private PlayStore() {
    }

    static synchronized void setPrice(String productId, long micros, String currencyCode) {
        priceMicros.put(productId, micros);
        currencies.put(productId, currencyCode);
    }

    static synchronized ProductDetails details(String productId, String productType) {
        productTypes.put(productId, productType);
        // Any product id gets details, priced 0.99 USD unless setPrice ran; the real store returns
        // no details for unknown products.
        long micros = priceMicros.getOrDefault(productId, 990000L);
        String currency = currencies.getOrDefault(productId, "USD");
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currency));
        String formatted = format.format(micros / 1_000_000.0);
        return new ProductDetails(productId, productType, formatted, micros, currency);
    }

    static void connect(BillingClient client) {
        if (!clients.contains(client)) clients.add(client);
    }

    static void disconnect(BillingClient client) {
        clients.remove(client);
    }

    static synchronized void openFlow(BillingClient client, String productId) {
        flowClient = client;
        flowProduct = productId;
    }

    static Purchase deliver(String productId) {
        Purchase purchase;
        BillingClient flow;
        synchronized (PlayStore.class) {
            purchase = new Purchase(productId, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
            owned.add(purchase);
            flow = productId.equals(flowProduct) ? flowClient : null;
            if (flow != null) {
                flowClient = null;
                flowProduct = null;
            }
        }
        List<Purchase> update = Collections.singletonList(purchase);
        if (flow != null) {
            flow.purchasesUpdated(BillingResult.ok(), update);
        } else {
            // With no open flow for the product, every connected client hears of it, and the
            // purchase is recorded even if already owned.
            for (BillingClient c : clients) c.purchasesUpdated(BillingResult.ok(), update);
        }
        return purchase;
    }

    static void cancelFlow() {
        BillingClient flow;
        synchronized (PlayStore.class) {
            flow = flowClient;
            flowClient = null;
            flowProduct = null;
        }
        if (flow != null) {
            flow.purchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
    }

    static synchronized boolean isOwned(String productId) {
        for (Purchase p : owned) if (p.getProducts().contains(productId)) return true;
        return false;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> out = new ArrayList<>();
        for (Purchase p : owned) {
            String type = productTypes.get(p.getProducts().get(0));
            // A product never queried counts as inapp, so its purchases never show in a subs
            // query.
            if (productType.equals(type == null ? "inapp" : type)) out.add(p);
        }
        return out;
    }

    static synchronized boolean consume(String token) {
        return owned.removeIf(p -> p.getPurchaseToken().equals(token));
    }

    static synchronized boolean acknowledge(String token) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(token)) {
                p.acknowledge();
                return true;
            }
        }
        return false;
    }
}
