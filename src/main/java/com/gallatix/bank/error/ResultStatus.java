package com.gallatix.bank.error;

/**
* @ClassName: ResultStatus 
* @Description: 异常的类型
*
 */
public enum ResultStatus {
	/**正常*/
	Normal(),
	/**会话过期*/
	SessionTimeOut(),
	/**服务端错误*/
	ServiceError(),
	/**无所当前激活的券商*/
	NotUserButStk(),
}
