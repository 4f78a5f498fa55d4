/*
 * Footer section of the productAppInit reply, wrapping the list of ArriveList entries with a
 * getter and a setter.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

import java.util.List;

public class TFoot {

    private List<ArriveList> arriveList;

    public List<ArriveList> getArriveList() {
        return arriveList;
    }

    public void setArriveList(List<ArriveList> arriveList) {
        this.arriveList = arriveList;
    }
}
