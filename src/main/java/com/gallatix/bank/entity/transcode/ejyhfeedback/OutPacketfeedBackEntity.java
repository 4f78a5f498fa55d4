/*
 * Request body for "feedBack" carrying content, idea type, idea description and login ID.
 */
package com.gallatix.bank.entity.transcode.ejyhfeedback;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfeedBackEntity extends Requestbody {

    private final String functionName = "feedBack";
    /**
     * Free text stored as given, with no trimming or length limit applied.
     */
    private String content;
    private String ideaType;
    private String ideaDesc;
    private String loginID;

    public void setContent(String content) {
        this.content = content;
    }

    public void setIdeaType(String ideaType) {
        this.ideaType = ideaType;
    }

    public void setIdeaDesc(String ideaDesc) {
        this.ideaDesc = ideaDesc;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
