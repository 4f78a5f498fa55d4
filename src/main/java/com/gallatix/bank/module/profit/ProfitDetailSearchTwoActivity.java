/*
 * Shows one provider's terminal statistics for a date range, with the same screen logic as the
 * activation-code version but with terminal packets, counts and adapter. installViews reads the
 * intent extras, fills the header and requests the avatar. queryDetail posts the range and, on a
 * reply that passes praseResult, refreshes the counters, the list and the date labels, and stores
 * the returned range for later calls. The date-picker popup and onResume both reuse that stored
 * range. An onStop while the app is in the background makes the next onResume go back to
 * ProfitApplyPageActivity instead of querying.
 */
package com.gallatix.bank.module.profit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquerytermdredge.InPacketqueryTermDredgeBody;
import com.gallatix.bank.entity.transcode.ejyhquerytermdredge.InPacketqueryTermDredgeEntity;
import com.gallatix.bank.entity.transcode.ejyhquerytermdredge.OutPacketqueryTermDredgeEntity;
import com.gallatix.bank.entity.transcode.ejyhquerytermdredge.QueryTermDredgeBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.dialog.DatePickerPopup;
import com.gallatix.bank.widget.adapter.TermDredgeDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfitDetailSearchTwoActivity extends TitleBarActivity implements View.OnClickListener{

    /**
     * Queue owned by this screen; imageLoader uses it for the avatar, and onDestroy stops it.
     */
    RequestQueue requestQueue;
    ImageLoader imageLoader;

    LinearLayout tipLayout;

    ImageView headPortrait;

    TextView headName;
    TextView headId;

    ListView listView;

    TextView title1;
    TextView title2;
    TextView title3;

    TextView value1;
    TextView value2;
    TextView value3;

    TextView startDateView;
    TextView endDateView;

    TextView searchButton;

    /**
     * Intent extras. queryFlag is sent with every query, and the provider name and code only label
     * the header.
     */
    private String queryFlag;
    private String providerCode;
    private String providerName;
    private String titleName;

    /**
     * Range echoed by the last successful reply; it is null before the first one and is reused by
     * onResume and the popup.
     */
    private String startDate;
    private String endDate;

    /**
     * Only handed to DatePickerPopup. firstEndDate is fixed by the first successful reply, while
     * statisDay follows each reply.
     */
    private String statisDay;
    private String firstEndDate;

    /**
     * Cleared only once a reply passes praseResult, so firstEndDate comes from the first
     * successful reply, not the first request.
     */
    private boolean firstQuery = true;

    private List<QueryTermDredgeBody> activateList;

    private TermDredgeDetailAdapter adapter;

    /**
     * Pairs onStop with onResume: it is false only after a stop that found the app out of the
     * foreground.
     */
    private boolean active = true;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_profitback_detail_two_view);

        Intent intent = getIntent();
        queryFlag = intent.getStringExtra("queryFlag");
        providerCode = intent.getStringExtra("providerCode");
        providerName = intent.getStringExtra("providerName");
        titleName = intent.getStringExtra("titleName");

        headPortrait = (ImageView) findViewById(R.id.image_head_portrait_profitback);
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        // Without a head URL no image request is made; the drawable passed twice covers both
        // loading and failure.
        if(ServiceLocator.getConfig().getDataProvider().getUserHeadUrl()!=null){
            ImageLoader.ImageListener imageListener = ImageListeners.get(headPortrait, R.drawable.maletwo, R.drawable.maletwo, true);
            String url = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
            imageLoader.get(url, imageListener);
        }

        headName = (TextView) findViewById(R.id.tv_head_name);

        headId = (TextView) findViewById(R.id.tv_head_id);

        headName.setText(providerName);
        headId.setText("服务商ID: " + providerCode);

        // This layout uses its own list id, while the counter and date view ids match the
        // activation-code screen.
        listView = (ListView) findViewById(R.id.lv_profit_two);

        title1 = (TextView) findViewById(R.id.tv_profit_two_title1);
        title2 = (TextView) findViewById(R.id.tv_profit_two_title2);
        title3 = (TextView) findViewById(R.id.tv_profit_two_title3);

        value1 = (TextView) findViewById(R.id.tv_profit_two_value1);
        value2 = (TextView) findViewById(R.id.tv_profit_two_value2);
        value3 = (TextView) findViewById(R.id.tv_profit_two_value3);

        startDateView = (TextView) findViewById(R.id.tv_bottom_startdate);
        endDateView = (TextView) findViewById(R.id.tv_bottom_enddate);

        searchButton = (TextView) findViewById(R.id.tv_bottom_search);
        searchButton.setOnClickListener(this);

        tipLayout = (LinearLayout) findViewById(R.id.profit_tip_layout);

        // Placeholder list; each successful reply replaces it.
        activateList = new ArrayList<QueryTermDredgeBody>();
    }

    @Override
    protected void registerEvents() {

    }

    /**
     * Sends login ID, queryFlag and the range as a terminal query. Every view update happens in
     * the listener after the reply, so callers see no change until then.
     */
    private void queryDetail(String startTime, String endTime){
        final OutPacketqueryTermDredgeEntity packet = new OutPacketqueryTermDredgeEntity();
        packet.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        packet.setQueryFlag(queryFlag);
        packet.setStartDate(startTime);
        packet.setEndDate(endTime);

        Requestsecurity requestsecurity = new Requestsecurity();
        String map = PostRequest.getPostString(packet.getFunctionName(), requestsecurity, packet);
        LogFactory.d("test1", "map:" + map);
        // The dialog shown here is dismissed at the start of the response listener.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                String response = (String) result;
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketqueryTermDredgeEntity responsePacket = (InPacketqueryTermDredgeEntity) getInPacketEntity(packet.getFunctionName(),
                        response.toString());
                // A rejected reply changes nothing, so the stored range and the shown data stay
                // from the previous success.
                if (praseResult(responsePacket)) {
                    InPacketqueryTermDredgeBody body = responsePacket.getResponsebody();

                    if(firstQuery){
                        firstEndDate = body.getEndDate();
                        firstQuery = false;
                    }

                    // Stored from the reply rather than from startTime and endTime, so a query
                    // sent with null dates still yields a usable range.
                    startDate = body.getStartDate();
                    endDate = body.getEndDate();
                    statisDay = body.getStatisDay();

                    activateList = body.getActivateList();
                    // A null or empty list resets the first counter to "0", removes the old
                    // adapter and shows the tip layout.
                    if(activateList==null || activateList.size()==0){
                        value1.setText("0");
                        listView.setAdapter(null);
                        tipLayout.setVisibility(View.VISIBLE);
                    }else {
                        adapter = new TermDredgeDetailAdapter(ProfitDetailSearchTwoActivity.this, activateList);
                        listView.setAdapter(adapter);
                        tipLayout.setVisibility(View.GONE);
                        // The first counter is the row count, e.g. 7 terminals returned shows "7";
                        // the terminal totals come from the reply as strings.
                        value1.setText("" + activateList.size());
                    }

                    title1.setText("服务商总数");
                    title2.setText("终端总数");
                    title3.setText("激活总数");

                    value2.setText(body.getTermCount());
                    value3.setText(body.getTermDredgeCount());

                    // These labels show the server's range, which stays in the fields for the next
                    // popup or resume.
                    startDateView.setText(body.getStartDate());
                    endDateView.setText(body.getEndDate());
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        if (queryFlag != "" && queryFlag != null && queryFlag.equals("01")) {
            mTitleBar.setTitleText(titleName);
        } else {
            mTitleBar.setTitleText(titleName);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_bottom_search){
            // The picker gets the stored range plus statisDay and firstEndDate; a confirmed range
            // triggers queryDetail.
            new DatePickerPopup(ProfitDetailSearchTwoActivity.this, searchButton, startDate, endDate, statisDay,
                    firstEndDate, new DatePickerPopup.DateRangeListener() {
                @Override
                public void onDateRangeSelected(String startDate, String endDate) {
                    queryDetail(startDate, endDate);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop caused by another screen of this app keeps active true, so only backgrounding
        // leads to the redirect.
        if (!isAppInForeground()) {
            active = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!active){
            active = true;
            // CLEAR_TOP removes activities above an existing apply page in the task, and finish()
            // closes this screen as well.
            startActivity(new Intent(this, ProfitApplyPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }else{
            // On the first resume both dates are still null, so the first request carries no range
            // and the reply supplies it.
            queryDetail(startDate, endDate);
        }
    }

    /**
     * Scans running processes for this package name with IMPORTANCE_FOREGROUND and returns true on
     * the first match.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        // No process list is read as background, which makes onStop clear active.
        if (appList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo temp : appList) {
            if (temp.processName.equals(packageName)
                    && temp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
