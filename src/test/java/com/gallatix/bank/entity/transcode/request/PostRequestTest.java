/*
 * Tests PostRequest.getPostString, which wraps a function name, a Requestsecurity and a body into
 * a JSON envelope, and Gson reading of a response into an InPacket entity. The session id in the
 * head comes from the SessionManager singleton, so clearSession resets its cookie after each test.
 */
package com.gallatix.bank.entity.transcode.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gallatix.bank.entity.transcode.ejyhapkupgrade.OutPacketapkUpgradeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetsecurity.InPacketgetSecurityEntity;
import com.gallatix.bank.h.session.SessionManager;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class PostRequestTest {

    @After
    public void clearSession() {
        // The singleton keeps its cookie across tests; without this reset the SID-1 cookie could
        // reach a test that expects an empty session id.
        SessionManager.getInstance().setCookie(null);
    }

    private static JsonObject parse(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    // 报文为 requesthead/requestsecurity/requestbody 三段，报文头带交易名和当前会话号
    @Test
    public void envelopeCarriesFunctionNameSessionAndBody() {
        SessionManager.getInstance().setCookie("SID-1");
        OutPacketapkUpgradeEntity entity = new OutPacketapkUpgradeEntity();
        entity.setVersion("2.1.0");
        // The entity's function name is passed as the envelope's name, so head and body both carry
        // apkUpgrade.
        JsonObject packet = parse(PostRequest.getPostString(entity.getFunctionName(), new Requestsecurity(), entity));

        assertEquals("apkUpgrade", packet.getAsJsonObject("requesthead").get("functionName").getAsString());
        assertEquals("SID-1", packet.getAsJsonObject("requesthead").get("sessionId").getAsString());
        assertEquals("2.1.0", packet.getAsJsonObject("requestbody").get("version").getAsString());
        // An entity body serializes its own functionName field; the Map body in the next test has
        // none.
        assertEquals("apkUpgrade", packet.getAsJsonObject("requestbody").get("functionName").getAsString());
        // A default Requestsecurity leaves data empty.
        assertEquals("", packet.getAsJsonObject("requestsecurity").get("data").getAsString());
    }

    // 加密结果的 MAC 和随机数进入安全头；加密失败（null）时安全头为空，不抛异常
    @Test
    public void securityHeadTakesMacAndRandomAndToleratesNull() {
        EncryptResult result = new EncryptResult();
        result.setMac("A1B2C3D4");
        result.setRandom("0123456789ABCDEF");
        Map<String, String> body = new HashMap<String, String>();
        body.put("loginID", "13800000000");
        JsonObject packet = parse(PostRequest.getPostString("login", new Requestsecurity(result), body));
        assertEquals("A1B2C3D4", packet.getAsJsonObject("requestsecurity").get("data").getAsString());
        assertEquals("0123456789ABCDEF", packet.getAsJsonObject("requestsecurity").get("random").getAsString());
        // No cookie is set here, so sessionId is an empty string, not missing.
        assertEquals("", packet.getAsJsonObject("requesthead").get("sessionId").getAsString());

        // A null EncryptResult still builds an envelope, with random empty.
        JsonObject unsigned = parse(PostRequest.getPostString("login", new Requestsecurity(null), body));
        assertEquals("", unsigned.getAsJsonObject("requestsecurity").get("random").getAsString());
        assertFalse(unsigned.getAsJsonObject("requestbody").has("functionName"));
    }

    // 返回报文按 Gson 读入 InPacket 实体：报文头 respCode，报文体字段
    @Test
    public void responseIsReadIntoHeadAndBody() {
        String json = "{\"responsehead\":{\"respCode\":\"200\",\"respMsg\":\"成功\",\"sessionId\":\"SID-2\"},"
                + "\"responsebody\":{\"macKey\":\"0011\",\"pinKey\":\"2233\"}}";
        // Gson fills responsehead and responsebody by field name from the JSON.
        InPacketgetSecurityEntity in = new Gson().fromJson(json, InPacketgetSecurityEntity.class);
        assertEquals("200", in.getResponsehead().getRespCode());
        assertEquals("SID-2", in.getResponsehead().getSessionId());
        assertEquals("0011", in.getResponsebody().getMacKey());
    }
}
