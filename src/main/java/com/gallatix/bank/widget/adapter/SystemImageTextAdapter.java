/*
 * Fills rows that pair a picture with a caption: the picture comes from a drawable id and the
 * caption from a title in the entity list. getView inflates a new row on every call and does not
 * touch convertView, so each row is bound from scratch with nothing carried over from a previous
 * item.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.SystemImageTextEntity;

import java.util.List;

public class SystemImageTextAdapter extends BaseAdapter {
	
	private List<SystemImageTextEntity> entities;
	private Context context;
	
	public SystemImageTextAdapter(Context context,List<SystemImageTextEntity> entities){
		
		this.context = context;
		this.entities = entities;
		
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.sys_image_text_new, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.sys_imagetext_image);
		TextView textView = (TextView) view.findViewById(R.id.sys_imagetext_text);
		// The id is applied as the view's background rather than its image source, so the drawable
		// is stretched to the view's bounds.
		imageView.setBackgroundResource(entities.get(position).getIconId());
		textView.setText(entities.get(position).getTitle());
		return view;
	}

}
