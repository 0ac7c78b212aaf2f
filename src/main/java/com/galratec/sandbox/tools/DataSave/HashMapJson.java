/*
 * Maps a HashMap of string keys to TimedMark values to and from a JSON object in which each entry
 * holds a boolean "value" and a long "updated". Only JSONException is caught: parse then returns
 * the keys read so far and serialize returns the entries written so far.
 */
package com.galratec.sandbox.tools.DataSave;

import app.attrs.AppServices;
import app.zenvadex.HiddenDataCloudSaver;
import com.galratec.sandbox.Utils.TimedMark;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HashMapJson implements HiddenDataCloudSaver.MapSerializer {
    @Override
    public HashMap parse(String str) {
        HashMap<String, TimedMark> ret = new HashMap<>();
        try {
            // There is no null or empty check here; an empty string fails to parse, which is
            // caught and yields an empty map.
            JSONObject obj = new JSONObject(str);
            Iterator<String> keysIterator = obj.keys();
            while (keysIterator.hasNext()) {
                String keyStr = keysIterator.next();
                JSONObject catObject = obj.getJSONObject(keyStr);
                final TimedMark item = new TimedMark();
                item.setFlag(catObject.getBoolean("value"));
                item.setTimestamp(catObject.getLong("updated"));
                ret.put(keyStr, item);
            }

        } catch (JSONException e) {
            AppServices.Logger2.logException(e);
        }
        return ret;
    }

    @Override
    public String serialize(HashMap object) {
            JSONObject ret = new JSONObject();
        try {
            // Unchecked cast of the raw map; a value that is not a TimedMark throws
            // ClassCastException, which is not caught here and reaches the caller.
            for (Map.Entry<String, TimedMark> e : ((HashMap<String, TimedMark>) object).entrySet()) {
                JSONObject catObj = new JSONObject();
                catObj.put("value", e.getValue().isFlag());
                catObj.put("updated", e.getValue().getTimestamp());
                ret.put(e.getKey(), catObj);
            }
        } catch (JSONException e) {
            AppServices.Logger2.logException(e);
        }
        return ret.toString();
    }
}
