package com.gallatix.bank.entity.transcode.ejyhappreciationinit;

public class GoodsList {
}
