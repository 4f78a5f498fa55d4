/*
 * Response body with a single read-only linkUrl from makeCollectionCode.
 */
package com.gallatix.bank.entity.transcode.ejyhmakecollectioncode;

public class InPacketmakeCollectionCodeBody {

    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
