/*
 * Plain holder for one phone contact: a name, a phone number and a selection flag that the contact
 * picker list and its activity set and read.
 */
package com.gallatix.bank.module.redpacket;

/**
 *
 * 联系人实体对象
 */
public class Contact {

    private String name;
    private String phone;
    private Boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
