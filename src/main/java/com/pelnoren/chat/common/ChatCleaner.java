/*
 * Resets the module's static state: it clears the emoji cache and removes any link handler the
 * host set.
 */
package com.pelnoren.chat.common;

import com.pelnoren.chat.widget.emoji.EmojiLoader;

// 离开会话时清理本模块缓存
public class ChatCleaner {

    /**
     * After this, links fall back to the built-in web page until the host sets a handler again.
     */
    public static void clear() {
        EmojiLoader.clear();
        LinkHandler.instance = null;
    }
}
