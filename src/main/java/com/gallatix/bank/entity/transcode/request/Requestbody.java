package com.gallatix.bank.entity.transcode.request;

/**
 * 请求报文体基类，子类各自声明 functionName 字段（此处不得再声明同名字段，否则 Gson 序列化冲突）
 */
public abstract class Requestbody {

    public abstract String getFunctionName();
}
