/*
 * Result of a point exchange: a status string and the point value, both as text.
 */
package com.gallatix.bank.entity.transcode.ejyhexchangepoint;

public class InPacketexchangePointBody {

    private String status;
    private String point;

    public String getStatus() {
        return status;
    }

    public String getPoint() {
        return point;
    }
}
