/*
 * Request packet for "setEmailAndPro": sends email, loginID and realName together with a list of
 * QuestionAnswerListEntity entries in one call.
 */
package com.gallatix.bank.entity.transcode.ejyhsetemailandpro;

import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.QuestionAnswerListEntity;
import com.gallatix.bank.entity.transcode.request.Requestbody;

import java.util.List;

public class OutPacketsetEmailAndProEntity extends Requestbody {

    private final String functionName = "setEmailAndPro";
    private String email;
    private String loginID;
    private String realName;
    private List<QuestionAnswerListEntity> questionList;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list after
     * this call appear in the request.
     */
    public void setQuestionList(List<QuestionAnswerListEntity> questionList) {
        this.questionList = questionList;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
