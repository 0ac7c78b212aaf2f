/*
 * libGDX Json serializer that writes a SaveDataItem as an object with time, type and state fields,
 * the same names ColoredPictureJson uses, and reads it back. Reading throws when a field is
 * missing, because these JsonValue getters take no default.
 */
package com.galratec.sandbox.tools.Cloud;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import app.zenvadex.SaveDataItem;

class SaveDataItemSerializer implements Json.Serializer<SaveDataItem> {
    @Override
    public SaveDataItem read(Json json, JsonValue jsonObject, Class type) {
        return new SaveDataItem(
                jsonObject.getLong("time"),
                jsonObject.getByte("type"),
                jsonObject.getShort("state")
        );
    }

    @Override
    public void write(Json json, SaveDataItem entry, Class knownType) {
        json.writeObjectStart();
        json.writeValue("time", entry.getLastModified());
        json.writeValue("type", entry.getType());
        json.writeValue("state", entry.getState());
        json.writeObjectEnd();
    }
}
