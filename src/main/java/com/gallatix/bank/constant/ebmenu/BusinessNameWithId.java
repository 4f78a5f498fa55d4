/*
 * Each constant binds a feature id, a display title and the activity class for that feature. All
 * three are fixed and read through getters. Ids are strings, so they must be compared with equals,
 * and they are not unique across constants.
 */
package com.gallatix.bank.constant.ebmenu;

import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1051;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1052;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1053;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1054;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1055;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1056;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1057;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1058;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1059;
import com.gallatix.bank.module.splashcard.SplashCardActivity;
import com.gallatix.bank.module.store.CloudFlashActivity;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.tradereceiver.TransGetMoneyActivity;

/**
 * 有帮助信息的界面：id 为 appInit 帮助列表中的 key（功能编号），title 为功能名称
 */
public enum BusinessNameWithId {
    StoreGetMoney("1002", "银铺收款", StoreGetMoneyActivity.class),
    /**
     * SplashCard and QuickCollection share id 1038 and the same title, so only the activity class
     * tells them apart. A search of values() by id alone finds SplashCard first.
     */
    SplashCard("1038", "极速收款", SplashCardActivity.class),
    QuickCollection("1038", "极速收款", QuickCollectionActivity.class),
    /**
     * Ids 1050 to 1059 all share the title 秒刷, but each maps to its own activity class.
     */
    QuickCollection1050("1050", "秒刷", QuickCollectionActivity_modulefour.class),
    QuickCollection1051("1051", "秒刷", QuickCollectionActivity_modulefour_1051.class),
    QuickCollection1052("1052", "秒刷", QuickCollectionActivity_modulefour_1052.class),
    QuickCollection1053("1053", "秒刷", QuickCollectionActivity_modulefour_1053.class),
    QuickCollection1054("1054", "秒刷", QuickCollectionActivity_modulefour_1054.class),
    QuickCollection1055("1055", "秒刷", QuickCollectionActivity_modulefour_1055.class),
    QuickCollection1056("1056", "秒刷", QuickCollectionActivity_modulefour_1056.class),
    QuickCollection1057("1057", "秒刷", QuickCollectionActivity_modulefour_1057.class),
    QuickCollection1058("1058", "秒刷", QuickCollectionActivity_modulefour_1058.class),
    QuickCollection1059("1059", "秒刷", QuickCollectionActivity_modulefour_1059.class),
    TransGetMoney("1063", "在线收款", TransGetMoneyActivity.class),
    OpenQualification("1073", "排行榜", OpenQualificationActivity.class),
    CloudFlash("1082", "云闪付", CloudFlashActivity.class);

    private final String id;
    private final String title;
    /**
     * A raw Class, so a caller gets no compile-time check of the activity type.
     */
    private final Class activityClass;

    BusinessNameWithId(String id, String title, Class activityClass) {
        this.id = id;
        this.title = title;
        this.activityClass = activityClass;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Class getActivityClass() {
        return activityClass;
    }
}
