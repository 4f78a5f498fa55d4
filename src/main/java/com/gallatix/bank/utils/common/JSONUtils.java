/*
 * Fills a JSONObject from a Map entry by entry and returns its text. wrap turns nested maps,
 * collections and arrays into JSON structures.
 */
package com.gallatix.bank.utils.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JSONUtils {

    /** Map转JSON文本；值为Map、集合、数组时转成对应的JSON对象或数组 */
    public static String mapToJSON(Map<String, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // wrap returns null for a value it cannot convert, and put with null removes the key,
            // so such entries are left out.
            json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        return json.toString();
    }
}
