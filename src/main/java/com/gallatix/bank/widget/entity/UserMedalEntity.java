/*
 * Holds one medal for display: its name, two drawable ids, an earned flag, a day count and a state
 * label, plus a fixed sample list. Callers pick between medalIcon and medalNoIcon themselves;
 * nothing here ties that choice to ifHave.
 */
package com.gallatix.bank.widget.entity;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class UserMedalEntity {
    private String medalName;
    private int medalIcon;
    /**
     * Drawable id for the not-earned look. The sample data uses the gray variant of each medal's
     * icon here.
     */
    private int medalNoIcon;

    public int getMedalNoIcon() {
        return medalNoIcon;
    }

    public void setMedalNoIcon(int medalNoIcon) {
        this.medalNoIcon = medalNoIcon;
    }

    private boolean ifHave;//是否获得的标志位
    /**
     * Every sample entry uses 5000, and no method here reads or checks the value.
     */
    private int dayLimit;
    /**
     * Label for the medal; the sample data leaves it empty for the one medal not earned.
     */
    private String state;

    public UserMedalEntity() {

    }

    public UserMedalEntity(String medalName, int medalIcon, int medalNoIcon,boolean ifHave, int dayLimit, String state) {
        this.medalName = medalName;
        this.medalIcon = medalIcon;
        this.medalNoIcon = medalNoIcon;
        this.ifHave = ifHave;
        this.dayLimit = dayLimit;
        this.state = state;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getMedalIcon() {
        return medalIcon;
    }

    public void setMedalIcon(int medalIcon) {
        this.medalIcon = medalIcon;
    }

    public boolean isIfHave() {
        return ifHave;
    }

    public void setIfHave(boolean ifHave) {
        this.ifHave = ifHave;
    }

    public int getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(int dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns six medals in a fixed order, each pairing an icon with its gray counterpart. All but
     * the second are marked earned and carry the tip07 state string, and the second is unearned
     * with an empty state. A new list is built on each call.
     */
    public static List<UserMedalEntity> getDemoDatas() {
        List<UserMedalEntity> demoDatas = new ArrayList<>();
        demoDatas.add(new UserMedalEntity(ValueUtil.getString(R.string.string_UserMedalEntity_tip01), R.drawable.xz01, R.drawable.xz01_gray, true, 5000, ValueUtil.getString(R.string.string_UserMedalEntity_tip07)));
        demoDatas.add(new UserMedalEntity(ValueUtil.getString(R.string.string_UserMedalEntity_tip02), R.drawable.xz02,R.drawable.xz02_gray, false, 5000, ""));
        demoDatas.add(new UserMedalEntity(ValueUtil.getString(R.string.string_UserMedalEntity_tip03), R.drawable.xz03,R.drawable.xz03_gray, true, 5000, ValueUtil.getString(R.string.string_UserMedalEntity_tip07)));
        demoDatas.add(new UserMedalEntity(ValueUtil.getString(R.string.string_UserMedalEntity_tip04), R.drawable.xz04, R.drawable.xz04_gray,true, 5000, ValueUtil.getString(R.string.string_UserMedalEntity_tip07)));
        demoDatas.add(new UserMedalEntity(ValueUtil.getString(R.string.string_UserMedalEntity_tip05), R.drawable.xz05, R.drawable.xz05_gray,true, 5000, ValueUtil.getString(R.string.string_UserMedalEntity_tip07)));
        demoDatas.add(new UserMedalEntity(ValueUtil.getString(R.string.string_UserMedalEntity_tip06), R.drawable.xz06,R.drawable.xz06_gray, true, 5000, ValueUtil.getString(R.string.string_UserMedalEntity_tip07)));

        return demoDatas;
    }
}
