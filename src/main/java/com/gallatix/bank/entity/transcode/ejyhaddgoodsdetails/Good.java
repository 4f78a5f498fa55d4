package com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails;

public class Good {
}
