/*
 * One question held as an id and a display name, both read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryquestion;

public class QuestionListEntity {

    private String questionID;
    private String questionName;

    public String getQuestionID() {
        return questionID;
    }

    public String getQuestionName() {
        return questionName;
    }
}
