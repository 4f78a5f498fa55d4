/*
 * Response body wrapping a list of ReceiveTransHty records; nothing here defaults the list, so it
 * is null when never assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransquery;

import java.util.List;

public class InPacketquickTransQueryBody {

    private List<ReceiveTransHty> receiveTransHtyList;

    public List<ReceiveTransHty> getReceiveTransHtyList() {
        return receiveTransHtyList;
    }
}
