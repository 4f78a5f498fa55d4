// Stand-in for the face liveness SDK's face states with code, message and tip (one type for the type and "c" copies).
package cn.welvarex.liveness.type;

public enum FaceStatus {
    OK(0, "正常", ""),
    NO_FACE(1, "未检测到人脸", "请将脸移入框内"),
    MORE_THAN_ONE_FACE(2, "检测到多张人脸", "请保证框内只有一张人脸"),
    PART_OF_FACE(3, "人脸不完整", "请将完整的脸移入框内"),
    LARGE_EYE_SPACING(4, "距离太近", "请离远一点"),
    SMALL_EYE_SPACING(5, "距离太远", "请靠近一点"),
    BACKGROUND_TOO_BRIGHT(6, "光线太亮", "光线太亮"),
    BACKGROUND_TOO_DARK(7, "光线太暗", "光线太暗"),
    FACING_THE_SCREEN_ERROR(8, "未正对屏幕", "请正对屏幕"),
    BLINK_FACING_THE_SCREEN_ERROR(9, "眨眼时未正对屏幕", "请正对屏幕眨眼"),
    BLINK_ERROR(10, "眨眼失败", "请眨眨眼"),
    NOD_HEAD_ERROR(11, "点头失败", "请点点头"),
    OPEN_MOUTH_ERROR(12, "张嘴失败", "请张张嘴"),
    SHAKE_HEAD_ERROR(13, "摇头失败", "请摇摇头"),
    SHAKE_MOBILE(14, "手机晃动", "请保持手机稳定"),
    SDK_INIT_ERROR(15, "初始化失败", "初始化失败");

    private final int code;
    private final String message;
    private final String tip;

    FaceStatus(int code, String message, String tip) {
        this.code = code;
        this.message = message;
        this.tip = tip;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTip() {
        return tip;
    }
}
