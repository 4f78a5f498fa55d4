/*
 * Plain mutable holder for one activity's title, date, image, link, status and remark, all kept as
 * strings. Fields start null, and the setters store values unchanged with no validation or format
 * check, so callers must handle null or malformed values themselves.
 */
package com.gallatix.bank.module.popularctive;

public class PopularActiveInfo {
    private String title;
    private String date;
    private String image;
    private String link;
    private String status;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
