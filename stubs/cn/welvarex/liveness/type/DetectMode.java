// Stand-in for the face liveness SDK's output mode (one type for the type and "c" copies).
package cn.welvarex.liveness.type;

public enum DetectMode {
    SINGLE_IMAGE,
    MULTI_IMAGE
}
