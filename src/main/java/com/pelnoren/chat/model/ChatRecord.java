/*
 * Holds a single serializable string, content, with a plain getter and setter and no validation.
 */
package com.pelnoren.chat.model;

import java.io.Serializable;

// 机器人回复（消息类型 R）的内容，JSON 存在消息的 content 中
public class ChatRecord implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
