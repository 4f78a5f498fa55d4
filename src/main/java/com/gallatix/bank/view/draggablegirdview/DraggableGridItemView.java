/*
 * One cell of the draggable grid, showing a function's icon and name plus a delete point.
 * DraggableGridView sets the drag state on long press and reads isDragState to decide whether a
 * tap goes to the delete point. clearDragState ends that state and hides the point again.
 */
package com.gallatix.bank.view.draggablegirdview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.utils.ResourceUtils;

/**
 * 可拖动九宫格里的一格：图标、名称，右上角删除点（拖动状态下显示）
 */
public class DraggableGridItemView extends FrameLayout {

	private ImageView iconView;
	private TextView titleView;
	private ImageView pointView;
	/**
	 * True from setDragState until clearDragState.
	 */
	private boolean dragState;

	public DraggableGridItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_draggable_grid_item, this);
		iconView = (ImageView) findViewById(R.id.draggable_grid_item_icon);
		titleView = (TextView) findViewById(R.id.draggable_grid_item_title);
		pointView = (ImageView) findViewById(R.id.draggable_grid_item_point);
	}

	/**
	 * 格子的大小取 params，图标边长为格子宽度乘 iconScale
	 */
	public void setItemLayoutParams(ViewGroup.LayoutParams params, float iconScale) {
		setLayoutParams(params);
		// Example: a 200 px wide cell with iconScale 0.5 gives a 100 px square icon. params.width
		// must be a real pixel size, and iconView's own params must be LinearLayout params.
		int iconSize = Math.round(params.width * iconScale);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		lp.width = iconSize;
		lp.height = iconSize;
		iconView.setLayoutParams(lp);
	}

	public void setEntity(FunctionList function) {
		if (function == null) {
			return;
		}
		titleView.setText(function.getDisplayName());
		// The title is hidden for an empty or null name, so it takes no space.
		titleView.setVisibility(TextUtils.isEmpty(function.getDisplayName()) ? View.GONE : View.VISIBLE);
		// The default drawable is chosen by function id. It is the image when there is no URL and
		// Glide's placeholder while a URL loads.
		int defaultRes = ResourceUtils.getDrawableId(getContext(), IconNum.getIconDefaultResId(function.getFid()));
		if (TextUtils.isEmpty(function.getIconUrl())) {
			iconView.setImageResource(defaultRes);
		} else {
			Glide.with(getContext()).load(function.getIconUrl()).placeholder(defaultRes).into(iconView);
		}
	}

	public void setOnPointClickListener(View.OnClickListener listener) {
		pointView.setOnClickListener(listener);
	}

	/**
	 * 进入拖动状态，显示删除点（没有删除监听时不显示）
	 */
	void setDragState() {
		dragState = true;
		pointView.setVisibility(pointView.hasOnClickListeners() ? View.VISIBLE : View.GONE);
	}

	public boolean isDragState() {
		return dragState;
	}

	public void clearDragState() {
		dragState = false;
		pointView.setVisibility(View.GONE);
	}

	/**
	 * 格子被点击：退出拖动状态
	 */
	public void onItemClicked() {
		clearDragState();
	}
}
