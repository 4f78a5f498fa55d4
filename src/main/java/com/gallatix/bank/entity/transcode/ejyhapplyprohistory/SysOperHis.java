package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

public class SysOperHis {
}
