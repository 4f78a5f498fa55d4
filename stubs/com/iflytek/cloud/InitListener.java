// Stand-in for iFlytek speech (com.iflytek.cloud.InitListener): engine start-up result, 0 = ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
