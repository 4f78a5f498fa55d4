/*
 * Shows a horizontally paging carousel of activity cards, one page per entry in the activity list,
 * each with a status label, a name, dates and times, and a background image chosen by the date
 * type. Callers set the size, the list and the indicator dots, then call setup, which sizes the
 * view, attaches or refreshes the inner adapter and, when auto-rolling, starts a handler loop that
 * moves one page every 3 seconds and wraps to the first. A finger on the pager pauses that loop
 * until it lifts or the gesture is cancelled, and a quick second tap reports an item click. Page
 * changes move the enabled dot and notify a listener, while the touch overrides can keep the
 * parent from taking swipes.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhentryactivity.InPacketentryActivityBody.ActivityListBean;
import com.gallatix.bank.module.paihangbang.MyGallyPageTransformer;

import java.util.List;

public class RollViewPager extends ViewPager {

    /**
     * When true, every touch pass asks the parent not to intercept, so the pager keeps horizontal
     * swipes even inside a scrolling parent.
     */
    public boolean disallowParentIntercept = true;

    private Context context;
    private RollPagerAdapter adapter;
    private ItemClickListener itemClickListener;
    private PageChangeListener pageChangeListener;

    /**
     * Index of the dot that is currently enabled; it starts at 0, so the first dot is taken as the
     * one for the first page.
     */
    private int selectedPoint;
    private List<ImageView> points;
    private List<String> titles;
    private List<String> beginDates;
    private List<String> endDates;
    private boolean autoRoll;
    private String dateType;
    private int width;
    private int height;
    private List<ActivityListBean> activityList;
    // Advances to the next page and, while auto-rolling, schedules the next step in 3 seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentItem = getCurrentItem();
            if (activityList != null && activityList.size() > 0) {
                // Wraps past the last page, so with 3 activities index 2 becomes 3 % 3 = 0; the
                // change is not animated.
                setCurrentItem((++currentItem) % activityList.size(), false);
            }
            if (autoRoll) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };
    private long lastTouchDownTime;
    private long lastTouchUpTime;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public RollViewPager(Context context) {
        this(context, null);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListeners();
    }

    /**
     * Sets the roll and date settings along with the context that the adapter inflates pages with.
     */
    public RollViewPager(Context context, boolean autoRoll, String dateType) {
        // autoRoll and dateType can only be set through this constructor; the other two leave
        // autoRoll false and dateType null.
        this(context, null);
        this.context = context;
        this.autoRoll = autoRoll;
        this.dateType = dateType;
    }

    private void initListeners() {
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Needs setPoints to have been called with at least one dot per page before any
                // page is selected.
                points.get(selectedPoint).setEnabled(false);
                selectedPoint = position;
                points.get(position).setEnabled(true);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the ViewPager still handle the same events as swipes.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchDownTime = System.currentTimeMillis();
                        // Clears pending roll steps so the page does not jump while the finger is
                        // down.
                        handler.removeCallbacksAndMessages(null);
                        // A down within 300 ms of the previous up counts as an item click
                        if (lastTouchDownTime - lastTouchUpTime < 300 && lastTouchDownTime - lastTouchUpTime > 0) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(getCurrentItem());
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (autoRoll) {
                            handler.sendEmptyMessageDelayed(0, 3000);
                        }
                        lastTouchUpTime = System.currentTimeMillis();
                        break;
                    // A cancel restarts the roll but does not record an up time, so it does not
                    // count toward the tap window.
                    case MotionEvent.ACTION_CANCEL:
                        if (autoRoll) {
                            handler.sendEmptyMessageDelayed(0, 3000);
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void setTexts(List<String> titles, List<String> beginDates, List<String> endDates) {
        this.titles = titles;
        this.beginDates = beginDates;
        this.endDates = endDates;
    }

    public void setPoints(List<ImageView> points) {
        this.points = points;
    }

    /**
     * Call after setSize, setActivityList and setPoints, since the layout size and the adapter's
     * pages come from them.
     */
    public void setup() {
        // Unclipped children and three offscreen pages let neighbouring cards stay built and
        // visible beside the current one while the page transformer works on them.
        setClipChildren(false);
        setOffscreenPageLimit(3);
        setPageTransformer(true, new MyGallyPageTransformer());
        setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view is attached it may have no layout params, so new ones are made from the
        // stored size.
        if (null == params) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        // The adapter is created once; later calls only rebuild its pages from the current list.
        if (adapter == null) {
            adapter = new RollPagerAdapter();
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (autoRoll) {
            // Removing pending messages first keeps repeated setup calls from starting more than
            // one roll loop.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void refresh() {
        // Works only after setup has created the adapter.
        adapter.notifyDataSetChanged();
    }

    public void stopRoll() {
        handler.removeCallbacksAndMessages(null);
    }

    private class RollPagerAdapter extends PagerAdapter {

        /**
         * These fields hold the views of the page built last, so they do not refer to the current
         * page.
         */
        private ImageView imageBackground;
        private TextView stateView;
        private ImageView iconView;
        private TextView titleView;
        private TextView timeView;

        @Override
        public int getCount() {
            return activityList != null ? activityList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged discard and rebuild all pages instead of keeping
            // old views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_roll_viewpager_top, null);
            imageBackground = (ImageView) view.findViewById(R.id.iv_background);
            stateView = (TextView) view.findViewById(R.id.tv_state);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            titleView = (TextView) view.findViewById(R.id.tv_qi_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            // The background view's params come from its parent inside the inflated layout; only
            // the height is forced to the pager height.
            ViewGroup.LayoutParams params = imageBackground.getLayoutParams();
            params.height = height;
            imageBackground.setLayoutParams(params);
            imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ActivityListBean bean = activityList.get(position);
            String status = bean.getStatus();
            String statusDesc = bean.getStatusDesc();
            // Each of the three known codes sets both the label text and a coloured background;
            // any other code leaves the layout's own state.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("01")) {
                    stateView.setText("未开始");
                    stateView.setBackgroundResource(R.drawable.shape_paihangbang_activity_state_yellow);
                } else if (status.equals("02")) {
                    stateView.setText("进行中");
                    stateView.setBackgroundResource(R.drawable.shape_paihangbang_activity_state_green);
                } else if (status.equals("03")) {
                    stateView.setText("已结束");
                    stateView.setBackgroundResource(R.drawable.shape_paihangbang_activity_state_gry);
                }
            }
            // A non-empty description replaces the label text but keeps the background chosen from
            // the status code.
            if (!TextUtils.isEmpty(statusDesc)) {
                stateView.setText(statusDesc);
            }
            titleView.setText(bean.getActivityName());
            String beginDate = bean.getBeginDate();
            String endDate = bean.getEndDate();
            String beginFormatDate = formatDate(beginDate);
            String endFormatDate = formatDate(endDate);
            // Type 01 shows one date with times; types 02 and 03 show a date range with times; no
            // type shows times only. Any other non-empty type leaves the time text and image as
            // the layout has them.
            if (!TextUtils.isEmpty(dateType)) {
                if (dateType.equals("01")) {
                    timeView.setText(beginFormatDate + "  " + bean.getBeginTime() + "-" + bean.getEndTime());
                    imageBackground.setImageResource(R.drawable.vk_state_day);
                } else if (dateType.equals("02")) {
                    timeView.setText(beginFormatDate + "-" + endFormatDate + "  " + bean.getBeginTime() + "-" + bean.getEndTime());
                    imageBackground.setImageResource(R.drawable.vk_state_week);
                } else if (dateType.equals("03")) {
                    timeView.setText(beginFormatDate + "-" + endFormatDate + "  " + bean.getBeginTime() + "-" + bean.getEndTime());
                    imageBackground.setImageResource(R.drawable.vk_state_month);
                }
            } else {
                timeView.setText(bean.getBeginTime() + "-" + bean.getEndTime());
                imageBackground.setImageResource(R.drawable.vk_state_day);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static interface ItemClickListener {
        public void onItemClick(int position);
    }

    public static interface PageChangeListener {
        public void onPageChanged(int position);
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setActivityList(List<ActivityListBean> activityList) {
        this.activityList = activityList;
    }

    /**
     * Splits on '-' and keeps the second and third parts, so a year-month-day string gives
     * month.day; empty input or fewer than three parts gives an empty string.
     */
    private String formatDate(String date) {
        String month = "";
        if (!TextUtils.isEmpty(date)) {
            String[] split = date.split("-");
            if (split.length >= 3) {
                month = split[1] + "." + split[2];
            }
        }
        return month;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disallowParentIntercept) {
            // Needs the view to be attached, since getParent is called without a null check.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disallowParentIntercept) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int moveEnd = (int) ev.getX();
                int xx = moveEnd - downX;
                // 向右滑动
                if (xx > 0 && currentItem != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // 记录手指点下的位置
                downX = (int) ev.getX();
                break;
        }

        // While the flag is true this runs after the switch and always asks the parent not to
        // intercept, so the direction logic above only takes effect when the flag is false.
        if (disallowParentIntercept) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * X position of the last down event, read by the move case to decide the drag direction.
     */
    private int downX;
}
