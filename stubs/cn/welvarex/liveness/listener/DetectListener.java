// Stand-in for the face liveness SDK's camera error callback.
package cn.welvarex.liveness.listener;

import cn.welvarex.liveness.type.ErrorType;

public interface DetectListener {

    void onError(ErrorType errCode, String msg);
}
