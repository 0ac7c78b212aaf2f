// Stand-in for the Unity Ads SCAR adapter (the shrunk-name type f_2 that the code names: the banner listener).
package com.unity3d.scar.adapter.common;

public interface f_2 {
}
