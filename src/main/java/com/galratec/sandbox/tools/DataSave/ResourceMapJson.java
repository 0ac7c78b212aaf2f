/*
 * Codec for the resource save: a JSON object that maps each resource key to an object of Tally
 * entries, each written with id, gain and spend fields. parse builds an OrderedMap from resource
 * key to a HashMap of Tallies, and format does the reverse. Any exception is logged with its stack
 * trace and the result built so far is returned; a resource that fails partway is left out
 * entirely.
 */
package com.galratec.sandbox.tools.DataSave;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.OrderedMap;
import com.galratec.sandbox.Utils.Tally;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppServices;
import app.sdk.Serializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ResourceMapJson implements Serializer {
    private static final String TAG = "b";

    public ResourceMapJson() {

    }

    @Override
    public OrderedMap parse(String str) {
        OrderedMap ret = new OrderedMap();
        try {
            // Null or empty text gives an empty map.
            if (str != null && !str.isEmpty()) {
                JSONObject obj = new JSONObject(str);
                Iterator<String> keysIterator = obj.keys();
                while (keysIterator.hasNext()) {
                    final HashMap<String, Tally> entries = new HashMap<>();
                    String resKey = keysIterator.next();
                    JSONObject catObject = obj.getJSONObject(resKey);
                    Iterator<String> itemIterator = catObject.keys();
                    while (itemIterator.hasNext()) {
                        String itemKey = itemIterator.next();
                        JSONObject itemObject = catObject.getJSONObject(itemKey);
                        // The Tally label comes from the stored id, while the map key is the inner
                        // object key; nothing checks that the two are equal, and ResourceCounter
                        // merges by label.
                        final Tally item = new Tally(
                                itemObject.getString("id"),
                                itemObject.getInt("gain"),
                                itemObject.getInt("spend")
                        );
                        entries.put(itemKey, item);
                    }
                    ret.put(resKey, entries);
                }
            }
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
        }
        return ret;
    }

    @Override
    public String format(OrderedMap object) {
        JSONObject ret = new JSONObject();
        try {
            // Unchecked cast: every value must be a HashMap of Tallies, as
            // DataSaveManager.toString builds it; anything else throws, and the exception is
            // logged.
            for (OrderedMap.Entry<String, HashMap<String, Tally>> moduleKey :
                    (Iterable<OrderedMap.Entry<String, HashMap<String, Tally>>>) object) {
                JSONObject catObj = new JSONObject();
                for (Map.Entry<String, Tally> e : moduleKey.value.entrySet()) {
                    JSONObject entryObj = new JSONObject();
                    // Uses the same field names as parse and TallySerializer.
                    entryObj.put("id", e.getValue().getLabel());
                    entryObj.put("gain", e.getValue().getPositiveCount());
                    entryObj.put("spend", e.getValue().getNegativeCount());
                    catObj.put(e.getKey(), entryObj);
                }
                ret.put(moduleKey.key, catObj);
            }
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
        }
        return ret.toString();
    }
}
