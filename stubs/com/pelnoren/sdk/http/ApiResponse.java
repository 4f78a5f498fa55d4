// Stand-in for the in-house chat SDK's response envelope {"code":0,"message":"...","data":...}.
package com.pelnoren.sdk.http;

import com.google.gson.JsonElement;

public class ApiResponse {

    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    // data 以 JSON 文本返回，调用方再按模型解析
    public String getData() {
        return data == null || data.isJsonNull() ? null : data.toString();
    }
}
