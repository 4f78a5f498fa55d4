package com.gallatix.bank.entity.transcode.ejyhquerybonusdetail;

public class BonusDetailListBean {
}
