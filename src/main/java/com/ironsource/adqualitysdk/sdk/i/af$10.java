/*
 * Implements jm for an af instance, where each of the two Activity callbacks hands a new helper
 * object, built from this instance and the activity, to t_2.ﻐ. The static ﻐ method builds a JSON
 * object holding the activity's class name under a key produced by the private ｋ string routine,
 * and access$14900 exposes it to other classes. The counters ﮐ and ﱡ are updated modulo 128, so
 * they stay between 0 and 127.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import org.json.JSONException;
import org.json.JSONObject;

final class af$10 implements jm {
    static int ﮐ;
    static int ﱡ = 1;
    private static char ﻛ = '\u7ea6';
    private static char ｋ = '\ue0b0';
    private static char ﾇ = '\ud0fb';
    private static char ﾒ = '\u0427';
    final af this$0;

    af$10(af af1) {
        this$0 = af1;
    }

    static JSONObject ﻐ(Activity activity) {
        JSONObject jSONObject = IronSourceNetworkBridge.jsonObjectInit();
        try {
            // The value stored is the runtime class name of the activity, and the key comes from
            // ｋ.
            jSONObject.put(ｋ("", 8 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout())).intern(), activity.getClass().getName());
        } catch (JSONException e) {
            // On a JSONException two generated strings go to k.ﻐ and the object is still returned,
            // without the entry.
            k.ﻐ(ｋ("", View.combineMeasuredStates(0, 0) + 9).intern(), ｋ("", 25 - TextUtils.indexOf("", '0')).intern());
            ﱡ = (ﮐ + 51) % 128;
            return jSONObject;
        }
        ﱡ = (ﮐ + 47) % 128;
        ﱡ = (ﮐ + 51) % 128;
        return jSONObject;
    }

    static JSONObject access$14900(Activity activity) {
        ﱡ = (ﮐ + 7) % 128;
        JSONObject jSONObject = ﻐ(activity);
        int i = ﮐ + 99;
        ﱡ = i % 128;
        if (i % 2 == 0) {
            int i1 = 84 / 0;
        }
        return jSONObject;
    }

    @Override
    public final void ｋ(Activity activity) {
        // Hands a new af$10$3 built from this instance and the activity to t_2.ﻐ, then updates ﮐ
        // from ﱡ.
        t_2.ﻐ(new af$10$3(this, activity));
        ﮐ = (ﱡ + 95) % 128;
    }

    @Override
    public final void ﾇ(Activity activity) {
        // Same pattern as the other callback, but with an af$10$5 helper.
        t_2.ﻐ(new af$10$5(this, activity));
        int i = ﱡ + 91;
        ﮐ = i % 128;
        if (i % 2 != 0) {
            int i1 = 90 / 0;
        }
    }

    // Decrypts an encoded string two chars at a time, 16 rounds per pair
    private static String ｋ(String str, int i) {
        char[] charArray = str != null ? str.toCharArray() : null;
        // The lock on n_2.ﻛ guards n_2.ﻐ, a shared cursor this loop reads and advances by two per
        // pair, so concurrent calls cannot move each other's position.
        synchronized (n_2.ﻛ) {
            char[] cArr = new char[charArray.length];
            n_2.ﻐ = 0;
            char[] cArr2 = new char[2];
            while (true) {
                int i1 = n_2.ﻐ;
                if (i1 >= charArray.length) {
                    // Only the first i output chars form the result, so i must not exceed the
                    // input length.
                    return new String(cArr, 0, i);
                }
                cArr2[0] = charArray[i1];
                i1++;
                cArr2[1] = charArray[i1];
                // The round value starts at 58224 and drops by 40503 after each round, while the
                // four static char constants enter every round.
                int i5 = 58224;
                for (int i6 = 0; i6 < 16; i6++) {
                    char c = cArr2[1];
                    char c1 = cArr2[0];
                    char c2 = (char) (c - (c1 + i5 ^ (c1 << 4) + ｋ ^ (c1 >>> 5) + ﾇ));
                    cArr2[1] = c2;
                    int i4 = c2 + i5 ^ (c2 << 4) + ﻛ;
                    cArr2[0] = (char) (c1 - ((c2 >>> 5) + ﾒ ^ i4));
                    i5 -= 40503;
                }
                int i3 = n_2.ﻐ;
                cArr[i3] = cArr2[0];
                cArr[i3 + 1] = cArr2[1];
                n_2.ﻐ = i3 + 2;
            }
        }
    }
}
