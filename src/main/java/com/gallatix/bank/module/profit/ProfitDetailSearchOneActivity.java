/*
 * Shows a service provider's split-profit totals and per-entry list for a date range, fetched with
 * one POST request per load. installViews reads the intent extras and binds the views, and
 * onResume issues the first load. Each successful response overwrites startDate, endDate and
 * statisDay; the date picker opened from the search button offers these back, and a picked range
 * starts a new load. Tapping a row opens ProfitDetailSearchOneNextActivity with the current range.
 * onStop and onResume together send the user to ProfitApplyPageActivity when the app comes back
 * from the background.
 */
package com.gallatix.bank.module.profit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist.InPacketgetProviderSplitProfitListBody;
import com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist.InPacketgetProviderSplitProfitListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist.OutPacketgetProviderSplitProfitListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist.ProfitListBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.dialog.DatePickerPopup;
import com.gallatix.bank.widget.adapter.ProfitDetailOneAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfitDetailSearchOneActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Rows of the current result. Each successful response replaces this list; rows are never
     * appended.
     */
    private List<ProfitListBody> splitProfitList;
    ImageView portraitView;
    ImageLoader imageLoader;
    RequestQueue requestQueue;
    TextView nameText;
    TextView idText;
    TextView splitCountText;
    TextView transAmountText;
    TextView splitAmountText;
    TextView startDateText;
    TextView endDateText;
    TextView searchButton;
    ListView profitListView;
    LinearLayout tipLayout;
    /**
     * startDate and endDate hold the range reported by the last successful response, not the range
     * that was requested. statisDay and defaultEndDate are only passed on to DatePickerPopup.
     */
    private String startDate, endDate, statisDay, defaultEndDate;
    private ProfitDetailOneAdapter profitAdapter;
    /**
     * Comes from the intent. "01" makes a row tap reuse this page's provider; any other value uses
     * the tapped row's provider.
     */
    private String queryFlag;
    private String providerCode, providerName, titleName;
    /**
     * onStop clears foreground when the whole app has left the foreground, and onResume reads it.
     * firstLoad stays true until the first successful response.
     */
    private boolean foreground = true, firstLoad = true;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // Every branch sets titleName, so the title is the same whatever queryFlag holds.
        if (queryFlag != "" && queryFlag != null) {
            if (queryFlag.equals("01")) {
                mTitleBar.setTitleText(titleName);
            } else {
                mTitleBar.setTitleText(titleName);
            }
        } else {
            mTitleBar.setTitleText(titleName);
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_profitback_detail_one_view);
        // getStringExtra returns null for an absent extra, so any of these four fields can stay
        // null.
        Intent intent = getIntent();
        queryFlag = intent.getStringExtra("queryFlag");
        providerCode = intent.getStringExtra("providerCode");
        providerName = intent.getStringExtra("providerName");
        titleName = intent.getStringExtra("titleName");
        portraitView = (ImageView) findViewById(R.id.image_head_portrait_profitback);
        // This queue serves the portrait download, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        String str = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
        // Without a head URL, the portrait view keeps the image from the layout.
        if (str != null) {
            ImageLoader.ImageListener listener = ImageListeners.get(portraitView, R.drawable.maletwo, R.drawable.maletwo, true);
            imageLoader.get(str, listener);
        }

        profitListView = (ListView) findViewById(R.id.lv_providersplitprofit);
        splitProfitList = new ArrayList<>();

        nameText = (TextView) findViewById(R.id.tv_head_name);
        idText = (TextView) findViewById(R.id.tv_head_id);
        splitCountText = (TextView) findViewById(R.id.tv_profit_two_value1);
        transAmountText = (TextView) findViewById(R.id.tv_profit_two_value2);
        splitAmountText = (TextView) findViewById(R.id.tv_profit_two_value3);
        startDateText = (TextView) findViewById(R.id.tv_bottom_startdate);
        endDateText = (TextView) findViewById(R.id.tv_bottom_enddate);
        searchButton = (TextView) findViewById(R.id.tv_bottom_search);
        searchButton.setOnClickListener(this);
        tipLayout = (LinearLayout) findViewById(R.id.profit_tip_layout);
    }


    /**
     * Builds the request from the login ID, queryFlag and the given dates, then posts it behind a
     * progress dialog. On a parsed success it refreshes the header, totals, date labels and list.
     * Null dates are sent as they are; this happens on the first onResume, before any response has
     * set the fields.
     */
    private void loadProfitDetail(String queryStartDate, String queryEndDate) {
        final OutPacketgetProviderSplitProfitListEntity outgetProviderSplitProfitListEntity = new OutPacketgetProviderSplitProfitListEntity();
        outgetProviderSplitProfitListEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outgetProviderSplitProfitListEntity.setQueryFlag(queryFlag);
        outgetProviderSplitProfitListEntity.setStartDate(queryStartDate);
        outgetProviderSplitProfitListEntity.setEndDate(queryEndDate);

        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(outgetProviderSplitProfitListEntity.getFunctionName(),
                security, outgetProviderSplitProfitListEntity);
        LogFactory.d("test1", "map:" + postString);
        // dismissDialog in the response handler closes this dialog.
        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();

                        LogFactory.d("test1", "response:" + response);

                        InPacketgetProviderSplitProfitListEntity pbResult = null;
                        pbResult = (InPacketgetProviderSplitProfitListEntity) getInPacketEntity(
                                outgetProviderSplitProfitListEntity.getFunctionName(), response.toString());
                        // When praseResult returns false, this handler changes nothing on screen
                        // or in the date fields.
                        if (praseResult(pbResult)) {
                            InPacketgetProviderSplitProfitListBody body = pbResult.getResponsebody();
                            // Because the dates come from the response, the labels, the picker and
                            // the next page all show the range the server used.
                            startDate = body.getStartDate();
                            endDate = body.getEndDate();
                            // The first response's end date is kept as the default for the date picker
                            if (firstLoad) {
                                defaultEndDate = body.getEndDate();
                                firstLoad = false;
                            }
                            statisDay = body.getStatisDay();
                            nameText.setText(providerName);
                            idText.setText("服务商ID: " + providerCode);
                            splitCountText.setText(body.getSplitProfitCount());
                            transAmountText.setText(body.getTransAmount());
                            splitAmountText.setText(body.getSplitProfitAmount());
                            startDateText.setText(startDate);
                            endDateText.setText(endDate);
                            // The list is replaced on every response. On an empty list, the tip
                            // becomes visible and the list view is cleared; a non-empty list
                            // hides the tip again.
                            splitProfitList = body.getSplitProfitList();
                            if (splitProfitList != null && splitProfitList.size() != 0) {
                                tipLayout.setVisibility(View.GONE);
                                profitAdapter = new ProfitDetailOneAdapter(ProfitDetailSearchOneActivity.this, splitProfitList);
                                profitListView.setAdapter(profitAdapter);
                                profitAdapter.notifyDataSetChanged();
                            } else {
                                profitListView.setAdapter(null);
                                tipLayout.setVisibility(View.VISIBLE);
                            }
                            // The listener is registered again on every success. It reads
                            // profitAdapter, which is only built for a non-empty list; with an
                            // empty list there are no rows to tap.
                            profitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ProfitListBody item = profitAdapter.getBody(position);
                                    Intent intent = new Intent();
                                    intent.setClass(ProfitDetailSearchOneActivity.this, ProfitDetailSearchOneNextActivity.class);
                                    // With "01" the detail page covers this page's provider;
                                    // otherwise it covers the provider named in the tapped row.
                                    if (queryFlag.equals("01")) {
                                        intent.putExtra("providerName", providerName);
                                        intent.putExtra("providerCode", providerCode);
                                    } else {
                                        intent.putExtra("providerName", item.getProviderName());
                                        intent.putExtra("providerCode", item.getProviderCode());
                                    }
                                    // The range passed on comes from the last response, so the
                                    // detail page queries the same period.
                                    intent.putExtra("startDate", startDate);
                                    intent.putExtra("endDate", endDate);
                                    intent.putExtra("queryFlag", queryFlag);
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom_search:
                // The popup starts from the last response's range and receives statisDay and
                // defaultEndDate as they arrived. The listener's parameters shadow the fields, so
                // the chosen range goes straight into the request. The fields change only when
                // that request's response arrives.
                new DatePickerPopup(ProfitDetailSearchOneActivity.this, searchButton, startDate, endDate, statisDay, defaultEndDate, new DatePickerPopup.DateRangeListener() {

                    @Override
                    public void onDateRangeSelected(String startDate, String endDate) {
                        loadProfitDetail(startDate, endDate);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is null only if installViews never ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Remember that the app went to the background so onResume leaves this page
        if (!isAppForeground()) {
            foreground = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume after a background stop leaves this page. CLEAR_TOP brings back an existing
        // ProfitApplyPageActivity by removing the activities above it, and finish closes this one.
        // A normal resume reloads the current range, so coming back from the detail page refreshes
        // the data.
        if (!foreground) {
            foreground = true;
            startActivity(new Intent(ProfitDetailSearchOneActivity.this, ProfitApplyPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            loadProfitDetail(startDate, endDate);
        }

    }

    // True when this app's process is running in the foreground
    public boolean isAppForeground() {
        // getRunningAppProcesses may return null, which counts as not foreground. Otherwise the
        // result is true only for an entry whose process name equals the package name and whose
        // importance is IMPORTANCE_FOREGROUND.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> info;
        if ((info = am.getRunningAppProcesses()) == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo aInfo : info) {
            if (aInfo.processName.equals(pkgName) && aInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
