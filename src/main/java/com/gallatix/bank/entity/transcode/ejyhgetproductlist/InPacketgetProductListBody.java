/*
 * Reply body for getProductList; the list has both a getter and a setter, so code can replace it,
 * and it is null when never set.
 */
package com.gallatix.bank.entity.transcode.ejyhgetproductlist;

import java.util.List;

/**
 * getProductList 应答报文体
 */
public class InPacketgetProductListBody {

    private List<BorrowProList> borrowProList;

    public List<BorrowProList> getBorrowProList() {
        return borrowProList;
    }

    public void setBorrowProList(List<BorrowProList> borrowProList) {
        this.borrowProList = borrowProList;
    }
}
