package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

public class CooBodyView {
}
