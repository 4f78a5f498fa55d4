/*
 * Holds a drawable id with a title for an icon-and-label item, and builds a fixed sample list of
 * them.
 */
package com.gallatix.bank.widget.entity;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemImageTextEntity {
    /**
     * A drawable resource id, as getDemoDatas fills it.
     */
    private int iconId;
    private String title;

    public SystemImageTextEntity() {

    }

    public SystemImageTextEntity(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns six entries in a fixed order, each a checked-state logo drawable paired with its own
     * string resource as the title. A new list with freshly resolved titles is built on each call,
     * so changing one returned list leaves the lists returned by other calls as they are.
     */
    public static List<SystemImageTextEntity> getDemoDatas() {
        List<SystemImageTextEntity> demoDatas = new ArrayList<>();
        demoDatas.add(new SystemImageTextEntity(R.drawable.skyblue_logo_wechat_checked, ValueUtil.getString(R.string.string_SystemImageTextEntity_tip01)));
        demoDatas.add(new SystemImageTextEntity(R.drawable.skyblue_logo_qq_checked, ValueUtil.getString(R.string.string_SystemImageTextEntity_tip02)));
        demoDatas.add(new SystemImageTextEntity(R.drawable.skyblue_logo_wechatmoments_checked, ValueUtil.getString(R.string.string_SystemImageTextEntity_tip03)));
        demoDatas.add(new SystemImageTextEntity(R.drawable.skyblue_logo_qzone_checked, ValueUtil.getString(R.string.string_SystemImageTextEntity_tip04)));
        demoDatas.add(new SystemImageTextEntity(R.drawable.skyblue_logo_sinaweibo_checked, ValueUtil.getString(R.string.string_SystemImageTextEntity_tip05)));
        demoDatas.add(new SystemImageTextEntity(R.drawable.skyblue_logo_tencentweibo_checked, ValueUtil.getString(R.string.string_SystemImageTextEntity_tip06)));
        return demoDatas;
    }
}
