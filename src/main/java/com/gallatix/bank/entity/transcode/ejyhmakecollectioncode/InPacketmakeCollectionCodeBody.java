package com.gallatix.bank.entity.transcode.ejyhmakecollectioncode;

public class InPacketmakeCollectionCodeBody {
}
