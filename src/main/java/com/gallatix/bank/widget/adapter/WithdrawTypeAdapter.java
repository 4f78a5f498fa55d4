/*
 * Lists the available withdrawal types for a popup and marks a single selected row with a check
 * icon. Rows are recycled through a ViewHolder stored in the view's tag. selectedPosition starts
 * at 0, so the first row is checked until setSelectedPosition changes it. That setter does not
 * redraw the list, so callers must call notifyDataSetChanged afterwards. A null list yields a
 * count of 0 and a null entity.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.ExWithdrawTypeListEntity;

import java.util.List;

public class WithdrawTypeAdapter extends BaseAdapter {

    private int selectedPosition = 0;
    private List<ExWithdrawTypeListEntity> entities;
    private Context context;

    public WithdrawTypeAdapter(Context context, List<ExWithdrawTypeListEntity>aData) {
        entities = aData;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (entities != null)
            return entities.size();
        return 0;
    }

    public ExWithdrawTypeListEntity getEntity(int position) {
        if (entities != null)
            return entities.get(position);
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when no recycled view is given. Otherwise, the holder saved
        // in its tag supplies the child views without further lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.module_wallet_get_money_view_popupwindow_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_get_money_key);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_get_money_key1);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_confirm_withdraw);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 仅选中项显示勾选图标
        if (selectedPosition == position) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        ExWithdrawTypeListEntity entity = entities.get(position);
        // The title joins the type title and the time in parentheses. For example, "A" and "B"
        // become "A (B)". The subtitle is always hidden.
        holder.titleView.setText(entity.getTypeTitle() + " (" + entity.getByTime() + ")");
        holder.subtitleView.setVisibility(View.GONE);
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Caches the three child views of one row so that a recycled view can be refilled without
     * calling findViewById again.
     */
    static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
    }

}
