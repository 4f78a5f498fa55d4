package com.gallatix.bank.entity.transcode.ejyhquerytransferaccount;

import java.util.List;

/**
 * Response body holding one list of remittance rows, which is null until filled.
 */
public class InPacketqueryTransferAccountBody {

    private List<RemittanceList> remittanceList;

    public List<RemittanceList> getRemittanceList() {
        return remittanceList;
    }
}
