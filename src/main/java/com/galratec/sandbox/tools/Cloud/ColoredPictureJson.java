/*
 * Converts between JSON text and an OrderedMap holding one optional "coloredPicture" entry, which
 * is a HashMap from a string key to SaveDataItem. Each item is stored as an object with time, type
 * and state fields. Both directions catch every exception, log it and return what was built so
 * far.
 */
package com.galratec.sandbox.tools.Cloud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.OrderedMap;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppServices;
import app.zenvadex.SaveDataItem;
import app.sdk.OrderedMapCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ColoredPictureJson implements OrderedMapCodec {
    private static final String TAG = "a";

    @Override
    public OrderedMap decode(String input) {
        OrderedMap ret = new OrderedMap();
        try {
            // Null or empty input yields an empty map rather than an error.
            if (input != null && !input.isEmpty()) {
                JSONObject obj = new JSONObject(input);
                if (obj.has("coloredPicture")) {
                    final HashMap<String, SaveDataItem> entries = new HashMap<>();
                    // The map is registered before it is filled, so items decoded before a failure
                    // stay in the result.
                    ret.put("coloredPicture", entries);
                    JSONObject catObject = obj.getJSONObject("coloredPicture");
                    Iterator<String> itemIterator = catObject.keys();
                    while (itemIterator.hasNext()) {
                        String itemKey = itemIterator.next();
                        JSONObject itemObject = catObject.getJSONObject(itemKey);
                        final SaveDataItem item = new SaveDataItem(
                                itemObject.getLong("time"),
                                (byte) itemObject.getInt("type"),
                                (short) itemObject.getInt("state"));
                        entries.put(itemKey, item);
                    }
                }
            }
        } catch (Exception e) {
            AppServices.Logger2.log(input);
            AppServices.Logger2.logException(e);
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
        }
        return ret;
    }

    @Override
    public String encode(OrderedMap obj) {
        JSONObject ret = new JSONObject();
        try {
            if (obj.containsKey("coloredPicture")) {
                // Unchecked cast: a value of any other type throws ClassCastException, which the
                // catch below logs, and the result is then an empty JSON object.
                HashMap<String, SaveDataItem> entries = (HashMap<String, SaveDataItem>) obj.get("coloredPicture");
                JSONObject itemsObj = new JSONObject();
                for (Map.Entry<String, SaveDataItem> e : entries.entrySet()) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("time", e.getValue().getLastModified());
                    itemObj.put("type", e.getValue().getType());
                    itemObj.put("state", e.getValue().getState());
                    itemsObj.put(e.getKey(), itemObj);
                }
                // Attached only after every item is written, so a failure on any item leaves
                // "coloredPicture" out of the output.
                ret.put("coloredPicture", itemsObj);
            }
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
        }
        return ret.toString();
    }
}
