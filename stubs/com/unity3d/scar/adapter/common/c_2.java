// Stand-in for the Unity Ads SCAR adapter (the shrunk-name adapter config c_2 that the code names).
package com.unity3d.scar.adapter.common;

public class c_2 {
}
