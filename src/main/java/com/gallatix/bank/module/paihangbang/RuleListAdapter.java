/*
 * Single-row adapter that shows the first rules string, or a fixed default text when there is
 * none. updateRules clears the list it was given and refills it in place, so the caller's list
 * object changes as well. Redrawing after an update is left to the caller.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

import java.util.List;

public class RuleListAdapter extends BaseAdapter {

    private List<String> rules;
    private Context context;

    public RuleListAdapter(Context context, List<String> rules) {
        this.context = context;
        this.rules = rules;
    }

    /**
     * Needs a non-null, modifiable list from the constructor and a non-null argument.
     */
    public void updateRules(List<String> rules) {
        this.rules.clear();
        this.rules.addAll(rules);
    }

    @Override
    public int getCount() {
        // Always one row, even when there are no rules, so the default text is still shown.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RuleViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guize_adapter_item, null);

            viewHolder = new RuleViewHolder();
            viewHolder.ruleText = (TextView) convertView.findViewById(R.id.tv_gui_ze);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RuleViewHolder) convertView.getTag();
        }
        // The default applies to a null list, an empty list, or an empty first entry.
        if (rules != null && rules.size() > 0) {
            if (!TextUtils.isEmpty(rules.get(0))) {
                viewHolder.ruleText.setText(rules.get(0));
            } else {
                viewHolder.ruleText.setText("参与条件：V客认证用户\n" + "规则：暂无规则");
            }
        } else {
            viewHolder.ruleText.setText("参与条件：V客认证用户\n" + "规则：暂无规则");
        }
        return convertView;
    }

    private class RuleViewHolder {
        private TextView ruleText;
    }
}
