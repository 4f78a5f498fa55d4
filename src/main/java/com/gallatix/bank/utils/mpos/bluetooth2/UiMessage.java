/*
 * Message kinds carrying case indexes 1 to 5. Because enum constants are single shared instances,
 * setCaseIndex changes the index for every user of that constant.
 */
package com.gallatix.bank.utils.mpos.bluetooth2;

public enum UiMessage {

    RefrushText(1), //错误消息
    RefrushProgressText(2), // 进度消息，请刷卡....
    RefrushDeviceState(3), // 刷新设备状态的
    SplashSucess(4),
    GetXmlAndSend(5);
    
    public int caseIndex;

    private  UiMessage(int caseIndex) {
        this.caseIndex = caseIndex;
    }
    
    public int getCaseIndex() {
        return caseIndex;
    }

    public void setCaseIndex(int caseIndex) {
        this.caseIndex = caseIndex;
    }

}
