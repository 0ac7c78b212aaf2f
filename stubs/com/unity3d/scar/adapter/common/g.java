// Stand-in for the Unity Ads SCAR adapter (the shrunk-name type g that the code names: the interstitial listener).
package com.unity3d.scar.adapter.common;

public interface g {
}
