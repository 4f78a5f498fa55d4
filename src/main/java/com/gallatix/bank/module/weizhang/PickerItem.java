/*
 * Plain data holder for one choice in a pickerview-library wheel; only the text field reaches the
 * wheel, while id, code and detail are carried along for the caller to read back after a pick.
 */
package com.gallatix.bank.module.weizhang;

/**
 * Holds an id, text, code and detail for a picker row; getPickerViewText() returns the text.
 */
public class PickerItem implements com.bigkoo.pickerview.model.IPickerViewData {
    private int id;
    private String text;
    private String code;
    private String detail;

    public PickerItem(int id, String text, String code, String detail) {
        this.id = id;
        this.text = text;
        this.code = code;
        this.detail = detail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }



    /**
     * The picker library labels each row with this value, so id, code and detail never appear on
     * screen.
     */
    @Override
    public String getPickerViewText() {
        return text;
    }
}
