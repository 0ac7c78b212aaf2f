/*
 * libGDX Json serializer that writes a Tally as an object with id, gain and spend fields, the same
 * names ResourceMapJson uses. read passes these to the Tally constructor in that order.
 */
package com.galratec.sandbox.tools.DataSave;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galratec.sandbox.Utils.Tally;

class TallySerializer implements Json.Serializer<Tally> {
    @Override
    public Tally read(Json json, JsonValue jsonObject, Class type) {
        return new Tally(jsonObject.getString("id"), jsonObject.getInt("gain"), jsonObject.getInt("spend"));
    }

    @Override
    public void write(Json json, Tally entry, Class knownType) {
        json.writeObjectStart();
        json.writeValue("id", entry.getLabel());
        json.writeValue("gain", entry.getPositiveCount());
        json.writeValue("spend", entry.getNegativeCount());
        json.writeObjectEnd();
    }
}
