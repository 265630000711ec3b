package com.renvanex.ymnsdk.feature;

import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects a result's values and sends them through the channel as one JSON string.
 */
public class YmnDataBuilder {
    private final YmnChannelInterface channel;
    /**
     * A HashMap: appending a key twice keeps the last value, and the JSON key order is not the
     * append order.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    private YmnDataBuilder(YmnChannelInterface channel) {
        this.channel = channel;
    }

    public static YmnDataBuilder createJson(YmnChannelInterface channel) {
        return new YmnDataBuilder(channel);
    }

    public YmnDataBuilder append(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * A login success (102) first hands the values to the channel as its logged-in data.
     */
    public void sendResult(int code, Object ext) {
        // Built before "ext" is put, so "ext" replaces any appended value of that key.
        JSONObject json = new JSONObject(values);
        try {
            json.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 102) {
            // Hands over the builder's own map, not a copy. It runs before sendResult, so a
            // listener already sees the login data.
            channel.onLogin(values);
        }
        channel.sendResult(code, json.toString());
    }
}
