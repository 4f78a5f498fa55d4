package com.gallatix.bank.entity.transcode.ejyhisexitquestion;

public class InPacketisExitQuestionBody {
}
