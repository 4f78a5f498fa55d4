/*
 * Carries two strings, name and channelKey, as serializable properties; both start null, and the
 * setters store whatever is passed without checks.
 */
package com.pelnoren.chat.model;

import java.io.Serializable;

// 进入客服会话的联系人信息，经 Bundle 以 Serializable 传给 ChatbotChatFragment
public class ContactInfo implements Serializable {

    private String name;//用户标识（登录ID或设备ID）
    private String channelKey;//渠道key，登录客服时使用

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }
}
