package com.gallatix.bank.entity.transcode.ejyhapplylimitamountinit;

public class ApplyLimitAmountInitBody {
}
