/*
 * Callback contract reporting why an operation failed, as one of three reasons.
 */
package com.galratec.sandbox.tools.Cloud;

public interface ErrorRunnable {
    enum REASON {NOT_LOGGED_IN, NO_NETWORK, CLOUD_ERROR}

    void onError(REASON reason);
}
