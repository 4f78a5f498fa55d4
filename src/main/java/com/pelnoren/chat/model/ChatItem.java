/*
 * A Serializable holder for one image URL, so lists of images can be passed in intent extras to
 * the photo list screen.
 */
package com.pelnoren.chat.model;

import java.io.Serializable;

// 图片浏览列表中的一张图
public class ChatItem implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
