/*
 * Immutable holder for one emoji: its name, drawable resource id, code, inserted text and size.
 */
package com.pelnoren.chat.widget.emoji;

public class EmojiEntry {
    private final String name;
    private final String text;
    private final int resId;
    private final String code;
    private final int size;



    /**
     * The argument order (name, resId, code, text, size) differs from the field order, so callers
     * must follow it.
     */
    public EmojiEntry(String name, int resId, String code, String text, int size) {
        this.name = name;
        this.resId = resId;
        this.code = code;
        this.text = text;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getResId() {
        return resId;
    }

    public String getCode() {
        return code;
    }
}
