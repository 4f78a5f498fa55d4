/*
 * Persists and restores the user's customized menu grids per login ID in preferences, falling back
 * to the defaults held in IconList when nothing is stored. Each grid is saved as its functions'
 * fids joined by semicolons, under a key made of the LOGIN_ID preference value plus a suffix.
 * Reading splits that string, resolves every fid against the IconList entries for the grid's icon
 * type, and keeps only the enabled ones. A Me fid missing from IconList is looked up in the
 * separately stored add list. Callers write through the save*ToNative methods and read through
 * getMeMenuList, getDDFMenuList and getAddMenuList.
 */
package com.gallatix.bank.constant.me;

import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class MeGridMenu {

    /**
     * Each suffix is appended to the login ID; for example, login ID u1 gives the key u1me_menu,
     * so each account keeps its own layout.
     */
    static final String ME_GRID_MENU_SP_KEY = "me_menu";
    static final String DDF_GRID_MENU_SP_KEY = "ddf_menu";
    static final String HEAD_GRID_MENU_SP_KEY = "head_menu";
    static final String ME_GRID_MENU_ADD_ICON = "add_menu";//存储+图标的list

    /**
     * Static holders that callers set and read through the accessors below. They are shared by the
     * whole process.
     */
    static List<FunctionList> defalutMeMenuList = new ArrayList<>();
    static List<FunctionList> defalutDDFMenuList = new ArrayList<>();


    public static List<FunctionList> getDefalutMeMenuList() {
        return defalutMeMenuList;
    }

    public static void setDefalutMeMenuList(List<FunctionList> defalutMeMenuList) {
        MeGridMenu.defalutMeMenuList = defalutMeMenuList;
    }

    public static List<FunctionList> getDefalutDDFMenuList() {
        return defalutDDFMenuList;
    }

    public static void setDefalutDDFMenuList(List<FunctionList> defalutDDFMenuList) {
        MeGridMenu.defalutDDFMenuList = defalutDDFMenuList;
    }

    /**
     * Returns the stored Me layout, or the IconList default when there is no login ID, nothing is
     * stored, or resolving throws; in the last case a toast is shown first. A stored string whose
     * fids all fail to resolve yields an empty list, not the default.
     */
    public static List<FunctionList> getMeMenuList() {

        try {
            List<FunctionList> meNativeMenu = getMeNativeMenuByID();
            if (meNativeMenu != null) {
                return meNativeMenu;
            }
        } catch (Exception e) {
            CommonUtils.showToast("获取用户默认列表失败");
        }
        // Raw cast: the map value is used as a list of FunctionList without any type check.
        return (List) IconList.getMap().get(IconType.IconME.getId());
    }

    /**
     * Uses the same fallback as getMeMenuList, but for the Ddf grid, and exceptions are swallowed
     * without a toast.
     */
    public static List<FunctionList> getDDFMenuList() {

        try {
            List<FunctionList> ddfNativeMenu = getDdfNativeMenuByID();
            if (ddfNativeMenu != null) {
                return ddfNativeMenu;
            }
        } catch (Exception e) {

        }
        return (List) IconList.getMap().get(IconType.IconDDF.getId());
    }

    /**
     * Unlike the other getters there is no default here: null means either no login ID or nothing
     * stored.
     */
    public static List<FunctionList> getAddMenuList() {

        try {
            List<FunctionList> addNativeMenu = getAddNativeMenuByID();
            if (addNativeMenu != null) {
                return addNativeMenu;
            }
        } catch (Exception e) {

        }
        return null;
    }


    private static List<FunctionList> getMeNativeMenu() { //获取本地存储的用户列表
        //判断当前用户是否是空登录
        if (ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
            //判断当前fid是否在IconList中
            return getList(ServiceLocator.getConfig().getDataProvider().getLoginID() + ME_GRID_MENU_SP_KEY, IconType.IconME);
        }
        return null;
    }

    private static List<FunctionList> getDDFNativeMenu() {
        if (ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
            return getList(ServiceLocator.getConfig().getDataProvider().getLoginID() + DDF_GRID_MENU_SP_KEY, IconType.IconDDF);
        }
        return null;
    }

    private static List<FunctionList> getAddNativeMenu() { //获取本地加号
        //判断当前用户是否是空登录
        if (ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
            //判断当前fid是否在IconList中
            return getList(ServiceLocator.getConfig().getDataProvider().getLoginID() + ME_GRID_MENU_ADD_ICON, IconType.IconDDF);
        }
        return null;
    }

    /**
     * Reads the login ID from preferences rather than from the ServiceLocator data provider, and
     * treats an empty value as not logged in.
     */
    private static List<FunctionList> getMeNativeMenuByID() {
        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");

        if (ValueUtil.isStrEmpty(loginId)) {
            return null;
        }
        String menuJson = (String) PreferenceManager.get(new Object[]{loginId + ME_GRID_MENU_SP_KEY, ""});
        return getList(loginId + ME_GRID_MENU_SP_KEY, IconType.IconME);
    }

    private static List<FunctionList> getDdfNativeMenuByID() {
        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");

        if (ValueUtil.isStrEmpty(loginId)) {
            return null;
        }
        return getList(loginId + DDF_GRID_MENU_SP_KEY, IconType.IconDDF);
    }

    /**
     * The add list is resolved against the Ddf icon set, even though getEntity consults it for Me
     * fids.
     */
    private static List<FunctionList> getAddNativeMenuByID() {
        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");

        if (ValueUtil.isStrEmpty(loginId)) {
            return null;
        }
        String addMenu = (String) PreferenceManager.get(new Object[]{loginId + ME_GRID_MENU_ADD_ICON, ""});
        return getList(loginId + ME_GRID_MENU_ADD_ICON, IconType.IconDDF);
    }

    /**
     * Looks up fid first among the IconList entries for iconType. Only for the Me type does it
     * then search the stored add list.
     */
    private static FunctionList getEntity(String fid, IconType iconType) {

        // If the map has no entry for this type, iterating the null list throws, and the public
        // getters catch that and fall back to defaults.
        List<FunctionList> list = (List<FunctionList>) (List) IconList.getMap().get(iconType.getId());
        for (FunctionList functionList : list) {
            if (functionList.getFid().equals(fid)) {
                return functionList;
            }
        }
        if (iconType.getId().equals(IconType.IconME.getId())) {
            // This call resolves its own fids with IconDDF, so it never re-enters this branch and
            // the lookup cannot recurse further.
            List<FunctionList> addMenuList = getAddMenuList();
            if (addMenuList == null) {
                return null;
            }
            for (FunctionList functionList : addMenuList) {
                if (functionList.getFid().equals(fid)) {
                    // Marks the found entry as non-default on the object itself before returning
                    // it.
                    functionList.setDefault(false);
                    return functionList;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the stored order and drops unknown fids and entries whose isEnabled is not 1. For
     * example, "a;b;c", where b is missing and c is disabled, yields [a]. An empty or absent
     * string yields null, so the caller uses its default.
     */
    private static List<FunctionList> getList(String key, IconType iconType) {

        String menuJson = (String) PreferenceManager.get(new Object[]{key, ""});
        if (menuJson != null && !menuJson.equals("")) {
            List<FunctionList> list = new ArrayList<>();
            for (String fid : menuJson.split(";")) {
                FunctionList function = getEntity(fid, iconType);
                if (function != null && function.getIsEnabled() == 1) {
                    list.add(function);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Matches by fid against the default Me entries only, not against the add list.
     */
    private static boolean isInclude(FunctionList iconEntity) {

        for (FunctionList functionEntity : (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId())) {
            if (functionEntity.getFid().equals(iconEntity.getFid())) {
                return true;
            }
        }
        return false;
    }

    static final FunctionList[] cantDeleteIconIdList = {

    };

    static final FunctionList[] ddfIconIdList = {

    };

    /**
     * Example: fids a and b build "a;b;", and the trailing separator is cut to give "a;b". A null
     * or empty list stores "", which getList turns into null.
     */
    private static void saveList(String key, List<FunctionList> list) {

        if (null != list && list.size() > 0) {
            String value = "";
            for (int cCount = 0; cCount < list.size(); cCount++) {
                FunctionList function = list.get(cCount);
                value += function.getFid() + ";";
            }
            if (value.endsWith(";")) {
                value = value.substring(0, value.length() - 1);
            }
            PreferenceManager.save(new Object[]{key, value});
        } else {
            PreferenceManager.save(new Object[]{key, ""});//当不选取任何的时候，都显示缺省的。
        }
    }

    /**
     * The save is silently skipped when no login ID is stored, so a layout changed without one is
     * not persisted.
     */
    public static void saveMeListToNative(List<FunctionList> list) {

        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");
        if (ValueUtil.isStrEmpty(loginId)) {
            return;
        }
        saveList(loginId + ME_GRID_MENU_SP_KEY, list);
    }

    public static void saveDDFListToNative(List<FunctionList> list) {

        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");
        if (ValueUtil.isStrEmpty(loginId)) {
            return;
        }
        saveList(loginId + DDF_GRID_MENU_SP_KEY, list);
    }

    /**
     * Stored under the login ID plus head_menu, in the same semicolon format as the other grids.
     */
    public static void saveHeadListToNative(List<FunctionList> list) {

        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");
        if (ValueUtil.isStrEmpty(loginId)) {
            return;
        }
        saveList(loginId + HEAD_GRID_MENU_SP_KEY, list);
    }

    public static void saveAddListToNative(List<FunctionList> list) {

        String loginId = PreferenceManager.getValueByKey("LOGIN_ID");
        if (ValueUtil.isStrEmpty(loginId)) {
            return;
        }
        saveList(loginId + ME_GRID_MENU_ADD_ICON, list);
    }

    /**
     * Collects the ddfIconIdList entries that are not in the current Me layout, relying on
     * FunctionList equality inside contains.
     */
    public static List<FunctionList> getUnusedIconListInMy() {

        List<FunctionList> list = new ArrayList<>();
        List<FunctionList> showList = getMeMenuList();

        for (FunctionList menuEntity : ddfIconIdList) {
            if (!showList.contains(menuEntity)) {
                list.add(menuEntity);
            }
        }
        return list;
    }
}
