package com.gallatix.bank.entity.transcode.ejyhapplymedalinit;

public class EducationListBean {
}
