package com.gallatix.bank.constant;

import android.content.res.Resources;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.PreferenceManager;

public class appConfig {

    private String fontColor;

    /**
     * 差异包背景图
     */
    private String backgroundImageUrl;

    /**
     * oem的logo
     */
    private String oemLogoUrl;

    /**
     * 公司名称
     */
    private String companyName = "";

    /**
     * 版权信息
     */
    private String copyright = "";

    private String financialProductName;

    /**
     * 客服热线
     */
    private String customerServiceHotline = "";

    /**
     * 客服邮箱
     */
    private String customerServiceEmail = "";

    /**
     * 网站地址
     */
    private String websiteUrl = "";

    private String navigationPageTitle;

    /**
     * 首页的图片连接地址
     */
    private String firstPageImageUrl = "";

    /**
     * Resolved once, when the singleton is built, so BankApp.getInstance() must already return the
     * running application before the first getInstance call; these resources supply the fallback
     * titles below.
     */
    private Resources res = BankApp.getInstance().getResources();

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getOemLogoUrl() {
        return oemLogoUrl;
    }

    public void setOemLogoUrl(String oemLogoUrl) {
        this.oemLogoUrl = oemLogoUrl;
    }

    private static appConfig config;

    /**
     * Synchronized so concurrent first calls cannot build two instances; every later call returns
     * the same object, so a value set in one place is seen everywhere.
     */
    public static synchronized appConfig getInstance() {
        if (config == null) {
            config = new appConfig();
        }
        return config;
    }

    public String getCompanyName() {
        // Reads the stored preference on each call, so a value saved under this key elsewhere
        // shows up at once.
        return PreferenceManager.getValueByKeyNull("oem_company_name");
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCopyright() {
        return PreferenceManager.getValueByKeyNull("oem_copyright_name");
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getFinancialProductName() {
        // Null and "" both count as unset; for example, after setFinancialProductName("") the
        // resource title is returned.
        if (financialProductName != null && !financialProductName.equals("")) {
            return financialProductName;

        }
        return res.getString(R.string.module_page_wallet_ddbinformation_title);
    }

    public void setFinancialProductName(String financialProductName) {
        this.financialProductName = financialProductName;
    }

    public String getCustomerServiceHotline() {
        return customerServiceHotline;
    }

    public void setCustomerServiceHotline(String customerServiceHotline) {
        this.customerServiceHotline = customerServiceHotline;
    }

    public String getCustomerServiceEmail() {
        return customerServiceEmail;
    }

    public void setCustomerServiceEmail(String customerServiceEmail) {
        this.customerServiceEmail = customerServiceEmail;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getNavigationPageTitle() {
        // Same rule as the product name: only a non-null, non-empty title overrides the resource
        // text.
        if (navigationPageTitle != null && !navigationPageTitle.equals("")) {
            return navigationPageTitle;
        }
        return res.getString(R.string.navigation_page_tile_ddf);
    }

    public void setNavigationPageTitle(String navigationPageTitle) {
        this.navigationPageTitle = navigationPageTitle;
    }

    public String getFirstPageImageUrl() {
        return PreferenceManager.getValueByKey("oem_page_url_name");
    }

    public void setFirstPageImageUrl(String firstPageImageUrl) {
        this.firstPageImageUrl = firstPageImageUrl;
    }
}
