/*
 * Read-only province record holding an ID, a name and its City list. None of these has a setter,
 * so only reflection fills them, and any unfilled field stays null.
 */
package com.gallatix.bank.entity.openbank;

import java.util.List;

/**
 * 开户行省份及其城市
 */
public class Province {

    private String PROVINCEID;
    private String PROVINCENAME;
    private List<City> cities;

    public String getPROVINCEID() {
        return PROVINCEID;
    }

    public String getPROVINCENAME() {
        return PROVINCENAME;
    }

    public List<City> getCities() {
        return cities;
    }
}
