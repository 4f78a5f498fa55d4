/*
 * Adapter for a list that shows one of three row kinds, picked by the mode field: a single rules
 * text (1), prize rows built from the prize list (2) or numbered ranking rows (3). Callers switch
 * kinds with setMode and then redraw the list. getCount and getView both branch on the same mode
 * value, so the row count and the row layout always agree. Ranking rows read no ranking data: they
 * show positions 1 to 100 and rotate through three state labels by position.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhactivitydetail.InPacketactivityDetailBody;

import java.util.List;

public class PrizeListAdapter extends BaseAdapter {


    /**
     * Only the first entry is shown, and only in mode 1; a null or empty list falls back to the
     * default text.
     */
    private List<String> rules;
    /**
     * Must be non-null whenever mode is 2, because getCount calls size() on it.
     */
    private List<InPacketactivityDetailBody.PrizeListBean> prizes;
    private Context context;
    //    1表示规则，2表示奖品，3表示排名
    private int mode = 3;
    private int lastMode = 3;

    /**
     * The lists are kept by reference, so later changes to them show on the next redraw.
     */
    public PrizeListAdapter(Context context, List<String> rules, List<InPacketactivityDetailBody.PrizeListBean> prizes) {
        this.context = context;
        this.rules = rules;
        this.prizes = prizes;
    }


    @Override
    public int getCount() {
        // Row counts per mode: 1, at most 10 (no more than there are prizes) or 100. Any other
        // mode gives an empty list.
        if (mode == 1) {
            return 1;
        } else if (mode == 2) {
            return Math.min(10, prizes.size());
        } else if (mode == 3) {
            return 100;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a rule or prize bean.
        return position;
    }

    /**
     * Takes effect on the next getCount/getView. getView reinflates any recycled row whose holder
     * was inflated for a different mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrizeViewHolder viewHolder = null;
        // A recycled view may have been inflated for another mode and carry a holder without this
        // mode's views. So such a view is inflated afresh, and the holder records which mode it
        // was inflated for.
        if (convertView == null || ((PrizeViewHolder) convertView.getTag()).mode != mode) {
            viewHolder = new PrizeViewHolder();
            lastMode = mode;
            // Stored so the recycling check above can compare it with the current mode on a later
            // call.
            viewHolder.mode = mode;

            if (mode == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.guize_adapter_item, null);
                viewHolder.ruleText = (TextView) convertView.findViewById(R.id.tv_gui_ze);
            }
            if (mode == 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.award_adapter_item, null);
                viewHolder.awardImage = (ImageView) convertView.findViewById(R.id.iv_award);
                viewHolder.awardTitle = (TextView) convertView.findViewById(R.id.tv_award_title);
                viewHolder.awardNews = (TextView) convertView.findViewById(R.id.tv_award_news);
            }
            if (mode == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.paihangbang_list_adapter_item, null);
                viewHolder.rankNumber = (TextView) convertView.findViewById(R.id.tv_paihang_number);
                viewHolder.phoneName = (TextView) convertView.findViewById(R.id.tv_phone_name);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);

                viewHolder.state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.stateHave = (TextView) convertView.findViewById(R.id.tv_state_have);
                viewHolder.stateNoHave = (TextView) convertView.findViewById(R.id.tv_state_no_hava);
            }
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PrizeViewHolder) convertView.getTag();
        }

//        加载规则，奖品和排名
        if (mode == 1) {

            // The default text is used in three cases: a null list, an empty list, or an empty
            // first entry.
            if (rules != null && rules.size() > 0) {
                if (!TextUtils.isEmpty(rules.get(0)))
                    viewHolder.ruleText.setText(rules.get(0));
                else
                    viewHolder.ruleText.setText("参与条件：V客认证用户\n" + "规则：暂无规则");
            } else {
                viewHolder.ruleText.setText("参与条件：V客认证用户\n" + "规则：暂无规则");
            }
        }
        if (mode == 2) {
            // Prizes are read by row index; getCount limits mode 2 rows to the number of prizes.
            InPacketactivityDetailBody.PrizeListBean bean = prizes.get(position);

            String prizeImgUrl = bean.getPrizeImgUrl();
            // An empty URL loads nothing, which clears a recycled row's previous image.
            if (!TextUtils.isEmpty(prizeImgUrl)) {
                Glide.with(context).load(prizeImgUrl).into(viewHolder.awardImage);
            } else {
                Glide.with(context).load((String) null).into(viewHolder.awardImage);
            }
            String ranking = bean.getRanking();
            String prizeName = bean.getPrizeName();
            String prizeDesc = bean.getPrizeDesc();
            // For example, ranking "1" and prize name "Gift" give the title "1:Gift".
            viewHolder.awardTitle.setText(ranking + ":" + prizeName);

            viewHolder.awardNews.setText(prizeDesc);
        }
        if (mode == 3) {
            // Evaluated left to right, so the addition happens before the string join: position 4
            // gives "5", not "41".
            viewHolder.rankNumber.setText(position + 1 + "");
            // The label cycles with the position: 0 shows state, 1 shows stateHave, 2 shows
            // stateNoHave, and 3 shows state again.
            int n = position % 3;
            if (n == 0) {
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateHave.setVisibility(View.GONE);
                viewHolder.stateNoHave.setVisibility(View.GONE);
            } else if (n == 1) {
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.stateHave.setVisibility(View.VISIBLE);
                viewHolder.stateNoHave.setVisibility(View.GONE);
            } else if (n == 2) {
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.stateHave.setVisibility(View.GONE);
                viewHolder.stateNoHave.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind and replaces the one on a recycled view. It
            // opens AwardCommentShowActivity with no extras.
            viewHolder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AwardCommentShowActivity.class);
                    context.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    /**
     * Holds the views of all three layouts, but only the fields for its own mode are filled; the
     * others stay null.
     */
    private class PrizeViewHolder {

        private int mode;

        private TextView ruleText;

        private ImageView awardImage;
        private TextView awardTitle;
        private TextView awardNews;

        private TextView rankNumber;
        private TextView phoneName;
        private TextView time;
        private TextView money;

        private TextView state;
        private TextView stateHave;
        private TextView stateNoHave;

    }
}
