/*
 * Shows one provider's split-profit detail for the date range handed over by
 * ProfitDetailSearchOneActivity, as totals plus an expandable list of transactions. installViews
 * reads the intent extras, starts the single POST request, and then binds the views that the
 * response handler fills. The range cannot change here: the search button is hidden and onResume
 * does not reload. As on the list page, onStop and onResume redirect to ProfitApplyPageActivity
 * after the app has been in the background.
 */
package com.gallatix.bank.module.profit;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail.InPacketsplitProfitDetailBody;
import com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail.InPacketsplitProfitDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail.OutPacketsplitProfitDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail.SplitProfitTransListBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.adapter.SplitProfitExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfitDetailSearchOneNextActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Groups of the expandable list. The group click handler indexes into this list, so it must
     * stay the same list the adapter was built with.
     */
    List<SplitProfitTransListBody> transList;
    ImageView portraitView;
    ImageLoader imageLoader;
    RequestQueue requestQueue;
    TextView nameText;
    TextView idText;
    TextView splitAmountCountText;
    TextView transAmountText;
    TextView splitProfitAmountText;
    TextView startDateText;
    TextView endDateText;
    TextView searchButton;
    ExpandableListView expandableListView;
    private String startDate, endDate;
    private String providerName, providerCode;
    private SplitProfitExpandableAdapter detailAdapter;
    /**
     * With "01", the portrait is loaded from the user's head URL; any other value keeps
     * profit_default.
     */
    private String queryFlag;
    /**
     * onStop clears this when the whole app has left the foreground, and onResume acts on it.
     */
    private boolean foreground = true;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("分润明细");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_profitback_detail_one_view_detail);
        Intent intent = getIntent();
        providerName = intent.getStringExtra("providerName");
        providerCode = intent.getStringExtra("providerCode");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        queryFlag = intent.getStringExtra("queryFlag");
        // The request starts before the views below are looked up. Its response handler uses those
        // views, so this relies on the response being delivered after installViews returns.
        loadSplitDetail();

        nameText = (TextView) findViewById(R.id.tv_head_name);
        idText = (TextView) findViewById(R.id.tv_head_id);
        portraitView = (ImageView) findViewById(R.id.image_head_portrait_profitback);
        // profit_default stays unless queryFlag is "01" and a head URL exists.
        portraitView.setImageResource(R.drawable.profit_default);
        if (queryFlag.equals("01")) {
            // The queue is created only here, so it stays null for other flags; onDestroy checks
            // for that.
            requestQueue = Volley.newRequestQueue(mContext);
            imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
            String str = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
            if (str != null) {
                ImageLoader.ImageListener listener = ImageListeners.get(portraitView, R.drawable.maletwo, R.drawable.maletwo, true);
                imageLoader.get(str, listener);
            }
        }
        nameText.setText(providerName);
        idText.setText("服务商ID: " + providerCode);
        splitAmountCountText = (TextView) findViewById(R.id.tv_profit_two_value1);
        transAmountText = (TextView) findViewById(R.id.tv_profit_two_value2);
        splitProfitAmountText = (TextView) findViewById(R.id.tv_profit_two_value3);
        startDateText = (TextView) findViewById(R.id.tv_bottom_startdate);
        endDateText = (TextView) findViewById(R.id.tv_bottom_enddate);
        searchButton = (TextView) findViewById(R.id.tv_bottom_search);
        // The range comes from the previous page and cannot be changed on this one.
        searchButton.setVisibility(View.GONE);
        expandableListView = (ExpandableListView) findViewById(R.id.el_profit);
        // With the built-in indicator removed, the arrow in each group view is the only expand
        // indicator.
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        transList = new ArrayList<SplitProfitTransListBody>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the list page, a normal resume does not reload, so the data stays as first
        // loaded.
        if (!foreground) {
            foreground = true;
            startActivity(new Intent(ProfitDetailSearchOneNextActivity.this, ProfitApplyPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Posts the login ID, the range and providerCode; queryFlag is not part of this request. On a
     * parsed success it replaces the adapter and fills the totals and date labels; otherwise
     * nothing changes.
     */
    private void loadSplitDetail() {
        final OutPacketsplitProfitDetailEntity outFunctionEntity = new OutPacketsplitProfitDetailEntity();
        outFunctionEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outFunctionEntity.setStartDate(startDate);
        outFunctionEntity.setEndDate(endDate);
        outFunctionEntity.setProviderCode(providerCode);

        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(outFunctionEntity.getFunctionName(),
                security, outFunctionEntity);
        LogFactory.d("test1", "map:" + postString);
        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();

                        LogFactory.d("test1", "response:" + response);

                        InPacketsplitProfitDetailEntity pbResult = null;
                        pbResult = (InPacketsplitProfitDetailEntity) getInPacketEntity(
                                outFunctionEntity.getFunctionName(), response.toString());
                        if (praseResult(pbResult)) {
                            InPacketsplitProfitDetailBody body = pbResult.getResponsebody();
                            // transList is reassigned before the click listener is set, so the
                            // listener's index lookups match the adapter's groups.
                            transList = body.getSplitProfitTransList();
                            detailAdapter = new SplitProfitExpandableAdapter(ProfitDetailSearchOneNextActivity.this, transList);
                            expandableListView.setAdapter(detailAdapter);
                            detailAdapter.notifyDataSetChanged();
                            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                // The clicked group's own expanded state picks which way the
                                // arrow turns; this flag only records the last turn.
                                boolean isExpandable = false;

                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    // Groups without fee details are not expandable
                                    if (transList.get(groupPosition).getFeeDetailList() == null) {
                                        // Returning true consumes the click, so the list never
                                        // expands this group.
                                        return true;
                                    }
                                    ImageView image = (ImageView) v.findViewById(R.id.iv_profit_one);
                                    image.setVisibility(View.VISIBLE);
                                    ObjectAnimator animator;
                                    // The state is read before the list toggles the group. A
                                    // collapsed group turns its arrow 0 to 180 degrees as it
                                    // opens, and an expanded one turns 180 to 360. A full turn of
                                    // 360 looks the same as 0, so the next expand can start again
                                    // from 0.
                                    if (!parent.isGroupExpanded(groupPosition)) {
                                        animator = ObjectAnimator.ofFloat(image, "rotation", 0f, 180f);
                                        animator.setDuration(300).start();
                                        isExpandable = true;
                                    } else {
                                        animator = ObjectAnimator.ofFloat(image, "rotation", 180f, 360f);
                                        animator.setDuration(300).start();
                                        isExpandable = false;
                                    }
                                    // Returning false lets ExpandableListView run its default
                                    // expand or collapse after the animation starts.
                                    return false;
                                }
                            });
                            nameText.setText(providerName);
                            splitAmountCountText.setText(body.getSplitAmountCount());
                            transAmountText.setText(body.getTransAmount());
                            splitProfitAmountText.setText(body.getSplitProfitAmount());
                            // These labels show the dates received from the intent, not values
                            // from the response.
                            startDateText.setText(startDate);
                            endDateText.setText(endDate);
                        }

                    }
                });

    }

    @Override
    protected void registerEvents() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before super.onDestroy. It is null whenever queryFlag was not "01".
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Remember that the app went to the background so onResume leaves this page
        if (!isAppForeground()) {
            foreground = false;
        }
    }

    // True when this app's process is running in the foreground
    public boolean isAppForeground() {
        // A null process list counts as not foreground. Otherwise the result is true only for an
        // entry whose process name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND.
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
