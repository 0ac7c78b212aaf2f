/*
 * Immutable pair of an int coin amount and its CoinAddType, both fixed at construction and exposed
 * through getters.
 */
package app.events;

import com.galratec.sandbox.rewards.CoinAddType;

public class CoinAward {
    private final int amount;
    private final CoinAddType type;

    public CoinAward(int amount, CoinAddType type) {
        this.amount = amount;
        this.type = type;
    }

    public CoinAddType getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
