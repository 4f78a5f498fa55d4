/*
 * Holds one contact entry for display: a photo, a name, an alias, a phone number and a section
 * index letter, each set through its own setter after the no-argument constructor.
 */
package com.gallatix.bank.utils.contact;

import android.graphics.Bitmap;

public class ContactItem {
    /**
     * Stays null when the loader finds no positive photo id, when the photo can't be decoded, or
     * when the contact comes from the SIM.
     */
    private Bitmap photo;
    private String name;
    private String alias;
    private String phone;
    /** 通讯录索引字母（A-Z，其他为#） */
    private String sectionLetter;

    public ContactItem() {

    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSectionLetter() {
        return sectionLetter;
    }

    public void setSectionLetter(String sectionLetter) {
        this.sectionLetter = sectionLetter;
    }
}
