/*
 * Applies the effect of a completed store transaction. checkTransaction reads the product id and
 * ignores invalid transactions. For valid ones it dispatches on the id. Subscription ids are
 * stored through the SubscriptionManager given to the constructor and enable four counters in
 * AppState. Known consumable ids add coins and show a toast. One id posts a Filler event, and any
 * other id is logged as an error. Only the subscription branch makes the method return true.
 */
package app.billing;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import eventbus.EventBus;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.Filler;
import app.events.ToggleFlag;
import app.sdk.Identity;

public class PurchaseHandler {
    /**
     * Shared manager whose stored type checkTransaction both reads and replaces.
     */
    final private SubscriptionManager subscription;
    public static String TAG = "c";

    public PurchaseHandler(SubscriptionManager _m) {
        this.subscription = _m;
    }

    // Returns true only for a valid subscription purchase
    public boolean checkTransaction(Identity transaction, boolean silent) {

        boolean groupPurchase = false;
        final String purchased = transaction.getId();

        Gdx.app.log(TAG, "checkTransaction " + purchased);
        if (transaction.isValid()) {
            if (SubscriptionManager.isSubscription(purchased)) {
                // The old type is read before setSubscriptionType overwrites it, so the comparison
                // below can tell a new or changed subscription from a repeat of the same id.
                // setSubscriptionType also saves the values to preferences.
                final String current = subscription.getSubscriptionType();
                subscription.setSubscriptionType(purchased);
                Gdx.app.log(TAG, "NO ADS " + purchased);
                AppState.getBombCounter().setEnabled(true);
                AppState.getRocketCounter().setEnabled(true);
                AppState.getStitchCounter().setEnabled(true);
                AppState.getUndoCounter().setEnabled(true);
                // The toast and the ToggleFlag event are skipped when silent is true or when the
                // same id comes in again; the counter changes above run either way. isSubscribed
                // reads the type just set, which passed isSubscription, so the event carries true.
                if (!silent && (!current.equals(purchased))) {
                    AppServices.toaster.setProfile(Translations.get("TOAST_YOU_HAVE_PREMIUM_NOW"));
                    EventBus.post(new ToggleFlag(subscription.isSubscribed()));
                }
                groupPurchase = true;
            } else if (purchased != null && purchased.contentEquals("consume.tier1")) {
                final CoinAddType addCoinType = CoinAddType.COINS_CONSUMABLE1;
                AppState.addCoin(addCoinType);
                AppServices.toaster.setProfile(String.format(Translations.get("TOAST_BOUGHT_COINS"), AppServices.economy.getCoinAmount(addCoinType)));
            } else if (purchased != null && purchased.contentEquals("consume.tier2")) {
                final CoinAddType addCoinType = CoinAddType.COINS_CONSUMABLE2;
                AppState.addCoin(addCoinType);
                AppServices.toaster.setProfile(String.format(Translations.get("TOAST_BOUGHT_COINS"), AppServices.economy.getCoinAmount(addCoinType)));
            } else if (purchased != null && purchased.contentEquals("consume.tier3")) {
                final CoinAddType addCoinType = CoinAddType.COINS_CONSUMABLE3;
                AppState.addCoin(addCoinType);
                AppServices.toaster.setProfile(String.format(Translations.get("TOAST_BOUGHT_COINS"), AppServices.economy.getCoinAmount(addCoinType)));
            } else if (purchased != null && purchased.contentEquals("consume.tier4")) {
                final CoinAddType addCoinType = CoinAddType.COINS_CONSUMABLE4;
                AppState.addCoin(addCoinType);
                AppServices.toaster.setProfile(String.format(Translations.get("TOAST_BOUGHT_COINS"), AppServices.economy.getCoinAmount(addCoinType)));
            } else if (purchased != null && purchased.contentEquals("consume.tier2.promotion")) {
                final CoinAddType addCoinType = CoinAddType.COINS_CONSUMABLE2_PROMOTION;
                AppState.addCoin(addCoinType);
                AppServices.toaster.setProfile(String.format(Translations.get("TOAST_BOUGHT_COINS"), AppServices.economy.getCoinAmount(addCoinType)));
            } else if (purchased != null && purchased.contentEquals("consume.tier1.promotion")) {
                final CoinAddType addCoinType = CoinAddType.COINS_CONSUMABLE1_PROMOTION;
                AppState.addCoin(addCoinType);
                AppServices.toaster.setProfile(String.format(Translations.get("TOAST_BOUGHT_COINS"), AppServices.economy.getCoinAmount(addCoinType)));
            } else if ("consume.world".equals(purchased)) {
                EventBus.post(new Filler());
            } else {
                // A valid transaction with a null id also lands here and is logged as "Unknown
                // purchase null".
                AppServices.logger.logError(new Exception("Unknown purchase " + purchased));
            }
        }

        return groupPurchase;
    }
}
