/*
 * Read-only city ID and name, with no setters, filled only by reflection.
 */
package com.gallatix.bank.entity.openbank;

/**
 * 开户行城市（assets/openBank/json.txt）
 */
public class City {

    private String CITYID;
    private String CITYNAME;

    public String getCITYID() {
        return CITYID;
    }

    public String getCITYNAME() {
        return CITYNAME;
    }
}
