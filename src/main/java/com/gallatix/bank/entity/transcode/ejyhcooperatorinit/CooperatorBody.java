/*
 * One statistics entry of the cooperator response: a description, a number and the list of label
 * and value pairs shown for it.
 */
package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

import java.util.List;

public class CooperatorBody {

    private String statisDesc;
    private String statisNo;
    private List<CooBodyView> bodyView;

    public String getStatisDesc() {
        return statisDesc;
    }

    public String getStatisNo() {
        return statisNo;
    }

    /**
     * Returns the held list reference directly, which is null if nothing filled the field.
     */
    public List<CooBodyView> getBodyView() {
        return bodyView;
    }
}
