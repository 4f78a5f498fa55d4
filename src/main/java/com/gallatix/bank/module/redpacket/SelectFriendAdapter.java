package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;
import java.util.List;

/**
 *选择好友适配器
 */
public class SelectFriendAdapter extends BaseAdapter {

    private Context context;
    private List<Contact> contacts = null;
    private int mode;

    /**
     * Creates a new instance; if no contacts list is given, this constructor
     * initialises its contacts list as a new empty ArrayList
     */
    public SelectFriendAdapter(Context context, List<Contact> contacts) {
        // The caller's list is kept by reference, so its later changes appear after
        // notifyDataSetChanged.
        this.context = context;
        this.contacts = contacts;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (null == this.contacts) {
            this.contacts = new ArrayList<Contact>();
        }
        refreshState();
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Reads the current mode; no mode-specific behaviour is applied
     */
    private void refreshState() {
        if (mode != 0) {
            int currentMode = mode;
        }
    }

    /**
     * Return the size of the data set, taken from the size of the contacts list.
     *
     * @return size of the dataset
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return contacts.size();
    }

    /**
     * Returns the contact at the specified position
     *
     * @param position position of the object
     * @return the object
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return contacts.get(position);
    }

    /**
     * Returns the position as the item's id
     *
     * @param position position of the item
     * @return id of the item.
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is filtered or rebuilt.
        return position;
    }

    /**
     * This method returns the view for each contact item in the listview. It
     * does this by inflating a view from an xml file describing the layout,
     * populating name, number, check box fields etc, and setting the initial
     * check box value
     *
     * @param position    id of the item to get a view for
     * @param convertView default view
     * @param parent      default view group
     * @return new view for item at the specified position
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate the View for this Item from the layout adapter, this keeps
        // the layout abstracted outside of the java class
        LayoutInflater mInflater = LayoutInflater
                .from(context);
        // A fresh row is inflated on every call and convertView is ignored. Each row's listener is
        // therefore bound to its own position.
        convertView = mInflater.inflate(R.layout.redpocket_contacts_adapter_item, null);

        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView numberView = (TextView) convertView.findViewById(R.id.number);
        RadioCheckTextSmallView checkView = (RadioCheckTextSmallView) convertView.findViewById(R.id.radio);
        //点击切换时，同步更改选中状态
        checkView.setOnchange(new RadioCheckTextSmallView.RadioCheckTextSmallViewChangeListener() {
            @Override
            public void onChange(RadioCheckTextSmallView radioCheckTextView) {
                // Toggling here changes only this adapter's list entry at that position, along
                // with the check view itself.
                if (radioCheckTextView.isChecked()) {
                    radioCheckTextView.setChecked(false);
                    contacts.get(position).setSelected(false);
                } else {
                    radioCheckTextView.setChecked(true);
                    contacts.get(position).setSelected(true);
                }
            }
        });
        nameView.setText(contacts.get(position).getName());
        numberView.setText(contacts.get(position).getPhone());
        // getSelected is unboxed here, so selected must be set before the row is shown.
        checkView.setChecked(contacts.get(position).getSelected());
        return convertView;
    }

    /**
     * Notifies this adapter that its dataset has changed, and therefore its
     * view needs to be updated
     *
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
