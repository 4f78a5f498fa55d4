// Stand-in for the face liveness SDK's error kinds.
package cn.welvarex.liveness.type;

public enum ErrorType {
    DETECTOR_CREATE_ERROR,
    CAMERA_ERROR,
    UNKNOW
}
