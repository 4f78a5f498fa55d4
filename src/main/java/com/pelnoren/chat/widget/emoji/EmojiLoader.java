/*
 * Builds the emoji panel's entry list from EmojiMap once, lazily and in the map's order. clear
 * drops both caches so the next call rebuilds them.
 */
package com.pelnoren.chat.widget.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 表情面板的表情列表
public class EmojiLoader {

    private static List<EmojiEntry> emojis;

    public static synchronized List<EmojiEntry> getEmojis(Context context) {
        if (emojis == null) {
            emojis = new ArrayList<EmojiEntry>();
            for (Map.Entry<String, Integer> e : EmojiMap.getEmojiMap(context).entrySet()) {
                String code = e.getKey();
                // Strips the first and last characters, the brackets, so "[OK]" gives "OK"; every
                // key from EmojiMap has them.
                String name = code.substring(1, code.length() - 1);
                emojis.add(new EmojiEntry(name, e.getValue(), code, code, 0));
            }
        }
        return emojis;
    }

    public static synchronized void clear() {
        emojis = null;
        EmojiMap.clear();
    }
}
