// Stand-in for the Unity Ads SCAR adapter (the shrunk-name adapter base class j that the code extends).
package com.unity3d.scar.adapter.common;

import java.util.HashMap;
import java.util.Map;

public abstract class j {
    /** The signals bridge the adapter sets. */
    protected Object a;
    /** Loaded ads by placement id. */
    protected final Map<Object, Object> b = new HashMap<>();
    /** The config, handed to each loader. */
    protected final c_2 d;

    protected j(c_2 config) {
        this.d = config;
    }
}
