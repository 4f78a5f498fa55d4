/*
 * Renders each ApplyLimitAmountInitBody as a card and wires the card's two buttons. The card shows
 * a limit's amount, its temporary part, the remaining amount and the latest application. The
 * search button opens CreditApplyHistory_newActivity for that limit. The status button, only when
 * the apply status is "30", opens TemporaryCreditApply_newActivity after an authorization gate.
 * Both launches pass the limit type and name as the extras "limitType" and "limitName". The
 * apply-status code also picks the left block colour, the status background and whether the bottom
 * block is hidden.
 */
package com.gallatix.bank.module.creditapply;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhapplylimitamountinit.ApplyLimitAmountInitBody;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class CreditApply_newAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyLimitAmountInitBody> beans;

    public CreditApply_newAdapter(Context context, List<ApplyLimitAmountInitBody> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new card is inflated on every call and convertView is not reused, so listeners and
        // visibility set below always start from the layout's defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.credit_apply_activity_new_item,null);
        final RelativeLayout rl_bottomblock = (RelativeLayout) convertView.findViewById(R.id.rl_bottomblock);
        RelativeLayout rl_leftblock = (RelativeLayout) convertView.findViewById(R.id.rl_leftblock);
        TextView title = (TextView) convertView.findViewById(R.id.tv_creditapply_title);
        TextView amount = (TextView) convertView.findViewById(R.id.tv_creditapply_amount);
        TextView tamount = (TextView) convertView.findViewById(R.id.tv_creditapply_tamount);
        Button seach = (Button) convertView.findViewById(R.id.btn_creditapply_search);
        Button status = (Button) convertView.findViewById(R.id.btn_creditapply_statue);
        TextView applydate = (TextView) convertView.findViewById(R.id.tv_creditapply_applydate);
        TextView applyamount = (TextView) convertView.findViewById(R.id.tv_creditapply_applyamount);
        TextView validdate = (TextView) convertView.findViewById(R.id.tv_creditapply_validdate);
        TextView last = (TextView) convertView.findViewById(R.id.tv_creditapply_last);

        // 设置
        final ApplyLimitAmountInitBody body = beans.get(position);
        // body is final so the click listeners below capture this row's bean, and each card's
        // buttons act on their own limit.
        title.setText(body.getLimitName());
        // Amounts pass through MoneyUtil and get the suffix 元. The temporary part is wrapped in
        // parentheses after the text 含临额.
        amount.setText(MoneyUtil.showMoneyWithPoint(body.getLimitAmount()) + "元");
        tamount.setText("(含临额" + MoneyUtil.showMoneyWithPoint(body.getTempAmount()) + "元)");
        last.setText(MoneyUtil.showMoneyWithPoint(body.getLimitRest()) + "元");
        applydate.setText(body.getApplyDate());
        applyamount.setText(MoneyUtil.showMoneyWithPoint(body.getApplyLimitAmount()) + "元");
        validdate.setText(body.getEndDate());
        status.setText(body.getApplyDesc());

        // The search button gets a listener for every status code, unlike the status button.
        seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CreditApplyHistory_newActivity.class);
                intent.putExtra("limitType",body.getLimitType());
                intent.putExtra("limitName",body.getLimitName());
                context.startActivity(intent);
            }
        });

        // Only status "30" gets a status-button listener. "40" also hides the bottom block, while
        // "10" and "20" keep it visible. Any other code leaves colours, listeners and visibility
        // at the layout defaults.
        if ("30".equals(body.getApplyStatus())) {

            rl_leftblock.setBackgroundColor(context.getResources().getColor(R.color.pass));
            status.setBackgroundResource(R.drawable.btn_pass_bg);

            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Authorization gate: isAuth "1" needs super certification status "1", and
                    // isAuth "3" needs certification status other than "0". Any other isAuth opens
                    // the application directly. The warning dialogs cast context, so context must
                    // be a TitleBarActivity. A missing certification status counts as other than "0".
                    if ("1".equals(body.getIsAuth())) {
                        if (ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1")) {
                            Intent intent = new Intent(context,TemporaryCreditApply_newActivity.class);
                            intent.putExtra("limitType",body.getLimitType());
                            intent.putExtra("limitName",body.getLimitName());
                            context.startActivity(intent);
                        } else {
                            ((TitleBarActivity)context).showDialogTip("提示", context.getResources().getString(R.string.quick_start_do_super_certification_first));
                        }
                    } else if ("3".equals(body.getIsAuth())) {
                        if ("0".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                            ((TitleBarActivity)context).showDialogTip("提示", "您尚未通过实名认证，无法使用该功能！");
                        } else {
                            Intent intent = new Intent(context,TemporaryCreditApply_newActivity.class);
                            intent.putExtra("limitType",body.getLimitType());
                            intent.putExtra("limitName",body.getLimitName());
                            context.startActivity(intent);
                        }
                    } else {
                        // This branch builds the same intent as the two gated branches, so every
                        // route that passes the gate opens the same screen with the same extras.
                        Intent intent = new Intent(context,TemporaryCreditApply_newActivity.class);
                        intent.putExtra("limitType",body.getLimitType());
                        intent.putExtra("limitName",body.getLimitName());
                        context.startActivity(intent);
                    }

                }
            });

            // Hidden for this card only. Because the card was freshly inflated, other rows are
            // unaffected.
            rl_bottomblock.setVisibility(View.GONE);
        } else if ("10".equals(body.getApplyStatus())) {
            // Status "10" sets colours only. The status button gets no listener, so tapping it
            // does nothing.
            rl_leftblock.setBackgroundColor(context.getResources().getColor(R.color.ing));
            status.setBackgroundResource(R.drawable.btn_ing_bg);

        } else if ("20".equals(body.getApplyStatus())) {
            // Statuses "20" and "40" share the same colours and differ only in that "40" also
            // hides the bottom block.
            rl_leftblock.setBackgroundColor(context.getResources().getColor(R.color.titlebar_global));
            status.setBackgroundResource(R.drawable.btn_ing_bg_lightgrey);
        } else if ("40".equals(body.getApplyStatus())) {
            rl_leftblock.setBackgroundColor(context.getResources().getColor(R.color.titlebar_global));
            status.setBackgroundResource(R.drawable.btn_ing_bg_lightgrey);

            rl_bottomblock.setVisibility(View.GONE);
        }
        return convertView;
    }
}
