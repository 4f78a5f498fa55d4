/*
 * getSearchField response body with two read-only int lengths; an unset length reads as 0, since
 * primitive ints can't be null.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsearchfield;

/**
 * getSearchField 应答报文体
 */
public class InPacketgetSearchFieldBody {

    private int carCodeLen;
    private int carEngineLen;

    public int getCarCodeLen() {
        return carCodeLen;
    }

    public int getCarEngineLen() {
        return carEngineLen;
    }
}
