/*
 * A callback that receives a signing key together with its signature, both as strings.
 */
package app.sync;

public interface PairListener {
    void onPair(String signingKey, String signature);
}
