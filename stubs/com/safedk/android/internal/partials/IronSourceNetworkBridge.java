// Stand-in for the SafeDK SDK (IronSourceNetworkBridge): the JSON constructor it wraps.
package com.safedk.android.internal.partials;

import org.json.JSONObject;

public final class IronSourceNetworkBridge {
    private IronSourceNetworkBridge() {
    }

    public static JSONObject jsonObjectInit() {
        return new JSONObject();
    }
}
