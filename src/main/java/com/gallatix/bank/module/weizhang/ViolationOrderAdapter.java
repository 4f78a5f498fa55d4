/*
 * Shows violation records read-only, using the same row layout as the selectable detail list. The
 * rows come either from ViolationDetailBean entries or from an order's detail list, and violations
 * takes precedence whenever it is non-null. Each bind copies the shared fields from whichever
 * source applies into local strings. It then fills the text views, greys the trailing unit of the
 * points and fees, and sets the status text, colour and failure reason from the process status.
 * The check box from the shared layout is always hidden, so rows cannot be selected here.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.InPacketgetViolationDetailListBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.ViolationDetailBean;

import java.util.List;

public class ViolationOrderAdapter extends BaseAdapter {
    /**
     * When non-null, this list decides the row count even if it is empty, so detailList is used
     * only when violations is null.
     */
    private List<ViolationDetailBean> violations = null;
    /**
     * Order detail entries with the same fields as a DataBean; used only while violations is null.
     */
    private List<InPacketgetOrderInfBody.DetailListBean> detailList = null;

    private Context context;

    public ViolationOrderAdapter(Context context, List<ViolationDetailBean> violations,
                                 List<InPacketgetOrderInfBody.DetailListBean> detailList) {
        this.context = context;
        this.violations = violations;
        this.detailList = detailList;
    }

    @Override
    public int getCount() {
        if (null != violations) {
            return violations.size();
        } else if (null != detailList) {
            return detailList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != violations) {
            return violations.get(position);
        } else if (null != detailList) {
            return detailList.get(position);
        }
        // Returned only when both lists are null, where getCount is 0.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same fields as the detail adapter's holder, bound to the same layout ids; it is stored as
     * the row's tag for reuse.
     */
    private class ViolationViewHolder {
        private TextView time;// 违章时间

        private CheckBox checkBox;// 复选框

        private TextView bookNumber;// 违章编号

        private TextView carName;// 违章内容

        private TextView score; // 违章积分

        private TextView money; // 罚款金额

        private TextView number; // 滞纳金

        private TextView serviceMoney; // 服务费

        private TextView place; // 违章地点

        private TextView progress; // 处理状态

        private LinearLayout reasonLayout; // 失败原因布局

        private TextView reason; // 失败原因

        private LinearLayout carInfoLayout; // 车辆信息布局
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViolationViewHolder viewHolder = null;
        if (convertView == null) {

            // Reuses the selectable detail list's layout, which is why a check box exists here and
            // is hidden below.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.weizhang_car_details_adapter, null);

            viewHolder = new ViolationViewHolder();
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.tv_car_time);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_choose);
            viewHolder.bookNumber = (TextView) convertView
                    .findViewById(R.id.tv_car_bookNumber);
            viewHolder.progress = (TextView) convertView
                    .findViewById(R.id.tv_progress);
            viewHolder.reasonLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_reason);
            viewHolder.reason = (TextView) convertView
                    .findViewById(R.id.tv_reason);
            viewHolder.carName = (TextView) convertView
                    .findViewById(R.id.tv_car_name);
            viewHolder.place = (TextView) convertView
                    .findViewById(R.id.tv_car_place);
            viewHolder.carInfoLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_car_info);

            viewHolder.score = (TextView) convertView
                    .findViewById(R.id.tv_score);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.tv_money);
            viewHolder.number = (TextView) convertView
                    .findViewById(R.id.tv_number);
            viewHolder.serviceMoney = (TextView) convertView
                    .findViewById(R.id.tv_service_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViolationViewHolder) convertView.getTag();
        }
        // These defaults are overwritten by whichever source branch matches; a status of 0 is the
        // new-record state.
        String time = "";
        String violationDesc = "";
        String place = "";
        String score = "";
        String money = "";
        String number = "";
        String serviceMoney = "";
        int status = 0;
        String reason = "";
        String archiveId = "";

        // Same precedence as getCount, so for any row the list view asks for, the chosen list
        // holds that position.
        if (null != violations && violations.size() > 0) {
            InPacketgetViolationDetailListBody.DataBean d = violations.get(position).getData();
            time = d.getTriggeringTime();
            violationDesc = d.getViolationDesc();
            // The region is always appended, so locality X with region Y gives X(Y), and with an
            // empty region, X().
            place = d.getLocality() + "(" + d.getRegionName() + ")";
            // Each amount gets a one-character unit suffix, so 6 points become 6分 and a fine of
            // 200 becomes 200元; the suffix gives the span below a string of at least one
            // character.
            score = d.getDeductionPoints() + "分";
            money = d.getForfeit() + "元";
            number = d.getLateFee() + "元";
            serviceMoney = d.getServiceFee() + "元";
            status = d.getProcessStatus();
            reason = d.getProcessDesc();
            archiveId = d.getArchiveId();
        } else if (null != detailList && detailList.size() > 0) {
            InPacketgetOrderInfBody.DetailListBean d = detailList.get(position);
            time = d.getTriggeringTime();
            violationDesc = d.getViolationDesc();
            place = d.getLocality() + "(" + d.getRegionName() + ")";
            score = d.getDeductionPoints() + "分";
            money = d.getForfeit() + "元";
            number = d.getLateFee() + "元";
            serviceMoney = d.getServiceFee() + "元";
            status = d.getProcessStatus();
            reason = d.getProcessDesc();
            archiveId = d.getArchiveId();
        }

        viewHolder.time.setText(time); // 时间
        viewHolder.carName.setText(violationDesc); // 描述
        viewHolder.place.setText(place); // 地点
        if (!TextUtils.isEmpty(archiveId)) {
            viewHolder.bookNumber.setText("违章编号：" + archiveId);
        } else {
            viewHolder.bookNumber.setText("违章编号：无");
        }

        String msscore = score;
        SpannableString msp = new SpannableString(msscore);
        // Greys only the last character: for 200元, of length 4, the span runs from 3 to 4.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
                msscore.length() - 1, msscore.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.score.setText(msp);

        String msmoney = money;
        msp = new SpannableString(msmoney);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
                msmoney.length() - 1, msmoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.money.setText(msp);

        String msnumber = number;
        msp = new SpannableString(msnumber);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
                msnumber.length() - 1, msnumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.number.setText(msp);

        String msserviceMoney = serviceMoney;
        msp = new SpannableString(msserviceMoney);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
                msserviceMoney.length() - 1, msserviceMoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.serviceMoney.setText(msp);

        // 办理状态：0-新建，10-办理中，20-办理成功，负数为办理失败
        if (status == 0) { //新建,可办理
            viewHolder.progress.setVisibility(View.INVISIBLE);
            viewHolder.reasonLayout.setVisibility(View.GONE);
        } else if (status == 10) { //办理中
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.reasonLayout.setVisibility(View.GONE);
            viewHolder.progress.setText("办理中");
            viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_yellow));
        } else if (status == 20) { //办理成功
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.reasonLayout.setVisibility(View.GONE);
            viewHolder.progress.setText("办理成功");
            viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_yellow));
        } else if (status < 0) { //办理失败
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setText("办理失败");
            viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_red));
            if (!TextUtils.isEmpty(reason)) {
                viewHolder.reasonLayout.setVisibility(View.VISIBLE);
                viewHolder.reason.setText(reason);
            } else {
                viewHolder.reasonLayout.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE, so the text keeps the same position as in the selectable
        // list that shares this layout.
        viewHolder.checkBox.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
