/*
 * Binds each vehicle's violation summary to one list row and sends taps to the add-car or detail
 * screens. getView fills a row from the DataBean at that position. It joins urlPrefix with the
 * bean's two licence image paths and passes both to the add-car screen with the bean itself.
 * urlPrefix is read on each bind, so setUrlPrefix only affects rows bound after it is called. The
 * list is shared by reference, so edits to it appear after the owner calls notifyDataSetChanged.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatBody;

import java.util.List;

public class CarViolationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and getView read
     * it without a null check, so they are only called when it holds rows.
     */
    private List<InPacketgetPlateViolationStatBody.DataBean> dataList;
    private final int layoutMode = 1;
    private String urlPrefix = "";

    public CarViolationAdapter(Context context, List<InPacketgetPlateViolationStatBody.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView for a position.
        return null != dataList ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must be between 0 and size minus 1. Otherwise List.get throws
        // IndexOutOfBoundsException.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views looked up only when there is no recycled view.
        // Recycled rows reuse the holder stored in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weizhang_car_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCarName = convertView.findViewById(R.id.tv_car_name);
            viewHolder.ivCarEdit = convertView.findViewById(R.id.iv_car_edit);
            viewHolder.llCarEdit = convertView.findViewById(R.id.ll_car_edit);
            viewHolder.tvCarTime = convertView.findViewById(R.id.tv_car_time);
            viewHolder.llCarInfo = convertView.findViewById(R.id.ll_car_info);
            viewHolder.tvNumber = convertView.findViewById(R.id.tv_number);
            viewHolder.tvMoney = convertView.findViewById(R.id.tv_money);
            viewHolder.tvScore = convertView.findViewById(R.id.tv_score);
            viewHolder.tvQuick = convertView.findViewById(R.id.tv_quick);
            viewHolder.ivArrow = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean and both URLs are final so the click listeners below capture this row's values.
        // The listeners are set again on every bind, so a recycled view never keeps a previous
        // row's bean.
        final InPacketgetPlateViolationStatBody.DataBean bean = dataList.get(position);
        final String frontUrl = urlPrefix + bean.getDvlicenseFaceFileUrl();
        final String backUrl = urlPrefix + bean.getDvlicenseSideFileUrl();
        viewHolder.tvCarName.setText(bean.getPlateNumber());
        viewHolder.tvCarTime.setText(bean.getLastQryDate());
        // The count is followed by one unit character, and only that last character is coloured
        // black. For example, count 3 gives "3次", with the span covering index 1 to 2. The same
        // pattern is used for the fine and the points.
        String number = bean.getViolationCount() + "次";
        SpannableString spannableString = new SpannableString(number);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), number.length() - 1, number.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tvNumber.setText(spannableString);

        String money = bean.getForfeit() + "元";
        spannableString = new SpannableString(money);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), money.length() - 1, money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tvMoney.setText(spannableString);

        String score = bean.getDeductionPoints() + "分";
        spannableString = new SpannableString(score);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), score.length() - 1, score.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tvScore.setText(spannableString);

        // 0 hides the quick-pay label and 1 shows it. Any other value leaves whatever visibility
        // the recycled view had from its last bind.
        int flag = bean.getProcessFlag();

        if (flag == 0) {
            viewHolder.tvQuick.setVisibility(View.GONE);
        } else if (flag == 1) {
            viewHolder.tvQuick.setVisibility(View.VISIBLE);
        }
        // Tapping the plate name opens the add-car screen with the bean and both image URLs, using
        // request code 1. The context is cast to WeiZhangReplacePayActivity, so a
        // ClassCastException is thrown if the adapter was built with any other context.
        viewHolder.tvCarName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiZhangAddCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("imageurlzheng", frontUrl);
                intent.putExtra("imageurlfu", backUrl);
                ((WeiZhangReplacePayActivity)context).startActivityForResult(intent,1);
            }
        });
        // The edit area sends the same extras and request code as the plate name, so both lead to
        // the same screen and the same result handling.
        viewHolder.llCarEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiZhangAddCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("imageurlzheng", frontUrl);
                intent.putExtra("imageurlfu", backUrl);
                ((WeiZhangReplacePayActivity)context).startActivityForResult(intent,1);
            }
        });
        // The info area opens the detail screen with only the plate number, started without
        // expecting a result.
        viewHolder.llCarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiZhangDetailsActivity.class);
                intent.putExtra("platenumber", bean.getPlateNumber());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on each
     * later bind.
     */
    private class ViewHolder {
        private TextView tvCarName;
        private ImageView ivCarEdit;
        private LinearLayout llCarEdit;
        private TextView tvCarTime;
        private LinearLayout llCarInfo;
        private TextView tvNumber;
        private TextView tvMoney;
        private TextView tvScore;
        private TextView tvQuick;
        private ImageView ivArrow;
    }
}
