/*
 * Question record pairing a name and a boxed Integer ID with an answer; all three fields can be
 * read and written.
 */
package com.gallatix.bank.entity.transcode.ejyhlogin;

public class QuestionSpecDto {

    private String questionName;
    /**
     * Integer rather than int, so an absent ID stays null instead of 0.
     */
    private Integer questionID;
    private String answer;

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public Integer getQuestionID() {
        return questionID;
    }

    public void setQuestionID(Integer questionID) {
        this.questionID = questionID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
