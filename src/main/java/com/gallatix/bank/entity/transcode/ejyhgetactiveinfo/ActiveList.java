/*
 * Describes one entry in the activityList of InPacketgetActiveInfoBody: an id, type, title,
 * location, image, description, status and a start and end date. Every field is a String with a
 * bare getter and setter, so no value is parsed, validated or defaulted here. Any field left unset
 * reads as null.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfo;

/**
 * PackageName : com.gallatix.bank.entity.transcode.ejyhgetactiveinfo
 */
public class ActiveList {
    /**
     * Text rather than a number, so leading zeros or non-digit ids pass through unchanged.
     */
    private String advertisementId;
    private String activeType;
    private String activeTitle;
    private String activeLocation;
    private String activeImage;
    private String activeDesc;
    private String status;
    /**
     * Dates stay as unparsed strings, and this class checks no format, so ordering or comparing
     * them relies on the format of whatever fills them.
     */
    private String startDate;
    private String endDate;

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }

    public String getActiveLocation() {
        return activeLocation;
    }

    public void setActiveLocation(String activeLocation) {
        this.activeLocation = activeLocation;
    }

    public String getActiveImage() {
        return activeImage;
    }

    public void setActiveImage(String activeImage) {
        this.activeImage = activeImage;
    }

    public String getActiveDesc() {
        return activeDesc;
    }

    public void setActiveDesc(String activeDesc) {
        this.activeDesc = activeDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
