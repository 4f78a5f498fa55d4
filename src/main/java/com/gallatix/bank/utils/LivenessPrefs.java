/*
 * Keeps liveness-detection settings as booleans and strings in one private SharedPreferences file
 * named by SP_NAME, one key per setting. Each public getter and setter opens that file, inline or
 * through getPrefs, and delegates to the generic get and put helpers at the bottom. A null Context
 * yields a null preferences object, so setters do nothing and getters return their default. Writes
 * use commit, which saves synchronously before returning.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 配置项存储工具类
 */

public class LivenessPrefs {

    /**
     * Keys inside SP_NAME; renaming one leaves values saved under the old key unread.
     */
    public static final String KEY_RETURN_VIDEO_SWITCH = "lf_return_video_switch";

    public static final String KEY_MUSIC_TIPS_SWITCH = "lf_music_tips_switch";

    public static final String KEY_USE_BACK_CAMERA = "lf_use_back_camera";

    public static final String KEY_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";

    public static final String KEY_OUTPUT_TYPE = "lf_output_type";//用于方式选择

    public static final String KEY_ACTION_SEQUENCE = "lf_action_sequence";//动作活体顺序

    public static final String KEY_DETECT_COMPLEXITY = "lf_detect_complexity";

    /**
     * Name of the one preferences file holding every setting here, always opened with
     * MODE_PRIVATE.
     */
    public final static String SP_NAME = "lf_sp_liveness";
    /**
     * 是否开启音效
     * @param context
     * @return
     */


    public static boolean isMusicTipsOn(Context context) {
        // 从sharepreference 里读取是否开启音效的配置。
        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so sound tips are on until set otherwise.
        return getBooleanPref(sp, KEY_MUSIC_TIPS_SWITCH, true);
    }

    public static void setMusicTipsOn(Context context, boolean on) {

        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        putBooleanPref(sp, KEY_MUSIC_TIPS_SWITCH, on);
    }

    /**
     * 是否返回视频
     * @param context
     * @return
     */
    public static boolean isReturnVideoOn(Context context) {
        // 从sharepreference 里读取是否返回视频的配置。
        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to false when nothing was stored or the context is null.
        return getBooleanPref(sp, KEY_RETURN_VIDEO_SWITCH, false);
    }

    public static void setReturnVideoOn(Context context, boolean on) {
        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        putBooleanPref(sp, KEY_RETURN_VIDEO_SWITCH, on);
    }


    /**
     * 是否使用后置摄像头
     * @param context
     * @return
     */
    public static boolean isUseBackCamera(Context context) {
        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the back camera is chosen while unset.
        return getBooleanPref(sp, KEY_USE_BACK_CAMERA, true);
    }

    public static void setUseBackCamera(Context context, boolean on) {
        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        putBooleanPref(sp, KEY_USE_BACK_CAMERA, on);
    }

    /**
     * 是否使用动作活体的随机模式
     * @param context
     * @param isRandom
     */
    public static void setUseRandomSequence(Context context,boolean isRandom){
        SharedPreferences sp = getPrefs(context);
        putBooleanPref(sp,KEY_USE_RANDOM_SEQUENCE,isRandom);
    }

    /**
     * 获取是否使用动作活体的随机模式
     * @param context
     * @return
     */
    public static boolean isUseRandomSequence(Context context){
        SharedPreferences sp = getPrefs(context);
        // Random order is off unless explicitly enabled.
        return getBooleanPref(sp,KEY_USE_RANDOM_SEQUENCE,false);
    }


    /**
     * 用于选择何种输出类型的函数
     * @param context
     * @param type
     */
    public static void setOutputType(Context context,String type){
        SharedPreferences sp = getPrefs(context);
        putStringPref(sp,KEY_OUTPUT_TYPE,type);
    }

    public static String getOutputType(Context context,String defaultType){
        SharedPreferences sp = getPrefs(context);
        // Unlike the boolean getters, the caller supplies the fallback, which is also returned for
        // a null context.
        return getStringPref(sp,KEY_OUTPUT_TYPE,defaultType);
    }


    /**
     *
     * 用于设置动作活体顺序
     * @param context
     * @param sequence
     */
    public static void setActionSequence(Context context,String sequence){
        SharedPreferences sp = getPrefs(context);
        putStringPref(sp,KEY_ACTION_SEQUENCE,sequence);
    }

    public static String getActionSequence(Context context){
        SharedPreferences spre = getPrefs(context);
        // An unset sequence, or a null context, reads as the empty string.
        return getStringPref(spre,KEY_ACTION_SEQUENCE,"");
    }

    /**
     * 用于设置检测难度
     * @param context
     * @param detectComplexity
     */
    public static void setDetectComplexity(Context context,String detectComplexity){
        SharedPreferences spre = getPrefs(context);
        putStringPref(spre,KEY_DETECT_COMPLEXITY,detectComplexity);
    }
    public static String getDetectComplexity(Context context,String defaultComplexity){
        SharedPreferences spre = getPrefs(context);
        return getStringPref(spre,KEY_DETECT_COMPLEXITY,defaultComplexity);
    }




    /**
     * Single place that opens the settings file; the first three boolean pairs repeat this
     * expression inline with the same result.
     */
    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences sp = context == null ? null : context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp;
    }


    public static void putBooleanPref(SharedPreferences prefs, String key,
                                      boolean value) {
        if (prefs != null) {

            // commit writes on the calling thread and its boolean result is ignored; a null prefs
            // object makes the call a no-op.
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBooleanPref(SharedPreferences prefs, String key,
                                         boolean defaultVlaue) {
        // Returns the default both when prefs is null and when the key was never written.
        return prefs == null ? defaultVlaue : prefs.getBoolean(key,
                defaultVlaue);
    }


    public static void putStringPref(SharedPreferences prefs, String key,
                                     String value) {
        if (prefs != null) {

            // Passing a null value to putString removes the key, so later reads return the
            // caller's default.
            prefs.edit().putString(key, value).commit();
        }
    }


    public static String getStringPref(SharedPreferences prefs, String key,
                                       String defaultVlaue) {
        return prefs == null ? defaultVlaue : prefs.getString(key,
                defaultVlaue);
    }







}
