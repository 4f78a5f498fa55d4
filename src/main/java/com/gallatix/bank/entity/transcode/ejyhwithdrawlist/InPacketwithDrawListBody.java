/*
 * Holds the list of WithDrawList records from the withDrawList reply.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawlist;

import java.util.List;

public class InPacketwithDrawListBody {

    private List<WithDrawList> withDrawList;

    public List<WithDrawList> getWithDrawList() {
        return withDrawList;
    }
}
