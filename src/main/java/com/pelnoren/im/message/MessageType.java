/*
 * Enumerates message type constants; NULL comes first, with ordinal 0.
 */
package com.pelnoren.im.message;

/**
 * 消息类型枚举定义
 */
public enum MessageType
{
	NULL, 
	MC,
	MU,
	ACK,
	MBR,
	MBRA;
}
