package com.gallatix.bank.entity.transcode.ejyhqueryquestion;

public class InPacketqueryQuestionBody {
}
