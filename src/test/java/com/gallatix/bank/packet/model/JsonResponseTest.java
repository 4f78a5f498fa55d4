package com.gallatix.bank.packet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gallatix.bank.entity.transcode.ejyhgetsecurity.InPacketgetSecurityEntity;

import org.json.JSONException;
import org.junit.Test;

public class JsonResponseTest {

    // 返回报文须是 JSON 对象，按传入的 InPacket 类型读出报文头和报文体
    @Test
    public void parsesObjectIntoEntity() throws Exception {
        String json = "{\"responsehead\":{\"respCode\":\"403\",\"respMsg\":\"会话超时\"},\"responsebody\":{\"pinKey\":\"99\"}}";
        InPacketgetSecurityEntity in = (InPacketgetSecurityEntity) new JsonResponse<Object>(json)
                .parseData(InPacketgetSecurityEntity.class);
        assertEquals("403", in.getResponsehead().getRespCode());
        assertEquals("会话超时", in.getResponsehead().getRespMsg());
        assertEquals("99", in.getResponsebody().getPinKey());
    }

    // 不是 JSON 对象的返回（如数组、HTML 错误页）解析失败并抛出
    @Test
    public void rejectsNonObjectBody() throws Exception {
        try {
            new JsonResponse<Object>("<html>502</html>").parseData(InPacketgetSecurityEntity.class);
            fail();
        } catch (JSONException expected) {
        }
    }
}
