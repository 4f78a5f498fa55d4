/*
 * Holds one bill row: its date, title, bill number, amount text, a paid flag and a state label.
 * getDemoDatas builds a fixed sample list from string resources. Entries made with the public
 * four-argument constructor leave isPay false and state null.
 */
package com.gallatix.bank.widget.entity;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账单的相关属性
 */

public class BillPullEntity {
    private Date date;
    private String title;
    private String billNumber;
    private String billMoney;
    private boolean isPay;
    private String state;

    public BillPullEntity() {

    }

    public BillPullEntity(Date date, String title, String billNumber, String billMoney) {
        this.date = date;
        this.title = title;
        this.billNumber = billNumber;
        this.billMoney = billMoney;
    }

    /**
     * Private, so only getDemoDatas sets isPay and state through a constructor.
     */
    private BillPullEntity(Date date, String title, String billNumber, String billMoney, boolean isPay, String state) {
        this.date = date;
        this.title = title;
        this.billNumber = billNumber;
        this.billMoney = billMoney;
        this.isPay = isPay;
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillMoney() {
        return billMoney;
    }

    public void setBillMoney(String billMoney) {
        this.billMoney = billMoney;
    }

    public static List<BillPullEntity> getDemoDatas() {
        List<BillPullEntity> billPullEntities = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();

        for (int i = 0; i < 5; i++) {
            // Each pass adds a paid entry and an unpaid one with the same date and title, so five
            // passes give ten entries. getTime() snapshots the calendar, so moving it later does
            // not change entries already added.
            billPullEntities.add(new BillPullEntity(mCalendar.getTime(), ValueUtil.getString(R.string.string_BillPullEntity_tip01) + i, "123214325", "347375." + "0"+ ValueUtil.getString(R.string.string_BillPullEntity_tip02), true, ValueUtil.getString(R.string.string_BillPullEntity_tip03)));
            billPullEntities.add(new BillPullEntity(mCalendar.getTime(), ValueUtil.getString(R.string.string_BillPullEntity_tip01) + i, "123214325", "347375." + "0"+ ValueUtil.getString(R.string.string_BillPullEntity_tip02), false, ValueUtil.getString(R.string.string_BillPullEntity_tip04)));
            // Moves the next pair on by one month. Pass 0 is dated now and pass 4 four months
            // later, with titles ending in 0 through 4.
            mCalendar.add(Calendar.MONTH, +1);
        }

        return billPullEntities;
    }


}
