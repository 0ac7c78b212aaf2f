// Stand-in for Google Mobile Ads (query.QueryInfo): the bidding signal made for a request.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /** Encodes the format and request into a query string and hands it over on the main looper. */
    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Built locally from the request fields and a random id, ignoring context; the SDK
                // instead returns an opaque signal.
                JSONObject json = new JSONObject()
                        .put("format", format.name())
                        .put("agent", request.getRequestAgent())
                        .put("adString", request.getAdString())
                        .put("requestId", UUID.randomUUID().toString());
                String q = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                callback.onSuccess(new QueryInfo(q));
            } catch (JSONException e) {
                callback.onFailure(e.getMessage());
            }
        });
    }
}
