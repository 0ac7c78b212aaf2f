/*
 * Three field-less constants naming reasons coins are removed; their ordinals follow declaration
 * order.
 */
package com.galratec.sandbox.coins;

public enum CoinRemoveType {
    PICTURE_BOUGHT,
    ROCKETS_BOUGHT,
    BOMBS_BOUGHT;
}
