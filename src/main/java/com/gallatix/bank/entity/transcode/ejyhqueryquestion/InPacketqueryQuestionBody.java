/*
 * Response body holding the list of questions, each an id and a name.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryquestion;

import java.util.List;

public class InPacketqueryQuestionBody {

    private List<QuestionListEntity> questionList;

    public List<QuestionListEntity> getQuestionList() {
        return questionList;
    }
}
