/*
 * One education option as a name and id pair, both read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhapplymedalinit;

public class EducationListBean {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
