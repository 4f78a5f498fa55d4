/*
 * Converts between bracketed emoji codes in text and their drawable images, with EmojiMap as the
 * lookup from code to resource id. deleteLast and insertEmoji edit an EditText at the cursor,
 * while applyEmojiSpans overlays ImageSpans on matching codes for display. deleteLast and
 * applyEmojiSpans call getEmojiResId to tell real codes from plain bracketed text.
 */
package com.pelnoren.chat.widget.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.pelnoren.chat.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {

    /**
     * 删除默认为[XXXX]的表情或者单字符
     */
    public static void deleteLast(EditText editText) {
        if (editText == null) {
            return;
        }
        int end = editText.getSelectionStart();
        // A cursor at 0, or no cursor (-1), leaves nothing to delete.
        if (end <= 0) {
            return;
        }
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        String sub = text.substring(0, end);
        int emStart = sub.lastIndexOf("[");
        // For "hi[smile]" with the cursor at 9, emStart is 2 and "[smile]" is looked up; if it
        // maps to a resource, positions 2 to 9 are removed in one step.
        if (emStart != -1) {
            String subEm = sub.substring(emStart, end);
            if (getEmojiResId(editText.getContext(), subEm) > 0) {
                editText.getEditableText().delete(emStart, end);
                return;
            }
        }

        // Otherwise one UTF-16 char before the cursor is removed, since sub.length() equals end.
        editText.getEditableText().delete(sub.length() - 1, end);
    }


    public static int getEmojiResId(Context context, String code) {
        Map<String, Integer> map = EmojiMap.getEmojiMap(context);
        // Returns -1 for an empty map or an unknown code, so callers test for a positive id.
        if (map.size() > 0) {
            Integer id = map.get(code);
            if (id != null) {
                return id;
            }
        }
        return -1;
    }

    /**
     * 输出文本到控件（聊天气泡上、EditText），其中emoji部分以图片ImageSpanable显示
     */
    public static Spannable applyEmojiSpans(Context context, CharSequence text) {
        String input = text.toString();
        Spannable span;
        // A Spannable input gets the spans set on the caller's own object; other input is copied.
        // text must not be null.
        if (text instanceof Spannable) {
            span = (Spannable) text;
        } else {
            span = new SpannableString(input);
        }

        Resources res = context.getResources();
        int size = (int) res.getDimension(R.dimen.chatbot_text_font_large);
        // Matches '[' followed by one or more characters other than ']', '^' or '[', then ']'; in
        // "a[b[c]" only "[c]" matches.
        Matcher matcher = Pattern.compile("\\[[^\\]^\\[]+\\]").matcher(span);
        while (matcher.find()) {
            matcher.group();
            try {
                int id = getEmojiResId(context, matcher.group());
                if (id > 0) {
                    Drawable drawable = res.getDrawable(id);
                    // Bounds are size by size but start 20 px down, which lowers the image against
                    // the text baseline.
                    drawable.setBounds(0, 20, size, size + 20);
                    span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return span;
    }

    /**
     * 从EditText中插入对应表情的code文本
     */
    public static void insertEmoji(EditText editText, EmojiEntry emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int selStart = editText.getSelectionStart();
        int selEnd = editText.getSelectionEnd();
        // A negative start means there is no cursor, so the text goes at the end.
        if (selStart < 0) {
            editText.append(emoji.getText());
        } else {
            String emo = emoji.getText();
            // min and max cover a selection made backwards, so start 5 and end 2 replace range 2
            // to 5; a collapsed cursor just inserts.
            editText.getText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), emo, 0, emo.length());
        }
    }
}
