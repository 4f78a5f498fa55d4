/*
 * Carries one questionID and answer pair; both fields have setters only, with no getters here.
 */
package com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion;

public class QuestionAnswerListEntity {

    private String questionID;
    private String answer;

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
