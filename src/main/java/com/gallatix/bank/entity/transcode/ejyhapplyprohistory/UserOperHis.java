/*
 * One user-side operation log entry, same shape as SysOperHis: content and date strings.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

public class UserOperHis {

    private String oprContent;
    private String oprDate;

    public String getOprContent() {
        return oprContent;
    }

    public String getOprDate() {
        return oprDate;
    }
}
