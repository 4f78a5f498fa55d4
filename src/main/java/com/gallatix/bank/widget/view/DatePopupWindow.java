/*
 * Pop-up date picker whose three linked wheels list thirteen years around a base year, the months
 * 1 to 12 and the days of the chosen month. Changing the year rebuilds the months, which rebuilds
 * the days, and each rebuilt wheel resets to its first item. A year scroll that leaves the
 * selection three or more from the base rebuilds the year list around it. Confirm passes the
 * selection as ints to an OnDateSelectedListener; either button or a release above the panel
 * dismisses the popup.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.wheel.widget.OnWheelChangedListener;
import com.gallatix.bank.widget.wheel.widget.OnWheelScrollListener;
import com.gallatix.bank.widget.wheel.widget.WheelView;
import com.gallatix.bank.widget.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 年月日选择弹窗
 */
public class DatePopupWindow extends PopupWindow implements OnClickListener, OnWheelChangedListener{
	/**
	 * Used as the size of the years array: six years on each side of the centre, which sits at
	 * index 6.
	 */
	private static final int MONTH_COUNT = 13;
    /**
     * 年数组(手动添加)
     */
    protected String years[];
    /**
     * 被选中的年份
     */
    protected String selectedYear;
    /**
     * 根据年存储月数组(手动添加)
     */
    protected Map<String, String[]> monthsByYear = new HashMap<String, String[]>();
    /**
     * 根据月存储天数据 (手动添加)
     */
    protected Map<String, String[]> daysByMonth = new HashMap<String, String[]>();
    /**
     * 被选中的月份
     */
    protected String selectedMonth;
    /**
     * 被选中的日期份
     */
    protected String selectedDay = "";

    OnDateSelectedListener listener = null;
    /**
     * Centre year of the current years array; onYearWheelScrolled compares the selection with it.
     */
    private int baseYear = 0;
    /**
     * False until the first year-wheel scroll event, which onYearWheelScrolled skips.
     */
    private boolean initialized = false;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private TextView sureButton;
    private TextView closeButton;
    private View contentView;
    private Context context;

    /**
     * 初始化弹窗，设置弹窗宽度、高度、背景色等
     * @param context 环境变量
     */
    public DatePopupWindow(final Context context) {
        super(context);
        this. context = context;
        // 获取布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.sys_switch_date_pop_view, null);
        // 年列表
        provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
        // 月列表
        cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
        // 日列表
        districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
        // 取消按钮
        closeButton = (TextView) contentView.findViewById(R.id.tv_module_addr_pops_close);
        // 确认按钮
        sureButton = (TextView) contentView.findViewById(R.id.tv_module_addr_pops_sure);
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        //滚动事件监听，年份滚动时刷新年份数据
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheelView) {
				// Both the start and the end of a year-wheel scroll run the recentring check in
				// onYearWheelScrolled.
				if(wheelView == provinceWheel){
					onYearWheelScrolled();
				}				
			}

			@Override
			public void onScrollingFinished(WheelView wheelView) {
			    if(wheelView == provinceWheel){
                    onYearWheelScrolled();
                }			
			}
		});
        //初始化年月日数据
        setupWheels();
        setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any release above the top of the panel layout closes the popup; returning true
				// consumes every touch on the content view.
				int height = contentView.findViewById(R.id.ly_module_addr_pops).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void setupWheels() {
    	baseYear = DateUtil.getNowYear();
        // 初始化数据
        initData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, years));
        
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        //根据当前年份更新月数据
        updateMonthWheel();
        // selectToday runs last and assigns the selected strings directly, so the result is
        // today's date whatever the wheel listeners set during setup.
        selectToday();
    }
    
    private void selectToday(){
	        // Index 6 is the centre of the years array, which loadYearData built around the
	        // current year.
	        provinceWheel.setCurrentItem(6);
	        cityWheel.setCurrentItem(DateUtil.getNowMonth()-1);
	        districtWheel.setCurrentItem(DateUtil.getNowDayOfMonth()-1);
	        selectedYear = DateUtil.getNowYear()+"";
	        selectedMonth = DateUtil.getNowMonth()+"";
	        selectedDay = DateUtil.getNowDayOfMonth()+"";
    }

    private void initData() {
    	loadYearData(DateUtil.getNowYear());
        cityWheel.setCyclic(true);
        districtWheel.setCyclic(true);
    }

    /**
     * 生成年月日
     */
    private void loadYearData(int year) {
        String[] months={"1","2","3","4","5","6","7","8","9","10","11","12"};
        years = new String[MONTH_COUNT];
        for(int i=0; i<years.length; i++){
        	years[i] = (year-6+i)+"";
        }
        
        LogFactory.d("hihi", years[0]+":"+years[12]);
        // Every year maps to the same shared months array, and entries from earlier loads stay in
        // the map; day lists are keyed only by month, counted for the centre year, until
        // updateDayWheel replaces one.
        for (int y = year-6; y <= year+6; y++) {
        	monthsByYear.put(y+"", months);
            for (int m = 0; m < months.length; m++) {
                daysByMonth.put(months[m],buildDays(DateUtil.getDayByYearAndMouth(year, Integer.parseInt(months[m]))));
            }
        }
    }
    
    /**
     * Returns "1" up to count as strings; a count of 0 gives an empty array.
     */
    private String[] buildDays(int count){
    	String[] curDays = new String[count];
    	for(int i=1; i<=count; i++){
    		curDays[i-1] = i+"";
    	}
    	return curDays;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A year change rebuilds months and days, a month change rebuilds days, and a day change
        // looks the new index up in the cached list for selectedMonth, ignoring indexes past its
        // end.
        if (wheel == provinceWheel) {// 更新月数据
            updateMonthWheel();
        } else if (wheel == cityWheel) {// 更新日数据
            updateDayWheel();
        }else if(wheel == districtWheel){
            String days[] = daysByMonth.get(selectedMonth);
            if(days != null && newValue<days.length){
                selectedDay = days[newValue];
            }
        }
    }

    private void onYearWheelScrolled() {
		if (!initialized) {
			initialized = true;
		} else {
			// Example: base 2024 and selected 2027 differ by 3, so the list becomes 2021 to 2033
			// with 2027 at the centre; a difference of 2 leaves the list alone.
			int year = Integer.parseInt(selectedYear);
			if ((year-baseYear >= 3)||(year-baseYear <= -3)) {
				baseYear = year;
				loadYearData(baseYear);
				refreshYearWheel();
			}
		}
	}
    
    private void refreshYearWheel(){
    	provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, years));
    	LogFactory.d("mCurrentProviceName", selectedYear+":"+baseYear);
    	provinceWheel.setCurrentItem(6);
    }
    /**
     * 已选中的月份，更新日数据
     */
    private void updateDayWheel() {
        int currentItem = cityWheel.getCurrentItem();
        String months[] = monthsByYear.get(selectedYear);
        String days[] = null;
        if(months != null && currentItem<months.length) {
            // The day count comes from the selected year and month, so February gets 29 days in
            // 2024 and 28 in 2023, and that list replaces the cached one.
            selectedMonth = monthsByYear.get(selectedYear)[currentItem];
            days = buildDays(DateUtil.getDayByYearAndMouth(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth)));
            daysByMonth.put(selectedMonth, days);
        }
        if(days==null) {
            days = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, days));
        // The day wheel goes back to the first day; selectedDay changes only if onChanged fires
        // for the day wheel.
        districtWheel.setCurrentItem(0);
    }

    /**
     * 已选中的年，更新月数据
     */
    private void updateMonthWheel() {
        int currentItem = provinceWheel.getCurrentItem();
        // The selected year is read from the wheel position, so the years array must match the
        // adapter currently shown.
        selectedYear = years[currentItem];
        String months[] = monthsByYear.get(selectedYear);
        if(months==null){
            months = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
        cityWheel.setCurrentItem(0);
        updateDayWheel();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_module_addr_pops_close:
			dismiss();
			break;
		case R.id.tv_module_addr_pops_sure:
            if(listener!=null){
                // The three selected strings are converted to ints before the callback, then the
                // popup closes.
                listener.onDateSelected(Integer.parseInt(selectedYear),Integer.parseInt(selectedMonth),Integer.parseInt(selectedDay));
            }
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Receives the year as shown, the month as 1 to 12 and the day of the month starting at 1.
	 */
	public interface OnDateSelectedListener {
        public void onDateSelected(int year,int month,int day);
    }

}
