/*
 * Serializable holder for one outer row of the MCC contract list: an icon resource, a title, a
 * content string and the SignContractItem rows shown beneath it. SignContractGroupAdapter shows
 * the title after a label prefix, compares content with "30" to pick that prefix, and passes the
 * items to a SignContractMccAdapter.
 */
package com.gallatix.bank.module.signcontract;

import java.io.Serializable;
import java.util.List;

public class SignContractGroup implements Serializable {
    private int icon;
    private String title;
    private String content;
    private List<SignContractItem> contracts;

    public SignContractGroup(int icon, String title, String content, List<SignContractItem> contracts) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.contracts = contracts;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SignContractItem> getContracts() {
        return contracts;
    }

    public void setContracts(List<SignContractItem> contracts) {
        this.contracts = contracts;
    }
}
