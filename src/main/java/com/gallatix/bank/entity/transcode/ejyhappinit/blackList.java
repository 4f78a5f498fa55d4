package com.gallatix.bank.entity.transcode.ejyhappinit;

public class blackList {
}
