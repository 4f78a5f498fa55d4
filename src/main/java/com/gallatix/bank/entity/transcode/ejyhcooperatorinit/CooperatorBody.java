package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

public class CooperatorBody {
    private String statisDesc;
    private String statisNo;
    private String bodyView;

    public String getStatisDesc() {
        return statisDesc;
    }

    public String getStatisNo() {
        return statisNo;
    }

    public String getBodyView() {
        return bodyView;
    }
}
