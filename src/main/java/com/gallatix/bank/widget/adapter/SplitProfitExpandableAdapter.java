/*
 * Feeds a two-level expandable list. Each group is one transaction type with its description,
 * amount, count and split profit. Its children are the fee detail lines from that group's
 * feeDetailList. getChildrenCount and the getters treat a null list or null entry as having no
 * children. Child rows whose split-profit amount is exactly "0.00" are drawn in the hint colour,
 * while other rows restore the default colours cached when the row was first inflated.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail.FeeDetailListBody;
import com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail.SplitProfitTransListBody;

import java.util.List;

public class SplitProfitExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SplitProfitTransListBody> groups;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group or its fee list is null; the index must still be within
        // range.
        return getChildBody(groupPosition,childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupBody(groupPosition);
    }

    public SplitProfitExpandableAdapter(Context context, List<SplitProfitTransListBody> groups){
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // Unlike the other getters, this one has no null guard, so the groups list must be
        // non-null.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null groups list, a null group or a null fee list all count as zero children, so the
        // group cannot expand into rows.
        if(groups == null || groups.get(groupPosition) == null || groups.get(groupPosition).getFeeDetailList() == null){
            return 0;
        }
        return groups.get(groupPosition).getFeeDetailList().size();
    }

    public SplitProfitTransListBody getGroupBody(int groupPosition){
        if(groups != null && groups.get(groupPosition) != null){
            return groups.get(groupPosition);
        }
        return null;
    }

    public FeeDetailListBody getChildBody(int groupPosition,int childPosition){
        if(groups != null && groups.get(groupPosition) != null && groups.get(groupPosition).getFeeDetailList() != null){
            return groups.get(groupPosition).getFeeDetailList().get(childPosition);
        }
       return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions inside the group, so the same id repeats across groups.
        // That is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, not tied to the data, so the list view must not treat them as stable
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder ;
        if(convertView == null){
            convertView = View.inflate(context,R.layout.module_wallet_profitback_detail_one_view_detail_item,null);
            groupHolder = new GroupViewHolder();
            groupHolder.title1 = (TextView) convertView.findViewById(R.id.tv_profit_one_title1);
            groupHolder.title2 = (TextView) convertView.findViewById(R.id.tv_profit_one_title2);
            groupHolder.title3 = (TextView) convertView.findViewById(R.id.tv_profit_one_title3);
            groupHolder.title4 = (TextView) convertView.findViewById(R.id.tv_profit_one_title4);
            groupHolder.icon = (ImageView) convertView.findViewById(R.id.iv_profit_one) ;
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        SplitProfitTransListBody body = groups.get(groupPosition);
        // The icon is hidden but keeps its space when the group has no fee list, so the columns
        // stay aligned while showing that nothing expands.
        if(body.getFeeDetailList() == null){
            groupHolder.icon.setVisibility(View.INVISIBLE);
        }else {
            groupHolder.icon.setVisibility(View.VISIBLE);
        }
        groupHolder.title1.setText(body.getTransDesc());
        groupHolder.title2.setText(body.getTransAmount());
        // Count shown with the 笔 suffix, e.g. 12 becomes "12笔".
        groupHolder.title3.setText(body.getTransCount() + "笔");
        groupHolder.title4.setText(body.getTransSplitProfitAmount());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder ;
        if(convertView == null){
            childHolder = new ChildViewHolder();
            convertView = View.inflate(context,R.layout.module_wallet_profitback_detail_one_view_detail_item_1,null);
            childHolder.name = (TextView) convertView.findViewById(R.id.tv_detail_one_name);
            childHolder.amount = (TextView) convertView.findViewById(R.id.tv_detail_one_amount);
            childHolder.count = (TextView) convertView.findViewById(R.id.tv_detail_one_count);
            childHolder.split = (TextView) convertView.findViewById(R.id.tv_detail_one_split);
            // Captures the layout's original colours while the row is fresh. A recycled row greyed
            // for a zero amount can then get its defaults back in the else branch below.
            childHolder.amountColors = childHolder.amount.getTextColors();
            childHolder.countColors = childHolder.count.getTextColors();
            childHolder.splitColors = childHolder.split.getTextColors();
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // With no fee list the row is returned without rebinding, so a recycled row keeps whatever
        // it showed before.
        if(groups.get(groupPosition).getFeeDetailList() == null){
            return convertView;
        }
        FeeDetailListBody body = groups.get(groupPosition).getFeeDetailList().get(childPosition);
        childHolder.name.setText(body.getFeeDesc());
        // The name is always grey; only the three numeric columns change colour depending on the
        // amount.
        childHolder.name.setTextColor(context.getResources().getColor(R.color.black_hint));
        childHolder.amount.setText(body.getFeeAmount());
        childHolder.count.setText(body.getFeeCount() + "笔");
        childHolder.split.setText(body.getFeeSplitProfitAmount());
        // Exact string comparison: "0.00" greys the row, but "0" or "0.0" would keep the default
        // colours. A null split amount throws here.
        if(body.getFeeSplitProfitAmount().equals("0.00")){
            childHolder.amount.setTextColor(context.getResources().getColor(R.color.black_hint));
            childHolder.count.setTextColor(context.getResources().getColor(R.color.black_hint));
            childHolder.split.setTextColor(context.getResources().getColor(R.color.black_hint));
        }else {
            childHolder.amount.setTextColor(childHolder.amountColors);
            childHolder.count.setTextColor(childHolder.countColors);
            childHolder.split.setTextColor(childHolder.splitColors);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so the expandable list view does not treat taps on
        // detail lines as clicks.
        return false;
    }



    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Pure delegation with no extra behaviour on collapse or expand.
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * The cached ColorStateLists are the per-row defaults used to undo the zero-amount greying.
     */
    static class ChildViewHolder{
        TextView name ,amount ,count ,split;
        ColorStateList amountColors ,countColors ,splitColors;
    }
    static class GroupViewHolder{
        TextView title1 ,title2,title3,title4;
        ImageView icon;
    }
}
