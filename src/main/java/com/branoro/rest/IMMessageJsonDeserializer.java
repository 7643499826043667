/*
 * Gson deserializer that builds an IMMessage from a JSON object, reading each field through
 * lenient helpers that give "" or 0 for absent keys. Every message it returns is marked locally
 * read and as successfully sent, whatever the JSON says. String fields whose value is an object or
 * array keep that value as JSON text.
 */
package com.branoro.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.branoro.im.sdk.model.IMMessage;

import java.lang.reflect.Type;

public class IMMessageJsonDeserializer implements JsonDeserializer<IMMessage> {
    @Override
    public IMMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson throws IllegalStateException here if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        IMMessage message = new IMMessage();
        message.setMid(optString(jsonObject, "mid"));
        message.setBody(optString(jsonObject, "body"));
        message.setIsLocalRead(1);
        message.setFId(optString(jsonObject, "fId"));
        message.setFName(optString(jsonObject, "fName"));
        message.setMid(optString(jsonObject, "mid"));
        message.setSId(optString(jsonObject, "sId"));
        message.setScene(optString(jsonObject, "scene"));
        message.setSetting(optString(jsonObject, "setting"));
        message.setSubType(optInt(jsonObject, "subType"));
        message.setTimestamp(optLong(jsonObject, "timestamp"));
        message.setToId(optString(jsonObject, "toId"));
        message.setType(optInt(jsonObject, "type"));
        message.setPush(optString(jsonObject, "push"));
        message.setReadAppkeys(optString(jsonObject, "readAppkeys"));
        message.setReadIds(optString(jsonObject, "readIds"));
        message.setAtAppkeys(optString(jsonObject, "atAppkeys"));
        message.setAtIds(optString(jsonObject, "atIds"));
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
        return message;
    }

    /**
     * A number becomes its text, e.g. {"mid":5} gives "5". An object is kept as JSON text, e.g.
     * {"push":{"a":1}} gives "{\"a\":1}". An explicit JSON null is not a primitive, so it yields
     * the text "null" rather than "".
     */
    private String optString(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) return "";
        if (jsonElement.isJsonPrimitive()) {
            return jsonElement.getAsJsonPrimitive().getAsString();
        } else {
            return jsonElement.toString();
        }
    }

    /**
     * A numeric string such as "12" parses to 12, but a non-numeric primitive such as "abc" throws
     * NumberFormatException. Absent keys, nulls and objects give 0.
     */
    private int optInt(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            return jsonElement.getAsJsonPrimitive().getAsInt();
        }
        return 0;
    }

    /**
     * Same rules as optInt but for long, used for the timestamp; absent or non-primitive values
     * give 0.
     */
    private long optLong(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            return jsonElement.getAsJsonPrimitive().getAsLong();
        }
        return 0L;
    }
}
