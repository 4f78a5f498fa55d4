/*
 * Shows a carousel of ranking activities of one activity type and, for the selected activity, a
 * tab area with its rules, its prizes or a paged ranking list headed by the user's own record.
 * loadActivityList fetches the activities and builds the pager through initRollPager. Selecting a
 * page sets activityNo and activityStatus, updates the bottom buttons and starts
 * loadActivityDetail and loadRanking, whose replies fill the shared lists that the tab fragments
 * and the list adapter read. Each ranking reply also sets a server clock that timeHandler moves
 * forward once a second, and when that clock crosses the selected activity's start or end the
 * activity list is fetched again. A "vk" preference value read in onResume chooses between
 * reloading everything and reloading only the ranking.
 */
package com.gallatix.bank.module.paihangbang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhactivitydetail.InPacketactivityDetailBody;
import com.gallatix.bank.entity.transcode.ejyhactivitydetail.InPacketactivityDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhactivitydetail.OutPacketactivityDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhactivityranking.InPacketactivityRankingBody;
import com.gallatix.bank.entity.transcode.ejyhactivityranking.InPacketactivityRankingEntity;
import com.gallatix.bank.entity.transcode.ejyhactivityranking.OutPacketactivityRankingEntity;
import com.gallatix.bank.entity.transcode.ejyhentryactivity.InPacketentryActivityBody;
import com.gallatix.bank.entity.transcode.ejyhentryactivity.InPacketentryActivityEntity;
import com.gallatix.bank.entity.transcode.ejyhentryactivity.OutPacketentryActivityEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationActivity;
import com.gallatix.bank.utils.cache.CacheManager;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.ViewUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.pull.PullToRefreshLayout;
import com.gallatix.bank.widget.pull.PullableScrollView;
import com.gallatix.bank.widget.view.MyListView;
import com.gallatix.bank.widget.view.RollViewPager;
import com.gallatix.bank.widget.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener; onClick dispatches on view id for both copies of the tab
 * bar and the two bottom buttons.
 */
public class PaiHangBangDayFragment extends EnestBaseFragment implements View.OnClickListener {
    /**
     * Set only by the two-argument constructor; false inflates the empty layout, and every list
     * and view field below then stays null.
     */
    private boolean showContent;
    private TextView tvNoStart;

    private View rollHeaderView;
    private LinearLayout viewPagerContainer, topNewsContainer;
    private RollViewPager rollViewPager;
    private LinearLayout dotsLayout;
    /**
     * Pixel size given to each RollViewPager, computed once in onViewCreated from the screen
     * width.
     */
    private int viewPagerWidth, viewPagerHeight;
    private List<ImageView> pointViews = new ArrayList<ImageView>(); // 点的集合

    private PaiHangBangGuiZeFragment guizeFragment;
    private PaiHangBangAwardFragment awardFragment;
    private FrameLayout flThree;
    private TextView tvNoPhb;

    /**
     * Selected tab: 1 is rules, 2 is prizes, 3 is ranking. Detail and ranking replies check it to
     * decide which page to redraw.
     */
    private int currentTab = 3;
    /**
     * Status code of the selected activity, taken from the activity list: "01" not started, "02"
     * running, "03" ended. The initial "00" matches no branch in setTabSelected,
     * updateActionButtons or timeHandler.
     */
    private String activityStatus = "00";
    /**
     * Maps a detail request string to "true" once that reply has been written to CacheManager;
     * only keys marked here are read back from the cache. Cleared when the activity list is
     * reloaded by onResume or by timeHandler.
     */
    private Map<String, String> detailCache;

    private MyListView myListView;
    private RankingListAdapter rankingAdapter;

    /**
     * pageNo is the next ranking page to request, not the last one shown. totalPage and totalCount
     * come from the latest ranking reply and drive the pull-up rule and the load-more guard.
     */
    private int pageNo = 1;
    private int totalCount = 1;
    private int totalPage = 1;


    private RelativeLayout rlAwardState;
    private TextView tvState;
    private TextView tvStateNoHave;
    private TextView tvStateHave;
    private TextView tvStateNoIn;


    private ImageView ivGuizeLine;
    private ImageView ivJiangLine;
    private ImageView ivPaiLine;
    private TextView tvGuize;
    private TextView tvJiang;
    private TextView tvPai;
    private LinearLayout llPai;
    private ImageView ivPai;

    private ImageView ivTopGuizeLine;
    private ImageView ivTopJiangLine;
    private ImageView ivTopPaiLine;
    private TextView tvTopGuize;
    private TextView tvTopJiang;
    private TextView tvTopPai;
    private LinearLayout llTopPai;
    private ImageView ivTopPai;

    private Button btGet;
    private Button btPay;
    private Button btTimeDao;
    private RelativeLayout rlBt;

    private PullToRefreshLayout refreshLayout;

    private LinearLayout llBtAll;
    private LinearLayout llBtTopAll;
    private PullableScrollView scrollView;

    private long startTime;
    private long endTime;

    /**
     * Set in onResume when the whole activity list is reloaded, so that the next ranking reply
     * discards what was accumulated before it is appended to.
     */
    private boolean refreshPending = false;

    private String ruleDesc;  //规则详情

    /**
     * Set from the pager's selected page and overwritten by the activityNo each successful ranking
     * reply carries.
     */
    private String activityNo;
    private String activityType;
    /**
     * User type code from the activity list reply; "01" shows the qualification button and "02"
     * the payment button, and "02" also governs the countdown button and hiding the bar.
     */
    private String userType;

    /**
     * Page the pager opens on: the first activity with status "02", or the kept selectedIndex when
     * the list is reloaded by timeHandler.
     */
    public int initialIndex = 0;

    /**
     * Index of the activity whose ranking reply was handled last; a reply for a different index
     * clears the accumulated ranking lists.
     */
    public int selectedIndex = 0;

    private View listHeadView;
    private TextView tvRankingNo;
    private TextView tvPhoneName;
    private TextView tvMoney;
    private TextView tvTime;

    private View myRankHeader;

    /**
     * Every request and progress dialog in this fragment goes through this host, so the fragment
     * requires a TitleBarActivity host.
     */
    private TitleBarActivity hostActivity;

    /**
     * Created once in onViewCreated; ruleDescs and prizeList are the lists handed to the rule and
     * prize fragments, and rankingList the list given to the adapter.
     */
    private List<InPacketentryActivityBody.ActivityListBean> activityList;
    private List<String> ruleDescs;
    private List<InPacketactivityDetailBody.PrizeListBean> prizeList;
    private List<InPacketactivityRankingBody.RankingListBean> rankingList;
    private List<InPacketactivityRankingBody.MyRankingBean> myRankings;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves hostActivity null.
        if (activity instanceof TitleBarActivity) {
            hostActivity = (TitleBarActivity) activity;
        }
    }

    /**
     * With this constructor showContent stays false and activityType null, so the empty layout is
     * shown and nothing loads.
     */
    public PaiHangBangDayFragment() {
    }

    /**
     * contentView picks the content or the empty layout; activityType is sent with the activity
     * list request and to each RollViewPager.
     */
    public PaiHangBangDayFragment(String activityType, boolean contentView) {
        this.showContent = contentView;
        this.activityType = activityType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        // showContent picks the layout. All view setup and loading in onViewCreated, onResume and
        // onHiddenChanged runs only for the content layout.
        if (showContent) {
            root = inflater.inflate(R.layout.fragment_paihang_day, null);
        } else {
            root = inflater.inflate(R.layout.fragment_paihang_day_null, null);
        }
        return root;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (showContent) {//有内容显示界面
            activityList = new ArrayList<InPacketentryActivityBody.ActivityListBean>();
            ruleDescs = new ArrayList<String>();
            prizeList = new ArrayList<InPacketactivityDetailBody.PrizeListBean>();
            myRankings = new ArrayList<InPacketactivityRankingBody.MyRankingBean>();
            rankingList = new ArrayList<InPacketactivityRankingBody.RankingListBean>();
            detailCache = new HashMap<String, String>();
            // Resets the "vk" flag so a value left from before does not trigger a reload in the
            // first onResume.
            SpUtils.saveInt(mContext, "vk", -1);

            tvNoStart = (TextView) view.findViewById(R.id.tv_active_no_start);

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            // Pager is four fifths of the screen width at 16:9; a 1080 px wide screen gives 864 by
            // 486 px.
            viewPagerWidth = (int) (dm.widthPixels * 4 / 5.f);
            viewPagerHeight = (int) (viewPagerWidth * 9 / 16.0f);
            viewPagerContainer = (LinearLayout) view.findViewById(R.id.ll_viewpager);
            rollHeaderView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.roll_viewpager_top, null);
            topNewsContainer = (LinearLayout) rollHeaderView.findViewById(R.id.top_news_viewpager);
            dotsLayout = (LinearLayout) rollHeaderView.findViewById(R.id.dots_ll);
            viewPagerContainer.addView(rollHeaderView);


            refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
            // Both pulls start disabled; pull-up is enabled later only when a ranking reply
            // reports more than fits one page.
            refreshLayout.setCanPullDown(false);
            refreshLayout.setCanPullUp(false);
            refreshLayout.setOnRefreshListener(new PullRefreshHandler());

            flThree = (FrameLayout) view.findViewById(R.id.fl_three);
            tvNoPhb = (TextView) view.findViewById(R.id.tv_no_phb);

            myListView = (MyListView) view.findViewById(R.id.my_list_view);
            myRankHeader = LayoutInflater.from(getActivity()).inflate(R.layout.paihangbang_list_adapter_me, null);
            bindMyRankHeader(myRankHeader);
            // The header holding the user's own ranking is added at most once, ahead of the
            // ranking rows.
            if (myListView.getHeaderViewsCount() == 0) {
                myListView.addHeaderView(myRankHeader);
            }
            // activityNo is still null here; refreshMyRank passes the current value to the adapter
            // before each redraw.
            rankingAdapter = new RankingListAdapter(mContext, rankingList, activityNo);
            myListView.setAdapter(rankingAdapter);

            scrollView = (PullableScrollView) view.findViewById(R.id.scroll_paihangbang);
            llBtAll = (LinearLayout) view.findViewById(R.id.ll_bt_all);
            llBtTopAll = (LinearLayout) view.findViewById(R.id.ll_bt_top_all);
            // The scroll view is given both the in-content tab bar and its top copy; every tab
            // change below styles both copies alike.
            scrollView.setStickyBars(llBtAll, llBtTopAll);

            tvTopGuize = (TextView) view.findViewById(R.id.tv_top_guize);
            tvTopGuize.setOnClickListener(this);
            tvTopJiang = (TextView) view.findViewById(R.id.tv_top_jiang);
            tvTopJiang.setOnClickListener(this);
            tvTopPai = (TextView) view.findViewById(R.id.tv_top_pai);
            tvTopPai.setOnClickListener(this);
            llTopPai = (LinearLayout) view.findViewById(R.id.ll_top_pai);
            llTopPai.setOnClickListener(this);
            ivTopPai = (ImageView) view.findViewById(R.id.iv_top_pai);
            ivTopPai.setOnClickListener(this);

            ivTopGuizeLine = (ImageView) view.findViewById(R.id.iv_top_guize_line);
            ivTopJiangLine = (ImageView) view.findViewById(R.id.iv_top_jiang_line);
            ivTopPaiLine = (ImageView) view.findViewById(R.id.iv_top_pai_line);

            tvGuize = (TextView) view.findViewById(R.id.tv_guize);
            tvGuize.setOnClickListener(this);
            tvJiang = (TextView) view.findViewById(R.id.tv_jiang);
            tvJiang.setOnClickListener(this);
            tvPai = (TextView) view.findViewById(R.id.tv_pai);
            tvPai.setOnClickListener(this);
            llPai = (LinearLayout) view.findViewById(R.id.ll_pai);
            llPai.setOnClickListener(this);
            ivPai = (ImageView) view.findViewById(R.id.iv_pai);
            ivPai.setOnClickListener(this);

            ivGuizeLine = (ImageView) view.findViewById(R.id.iv_guize_line);
            ivJiangLine = (ImageView) view.findViewById(R.id.iv_jiang_line);
            ivPaiLine = (ImageView) view.findViewById(R.id.iv_pai_line);

            rlBt = (RelativeLayout) view.findViewById(R.id.rl_bt);
            btGet = (Button) view.findViewById(R.id.bt_get);
            btGet.setOnClickListener(this);
            btGet.setText("活动资格获取");
            btPay = (Button) view.findViewById(R.id.bt_pay);
            btPay.setOnClickListener(this);
            btPay.setText("活动专用收款入口");
            btTimeDao = (Button) view.findViewById(R.id.bt_time_dao);

            // Draws the ranking tab first; with activityStatus still "00" the list and no-ranking
            // text keep their layout visibility until an activity is chosen.
            setTabSelected(3);
            loadActivityList(false);
        }


    }

    //绑定自己的排行榜的数据
    private void bindMyRankHeader(View headerView) {
        listHeadView = headerView.findViewById(R.id.list_head_view);
        tvRankingNo = (TextView) headerView.findViewById(R.id.tv_paihang_number);
        tvPhoneName = (TextView) headerView.findViewById(R.id.tv_phone_name);
        tvMoney = (TextView) headerView.findViewById(R.id.tv_money);
        tvTime = (TextView) headerView.findViewById(R.id.tv_time);
        rlAwardState = (RelativeLayout) headerView.findViewById(R.id.rl_award_state);
        tvState = (TextView) headerView.findViewById(R.id.tv_state);
        tvStateHave = (TextView) headerView.findViewById(R.id.tv_state_have);
        tvStateNoHave = (TextView) headerView.findViewById(R.id.tv_state_no_hava);
        tvStateNoIn = (TextView) headerView.findViewById(R.id.tv_state_no_in);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (showContent) {
            // A stored value of 1 reloads the activity list and detail; 2 reloads only the ranking
            // of the selected activity. Either way the flag is reset to -1 so each value acts
            // once.
            int vk = SpUtils.getInt(mContext, "vk");
            if (vk == 1) {
                detailCache.clear();
                loadActivityList(false);
                // The reload's ranking reply will then replace, not extend, the current ranking
                // lists.
                refreshPending = true;
                SpUtils.saveInt(mContext, "vk", -1);
            } else if (vk == 2) {
                // Same reset as a ranking tab click: paging restarts at page 1 and the own-ranking
                // header is hidden until the reply redraws it.
                pageNo = 1;
                myRankings.clear();
                rankingList.clear();
                listHeadView.setVisibility(View.GONE);
                loadRanking(activityNo, selectedIndex, false);
                refreshMyRank();
                SpUtils.saveInt(mContext, "vk", -1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_get:
                // The two bottom buttons open other screens; which one is visible is decided in
                // updateActionButtons from userType.
                Intent i = new Intent(mContext, OpenQualificationActivity.class);
                startActivity(i);
                break;
            case R.id.bt_pay:
                Intent intent = new Intent(mContext, VKGetMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_guize:
            case R.id.tv_top_guize:
                showRulePage();
                break;
            case R.id.tv_jiang:
            case R.id.tv_top_jiang:
                showAwardPage();
                break;
            case R.id.tv_pai:
            case R.id.tv_top_pai:
            case R.id.iv_pai:
            case R.id.iv_top_pai:
            case R.id.ll_pai:
            case R.id.ll_top_pai:
                // Every part of the ranking tab (text, icon, container, in both bars) reloads the
                // ranking from page 1. refreshMyRank right after runs on the just emptied lists,
                // so the header texts are cleared until the reply arrives.
                pageNo = 1;
                myRankings.clear();
                rankingList.clear();
                listHeadView.setVisibility(View.GONE);
                loadRanking(activityNo, selectedIndex, false);
                refreshMyRank();
                break;
        }
    }

    /**
     * Switches to the ranking tab and draws the user's own record from the first entry of
     * myRankings; later pages append entries, so the record from the first page loaded stays
     * shown. An empty list blanks the header texts.
     */
    private void refreshMyRank() {
        setTabSelected(3);
        rankingAdapter.setActivityNo(activityNo);
        rankingAdapter.notifyDataSetChanged();
        // Starts each redraw from a plain background; the branches below set a medal drawable or
        // keep it plain.
        tvRankingNo.setBackgroundResource(R.color.transparent);
        if (myRankings != null && myRankings.size() > 0) {
            listHeadView.setVisibility(View.VISIBLE);
            InPacketactivityRankingBody.MyRankingBean myRankingBean = myRankings.get(0);
            String rankingNo = myRankingBean.getRankingNo();
            if (rankingNo != null) {
                // rankingNo must be a decimal integer string, as Integer.valueOf throws otherwise.
                // 1500 shows "999+", 0 to 3 show drawables instead of text, and 42 shows "42".
                int mRankingNo = Integer.valueOf(rankingNo);
                if (mRankingNo > 999) {
                    tvRankingNo.setText("999+");
                } else if (rankingNo.equals("0")) {
                    tvRankingNo.setText("");
                    tvRankingNo.setBackgroundResource(R.drawable.vk_0);
                } else if (rankingNo.equals("1")) {
                    tvRankingNo.setText("");
                    tvRankingNo.setBackgroundResource(R.drawable.vk_1);
                } else if (rankingNo.equals("2")) {
                    tvRankingNo.setText("");
                    tvRankingNo.setBackgroundResource(R.drawable.vk_2);
                } else if (rankingNo.equals("3")) {
                    tvRankingNo.setText("");
                    tvRankingNo.setBackgroundResource(R.drawable.vk_3);
                } else {
                    tvRankingNo.setText(rankingNo);
                    tvRankingNo.setBackgroundResource(R.color.transparent);
                }
            }
            // Runs after the rank branch, so flag "00" replaces whatever rank display was chosen
            // with the vk_00 drawable.
            String flag = myRankingBean.getFlag();
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("00")) {
                    tvRankingNo.setText("");
                    tvRankingNo.setBackgroundResource(R.drawable.vk_00);
                }
            }

            tvPhoneName.setText(myRankingBean.getUserName());
            tvMoney.setText("¥" + MoneyUtil.showMoneyWithPoint(myRankingBean.getTransAmount()));
            tvTime.setText(myRankingBean.getLastTransTime());

            final String memberCode = myRankingBean.getMemberCode();
            String prizeStatus = myRankingBean.getPrizeStatus();
            final String statusDesc = myRankingBean.getStatusDesc();

            // Exactly one of the four state texts is shown for codes "02", "00", "01" and "05",
            // each carrying statusDesc. Any other non-empty code shows the area and keeps the
            // child visibility left by the previous redraw.
            if (TextUtils.isEmpty(prizeStatus)) {
                rlAwardState.setVisibility(View.GONE);
            } else {
                rlAwardState.setVisibility(View.VISIBLE);
                if (prizeStatus.equals("02")) {
                    rlAwardState.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.VISIBLE);
                    tvStateHave.setVisibility(View.GONE);
                    tvStateNoHave.setVisibility(View.GONE);
                    tvStateNoIn.setVisibility(View.GONE);
                    tvState.setText(statusDesc);
                } else if (prizeStatus.equals("00")) {
                    rlAwardState.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.GONE);
                    tvStateHave.setVisibility(View.VISIBLE);
                    tvStateNoHave.setVisibility(View.GONE);
                    tvStateNoIn.setVisibility(View.GONE);
                    tvStateHave.setText(statusDesc);
                } else if (prizeStatus.equals("01")) {
                    rlAwardState.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.GONE);
                    tvStateHave.setVisibility(View.GONE);
                    tvStateNoHave.setVisibility(View.VISIBLE);
                    tvStateNoIn.setVisibility(View.GONE);
                    tvStateNoHave.setText(statusDesc);
                } else if (prizeStatus.equals("05")) {
                    rlAwardState.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.GONE);
                    tvStateHave.setVisibility(View.GONE);
                    tvStateNoHave.setVisibility(View.GONE);
                    tvStateNoIn.setText(statusDesc);
                    tvStateNoIn.setVisibility(View.VISIBLE);
                } else if (prizeStatus.equals("04")) {
                    // "04" hides the state area and puts statusDesc in the time field in dark
                    // yellow instead of the last transaction time.
                    rlAwardState.setVisibility(View.GONE);
                    tvTime.setText(statusDesc);
                    tvTime.setTextColor(getResources().getColor(R.color.darkyellow));
                }
            }
            // Set on every redraw; memberCode is the shown record's, while activityNo is the field
            // read at click time.
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, AwardCommentShowActivity.class);
                    i.putExtra("memberCode", memberCode);
                    i.putExtra("activityNo", activityNo);
                    mContext.startActivity(i);
                }
            });
        } else {
            // No own record: texts are emptied, but header visibility is left as the caller set
            // it.
            tvRankingNo.setText("");
            tvPhoneName.setText("");
            tvMoney.setText("");
            tvTime.setText("");
        }
    }

    /**
     * Builds a new prize fragment on the current prizeList each time and puts it in the fl_three
     * container.
     */
    private void showAwardPage() {
        setTabSelected(2);
        awardFragment = new PaiHangBangAwardFragment(prizeList);
        switchFragment(awardFragment, R.id.fl_three, false);
    }

    private void showRulePage() {
        setTabSelected(1);
        guizeFragment = new PaiHangBangGuiZeFragment(ruleDescs);
        switchFragment(guizeFragment, R.id.fl_three, false);
    }

    /**
     * Restyles both tab bars for the given tab: bold text, highlight colour and underline on the
     * selected one, and the refresh icon only for the ranking tab. Values other than 1, 2 and 3
     * only change currentTab.
     */
    private void setTabSelected(int tab) {
        currentTab = tab;
        if (tab == 1) {//规则
            tvGuize.setTypeface(Typeface.DEFAULT_BOLD);
            tvJiang.setTypeface(Typeface.DEFAULT);
            tvPai.setTypeface(Typeface.DEFAULT);

            tvGuize.setTextColor(mContext.getResources().getColor(R.color.titlebar_global));
            tvJiang.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvPai.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            ivPai.setImageResource(R.drawable.vk_refresh_unclick);

            tvTopGuize.setTypeface(Typeface.DEFAULT_BOLD);
            tvTopJiang.setTypeface(Typeface.DEFAULT);
            tvTopPai.setTypeface(Typeface.DEFAULT);

            tvTopGuize.setTextColor(mContext.getResources().getColor(R.color.titlebar_global));
            tvTopJiang.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvTopPai.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            ivTopPai.setImageResource(R.drawable.vk_refresh_unclick);

            ivGuizeLine.setVisibility(View.VISIBLE);
            ivJiangLine.setVisibility(View.INVISIBLE);
            ivPaiLine.setVisibility(View.INVISIBLE);

            ivTopGuizeLine.setVisibility(View.VISIBLE);
            ivTopJiangLine.setVisibility(View.INVISIBLE);
            ivTopPaiLine.setVisibility(View.INVISIBLE);

            // Rule and prize tabs show the child fragment container instead of the list, so
            // loading more pages is disabled.
            refreshLayout.setCanPullUp(false);
            myListView.setVisibility(View.GONE);
            tvNoPhb.setVisibility(View.GONE);
            flThree.setVisibility(View.VISIBLE);
        }
        if (tab == 2) {//奖励
            tvGuize.setTypeface(Typeface.DEFAULT);
            tvJiang.setTypeface(Typeface.DEFAULT_BOLD);
            tvPai.setTypeface(Typeface.DEFAULT);

            tvGuize.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvJiang.setTextColor(mContext.getResources().getColor(R.color.titlebar_global));
            tvPai.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            ivPai.setImageResource(R.drawable.vk_refresh_unclick);

            tvTopGuize.setTypeface(Typeface.DEFAULT);
            tvTopJiang.setTypeface(Typeface.DEFAULT_BOLD);
            tvTopPai.setTypeface(Typeface.DEFAULT);

            tvTopGuize.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvTopJiang.setTextColor(mContext.getResources().getColor(R.color.titlebar_global));
            tvTopPai.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            ivTopPai.setImageResource(R.drawable.vk_refresh_unclick);

            ivGuizeLine.setVisibility(View.INVISIBLE);
            ivJiangLine.setVisibility(View.VISIBLE);
            ivPaiLine.setVisibility(View.INVISIBLE);

            ivTopGuizeLine.setVisibility(View.INVISIBLE);
            ivTopJiangLine.setVisibility(View.VISIBLE);
            ivTopPaiLine.setVisibility(View.INVISIBLE);

            refreshLayout.setCanPullUp(false);
            myListView.setVisibility(View.GONE);
            tvNoPhb.setVisibility(View.GONE);
            flThree.setVisibility(View.VISIBLE);
        }
        if (tab == 3) {//排行榜
            tvGuize.setTypeface(Typeface.DEFAULT);
            tvJiang.setTypeface(Typeface.DEFAULT);
            tvPai.setTypeface(Typeface.DEFAULT_BOLD);

            tvGuize.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvJiang.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvPai.setTextColor(mContext.getResources().getColor(R.color.titlebar_global));
            ivPai.setImageResource(R.drawable.vk_refresh_click);

            tvTopGuize.setTypeface(Typeface.DEFAULT);
            tvTopJiang.setTypeface(Typeface.DEFAULT);
            tvTopPai.setTypeface(Typeface.DEFAULT_BOLD);

            tvTopGuize.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvTopJiang.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
            tvTopPai.setTextColor(mContext.getResources().getColor(R.color.titlebar_global));
            ivTopPai.setImageResource(R.drawable.vk_refresh_click);

            ivGuizeLine.setVisibility(View.INVISIBLE);
            ivJiangLine.setVisibility(View.INVISIBLE);
            ivPaiLine.setVisibility(View.VISIBLE);

            ivTopGuizeLine.setVisibility(View.INVISIBLE);
            ivTopJiangLine.setVisibility(View.INVISIBLE);
            ivTopPaiLine.setVisibility(View.VISIBLE);

            // Ranking tab content depends on the activity: not started shows the no-ranking text,
            // running or ended shows the list. Any other status leaves list visibility as it was
            // and only hides the fragment container.
            if (activityStatus.equals("01")) {//未开始的时候
                myListView.setVisibility(View.GONE);
                tvNoPhb.setVisibility(View.VISIBLE);
                refreshLayout.setCanPullUp(false);
            } else if (activityStatus.equals("02")) {//开始的时候
                myListView.setVisibility(View.VISIBLE);
                tvNoPhb.setVisibility(View.GONE);
                // Pull-up stays off only for one page with fewer than 6 rows: totalPage 1 with
                // totalCount 5 disables it, while totalCount 6 enables it.
                if (totalPage <= 1 && totalCount < 6) {
                    refreshLayout.setCanPullUp(false);
                } else {
                    refreshLayout.setCanPullUp(true);
                }
            } else if (activityStatus.equals("03")) {//已结束的时候
                myListView.setVisibility(View.VISIBLE);
                tvNoPhb.setVisibility(View.GONE);
                if (totalPage <= 1 && totalCount < 6) {
                    refreshLayout.setCanPullUp(false);
                } else {
                    refreshLayout.setCanPullUp(true);
                }
            }
            flThree.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the activity's begin date and time with a space and parses the result with
     * mTimeFormat, so the two strings must together match that pattern. i must be a valid index
     * into activityList.
     */
    public long getBeginMillis(int i) {
        InPacketentryActivityBody.ActivityListBean listBean = activityList.get(i);
        String beginDate = listBean.getBeginDate();
        String beginTime = listBean.getBeginTime();
        String str = beginDate + " " + beginTime;
        long l = DateUtil.string2Millis(str, mTimeFormat);
        return l;
    }

    /**
     * Same as getBeginMillis, using the end date and time.
     */
    public long getEndMillis(int i) {
        InPacketentryActivityBody.ActivityListBean listBean = activityList.get(i);
        String endDate = listBean.getEndDate();
        String endTime = listBean.getEndTime();
        String str = endDate + " " + endTime;
        long l = DateUtil.string2Millis(str, mTimeFormat);
        return l;
    }

    private void setTimeButtonVisible(boolean visible) {
        if (visible) {
            btTimeDao.setVisibility(View.VISIBLE);
        } else {
            btTimeDao.setVisibility(View.GONE);
        }
    }

    /**
     * 访问后台，获取列表信息
     */
    private void loadActivityList(final boolean onRefresh) {
        // onRefresh true keeps the pager on the activity selected now instead of moving to the
        // first running one.
        hostActivity.showProgress(null);
        final OutPacketentryActivityEntity entryRequest = new OutPacketentryActivityEntity();
        // Member code is turned into a string by concatenation before it is sent.
        entryRequest.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        entryRequest.setActivityType(activityType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entryRequest.getFunctionName(), requestsecurity, entryRequest);
        hostActivity.startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleActivityList((String) response);
            }

            public void handleActivityList(String response) {
                hostActivity.dismissDialog();
                System.out.println("EntryActivityResponse" + response);
                LogFactory.d("test", "response" + response);

                InPacketentryActivityEntity inPacketEntity = (InPacketentryActivityEntity) hostActivity.getInPacketEntity(entryRequest.getFunctionName(), response.toString());
                // praseResult decides success; on failure nothing below runs except the dialog
                // dismissal above.
                if (hostActivity.praseResult(inPacketEntity)) {
                    InPacketentryActivityBody responsebody = inPacketEntity.getResponsebody();

                    userType = responsebody.getUserType();
                    // Only a successful reply drops the old list; an error reply leaves the list
                    // the shown pager holds as it is.
                    activityList.clear();
                    activityList = responsebody.getActivityList();
                    if (activityList != null && activityList.size() > 0) {
                        tvNoStart.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        int size = activityList.size();
                        // Picks the first activity with status "02"; if none is running,
                        // initialIndex keeps its previous value, which is 0 at first.
                        for (int i = 0; i < size; i++) {
                            InPacketentryActivityBody.ActivityListBean listBean = activityList.get(i);
                            String status = listBean.getStatus();
                            if (status.equals("02")) {
                                initialIndex = i;
                                break;
                            }
                        }
                        if (onRefresh) {
                            initialIndex = selectedIndex;
                        }
                        // Passes only userType, so only the two bottom buttons are set here; the
                        // status-dependent part runs when a page is selected.
                        updateActionButtons(userType, null);
                        initRollPager();
                    } else {
                        tvNoStart.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 更新底部按钮
     */
    private void updateActionButtons(String userType, String activityStatus) {
        // Two independent parts: a non-empty userType chooses between the two bottom buttons, and
        // a non-empty activityStatus sets the countdown button, the bar and the tab. Each call
        // starts by showing the bar and hiding the countdown button.
        rlBt.setVisibility(View.VISIBLE);
        btTimeDao.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(userType)) {
            if (userType.equals("01")) {
                btGet.setVisibility(View.VISIBLE);
                btPay.setVisibility(View.GONE);
            } else if (userType.equals("02")) {
                btGet.setVisibility(View.GONE);
                btPay.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(activityStatus)) {
            if (activityStatus.equals("01")) {//活动未开始
                // Checks the userType field, since callers passing a status pass null as the
                // userType argument.
                if (this.userType != null && this.userType.equals("02")) {
                    btTimeDao.setVisibility(View.VISIBLE);
                }
                // A not yet started activity has no ranking, so the rules page is shown instead.
                showRulePage();
            } else if (activityStatus.equals("02")) {//活动进行中
                btTimeDao.setVisibility(View.GONE);
                refreshMyRank();
            } else if (activityStatus.equals("03")) {//活动已结束
                btTimeDao.setVisibility(View.GONE);
                if (this.userType != null && this.userType.equals("02")) {
                    rlBt.setVisibility(View.GONE);
                }
                refreshMyRank();
            }
        }
    }


    /**
     * 初始化ViewPager轮播
     */
    private void initRollPager() {
        // Rebuilds the dots and a new pager for the current activityList and replaces the old
        // pager view, so a reload never stacks pagers.
        if (activityList != null) {
            int imgUrlsLen = activityList.size();
            createPointDots(imgUrlsLen);
        }
        rollViewPager = new RollViewPager(getActivity(), false, activityType);
        rollViewPager.setSize(viewPagerWidth, viewPagerHeight);
        rollViewPager.setActivityList(activityList);
        rollViewPager.setPoints(pointViews);
        rollViewPager.setPageChangeListener(new RollViewPager.PageChangeListener() {

            @Override
            public void onPageChanged(int position) {
                // Selecting another activity restarts its ranking at page 1 before its detail and
                // ranking are requested.
                pageNo = 1;

                if (activityList != null) {
                    if (activityList.size() > 0) {
                        activityNo = activityList.get(position).getActivityNo();
                        activityStatus = activityList.get(position).getStatus();
                        updateActionButtons(null, activityStatus);

                        loadActivityDetail(activityNo, position);
                        loadRanking(activityNo, position, false);
                    }
                }
            }
        });
        rollViewPager.setup();
        // For an index other than 0, selecting and loading the activity happen only through the
        // page change listener above.
        rollViewPager.setCurrentItem(initialIndex);


        // At index 0 the first activity is selected, its buttons set and its detail and ranking
        // requested here directly.
        if (initialIndex == 0 && activityList != null && activityList.size() > 0) {
            activityNo = activityList.get(0).getActivityNo();
            activityStatus = activityList.get(0).getStatus();
            updateActionButtons(null, activityStatus);
            loadActivityDetail(activityNo, 0);
            loadRanking(activityNo, 0, false);
        }

        topNewsContainer.removeAllViews();
        topNewsContainer.addView(rollViewPager);
    }

    /**
     * 活动详情
     */
    private void loadActivityDetail(final String activityNo, final int index) {
        // Fills ruleDescs and prizeList for one activity, from CacheManager when detailCache marks
        // the request as cached and from the server otherwise, then redraws the rule or prize page
        // if that tab is open.
        hostActivity.showProgress(null);

        final OutPacketactivityDetailEntity detailRequest = new OutPacketactivityDetailEntity();
        detailRequest.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        detailRequest.setActivityNo(activityNo);
        // The request object's string form is the key for both detailCache and CacheManager.
        final String requsetString = detailRequest.toString();

        String data = detailCache.get(requsetString);
        System.out.println(data);
        // Only the literal "true" counts as cached; a missing key gives null and takes the network
        // path.
        if (!TextUtils.isEmpty(data) && data.equals("true")) {
            //说明有缓存，去获取
            String readCache = CacheManager.getInstance().readCache(requsetString);
            Gson gson = new Gson();
            final InPacketactivityDetailBody responsebody = gson.fromJson(readCache, InPacketactivityDetailBody.class);


            hostActivity.dismissDialog();
            // Lists are cleared and refilled in place so the same list objects stay in use.
            ruleDescs.clear();
            prizeList.clear();
            ruleDesc = responsebody.getRuleDesc();
            ruleDescs.add(ruleDesc);
            List<InPacketactivityDetailBody.PrizeListBean> prizeList1 = responsebody.getPrizeList();
            prizeList.addAll(prizeList1);

            // A new rule or prize fragment is built on the refreshed lists; on the ranking tab
            // nothing is redrawn.
            if (currentTab == 1) {
                showRulePage();
            } else if (currentTab == 2) {
                showAwardPage();
            }

        } else {
            //没有缓存，去请求网络
            Requestsecurity requestsecurity = new Requestsecurity();
            final String postString = PostRequest.getPostString(detailRequest.getFunctionName(), requestsecurity, detailRequest);
            hostActivity.startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleActivityDetail((String) response);
                }

                public void handleActivityDetail(String response) {
                    // Cleared on every reply, so a failed request leaves both lists empty.
                    ruleDescs.clear();
                    prizeList.clear();
                    hostActivity.dismissDialog();
                    System.out.println("ActivityDetailResponse" + response);
                    LogFactory.d("test", "response" + response);

                    InPacketactivityDetailEntity inPacketEntity = (InPacketactivityDetailEntity) hostActivity.getInPacketEntity(detailRequest.getFunctionName(), response.toString());
                    if (hostActivity.praseResult(inPacketEntity)) {
                        final InPacketactivityDetailBody responsebody = inPacketEntity.getResponsebody();
                        Gson gson = new Gson();
                        final String json = gson.toJson(responsebody);
                        // Stores the reply body as JSON and marks the key, so the next selection
                        // of this activity reads the cache until detailCache is cleared.
                        CacheManager.getInstance().writeCache(requsetString, json);
                        detailCache.put(requsetString, "true");
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ruleDesc = responsebody.getRuleDesc();
                                ruleDescs.add(ruleDesc);
                                List<InPacketactivityDetailBody.PrizeListBean> prizeList1 = responsebody.getPrizeList();
                                prizeList.addAll(prizeList1);
                            }
                        });
                    }
                    // Runs for failed replies too, so an open rule or prize page then shows the
                    // emptied lists.
                    if (currentTab == 1) {
                        showRulePage();
                    } else if (currentTab == 2) {
                        showAwardPage();
                    }
                }
            });
        }
    }

    /**
     * 排行榜
     */
    private void loadRanking(final String activityNo, final int index, final boolean loadmore) {
        // pageNo already points past the last page received: after page 3 of 3 it is 4, so a
        // further pull-up only shows the toast and ends the pull.
        if (loadmore && pageNo > totalPage) {
            ToastUtil.show(mContext, "已经加载完全部数据");
            refreshLayout.loadMoreFinish(0);
            return;
        }
        // No activity selected yet: no request is sent.
        if (TextUtils.isEmpty(activityNo)) return;
        hostActivity.showProgress(null);
        final OutPacketactivityRankingEntity rankingRequest = new OutPacketactivityRankingEntity();
        rankingRequest.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        rankingRequest.setActivityNo(activityNo);
        rankingRequest.setPageNo(pageNo + "");
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(rankingRequest.getFunctionName(), requestsecurity, rankingRequest);
        hostActivity.startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleRankingList((String) response);
            }

            public void handleRankingList(String response) {
                // A reply for another activity than the last one handled starts a fresh list
                // instead of appending to the old activity's rows.
                if (selectedIndex != index) {
                    rankingList.clear();
                    myRankings.clear();
                }
                selectedIndex = index;

                if (refreshPending) {
                    rankingList.clear();
                    myRankings.clear();
                    refreshPending = false;
                }

                hostActivity.dismissDialog();
                System.out.println("ActivityRankingResponse" + response);
                LogFactory.d("test", "response" + response);

                InPacketactivityRankingEntity inPacketEntity = (InPacketactivityRankingEntity) hostActivity.getInPacketEntity(rankingRequest.getFunctionName(), response.toString());
                if (hostActivity.praseResult(inPacketEntity)) {
                    InPacketactivityRankingBody responsebody = inPacketEntity.getResponsebody();

                    String serverTimeStamp = inPacketEntity.getResponsehead().getServerTimeStamp();
                    // The reply head's server timestamp becomes the clock timeHandler moves
                    // forward; it must be a decimal long string.
                    mServiceLongTime = Long.parseLong(serverTimeStamp);
                    String date = DateUtil.longToStringDate(mServiceLongTime, "yyyy-MM-dd HH:mm:ss");
                    System.out.println("date=" + date);
                    System.out.println("serverTimeStamp=" + serverTimeStamp);
                    // Start and end of the activity at index are stored for timeHandler to compare
                    // against the server clock.
                    startTime = getBeginMillis(index);
                    endTime = getEndMillis(index);
                    System.out.println("mStartLongTime=" + startTime);
                    System.out.println("mEndLongTime=" + endTime);
                    // At most one ticking thread is started; onDestroy and onHiddenChanged clear
                    // serviceThread so a later reply can start another.
                    if (serviceThread == null) {
                        serviceThread = new Thread(new ServiceTimeTask());
                        serviceThread.start();
                    }

                    String mPageNo = responsebody.getPageNo();
                    String totalCount1 = responsebody.getTotalCount();
                    String totalPage1 = responsebody.getTotalPage();

                    // With a reply for page 2 the next request asks for page 3; all three values
                    // must be decimal integer strings.
                    pageNo = Integer.valueOf(mPageNo) + 1;
                    totalPage = Integer.valueOf(totalPage1);
                    totalCount = Integer.valueOf(totalCount1);
                    if (totalPage <= 1 && totalCount < 6) {
                        refreshLayout.setCanPullUp(false);
                    } else {
                        refreshLayout.setCanPullUp(true);
                    }

                    if (loadmore) {
                        refreshLayout.loadMoreFinish(0);
                    }

                    PaiHangBangDayFragment.this.activityNo = responsebody.getActivityNo();
                    InPacketactivityRankingBody.MyRankingBean myRanking = responsebody.getMyRanking();
                    List<InPacketactivityRankingBody.RankingListBean> rankings = responsebody.getRankingList();
                    // Appends, so load-more pages extend the list while myRankings keeps the first
                    // page's own record at index 0.
                    if (myRanking != null) {
                        myRankings.add(myRanking);
                    }
                    if (rankings != null) {
                        rankingList.addAll(rankings);
                    }
                }
                // Redraws the header and the list only on the ranking tab, for failed replies too.
                if (currentTab == 3) {
                    refreshMyRank();
                }
            }
        });
    }

    /**
     * 创建点
     */
    private void createPointDots(int size) {
        // One 5 dp dot per activity with a 5 dp gap before each dot but the first; 3 activities
        // give a row 25 dp wide. The first dot starts enabled and the rest disabled, and the pager
        // receives the list through setPoints.
        pointViews.clear();
        dotsLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dip2px(5), ViewUtil.dip2px(5));
            ImageView point = new ImageView(mContext);
            if (i != 0) {
                lp.leftMargin = ViewUtil.dip2px(5);
                point.setEnabled(false);
            }
            point.setLayoutParams(lp);
            point.setImageResource(R.drawable.select_point_bg);
            pointViews.add(point);
            dotsLayout.addView(point);
        }
    }


    /**
     * Pull-down is disabled in onViewCreated and pull-up only enabled when more rows exist, so
     * only onLoadMore loads data.
     */
    private class PullRefreshHandler implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Ends a pull-down at once without loading anything.
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Requests page pageNo of the selected activity and appends it; loadRanking ends the
            // pull itself.
            loadRanking(activityNo, selectedIndex, true);
        }
    }

    /**
     * serviceRunning is the loop condition of ServiceTimeTask; setting it false lets the thread
     * leave its loop after its current sleep.
     */
    private Thread serviceThread;
    private boolean serviceRunning = true;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticking thread only if it is still running.
        if (serviceThread != null) {
            if (serviceThread.isAlive()) {
                System.out.println("执行了界面销毁Destroy");
                serviceRunning = false;
                serviceThread = null;
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment stops the ticking thread in the same way as onDestroy.
            if (serviceThread != null) {
                if (serviceThread.isAlive()) {
                    System.out.println("执行了线程停止方法hidden");
                    serviceRunning = false;
                    serviceThread = null;
                }
            }
        } else if (showContent) {
            // Only the content layout has lists and header views to reset, as in onResume.
            // Clearing serviceThread lets the next ranking response start a new ticking thread.
            // Paging restarts at the first page and the ranking of the selected activity is
            // reloaded.
            System.out.println("执行了线程开始的方法Show");
            serviceRunning = true;
            serviceThread = null;
            pageNo = 1;
            myRankings.clear();
            rankingList.clear();
            listHeadView.setVisibility(View.GONE);
            loadRanking(activityNo, selectedIndex, false);
        }
    }

    // 每秒向 timeHandler 发一次消息，推进服务器时间
    public class ServiceTimeTask implements Runnable {
        /**
         * Exceptions are caught inside the loop, so an interrupted sleep does not end the thread;
         * only serviceRunning being false does.
         */
        @Override
        public void run() {
            while (serviceRunning) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    timeHandler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Server time in milliseconds, set from each successful ranking reply and advanced 1000 ms per
     * tick by timeHandler.
     */
    private long mServiceLongTime;
    // 傳入時間格式
    private String mTimeFormat = "yyyy-MM-dd HH:mm";


    /**
     * Created with the no-argument constructor, so messages from ServiceTimeTask are handled on
     * the Looper of the thread that constructed the fragment.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The clock moves only while the selected activity is not started or running; for
                // other statuses ticks change nothing.
                if (activityStatus.equals("01")) {
                    mServiceLongTime = mServiceLongTime + 1000L;
                    System.out.println("mServiceLongTime01=" + mServiceLongTime);
                    // Reaching the start time reloads the activity list while keeping the selected
                    // page. The check repeats each tick, so the reload is requested again each
                    // second until activityStatus changes.
                    if (mServiceLongTime >= startTime) {
                        detailCache.clear();
                        loadActivityList(true);
                    }
                } else if (activityStatus.equals("02")) {
                    mServiceLongTime = mServiceLongTime + 1000L;
                    System.out.println("mServiceLongTime02=" + mServiceLongTime);
                    // Passing the end time of a running activity triggers the same reload as
                    // reaching the start of a pending one.
                    if (mServiceLongTime > endTime) {
                        detailCache.clear();
                        loadActivityList(true);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}
