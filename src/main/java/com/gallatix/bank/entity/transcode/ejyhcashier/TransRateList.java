package com.gallatix.bank.entity.transcode.ejyhcashier;

public class TransRateList {
}
