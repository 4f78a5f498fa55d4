/*
 * Request body for queryQuestion; unlike every other request body in these packages it carries no
 * login id, only a count and a query type, both as strings.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryquestion;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryQuestionEntity extends Requestbody {

    private final String functionName = "queryQuestion";
    private String num;
    private String queryType;

    public void setNum(String num) {
        this.num = num;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
