package com.gallatix.bank.entity.transcode.ejyhgetorderlist;

public class InPacketgetOrderListBody {

    private String processList;
    private String successList;
    private String unSuccessList;

    public String getProcessList() {
        return processList;
    }

    public String getSuccessList() {
        return successList;
    }

    public String getUnSuccessList() {
        return unSuccessList;
    }

    public static class ProcessListBean {

    }

    public static class SuccessListBean {

    }

    public static class UnSuccessListBean {

    }
}
