/*
 * Shows the violation records of one plate number and lets the user pick which ones to hand over
 * for agency processing. installViews reads the plate from the intent, wires the views and the
 * list adapter, then starts requestDetails. Its response fills the shared violationList through
 * showDetails, which also computes the header totals and the initial selection. Each checkbox
 * change in the adapter sets a bean's choose flag and recomputes the selection in
 * refreshSelection. The confirm button calls createOrder, which posts the chosen ids and opens the
 * order confirmation screen with the reply.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgenorder.InPacketgenOrderBody;
import com.gallatix.bank.entity.transcode.ejyhgenorder.InPacketgenOrderEntity;
import com.gallatix.bank.entity.transcode.ejyhgenorder.OutPacketgenOrderEntity;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.InPacketgetViolationDetailListBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.InPacketgetViolationDetailListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.OutPacketgetViolationDetailListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.ViolationDetailBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiZhangDetailsActivity extends TitleBarActivity implements View.OnClickListener {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView numberText;
    private TextView scoreText;
    private TextView moneyText;// 罚款总数
    private TextView addMoneyText;
    private ScrollView scrollView;
    private ListView listView;
    private LinearLayout emptyLayout;


    private TextView chooseNumberText;
    private TextView chooseMoneyText;
    private TextView chooseScoreText;
    private Button confirmButton;
    private ViolationDetailAdapter adapter;

    /**
     * Read from the "platenumber" intent extra in installViews; it is both the request key for the
     * detail list and the title bar text.
     */
    private String plateNumber="";
    /**
     * Backs the adapter: the same list object is cleared and refilled in showDetails, so it must
     * not be reassigned after the adapter is built, or the list view would stop seeing updates.
     */
    private List<ViolationDetailBean> violationList = new ArrayList<>();
    /**
     * Holds the same bean objects as violationList for the rows counted as selected; createOrder
     * reads only this list to build the order.
     */
    private List<ViolationDetailBean> selectedList = new ArrayList<>();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(plateNumber);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_weizhang_details_activity);

        // getStringExtra returns null when the extra is missing, which replaces the empty default.
        plateNumber = getIntent().getStringExtra("platenumber");

        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_buttom);
        numberText = (TextView) findViewById(R.id.tv_all_number);
        scoreText = (TextView) findViewById(R.id.tv_all_score);
        moneyText = (TextView) findViewById(R.id.tv_all_money);
        addMoneyText = (TextView) findViewById(R.id.tv_all_add_money);
        scrollView = (ScrollView) findViewById(R.id.sv_list);
        listView = (ListView) findViewById(R.id.lv_details);

        // Recreated here, before the adapter takes it, so the adapter and this activity share one
        // list instance.
        violationList = new ArrayList<>();
        adapter = new ViolationDetailAdapter(this, violationList);
        listView.setAdapter(adapter);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_details);

        chooseNumberText = (TextView) findViewById(R.id.tv_choose_number);
        chooseMoneyText = (TextView) findViewById(R.id.tv_choose_money);
        chooseScoreText = (TextView) findViewById(R.id.tv_choose_score);
        confirmButton = (Button) findViewById(R.id.bt_go);
        // Nothing is selected until data arrives, so the button starts disabled with the same grey
        // background that updateConfirmButton uses for an empty selection.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.color.shallowgray);
        confirmButton.setOnClickListener(this);


        requestDetails();

        adapter.setItemCheckListener(new ViolationDetailAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(int position, boolean isChecked) {
                // The adapter only reports the position; the flag is stored on the bean so that
                // refreshSelection, which reads every bean, sees it.
                violationList.get(position).setChoose(isChecked);
                adapter.notifyDataSetChanged();
                refreshSelection();
            }
        });
    }

    /**
     * Rebuilds selectedList from the choose flags of all beans instead of adjusting it step by
     * step, then shows the count, points and money of the selection. Money per row is forfeit plus
     * late fee plus service fee; e.g. two checked rows with 200+0+20 and 100+50+20 give 390, and
     * deduction points of 3 and 6 give 9.
     */
    private void refreshSelection() {

        selectedList.clear();
        int selectedCount = 0;
        int selectedPoint = 0;
        int selectedMoney = 0;
        for (ViolationDetailBean bean : violationList) {
            boolean isChoose = bean.isChoose();
            InPacketgetViolationDetailListBody.DataBean dataBean = bean.getData();
            if (isChoose) {
                selectedCount++;
                selectedPoint += dataBean.getDeductionPoints();
                selectedMoney += (dataBean.getForfeit() + dataBean.getLateFee() + dataBean.getServiceFee());
                selectedList.add(bean);
            }
        }
        // selectedList.size() equals selectedCount at this point, so the button is enabled exactly
        // when at least one row is checked.
        updateConfirmButton(selectedList.size());
        chooseNumberText.setText(selectedCount + "");
        chooseMoneyText.setText(selectedMoney + "");
        chooseScoreText.setText(selectedPoint + "");
    }

    /**
     * 更新确定按钮的状态
     *
     * @param size
     */
    private void updateConfirmButton(int size) {
        // Any positive count enables the button with the title bar color; zero disables it and
        // restores the grey used at start-up.
        if (size > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.color.titlebar_global);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.color.shallowgray);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button is registered with this listener, in installViews.
            case R.id.bt_go: //确认
                createOrder();
                break;
        }
    }

    private void requestDetails() {
        // The progress dialog is dismissed in the response handler; the request body carries only
        // the plate number.
        showProgress(null);
        final OutPacketgetViolationDetailListEntity request = new OutPacketgetViolationDetailListEntity();
        request.setPlateNumber(plateNumber);

        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(),
                security, request);

        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                handleDetailsResponse(result);
            }
            public void handleDetailsResponse(String result){
                dismissDialog();
                LogFactory.d("test", "ViolationDetailListResponse" + result);

                // The raw response is parsed into the entity type that matches the request's
                // function name, and praseResult decides whether it counts as a success; on
                // failure this handler changes no views.
                InPacketgetViolationDetailListEntity inPacket = (InPacketgetViolationDetailListEntity) getInPacketEntity(request.getFunctionName(), result.toString());
                if(praseResult(inPacket)){
                    LogFactory.d("test", "获取车辆违章明细列表成功");
                    InPacketgetViolationDetailListBody body = inPacket.getResponsebody();
                    List<InPacketgetViolationDetailListBody.DataBean>list = body.getData();
                    // A null or empty data list hides the totals, the button bar and the list, and
                    // shows the empty-state layout instead.
                    if(list!=null&&list.size()>0){
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        showDetails(list);
                        // showDetails refilled the list the adapter holds, so the adapter has to
                        // be told to redraw.
                        adapter.notifyDataSetChanged();
                    }else{
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Clears and refills violationList with one bean per server row and computes two sets of
     * figures. The header totals (count, deduction points, forfeit, late fee) cover every row. The
     * selection totals cover only rows that can be processed by agency (canAgencyProcess not 0)
     * and are not yet processed (processStatus 0); those rows are also put into selectedList.
     */
    private void showDetails(List<InPacketgetViolationDetailListBody.DataBean> myList) {
        violationList.clear();
        int counts = myList.size();
        selectedList.clear();
        int monthPoints = 0;
        int monthMoney = 0;
        int totalLateFee = 0;
        int totalMoney = 0;
        int totalPoints = 0;
        for (int i = 0; i < myList.size(); i++) {
            final InPacketgetViolationDetailListBody.DataBean dataBean = myList.get(i);
            monthPoints = monthPoints + dataBean.getDeductionPoints();
            monthMoney = monthMoney + dataBean.getForfeit();
            totalLateFee = totalLateFee + dataBean.getLateFee();

            ViolationDetailBean detailBean = new ViolationDetailBean();
            detailBean.setData(dataBean);
            int canAgencyProcess = dataBean.getCanAgencyProcess();//是否可代办 是 1 否 0
            int processStatus = dataBean.getProcessStatus();// 代办状态 未代办 0 已代办 1

            // Rows that cannot be handled by agency, or already have been, are marked unchosen and
            // stay out of selectedList and the selection totals.
            if (canAgencyProcess == 0) {//是否可代办 是 1 否 0
                detailBean.setChoose(false);
            } else {
                if (processStatus == 0) {// 代办状态 未代办 0 已代办 1
                    totalPoints += dataBean.getDeductionPoints();
                    totalMoney += (dataBean.getForfeit() + dataBean.getLateFee() + dataBean.getServiceFee());
                    selectedList.add(detailBean);
                } else {
                    detailBean.setChoose(false);
                }
            }
            // Called on each pass, so the button state after the loop matches the final size of
            // selectedList.
            updateConfirmButton(selectedList.size());
            violationList.add(detailBean);
        }

        List<String> mList1 = new ArrayList<String>();
        mList1.add(counts + "");
        mList1.add("次");

        // Number and unit are joined, and only the last character, the unit, is colored black;
        // e.g. 3 rows give "3次" and the span covers index 1 to 2. The same pattern follows for
        // points, forfeit and late fee.
        String all = mList1.get(0) + mList1.get(1);
        SpannableString ss = new SpannableString(all);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
                Color.BLACK);
        ss.setSpan(whiteSpan, all.length() - 1,
                all.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        numberText.setText(ss);

        List<String> mList2 = new ArrayList<String>();
        mList2.add(monthPoints + "");
        mList2.add("分");
        String all2 = mList2.get(0) + mList2.get(1);
        SpannableString ss2 = new SpannableString(all2);
        ForegroundColorSpan whiteSpan2 = new ForegroundColorSpan(
                Color.BLACK);
        ss2.setSpan(whiteSpan2, all2.length() - 1,
                all2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        scoreText.setText(ss2);

        List<String> mList3 = new ArrayList<String>();
        mList3.add(monthMoney + "");
        mList3.add("元");
        String all3 = mList3.get(0) + mList3.get(1);
        SpannableString ss3 = new SpannableString(all3);
        ForegroundColorSpan whiteSpan3 = new ForegroundColorSpan(
                Color.BLACK);
        ss3.setSpan(whiteSpan3, all3.length() - 1,
                all3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyText.setText(ss3);

        List<String> mList4 = new ArrayList<String>();
        mList4.add(totalLateFee + "");
        mList4.add("元");
        String all4 = mList4.get(0) + mList4.get(1);
        SpannableString ss4 = new SpannableString(all4);
        ForegroundColorSpan whiteSpan4 = new ForegroundColorSpan(
                Color.BLACK);
        ss4.setSpan(whiteSpan4, all4.length() - 1,
                all4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        addMoneyText.setText(ss4);

        // These selection figures come from the loop above; refreshSelection replaces them after
        // the next checkbox change.
        chooseNumberText.setText(selectedList.size() + "");
        chooseMoneyText.setText(totalMoney + "");
        chooseScoreText.setText(totalPoints + "");
    }


    /**
     * Joins the violation ids of selectedList with commas, e.g. ids 11 and 15 give "11,15", and
     * sends them as one order request; an empty selection yields an empty string and only a toast.
     */
    private void createOrder() {
        showProgress(null);
        String plateNumberStr = "";
        for (int i = 0; i < selectedList.size(); i++) {
            if (i == 0) {
                plateNumberStr = plateNumberStr + selectedList.get(i).getData().getViolationDetailId();
            } else {
                plateNumberStr = plateNumberStr + "," + selectedList.get(i).getData().getViolationDetailId();
            }
        }
        LogFactory.d("test", plateNumberStr);

        if (!TextUtils.isEmpty(plateNumberStr)) {
            final OutPacketgenOrderEntity request = new OutPacketgenOrderEntity();
            request.setViolationDetailIdStr(plateNumberStr);//违章id

            Requestsecurity security = new Requestsecurity();
            String postString = PostRequest.getPostString(request.getFunctionName(),
                    security, request);
            startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    handleOrderResponse(result);
                }
                public void handleOrderResponse(String result){
                    dismissDialog();
                    LogFactory.d("test", "searchField" + result);

                    InPacketgenOrderEntity inPacket = (InPacketgenOrderEntity) getInPacketEntity(request.getFunctionName(), result.toString());
                    if (praseResult(inPacket)) {
                        InPacketgenOrderBody body = inPacket.getResponsebody();
                        LogFactory.d("test", "生成订单成功");
                        // On success the order body and the selected beans go to the confirmation
                        // screen under the "wzxqtoorder" and "wzxqtoorderdata" keys, which that
                        // screen has to read with the same names.
                        Intent intent = new Intent(WeiZhangDetailsActivity.this, WeiZhangOrderSureDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wzxqtoorder", body);
                        intent.putExtras(bundle);
                        // The cast holds because selectedList is always the ArrayList created at
                        // field initialisation; the beans it contains must be serializable for the
                        // extra to be written.
                        intent.putExtra("wzxqtoorderdata", (Serializable) selectedList);

                        startActivity(intent);
                    }
                }
            });
        } else {
            showToast("请选择订单");
        }
    }

}
