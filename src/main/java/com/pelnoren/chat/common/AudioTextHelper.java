/*
 * Turns HTML reply text into plain text for speech: Html.fromHtml drops tags and decodes entities,
 * and trim removes the outer whitespace.
 */
package com.pelnoren.chat.common;

import android.text.Html;
import android.text.TextUtils;

// 机器人回复转成播报文字：去掉 HTML 标签和空白
public class AudioTextHelper {

    public static String toSpeechText(String content) {
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return Html.fromHtml(content).toString().trim();
    }
}
