/*
 * Holds newlyQueryList, a list of BalanceQueryEntity items returned directly by its getter, with
 * no copy or null check.
 */
package com.gallatix.bank.entity.transcode.ejyhcardqueryinit;

import com.gallatix.bank.widget.entity.BalanceQueryEntity;
import java.util.List;

public class InPacketcardQueryInitBody {

    private List<BalanceQueryEntity> newlyQueryList;

    public List<BalanceQueryEntity> getNewlyQueryList() {
        return newlyQueryList;
    }
}
