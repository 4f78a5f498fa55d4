/*
 * Plain holder for one quick-start row's display settings; QuickStartActivity fills it, and the
 * QuickStartItemView constructor copies it field by field.
 */
package com.gallatix.bank.module.quickstart;

public class QuickStartItemData {
    private String title;
    private String summary;
    private String extra;
    /**
     * Used as the static icon, and as both the loading and error image when imageUrl is set.
     */
    private int iconRes;
    private String statusText;
    private String imageUrl;
    private boolean rightButtonVisible;
    private boolean arrowVisible;
    /**
     * 0, the default, means no background was chosen; QuickStartItemView then uses the white list
     * background.
     */
    private int backgroundRes;

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int iconRes) {
        this.backgroundRes = iconRes;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public boolean isRightButtonVisible() {
        return rightButtonVisible;
    }

    public void setRightButtonVisible(boolean rightButtonVisible) {
        this.rightButtonVisible = rightButtonVisible;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
