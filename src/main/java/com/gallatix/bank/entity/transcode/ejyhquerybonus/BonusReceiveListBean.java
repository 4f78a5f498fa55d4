package com.gallatix.bank.entity.transcode.ejyhquerybonus;

public class BonusReceiveListBean {
}
