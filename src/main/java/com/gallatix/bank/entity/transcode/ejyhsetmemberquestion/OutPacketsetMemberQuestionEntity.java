/*
 * Request body extending Requestbody for setMemberQuestion that sends a login ID, a numeric member
 * code and a list of QuestionAnswerListEntity items together.
 */
package com.gallatix.bank.entity.transcode.ejyhsetmemberquestion;

import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.QuestionAnswerListEntity;
import com.gallatix.bank.entity.transcode.request.Requestbody;

import java.util.List;

public class OutPacketsetMemberQuestionEntity extends Requestbody {

	private final String functionName = "setMemberQuestion";
	private String loginID;
	/**
	 * Primitive long, so it reads as 0 when the setter is never called.
	 */
	private long memberCode;
	private List<QuestionAnswerListEntity> questionList;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public long getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(long memberCode) {
		this.memberCode = memberCode;
	}

	public List<QuestionAnswerListEntity> getQuestionList() {
		return questionList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through
	 * getQuestionList.
	 */
	public void setQuestionList(List<QuestionAnswerListEntity> questionList) {
		this.questionList = questionList;
	}

	public String getFunctionName() {
		return functionName;
	}
}
