/*
 * Builds one request packet as a JSON string and does not send it. Both public overloads delegate
 * to build. The int overload boxes its index so the head gains urlIndex, and the other passes null
 * so that key is left out.
 */
package com.gallatix.bank.entity.transcode.request;

import com.gallatix.bank.h.session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 组装上送报文：{"requesthead":{...},"requestsecurity":{...},"requestbody":{...}}，只拼串不发送
 */
public final class PostRequest {

    private PostRequest() {
    }

    public static String getPostString(String functionName, Requestsecurity security, Object body) {
        return build(functionName, security, body, null);
    }

    /**
     * 服务器查询用：index 为所查地址在列表中的序号
     */
    public static String getPostString(String functionName, Requestsecurity security, Object body, int index) {
        return build(functionName, security, body, index);
    }

    private static String build(String functionName, Requestsecurity security, Object body, Integer index) {
        Gson gson = new Gson();
        JsonObject head = new JsonObject();
        head.addProperty("functionName", functionName == null ? "" : functionName);
        // Read from SessionManager on every call, so each packet carries the cookie current at
        // build time.
        String session = SessionManager.getInstance().getCookie();
        // Null cookies and null function names become empty strings, so the head always has both
        // keys.
        head.addProperty("sessionId", session == null ? "" : session);
        if (index != null) {
            head.addProperty("urlIndex", index);
        }
        JsonObject packet = new JsonObject();
        packet.add("requesthead", head);
        // A missing security part becomes a default Requestsecurity, which serializes with empty
        // data and random.
        packet.add("requestsecurity", gson.toJsonTree(security == null ? new Requestsecurity() : security));
        // A null body still yields an empty object, so requestbody is always present.
        packet.add("requestbody", body == null ? new JsonObject() : gson.toJsonTree(body));
        return packet.toString();
    }
}
