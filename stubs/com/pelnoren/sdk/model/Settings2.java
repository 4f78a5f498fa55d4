// Stand-in for the chat SDK model Settings2 (in-house chat SDK, not available): the fields the chat code reads and sets.
package com.pelnoren.sdk.model;

import java.io.Serializable;

public class Settings2 implements Serializable {

    private Long companyId;
    private String welcome;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

}
