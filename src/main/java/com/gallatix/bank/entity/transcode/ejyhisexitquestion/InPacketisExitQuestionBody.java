/*
 * isExitQuestion response body holding a list of QuestionListEntity items from ejyhqueryquestion.
 */
package com.gallatix.bank.entity.transcode.ejyhisexitquestion;

import com.gallatix.bank.entity.transcode.ejyhqueryquestion.QuestionListEntity;
import java.util.List;

public class InPacketisExitQuestionBody {

    private List<QuestionListEntity> questionList;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<QuestionListEntity> getQuestionList() {
        return questionList;
    }
}
