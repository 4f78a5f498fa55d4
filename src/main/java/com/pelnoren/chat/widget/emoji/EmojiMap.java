/*
 * Lazily builds an unmodifiable, insertion-ordered map from each bracketed code to a drawable id
 * found by its 1-based position. clear is package-private and is reached through
 * EmojiLoader.clear.
 */
package com.pelnoren.chat.widget.emoji;

import android.content.Context;

import com.pelnoren.chat.common.ResourceUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情文字（带方括号）到图片资源的对照。图片按名字 chatbot_emoji_序号 查找，缺图的表情不收入
 */
public class EmojiMap {

    private static final String[] CODES = {
            "[微笑]", "[大笑]", "[害羞]", "[难过]", "[惊讶]", "[生气]", "[疑问]", "[再见]",
            "[鼓掌]", "[握手]", "[赞]", "[OK]", "[玫瑰]", "[爱心]", "[咖啡]", "[太阳]"
    };

    private static Map<String, Integer> map;

    public static synchronized Map<String, Integer> getEmojiMap(Context context) {
        if (map == null) {
            Map<String, Integer> m = new LinkedHashMap<String, Integer>();
            for (int i = 0; i < CODES.length; i++) {
                // Index i pairs with drawable chatbot_emoji_(i+1), so reordering CODES changes
                // which image each code shows.
                int id = ResourceUtils.getResourceId(context, "drawable", "chatbot_emoji_" + (i + 1));
                // An id of 0 skips the code, so the map can hold fewer entries than CODES.
                if (id != 0) {
                    m.put(CODES[i], id);
                }
            }
            map = Collections.unmodifiableMap(m);
        }
        return map;
    }

    static synchronized void clear() {
        map = null;
    }
}
