/*
 * Groups the system and user operation histories as two separate lists, each returned directly by
 * its getter.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

import java.util.List;

public class TFoot {

    private List<SysOperHis> sysOperHis;
    private List<UserOperHis> userOperHis;

    public List<SysOperHis> getSysOperHis() {
        return sysOperHis;
    }

    public List<UserOperHis> getUserOperHis() {
        return userOperHis;
    }
}
