/*
 * Builds AdMob ad requests that all carry the configured request agent and extras bundle. Both
 * build methods start from newBuilder, and the caption variant adds an ad string only when the
 * caption is non-empty.
 */
package app.ads;

import app.adconfig.AdConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    private AdConfig adConfig;

    public AdRequestFactory(AdConfig confg) {
        this.adConfig = confg;
    }

    public AdRequest buildRequest() {
        return newBuilder().build();
    }

    /**
     * A null caption throws NullPointerException at isEmpty, and an empty caption gives the same
     * request as buildRequest.
     */
    public AdRequest buildRequestWith(String caption) {
        if (caption.isEmpty())
            return buildRequest();
        else
            return newBuilder()
                    .setAdString(caption)
                    .build();
    }

    public AdRequest.Builder newBuilder() {
        return new AdRequest.Builder()
                // Set agent
                .setRequestAgent(this.adConfig.getAgent())
                // Pass extras bundle
                .addNetworkExtrasBundle(AdMobAdapter.class, this.adConfig.getExtras());
    }
}
