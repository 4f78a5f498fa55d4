/*
 * Binds the friends chosen for an SMS red packet to rows showing their real name and mobile
 * number, recycling row views through convertView.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.ContactListBean;

import java.util.List;

/**
 * 短信发红包时所选好友：姓名、手机号
 */
public class ContactListAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount calls size() on it directly.
     */
    private List<ContactListBean> beans;
    private Context context;

    public ContactListAdapter(List<ContactListBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per recycled row. After that, only the name and phone texts are
            // overwritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.redpacket_contact_item, null);
        }
        // The position indexes straight into the list, so it must be below beans.size().
        ContactListBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getRealName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(bean.getMobile());
        return convertView;
    }
}
