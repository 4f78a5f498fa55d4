/*
 * Request payload bean pairing a login ID with a list of QuestionAnswerListEntity items, and
 * reporting the function name veryfyPwdQuestion through getFunctionName.
 */
package com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion;

import com.gallatix.bank.entity.transcode.request.Requestbody;

import java.util.List;

public class OutPacketveryfyPwdQuestionEntity extends Requestbody {


    private String loginID;
    private List<QuestionAnswerListEntity> questionList;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public List<QuestionAnswerListEntity> getQuestionList() {
        return questionList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up in
     * this request; passing null leaves the field empty.
     */
    public void setQuestionList(List<QuestionAnswerListEntity> questionList) {
        this.questionList = questionList;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final String functionName="veryfyPwdQuestion";
    public OutPacketveryfyPwdQuestionEntity(){

    }
}
