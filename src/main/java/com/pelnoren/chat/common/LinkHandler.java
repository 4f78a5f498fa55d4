/*
 * Static hook through which the host app can take over link clicks; ChatCleaner resets it to null.
 */
package com.pelnoren.chat.common;

// 宿主可设置链接处理；未设置时聊天页用内置网页打开
public abstract class LinkHandler {

    public static LinkHandler instance;

    public abstract void handleLink(String url);
}
