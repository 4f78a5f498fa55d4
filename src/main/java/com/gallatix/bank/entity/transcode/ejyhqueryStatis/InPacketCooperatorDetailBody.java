/*
 * Reply body for the cooperator detail query, holding a list of profit rows and a list of title
 * pairs.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryStatis;

import java.util.List;

public class InPacketCooperatorDetailBody {

    private List<CooProfitList> profitList;
    private List<CooTitleBody> titleBody;

    public List<CooProfitList> getProfitList() {
        return profitList;
    }

    public List<CooTitleBody> getTitleBody() {
        return titleBody;
    }
}
