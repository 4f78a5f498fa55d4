/*
 * Sorts bills newest first by comparing only the year and then the month of each date, read in the
 * default time zone.
 */
package com.gallatix.bank.widget.entity;

import java.util.Calendar;
import java.util.Comparator;

/**
 * 时间排序,按照倒排，越靠近当前时间，就显示在上面
 */
public class DateListSort implements Comparator<BillPullEntity> {
    @Override
    public int compare(BillPullEntity o1, BillPullEntity o2) {
        Calendar mCalendar1 = Calendar.getInstance();
        Calendar mCalendar2 = Calendar.getInstance();
        mCalendar1.setTime(o1.getDate());
        mCalendar2.setTime(o2.getDate());
        // A later year returns -1 so it sorts first, and within one year month 6 sorts before
        // month 2. Days are ignored, so two dates in the same month compare as 0.
        if (mCalendar1.get(Calendar.YEAR) > mCalendar2.get(Calendar.YEAR)) {
            return -1;
        } else if (mCalendar1.get(Calendar.YEAR) < mCalendar2.get(Calendar.YEAR)) {
            return 1;
        } else {
            if (mCalendar1.get(Calendar.MONTH) > mCalendar2.get(Calendar.MONTH)) {
                return -1;
            } else if (mCalendar1.get(Calendar.MONTH) < mCalendar2.get(Calendar.MONTH)) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
