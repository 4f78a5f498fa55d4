/*
 * Keeps help text for business screens, loaded from a help packet cached on disk. saveHelpInfo
 * writes the packet as UTF-8 to a file under the config directory and records its timestamp in
 * preferences. getTimestampFromHelpFile reports that timestamp only while the file exists.
 * initHelpByFile reads the file, parses it into an AppHelp entity and fills a static
 * key-to-content map. getHelpInfo maps an activity class to its business id and title and looks
 * the id up in that map, so it returns null until initHelpByFile has loaded a non-empty list.
 */
package com.gallatix.bank.constant.ebmenu;

import android.content.Context;
import android.util.Log;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhappinit.AppHelp;
import com.gallatix.bank.entity.transcode.ejyhappinit.helpList;
import com.gallatix.bank.packet.model.JsonResponse;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.storage.FileUtils;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessHelpInfoManager {
    private static List<String> mNativeBusinessCode = new ArrayList<String>();

    private static final String HELP_INFO_FILE_NAME = "helpinfo.txt";
    /**
     * Stays null until a non-empty help list is parsed; each such load replaces the whole map,
     * while an empty list or a failed parse keeps the previous one.
     */
    private static HashMap<String, String> mNativeHelperInfo;


    private static HelpInfoEntity getNativeHelpInfoByCode(String code, String title) {
        if (mNativeHelperInfo != null && mNativeHelperInfo.containsKey(code)) {
            return new HelpInfoEntity(title, mNativeHelperInfo.get(code));
        } else {
            return null;
        }
    }

    /**
     * Every BusinessNameWithId entry is checked without stopping, so if two entries name the same
     * class, the last one's id and title win; an unmatched or null class yields null.
     */
    public static HelpInfoEntity getHelpInfo(Class activityClass) {
        if (activityClass != null) {
            String id = null;
            String title = null;
            for (BusinessNameWithId entry : BusinessNameWithId.values()) {
                if (activityClass.equals(entry.getActivityClass())) {
                    id = entry.getId();
                    title = entry.getTitle();
                }
            }
            if (id == null || title == null) {
                return null;
            } else {
                return getNativeHelpInfoByCode(id, title);
            }
        }
        return null;
    }

    /**
     * 将报文存入文件
     */
    public static void saveHelpInfo(Context context, String helpstring, String timestamp) {
        if (StringUtil.isNotEmpty(helpstring)) {
            // The timestamp is saved before the write, so it stays recorded even when writing the
            // file fails and the exception is only printed.
            PreferenceManager.save(Contant.UP_TIME_STAMP, timestamp);
            String configPath = StoragePaths.getConfigDir();
            configPath = configPath + File.separator + HELP_INFO_FILE_NAME;
            try {
                byte[] data = helpstring.getBytes("utf-8");
                FileUtils.writeAbsoluteFile(configPath, data, context, 0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static String getHelpInfoFromFile(Context context) {
        String helpInfoFile = StoragePaths.getConfigDir() + File.separator + HELP_INFO_FILE_NAME;
        try {
            // Any failure here, including a missing file, ends in the catch below and returns null
            // instead of throwing.
            byte[] data = FileUtils.readFileAtPath(helpInfoFile, context);
            return new String(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 帮助信息文件存在时获取保存的时间戳
     */
    public static String getTimestampFromHelpFile(Context context) {
        // Uses the same path as saveHelpInfo, so a timestamp is reported only when that file is
        // present; a missing file or an empty stored timestamp both give null.
        String checkHelpFileName = StoragePaths.getConfigDir() + File.separator + HELP_INFO_FILE_NAME;
        String timestamp = null;
        boolean ishaveFlag;
        try {
            File file = new File(checkHelpFileName);
            ishaveFlag = file.exists();
        } catch (Exception e) {
            return null;
        }
        if (ishaveFlag) {
            timestamp = PreferenceManager.getValueByKey(Contant.UP_TIME_STAMP);
            if (StringUtil.isNotEmpty(timestamp)) {
                return timestamp;
            }
        }
        return null;
    }

    /**
     * 从本地文件获取帮助信息
     */
    public static void initHelpByFile(Context context) {
        String helpInfoFromFile = getHelpInfoFromFile(context);
        LogFactory.d("test", "helpInfo2:" + helpInfoFromFile);
        if (StringUtil.isNotEmpty(helpInfoFromFile)) {
            AppHelp helpEntity;
            try {
                // If parsing fails, getInPacketEntity returns null and the following getHelpList
                // call throws; the catch below absorbs that and leaves the map unchanged.
                helpEntity = (AppHelp) getInPacketEntity("appinit", "AppHelp", helpInfoFromFile);
                List<helpList> helpList = helpEntity.getHelpList();
                if (helpList != null && helpList.size() > 0) {
                    mNativeHelperInfo = new HashMap<String, String>();
                    for (helpList helpList2 : helpList) {
                        Log.d("tag-n debug ", "helpList2.getKey():" + helpList2.getKey() + "----" + helpList2.getContent());
                        // Duplicate keys overwrite, so the last item with a given key supplies its
                        // content.
                        mNativeHelperInfo.put(helpList2.getKey(), helpList2.getContent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取实体类
     *
     * @param action - 业务类型接口
     * @param name   - 实体类
     * @param result - 报文体
     */
    private static Object getInPacketEntity(String action, String name, String result) {
        Object data = null;
        String bodyClassName;
        String packet = result;
        // For example, action "appinit" and name "AppHelp" give
        // com.gallatix.bank.entity.transcode.ejyhappinit.AppHelp. The action is lower-cased first.
        bodyClassName = String.format("com.gallatix.bank.entity.transcode.ejyh%s.%s", action.toLowerCase(), name);
        try {
            data = commonParse(packet, bodyClassName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private static Object commonParse(String response, String className) throws Exception {
        // Wraps the raw packet and parses it into the class named by className; a missing class or
        // a bad packet is printed and rethrown for the caller to handle.
        JsonResponse json = new JsonResponse<>(response);

        Object data = null;
        try {
            data = json.parseData(Class.forName(className));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return data;
    }

}
