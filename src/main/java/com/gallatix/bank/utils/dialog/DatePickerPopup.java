/*
 * Shows a bottom popup for picking a start and end date with one shared DatePicker, then hands the
 * chosen range to a DateRangeListener. The constructor builds the views and shows the popup at
 * once. Tapping the start or end row highlights it, sets startSelected and moves the picker to
 * that row's date; each picker change is written into whichever row startSelected points at.
 * Confirm parses both rows, checks their order and the maxDays span, and only then calls the
 * listener and dismisses. While the popup is shown the host Activity's window is dimmed, and
 * dismissing restores it.
 */
package com.gallatix.bank.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickerPopup {
    private Context context;
    PopupWindow popupWindow;
    View contentView;
    View anchorView;
    DatePicker datePicker;
    TextView startDateView;
    TextView endDateView;
    RelativeLayout cancelLayout;
    RelativeLayout confirmLayout;
    TextView tipView;
    LinearLayout startLayout;
    LinearLayout endLayout;
    TextView startLabel;
    TextView endLabel;
    /**
     * Decides which text view the picker writes into; the start row is active at first.
     */
    boolean startSelected = true;
    private String startDate;
    private String endDate;
    private String maxDays;
    private String maxDate;

    private DateRangeListener listener;

    /**
     * context must be an Activity, since showPopup casts it to dim the window; maxDays is parsed
     * as a whole number and maxDate as yyyy-MM-dd.
     */
    public DatePickerPopup(final Context context, View anchor, String startDate, String endDate, String maxDays,String maxDate, DateRangeListener listener) {
        this.context = context;
        this.listener = listener;
        this.anchorView = anchor;
        this.startDate = startDate;
        this.endDate = endDate;
        this.maxDays = maxDays;
        this.maxDate = maxDate;
        initView(context);
        showPopup(context, anchor);
    }

    public void initView(final Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.datepicker_popupwindow, null);
        cancelLayout = contentView.findViewById(R.id.profit_cancel);
        confirmLayout = contentView.findViewById(R.id.profit_confirm);
        tipView = contentView.findViewById(R.id.day_limit_fee_tip_date);
        tipView.setText("最大可查询区间为" + maxDays + "天(不可查当天数据)");
        startDateView = contentView.findViewById(R.id.profit_startdate);
        endDateView = contentView.findViewById(R.id.profit_enddate);
        startLabel = contentView.findViewById(R.id.tv_start_text);
        endLabel = contentView.findViewById(R.id.tv_end_text);
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        startLayout = contentView.findViewById(R.id.time_start);
        endLayout = contentView.findViewById(R.id.time_end);
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateView.setTextColor(context.getResources().getColor(R.color.blue_data_pick));
                startLabel.setTextColor(context.getResources().getColor(R.color.blue_data_pick));
                endDateView.setTextColor(context.getResources().getColor(R.color.lightgrey));
                endLabel.setTextColor(context.getResources().getColor(R.color.lightgrey));
                startSelected = true;
                if (startDateView.getText() != null && startDateView.getText().length() > 0) {
                    String[] dateStr = startDateView.getText().toString().split("-");
                    // Row text is year-month-day; the month is shifted down to the picker's
                    // 0-based month, so a month text of 8 becomes picker month 7.
                    datePicker.updateDate(Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]) - 1, Integer.parseInt(dateStr[2]));
                }
            }
        });
        endLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateView.setTextColor(context.getResources().getColor(R.color.blue_data_pick));
                endLabel.setTextColor(context.getResources().getColor(R.color.blue_data_pick));
                startDateView.setTextColor(context.getResources().getColor(R.color.lightgrey));
                startLabel.setTextColor(context.getResources().getColor(R.color.lightgrey));
                startSelected = false;
                if (endDateView.getText() != null && endDateView.getText().length() > 0) {
                    String[] dateStr = endDateView.getText().toString().split("-");
                    datePicker.updateDate(Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]) - 1, Integer.parseInt(dateStr[2]));
                }
            }
        });
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Both rows are parsed as yyyy-MM-dd; with dash separators a single-digit
                    // month or day, as the picker writes it, parses too.
                    Date startDate = simpleDateFormat.parse(startDateView.getText().toString());
                    Date endDate = simpleDateFormat.parse(endDateView.getText().toString());
                    if (startDate.getTime() > endDate.getTime()) {
                        CommonUtils.showToast("起始时间大于截止时间！");
                    } else {
                        // The span is compared in milliseconds: with maxDays 30, the 1st to the
                        // 31st of one month is exactly 30 days and passes, while one more day is
                        // rejected.
                        if ((endDate.getTime() - startDate.getTime()) > (3600 * 1000 * 24 * (Long.parseLong(maxDays)))) {
                            CommonUtils.showToast("超过最大查询区间！");
                        } else {
                            listener.onDateRangeSelected(startDateView.getText().toString(), endDateView.getText().toString());
                            popupWindow.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Set together with outside touch so that a tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        datePicker = contentView.findViewById(R.id.dpPicker);

        // Fallback picker date used when startDate is empty; month here is 1-based and is shifted
        // down in init.
        int year = 2015;
        int month = 8;
        int day = 20;
        if (startDate != null && !startDate.isEmpty()) {
            String dateStr[] = startDate.split("-");
            year = Integer.parseInt(dateStr[0]);
            month = Integer.parseInt(dateStr[1]);
            day = Integer.parseInt(dateStr[2]);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date myDate = null;
        try {
            // A badly formed maxDate is printed and leaves the picker with no upper limit.
            myDate = sdf.parse(maxDate);
            datePicker.setMaxDate(myDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        datePicker.init(year, month - 1, day, new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int yearSelected, int monthOfYear, int dayOfMonth) {
                if (startSelected) {
                    // Writes without zero padding, so picker month 0 and day 5 become year-1-5 in
                    // the active row.
                    startDateView.setText(yearSelected + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                } else {
                    endDateView.setText(yearSelected + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        });       // 设置初始日期，月份从0开始，切记！！

        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);    //禁止datePicker获取焦点
    }

    public void showPopup(Context context, View anchor) {
        this.popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        // Dims the whole Activity window to 0.7 opacity behind the popup; the dismiss listener
        // sets alpha back to 1.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity) context).getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Receives both dates as the shown row text, and only after the order and span checks pass.
     */
    public interface DateRangeListener {
        public void onDateRangeSelected(String startDate, String endDate);
    }
}
