/*
 * Two leaderboard kinds, PIXELS and LIKES, with no extra data or behaviour.
 */
package com.galratec.sandbox.Utils;

public enum Leaderboard {
    PIXELS,
    LIKES,
}
