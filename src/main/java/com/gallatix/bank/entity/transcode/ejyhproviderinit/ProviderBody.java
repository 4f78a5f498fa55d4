/*
 * One menu entry of the providerInit reply, with type, name, description and status strings, all
 * read-only, so only code outside the class fills them.
 */
package com.gallatix.bank.entity.transcode.ejyhproviderinit;

public class ProviderBody {

    private String menuType;
    private String menuName;
    private String menuDesc;
    private String menuStatus;

    public String getMenuType() {
        return menuType;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getMenuStatus() {
        return menuStatus;
    }
}
