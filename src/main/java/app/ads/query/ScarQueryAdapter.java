/*
 * Asks the ads SDK for a query for one ad unit. It builds an ad request from the injected factory,
 * wraps the given services and config in a QueryCallbackHolder behind a QueryCallback, and starts
 * QueryInfo.generate, which reports the result back through that callback. The by-format variant
 * first looks up the ad unit id for the format through getAdUnitId and then takes the same path.
 */
package app.ads.query;

import android.content.Context;

import app.ads.AdRequestFactory;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import adquery.AdapterBase;
import adquery.QueryAdapter;
import adquery.QueryCallbackHolder;
import adquery.QueryConfig;

public class ScarQueryAdapter extends AdapterBase implements QueryAdapter {

    private AdRequestFactory requestFactory;

    public ScarQueryAdapter(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void generateQuery(Context context, String adUnitId, UnityAdFormat adFormat, a_2 services, QueryConfig queryConfig) {
        AdRequest request = requestFactory.buildRequest();
        QueryCallback callback = new QueryCallback(adUnitId,
                new QueryCallbackHolder(services, queryConfig));
        QueryInfo.generate(context, toAdFormat(adFormat), request, callback);
    };

    @Override
    public void generateQueryByFormat(Context context, UnityAdFormat adFormat, a_2 services, QueryConfig queryConfig) {
        generateQuery(context, getAdUnitId(adFormat), adFormat, services, queryConfig);
    }

    public AdFormat toAdFormat(UnityAdFormat format) {
        switch (format) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
        }
        // Any format other than banner, interstitial or rewarded maps to UNKNOWN; a null format
        // throws in the switch instead of reaching this line.
        return AdFormat.UNKNOWN;
    }

}
