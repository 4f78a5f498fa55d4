/*
 * Checks that the JSON reply wrapper parses a reply string into the entity class it is given. It
 * also checks that success can be read from either the parsed head's respCode or a legacy
 * errorCode kept on the wrapper. Text that is not a JSON object must fail with a JSONException.
 * parseData is the step that reads the text, and the legacy errorCode is checked only after it has
 * run.
 */
package com.gallatix.bank.packet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallatix.bank.entity.transcode.ejyhgetsecurity.InPacketgetSecurityEntity;

import org.json.JSONException;
import org.junit.Test;

public class JsonResponseTest {

    // 返回报文须是 JSON 对象，按传入的 InPacket 类型读出报文头和报文体
    @Test
    public void parsesObjectIntoEntity() throws Exception {
        String json = "{\"responsehead\":{\"respCode\":\"403\",\"respMsg\":\"会话超时\"},\"responsebody\":{\"pinKey\":\"99\"}}";
        // parseData returns Object, so the caller casts to the class it passed in.
        InPacketgetSecurityEntity in = (InPacketgetSecurityEntity) new JsonResponse<Object>(json)
                .parseData(InPacketgetSecurityEntity.class);
        // Head fields come from responsehead, and body fields come from responsebody.
        assertEquals("403", in.getResponsehead().getRespCode());
        assertEquals("会话超时", in.getResponsehead().getRespMsg());
        assertEquals("99", in.getResponsebody().getPinKey());
    }

    // 解析后查是否成功：InPacket 看 respCode "200"，旧报文看解析时读出的 errorCode "000000"
    @Test
    public void reportsSuccessOfParsedReply() throws Exception {
        InPacketgetSecurityEntity ok = (InPacketgetSecurityEntity) new JsonResponse<Object>(
                "{\"responsehead\":{\"respCode\":\"200\"},\"responsebody\":{}}").parseData(InPacketgetSecurityEntity.class);
        InPacketgetSecurityEntity timeout = (InPacketgetSecurityEntity) new JsonResponse<Object>(
                "{\"responsehead\":{\"respCode\":\"403\"},\"responsebody\":{}}").parseData(InPacketgetSecurityEntity.class);
        assertTrue(ok.isRetunrSuccess());
        // A 403 reply parses without error but is not a success.
        assertFalse(timeout.isRetunrSuccess());
        // This reply has no responsehead, so its success is carried by the top-level errorCode.
        JsonResponse<Object> legacy = new JsonResponse<Object>("{\"errorCode\":\"000000\",\"errorMsg\":\"交易成功\"}");
        // The return value is ignored; the call matters because it fills the wrapper's errorCode.
        legacy.parseData(InPacketgetSecurityEntity.class);
        assertTrue(legacy.isRetunrSuccess());
        assertEquals("000000", legacy.getErrorCode());
    }

    // 不是 JSON 对象的返回（如数组、HTML 错误页）解析失败并抛出
    @Test
    public void rejectsNonObjectBody() throws Exception {
        try {
            // An HTML error page is not a JSON object.
            new JsonResponse<Object>("<html>502</html>").parseData(InPacketgetSecurityEntity.class);
            // Reached only if parsing did not throw.
            fail();
        } catch (JSONException expected) {
        }
    }
}
