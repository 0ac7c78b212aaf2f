// Stand-in for AppLovin MAX (MaxAd): one shown or loaded ad.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    double getRevenue();

    AppLovinSdkUtils.Size getSize();
}
