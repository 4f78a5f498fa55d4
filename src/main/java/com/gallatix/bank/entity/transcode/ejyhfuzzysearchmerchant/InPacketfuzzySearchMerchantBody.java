package com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant;

public class InPacketfuzzySearchMerchantBody {
}
