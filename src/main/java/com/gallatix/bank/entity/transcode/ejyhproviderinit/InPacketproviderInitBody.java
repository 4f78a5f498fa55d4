/*
 * Reply body for providerInit: the provider's name and code plus its menu entries, each a
 * ProviderBody, under the field menuIdList.
 */
package com.gallatix.bank.entity.transcode.ejyhproviderinit;

import java.util.List;

public class InPacketproviderInitBody {

    private String providerName;
    private String providerCode;
    private List<ProviderBody> menuIdList;

    public String getProviderName() {
        return providerName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public List<ProviderBody> getMenuIdList() {
        return menuIdList;
    }
}
