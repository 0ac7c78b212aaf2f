// Stand-in for Google Mobile Ads (AdRequest): the parameters of an ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final String requestAgent;
    private final String adString;
    private final Map<String, Bundle> networkExtras;

    private AdRequest(Builder b) {
        requestAgent = b.requestAgent;
        adString = b.adString;
        // The extras are kept but no getter returns them here, unlike the SDK's
        // AdRequest.getNetworkExtrasBundle.
        networkExtras = Collections.unmodifiableMap(new HashMap<>(b.networkExtras));
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public String getAdString() {
        return adString;
    }

    public static class Builder {
        private String requestAgent;
        private String adString;
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public Builder setAdString(String value) {
            adString = value;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
