/*
 * Top level of the cooperator response body: a list of statistics entries, each a CooperatorBody.
 */
package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

import java.util.List;

public class InPacketCooperatorBody {

    private List<CooperatorBody> statisList;

    public List<CooperatorBody> getStatisList() {
        return statisList;
    }
}
