/*
 * Supplies the cells of an editable grid of function entries, each showing an icon loaded from its
 * URL, its display name, and a delete mark whose visibility follows deleteVisible. As a
 * CoverFlowListener it reacts to dragging: onOffsetChanged moves an entry from one index to
 * another and shifts the entries between, and onFaceChanged records the dragged index so getView
 * hides that cell. The list given to the constructor is changed in place, so the caller's list
 * object holds every move and deletion.
 */
package com.gallatix.bank.module.mainpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.utils.ResourceUtils;
import com.gallatix.bank.widget.view.CoverFlowListener;

import java.util.Collections;
import java.util.List;

public class DraggableGridAdapter extends BaseAdapter implements CoverFlowListener {
	private Context context;
	private List<FunctionList> functions;
	private LayoutInflater inflater;
	/**
	 * -1 stands for no dragged cell, since no valid position equals it.
	 */
	private int dragPosition = -1;
	/**
	 * Edge length in pixels of the square icon in every cell.
	 */
	private int itemSize;
	private boolean deleteVisible=false;
	
	public DraggableGridAdapter(Context context,List<FunctionList> functions, int itemSize) {
		this.functions = functions;
		this.context = context;
		this.itemSize = itemSize;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return functions.size();
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view on every call means no INVISIBLE state or click listener set for an earlier
		// position can carry over.
		convertView = inflater.inflate(R.layout.draggable_item_view, null);
		ImageView icon = (ImageView) convertView.findViewById(R.id.grid_icon);
		final TextView title = (TextView) convertView.findViewById(R.id.grid_text);
		ImageView signView = (ImageView) convertView.findViewById(R.id.grid_point);
		// For example, itemSize 120 gives a 120 by 120 pixel icon.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize,itemSize);
		icon.setLayoutParams(params);
		FunctionList functionList = functions.get(position);

		// A null entry leaves the inflated cell with no icon or text set.
		if (functionList!=null) {
			String iconUrl = functionList.getIconUrl();
			Glide.with(context).load(iconUrl).into(icon);
			// TextUtils.isEmpty is true for null or zero length; either hides the title instead of
			// leaving a blank line.
			if (!TextUtils.isEmpty(functionList.getDisplayName())) {
				title.setText(functionList.getDisplayName());
			} else {
				title.setVisibility(View.GONE);
			}
		}else if (functionList != null) {
			icon.setBackgroundResource(ResourceUtils.getDrawableId(context,IconNum.getIconDefaultResId(functionList.getFid())));
			String name = functionList.getName();
			if (!TextUtils.isEmpty(name)) {
				title.setText(name);
			} else {
				title.setVisibility(View.GONE);
			}
		}
		// The item currently being dragged is hidden in place
		if (position == dragPosition) {
			convertView.setVisibility(View.INVISIBLE);
		}
		signView.setVisibility(deleteVisible?View.VISIBLE:View.GONE);
		signView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time; notifyDataSetChanged rebinds every
				// cell, so each new listener gets the shifted indices.
				functions.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public void onOffsetChanged(int fromPosition, int toPosition) {
		FunctionList source = functions.get(fromPosition);
		// Adjacent swaps carry the entry along. For example, moving index 1 to 3 in [A,B,C,D]
		// gives [A,C,B,D] and then [A,C,D,B], so C and D each shift one place left.
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; ++i) {
				Collections.swap(functions, i, i + 1);
			}
		} else if (fromPosition > toPosition) {
			for (int i = fromPosition; i > toPosition; --i) {
				Collections.swap(functions, i, i - 1);
			}
		}
		// When both indices are equal no swap runs and this writes the entry back where it was.
		functions.set(toPosition, source);
	}

	@Override
	public void onFaceChanged(int dragPosition) {
		// Any index outside the list, such as -1, leaves every cell visible after the redraw.
		this.dragPosition = dragPosition;
		this.notifyDataSetChanged();
	}


}
