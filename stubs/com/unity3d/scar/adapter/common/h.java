// Stand-in for the Unity Ads SCAR adapter (the shrunk-name type h that the code names: the rewarded listener).
package com.unity3d.scar.adapter.common;

public interface h {
}
