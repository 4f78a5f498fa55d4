/*
 * Holds a single licence plate id string, read back through its getter, which stays null until
 * set.
 */
package com.gallatix.bank.entity.transcode.ejyhsavelicenceplateinf;

public class InPacketsaveLicencePlateInfBody {
    private String licencePlateId;

    public String getLicencePlateId() {
        return licencePlateId;
    }

    public void setLicencePlateId(String licencePlateId) {
        this.licencePlateId = licencePlateId;
    }
}
