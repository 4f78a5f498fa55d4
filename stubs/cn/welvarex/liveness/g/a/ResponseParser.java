// Stand-in for the face liveness SDK's response parser (obfuscated package): {"status":..,"score":..} -> HackResult.
package cn.welvarex.liveness.g.a;

import cn.welvarex.liveness.model.HackResult;

import org.json.JSONObject;

public class ResponseParser {

    public static HackResult parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            HackResult result = new HackResult();
            result.setStatus(json.optString("status"));
            result.setScore(json.optDouble("score"));
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
