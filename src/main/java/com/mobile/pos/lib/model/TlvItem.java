package com.mobile.pos.lib.model;

/**
 * One TLV record from PosCharUtils.parseTlvList: tag (one byte, or two when tagLength is 2), data
 * length and the value as hex.
 */
public class TlvItem {
    private int tagLength;
    private char tag;
    private char secondTag;
    private int length;
    private String value;

    public int getTagLength() { return tagLength; }
    public void setTagLength(int tagLength) { this.tagLength = tagLength; }
    public char getTag() { return tag; }
    public void setTag(char tag) { this.tag = tag; }
    public char getSecondTag() { return secondTag; }
    public void setSecondTag(char secondTag) { this.secondTag = secondTag; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
