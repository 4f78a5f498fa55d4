/*
 * Adapter for participation records, one row per record. Each row shows the issue name, ranking,
 * amount in 元, prize name and prize status text, plus a comment-state area. prizeStatus decides
 * whether the award block is visible and which text colours are used. commentStatus picks between
 * the write layout and the shared label. Taps on the award state text and on the write icon go to
 * the comment and award listeners. Those listeners are read when clicked, so setting them after
 * binding still works.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhparticipationrecord.InPacketparticipationRecordBody;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<InPacketparticipationRecordBody.RecordListBean> records;
    /**
     * These three fields are overwritten on each getView, so they hold the values of the row bound
     * most recently, not of any particular position.
     */
    private String activityNo;
    private String commentStatus;
    private String commentStatusDesc;

    public RecordListAdapter(Context context, List<InPacketparticipationRecordBody.RecordListBean> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Only swaps the list reference; observers are not notified here.
     */
    public void setRecords(List<InPacketparticipationRecordBody.RecordListBean> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the record bean itself, unlike the other adapters here, which return the
        // position.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordViewHolder viewHolder = null;
        // The holder is built once per inflated view and taken from the tag on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.paihangbang_record_adapter, null);

            viewHolder = new RecordViewHolder();
            viewHolder.nameMoneyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_name_money);
            viewHolder.issue = (TextView) convertView.findViewById(R.id.tv_qi);//期数
            viewHolder.rankNumber = (TextView) convertView.findViewById(R.id.tv_number);//排名

            viewHolder.timeStateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time_state);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);//本期总金额
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_state);//奖品发放状态

            viewHolder.awardLayout = (RelativeLayout) convertView.findViewById(R.id.rl_award);
            viewHolder.writeStateLayout = (LinearLayout) convertView.findViewById(R.id.ll_write_state);
            viewHolder.award = (TextView) convertView.findViewById(R.id.tv_award);
            viewHolder.awardState = (TextView) convertView.findViewById(R.id.tv_award_state);
            viewHolder.writeIcon = (ImageView) convertView.findViewById(R.id.iv_write);
            viewHolder.awardStateShared = (TextView) convertView.findViewById(R.id.tv_award_state_sh);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
        }
//        加载数据
        final InPacketparticipationRecordBody.RecordListBean record = records.get(position);
//        期数
        viewHolder.issue.setText(record.getActivityName());
//        排名
        viewHolder.rankNumber.setText(record.getRankingNo());
//        金额
        viewHolder.money.setText(MoneyUtil.showMoneyWithPoint(record.getTransAmount()) + "元");

        String prizeName = record.getPrizeName();
        // prizeName and prizeStatusDesc are shown when non-empty; otherwise the text is cleared.
        if (!TextUtils.isEmpty(prizeName)) {
            viewHolder.award.setText(prizeName);
        } else {
            viewHolder.award.setText("");
        }
        String prizeStatus = record.getPrizeStatus();
        String prizeStatusDesc = record.getPrizeStatusDesc();
        if (!TextUtils.isEmpty(prizeStatusDesc)) {
            viewHolder.state.setText(prizeStatusDesc);
        } else {
            viewHolder.state.setText("");
        }

//        状态为03时，文本改为灰色；
        viewHolder.money.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.black));
        // prizeStatus must be non-null. "00" and "01" show the award block with black and red
        // status text; "02" and "03" hide it. Any other value leaves the visibility and colour
        // from the previous bind.
        if (prizeStatus.equals("00")) {
            viewHolder.awardLayout.setVisibility(View.VISIBLE);
            viewHolder.state.setTextColor(context.getResources().getColor(com.pelnoren.chat.R.color.black));
        } else if (prizeStatus.equals("01")) {
            viewHolder.awardLayout.setVisibility(View.VISIBLE);
            viewHolder.state.setTextColor(context.getResources().getColor(R.color.red));

        } else if (prizeStatus.equals("02")) {
            viewHolder.awardLayout.setVisibility(View.GONE);
            viewHolder.state.setTextColor(context.getResources().getColor(R.color.titlebar_global));

        } else if (prizeStatus.equals("03")) {
            viewHolder.awardLayout.setVisibility(View.GONE);

            viewHolder.state.setTextColor(context.getResources().getColor(R.color.darkgray));
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.darkgray));
        }

        activityNo = record.getActivityNo();
        commentStatus = record.getCommentStatus();
        commentStatusDesc = record.getCommentStatusDesc();
        // commentStatus must be non-null. "00" and "01" display the same way; "02" shows the
        // shared label instead. Any other value leaves these views as they were last bound.
        if (commentStatus.equals("00")) {
            viewHolder.writeStateLayout.setVisibility(View.VISIBLE);
            viewHolder.awardStateShared.setVisibility(View.GONE);
            viewHolder.awardState.setText(commentStatusDesc);

        } else if (commentStatus.equals("01")) {
            viewHolder.writeStateLayout.setVisibility(View.VISIBLE);
            viewHolder.awardStateShared.setVisibility(View.GONE);
            viewHolder.awardState.setText(commentStatusDesc);
        } else if (commentStatus.equals("02")) {
            viewHolder.writeStateLayout.setVisibility(View.GONE);
            viewHolder.awardStateShared.setVisibility(View.VISIBLE);
            viewHolder.awardStateShared.setText(commentStatusDesc);
        }

        // Passes the status read from the captured record when clicked, not the commentStatus
        // field, which may belong to another row by then.
        viewHolder.awardState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (commentListener != null)
                    commentListener.onCommentClick(v, position, record.getCommentStatus());
            }
        });
        viewHolder.writeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awardListener != null)
                    awardListener.onAwardClick(v, position, record.getCommentStatus());
            }
        });

        return convertView;
    }

    private class RecordViewHolder {

        private RelativeLayout nameMoneyLayout;
        private TextView issue;
        private TextView rankNumber;

        private RelativeLayout timeStateLayout;
        private TextView money;
        private TextView state;

        private RelativeLayout awardLayout;
        private LinearLayout writeStateLayout;
        private TextView award;
        private ImageView writeIcon;
        private TextView awardState;
        private TextView awardStateShared;
    }

    private AwardClickListener awardListener;

    public void setAwardListener(AwardClickListener awardListener) {
        this.awardListener = awardListener;
    }

    public interface AwardClickListener {
        void onAwardClick(View view, int position, String status);
    }

    private CommentClickListener commentListener;

    public void setCommentListener(CommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public interface CommentClickListener {
        void onCommentClick(View view, int position, String status);
    }
}
