/*
 * Read-only app configuration holding company text, product and page titles, a website URL, image
 * URLs and a font color, all strings with no setters. fontColor is plain text with no format
 * checked here, so it must be parsed before use as a color. Any field that reflection does not
 * fill stays null.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

public class appConfig {

    private String companyName;
    private String copyright;
    private String financialProductName;
    private String navigationPageTitle;
    private String websiteUrl;
    private String firstPageImageUrl;
    private String oemLogoUrl;
    private String backgroundImageUrl;
    private String fontColor;

    public String getCompanyName() {
        return companyName;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getFinancialProductName() {
        return financialProductName;
    }

    public String getNavigationPageTitle() {
        return navigationPageTitle;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getFirstPageImageUrl() {
        return firstPageImageUrl;
    }

    public String getOemLogoUrl() {
        return oemLogoUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getFontColor() {
        return fontColor;
    }
}
