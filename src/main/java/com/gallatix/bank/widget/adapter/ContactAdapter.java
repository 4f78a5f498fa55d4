/*
 * Adapter over a contact list whose group headers come from the data itself: a row shows its
 * section letter only when it is the first row with that letter. getPositionForSection finds that
 * row by a linear scan, and getView repeats the scan for every row it binds.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.contact.ContactItem;

import java.util.List;

/**
 * 本机通讯录列表：按首字母分组（列表须已按字母排好），每组第一行上方显示字母
 */
public class ContactAdapter extends BaseAdapter {

	private final Context context;
	private final List<ContactItem> contacts;

	public ContactAdapter(Context context, List<ContactItem> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母为 section 的第一行的位置，没有时返回 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < contacts.size(); i++) {
			String letter = contacts.get(i).getSectionLetter();
			// section is compared as a character code against the upper-cased first letter. For
			// example, 65 matches both "a" and "A".
			if (letter != null && letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.widget_contact_item, parent, false);
		}
		TextView letterView = (TextView) convertView.findViewById(R.id.contact_item_letter);
		TextView nameView = (TextView) convertView.findViewById(R.id.contact_item_name);
		TextView phoneView = (TextView) convertView.findViewById(R.id.contact_item_phone);
		ContactItem item = contacts.get(position);
		String letter = item.getSectionLetter();
		// A row with a null or empty letter never shows a header.
		boolean first = letter != null && letter.length() > 0 && position == getPositionForSection(Character.toUpperCase(letter.charAt(0)));
		// Visibility is set on every bind because a recycled view may carry the previous row's
		// visibility.
		letterView.setVisibility(first ? View.VISIBLE : View.GONE);
		letterView.setText(letter);
		nameView.setText(item.getName());
		phoneView.setText(item.getPhone());
		return convertView;
	}
}
