/*
 * Request body for "exchangePoint" with ykhId, point amount, member code and login ID, each set
 * separately.
 */
package com.gallatix.bank.entity.transcode.ejyhexchangepoint;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketexchangePointEntity extends Requestbody {

    private final String functionName = "exchangePoint";
    private String ykhId;
    /**
     * Passed through as text without parsing, so the sign and format of the value are not checked
     * here.
     */
    private String point;
    private String memberCode;
    /**
     * Spelled loginId with a lower-case d, unlike the loginID fields in the other request classes
     * shown.
     */
    private String loginId;

    public void setYkhId(String ykhId) {
        this.ykhId = ykhId;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
