/*
 * Joins a speech recognition JSON result into one string.
 */
package com.pelnoren.chat.common;

import org.json.JSONArray;
import org.json.JSONObject;

// 讯飞听写结果 {"sn":1,"ws":[{"cw":[{"w":"你好"}]}]} 取出各词的首选结果拼成文字
public class SpeechResultParser {

    public static String parse(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            // Each "ws" entry is one word, and its "cw" array holds candidates; only the first
            // candidate is used, so two words "你" and "好" give "你好".
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                sb.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // Any parse error stops the loop and returns the text built so far, which is empty for
            // invalid JSON.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
