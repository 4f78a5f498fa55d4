/*
 * Adapts the caller's list of GoodsList items to rows that show goodsName. The adapter keeps the
 * list reference itself, so count and rows always reflect the list's current contents.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;

import java.util.List;

/**
 * 学历选择弹窗的列表，每行显示一个学历名称（GoodsList 的 goodsName）。
 * 直接使用调用方的列表，调用方刷新列表后下次绘制即可看到。
 */
public class DegreeAdapter extends BaseAdapter {

	private List<GoodsList> beans;
	private Context context;

	public DegreeAdapter(List<GoodsList> beans, Context context) {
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every call and convertView is not reused; with a null parent
		// the layout's root layout params are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_degree_list_item, null);
		TextView name = (TextView) view.findViewById(R.id.adapter_bank_list_text);
		name.setText(beans.get(position).getGoodsName());
		return view;
	}
}
