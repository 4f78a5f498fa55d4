/*
 * Request packet for "saveLicencePlateInf": ties a memberCode to a contact name and mobile,
 * dvlicense face and side file keys, plate and engine numbers, vehicle and licence plate ids, and
 * a status. All values are strings set one at a time, and getFunctionName returns the fixed final
 * name.
 */
package com.gallatix.bank.entity.transcode.ejyhsavelicenceplateinf;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsaveLicencePlateInfEntity extends Requestbody {

    private final String functionName = "saveLicencePlateInf";
    private String memberCode;
    private String concatName;
    private String concatMobile;
    /**
     * Face and side keys are separate fields; setting one leaves the other null if it was never
     * set.
     */
    private String dvlicenseFaceFileKey;
    private String dvlicenseSideFileKey;
    private String plateNumber;
    private String engineNumber;
    /**
     * vehicleId and licencePlateId are independent; nothing here requires either, and an unset one
     * stays null.
     */
    private String vehicleId;
    private String licencePlateId;
    private String status;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setConcatName(String concatName) {
        this.concatName = concatName;
    }

    public void setConcatMobile(String concatMobile) {
        this.concatMobile = concatMobile;
    }

    public void setDvlicenseFaceFileKey(String dvlicenseFaceFileKey) {
        this.dvlicenseFaceFileKey = dvlicenseFaceFileKey;
    }

    public void setDvlicenseSideFileKey(String dvlicenseSideFileKey) {
        this.dvlicenseSideFileKey = dvlicenseSideFileKey;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setLicencePlateId(String licencePlateId) {
        this.licencePlateId = licencePlateId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
