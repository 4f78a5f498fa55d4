/*
 * Request body for the getNewlyOrders call, holding a login ID, shop ID, newly marker, sort value
 * and bill status, all as unchecked strings. It also carries a fixed function name, returned
 * through its override of getFunctionName from Requestbody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnewlyorders;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetNewlyOrdersEntity extends  Requestbody {

    private String loginID;
    private String shopId;
    private String newly;
    private String sort;
    private String billStatus;
    /**
     * Final and initialised inline, so the name cannot differ between instances; the other fields
     * stay null until their setters run.
     */
    private final String functionName = "getNewlyOrders";

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getNewly() {
        return newly;
    }

    public void setNewly(String newly) {
        this.newly = newly;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
