/*
 * Adapter that binds server ranking entries to rows of a single layout, showing the rank, the
 * member's name, the last transaction time, the amount and an optional award state. The rank
 * becomes an icon for "0" to "3" or when the flag is "00". Ranks above 999 show as "999+". The row
 * whose member code equals the session member's code is highlighted. Tapping the state label opens
 * AwardCommentShowActivity for that row's member and the adapter's current activityNo.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhactivityranking.InPacketactivityRankingBody;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<InPacketactivityRankingBody.RankingListBean> rankings;
    private Context context;
    /**
     * Read when a state label is clicked, not when the row is bound.
     */
    private String activityNo;

    public RankingListAdapter(Context context, List<InPacketactivityRankingBody.RankingListBean> rankings, String activityNo) {
        this.context = context;
        this.rankings = rankings;
        this.activityNo = activityNo;
    }

    /**
     * The click listeners read this field when clicked, so the new value also applies to rows that
     * are already shown.
     */
    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    @Override
    public int getCount() {
        return rankings != null ? rankings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ranking bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankingViewHolder viewHolder = null;
        // Views are recycled, so every view property set below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.paihangbang_list_adapter_item, null);

            viewHolder = new RankingViewHolder();
            viewHolder.rankNumber = (TextView) convertView.findViewById(R.id.tv_paihang_number);//排名
            viewHolder.phoneName = (TextView) convertView.findViewById(R.id.tv_phone_name);//手机号
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);//购买时间
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);//金额

            viewHolder.awardStateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_award_state);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.stateHave = (TextView) convertView.findViewById(R.id.tv_state_have);
            viewHolder.stateNoHave = (TextView) convertView.findViewById(R.id.tv_state_no_hava);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankingViewHolder) convertView.getTag();
        }
//        加载数据
        InPacketactivityRankingBody.RankingListBean bean = rankings.get(position);
        final String memberCode = bean.getMemberCode();

//        0-3显示图标，999以上显示999+，标识为00时显示专用图标
        String rankingNo = bean.getRankingNo();
        // Cleared first because a recycled row may still carry a medal background. Text ranks then
        // show with no icon behind them.
        viewHolder.rankNumber.setBackgroundResource(R.color.transparent);
        if (rankingNo.equals("0")) {
            viewHolder.rankNumber.setText("");
            viewHolder.rankNumber.setBackgroundResource(R.drawable.vk_0);
        } else if (rankingNo.equals("1")) {
            viewHolder.rankNumber.setText("");
            viewHolder.rankNumber.setBackgroundResource(R.drawable.vk_1);
        } else if (rankingNo.equals("2")) {
            viewHolder.rankNumber.setText("");
            viewHolder.rankNumber.setBackgroundResource(R.drawable.vk_2);
        } else if (rankingNo.equals("3")) {
            viewHolder.rankNumber.setText("");
            viewHolder.rankNumber.setBackgroundResource(R.drawable.vk_3);
        } else if (Integer.valueOf(rankingNo) > 999) {
            viewHolder.rankNumber.setText("999+");
        } else {
            viewHolder.rankNumber.setText(rankingNo);
        }
        String flag = bean.getFlag();
        // Runs after the rank branches, so flag "00" replaces whatever text or icon they set.
        if (!TextUtils.isEmpty(flag) && flag.equals("00")) {
            viewHolder.rankNumber.setText("");
            viewHolder.rankNumber.setBackgroundResource(R.drawable.vk_00);
        }

        // A row without memberCode is shown like another member's row. The session member code is
        // turned into a String by concatenation so it can be compared with the row's code.
        if (!TextUtils.isEmpty(memberCode)
                && memberCode.equals("" + ServiceLocator.getConfig().getDataProvider().getMemberCode())) {
            // The member's own row shows only the user name; other rows show "mobile(userName)".
            viewHolder.phoneName.setText(bean.getUserName());

            // Colours are set in both branches so that a recycled row does not keep the highlight
            // of a previous row.
            viewHolder.phoneName.setTextColor(context.getResources().getColor(R.color.darkyellow));
            viewHolder.rankNumber.setTextColor(context.getResources().getColor(R.color.darkyellow));
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.darkyellow));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.darkyellow));
        } else {
            viewHolder.phoneName.setText(bean.getMobile() + "(" + bean.getUserName() + ")");

            viewHolder.phoneName.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.black));
            viewHolder.rankNumber.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.black));
            viewHolder.money.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.black));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.darkgray));
        }
        viewHolder.time.setText(bean.getLastTransTime());
        // The amount is formatted by MoneyUtil and prefixed with "¥".
        viewHolder.money.setText("¥" + MoneyUtil.showMoneyWithPoint(bean.getTransAmount()));

//        领奖状态
        String prizeStatus = bean.getPrizeStatus();
        final String statusDesc = bean.getStatusDesc();
        // The whole state block is hidden when the status is empty or not one of "00", "01" or
        // "02".
        if (TextUtils.isEmpty(prizeStatus)) {
            viewHolder.awardStateLayout.setVisibility(View.GONE);
        } else {
            viewHolder.awardStateLayout.setVisibility(View.VISIBLE);
//        领奖状态根据后台返回做处理
            if (prizeStatus.equals("02")) {
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateHave.setVisibility(View.GONE);
                viewHolder.stateNoHave.setVisibility(View.GONE);
                viewHolder.state.setText(statusDesc);
            } else if (prizeStatus.equals("00")) {
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.stateHave.setVisibility(View.VISIBLE);
                viewHolder.stateNoHave.setVisibility(View.GONE);
                viewHolder.stateHave.setText(statusDesc);
            } else if (prizeStatus.equals("01")) {
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.stateHave.setVisibility(View.GONE);
                viewHolder.stateNoHave.setVisibility(View.VISIBLE);
                viewHolder.stateNoHave.setText(statusDesc);
            } else {
                viewHolder.awardStateLayout.setVisibility(View.GONE);
            }

        }

        // Attached whether or not the label is visible. memberCode is captured per row as a final
        // local, while activityNo is read from the field when clicked.
        viewHolder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AwardCommentShowActivity.class);
                intent.putExtra("memberCode", memberCode);
                intent.putExtra("activityNo", activityNo);
                System.out.println("memberCode=" + memberCode);
                System.out.println("activityNo=" + activityNo);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class RankingViewHolder {

        private TextView rankNumber;
        private TextView phoneName;
        private TextView time;
        private TextView money;

        private RelativeLayout awardStateLayout;

        private TextView state;
        private TextView stateHave;
        private TextView stateNoHave;
    }

    private StateClickListener stateClickListener;

    public void setStateClickListener(StateClickListener stateClickListener) {
        this.stateClickListener = stateClickListener;
    }

    public interface StateClickListener {
        void onStateClick(View view, String memberCode);
    }
}
