package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

/**
 * getInPacketEntity("cooperatorInit", ...) loads this name; ProfitActivity reads the result as
 * InPacketCooperatorEntity.
 */
public class InPacketcooperatorInitEntity extends InPacketCooperatorEntity {
}
