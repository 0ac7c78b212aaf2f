/*
 * Declares the reasons a coin grant can be filed under, as plain constants with no fields or
 * behavior; ordinals follow declaration order, so inserting a constant shifts every later ordinal.
 */
package com.galratec.sandbox.coins;

public enum CoinAddType {
    RETURN_TO_APP_DAILY,
    RETURN_TO_APP,
    RETURN_TO_APP_NEW_USER,
    RETURN_TO_APP_NEW_USER_MULTIPLE,
    RETURN_TO_APP_DAILY_NEW_USER,
    RETURN_TO_APP_DAILY_NEW_USER_MULTIPLE,
    REWARD_AD,
    PICTURE_COLORED,
    GOT_LIKE,
    GOT_COMMENT,
    DAILY_PICTURE_COLORED,
    ADD_COMMENT,
    ADD_LIKE,
    COINS_CONSUMABLE1,
    COINS_CONSUMABLE2,
    COINS_CONSUMABLE3,
    COINS_CONSUMABLE4,
    SEND_RECOMMENDATION,
    FIRST_START
}
