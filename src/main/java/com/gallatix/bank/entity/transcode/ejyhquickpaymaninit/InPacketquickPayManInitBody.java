/*
 * Response body that sets up quick-pay management: two titles, a flag, an activation code and a
 * list of shortcut entries.
 */
package com.gallatix.bank.entity.transcode.ejyhquickpaymaninit;

import java.util.List;

public class InPacketquickPayManInitBody {

    private String activeTitle1;
    private String activeTitle2;
    private String activeFlag;
    /**
     * The list is null until filled; each entry carries its own limits and title.
     */
    private List<ShortcutMageListBean> shortcutMageList;
    private String activateCode;

    public String getActiveTitle1() {
        return activeTitle1;
    }

    public String getActiveTitle2() {
        return activeTitle2;
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public List<ShortcutMageListBean> getShortcutMageList() {
        return shortcutMageList;
    }

    public String getActivateCode() {
        return activateCode;
    }
}
