// Stand-in for the in-house chat SDK's result callback (one type for the sdk/core/api/http copies the chat code names).
package com.pelnoren.sdk.callback;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Exception e, String errorMessage);
}
