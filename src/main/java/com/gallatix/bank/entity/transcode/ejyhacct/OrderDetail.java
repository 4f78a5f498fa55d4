package com.gallatix.bank.entity.transcode.ejyhacct;

public class OrderDetail {
}
