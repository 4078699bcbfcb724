package com.veltezo.app.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the app: a call (handlerName, data, and a callbackId when the
 * caller waits for a reply) or a reply (responseId, responseData).
 */
public class BridgeMessage {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    public String callbackId;
    public String responseId;
    public Object responseData;
    public String data;
    public String handlerName;

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(CALLBACK_ID, callbackId);
            object.putOpt(RESPONSE_ID, responseId);
            object.putOpt(RESPONSE_DATA, responseData);
            object.putOpt(DATA, data);
            object.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException ignored) {
            // putOpt throws only for non-finite numbers, which no field holds
        }
        return object.toString();
    }

    /**
     * Reads the page's message queue, a JSON array of messages; an unreadable queue gives an
     * empty list.
     */
    public static List<BridgeMessage> toList(String json) {
        List<BridgeMessage> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                BridgeMessage message = new BridgeMessage();
                message.callbackId = textOf(object, CALLBACK_ID);
                message.responseId = textOf(object, RESPONSE_ID);
                message.responseData = object.opt(RESPONSE_DATA);
                message.data = textOf(object, DATA);
                message.handlerName = textOf(object, HANDLER_NAME);
                list.add(message);
            }
        } catch (JSONException | NullPointerException ignored) {
            // a queue that is no JSON array carries no messages
        }
        return list;
    }

    private static String textOf(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
