/*
 * Pairs a fee description with a selected flag that starts out false.
 */
package com.gallatix.bank.entity.transcode.ejyhquickreceiveinit;

public class QuickReceiveFeeBean {
    private String feeDes;
    private boolean isSelect;

    public String getFeeDes() {
        return feeDes;
    }

    public void setFeeDes(String feeDes) {
        this.feeDes = feeDes;
    }

    /**
     * Named isSelect/setSelect, which under JavaBeans rules gives a boolean property called
     * select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
