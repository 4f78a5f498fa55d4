/*
 * Typed on InPacketapkUpgradeBody; it passes null upward and exposes a responsebody field that
 * nothing here assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhapkupgrade;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapkUpgradeEntity extends JsonResponse<InPacketapkUpgradeBody> {

    private InPacketapkUpgradeBody responsebody;

    public InPacketapkUpgradeEntity() {
        super(null);
    }

    public InPacketapkUpgradeBody getResponsebody() {
        return responsebody;
    }
}
