/*
 * Detects first launches from values kept in preferences: one check fires once per app version
 * name, the other fires once for the guide.
 */
package com.gallatix.bank.global.factory.system;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;

public class SystemServiceImpl implements SystemService {
    /**
     * Whenever the stored value under onece_comein_time is empty or differs from the current
     * version name, it saves the current one, re-enables MENU_CONFIG and returns true. For
     * example, stored A while running B returns true and saves B, so the next call returns false.
     */
    @Override
    public boolean isFirstLaunchOfVersion() {
        String firstLaunchTime = PreferenceManager.getValueByKey("onece_comein_time");
        LogFactory.d("SystemServiceImpl",firstLaunchTime);
        String cuVersion = PhoneUtil.getVersionName();
        boolean isFirst = false;
        if (StringUtil.isEmpty(firstLaunchTime)) {
            isFirst = true;
            PreferenceManager.save("onece_comein_time", cuVersion);
            PreferenceManager.save(Contant.MENU_CONFIG, true);

        } else {
            if (!cuVersion.equals(firstLaunchTime)) {
                isFirst = true;
                PreferenceManager.save("onece_comein_time",
                        cuVersion);
                PreferenceManager.save(Contant.MENU_CONFIG, true);
            }
        }
        return isFirst;
    }

    /**
     * Returns true only while ONCE_COME_GUIDE is empty, then saves a formatted date there; the
     * date only marks the flag and is not read back here.
     */
    @Override
    public boolean isFirstLaunchGuide() {
        boolean isFirst = false;
        String defaultValue = "ONCE_COME_GUIDE";
        String firstLaunchTime = PreferenceManager.getValueByKey(defaultValue);
        LogFactory.d("SystemServiceImpl",firstLaunchTime);
        if (StringUtil.isEmpty(firstLaunchTime)) {
            isFirst = true;
            PreferenceManager.save(defaultValue, DateUtil.getFormat());
        }
        return isFirst;
    }
}
