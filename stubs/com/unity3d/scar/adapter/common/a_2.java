// Stand-in for the Unity Ads SCAR adapter (the shrunk-name type a_2 that the code names: the signals collector a query reports to).
package com.unity3d.scar.adapter.common;

public interface a_2 {
}
