/*
 * Reasons for an update: none, subscription, coins, rewarded ad, cloud, colouring.
 */
package com.galratec.sandbox.Utils;

public enum UpdateReason {
    NONE,
    SUBSCRIPTION,
    BUY_FOR_COINS,
    REWARDED_AD,
    FROM_CLOUD,
    USE_IN_COLORING,
}
