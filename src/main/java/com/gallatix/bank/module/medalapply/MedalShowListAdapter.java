/*
 * Draws rows of up to three medal images. Each row comes as one comma-separated string of medal
 * IDs, such as those MedalShowActivity.requestInit produces, and each ID becomes the drawable
 * named medal_ plus that ID.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.List;

public class MedalShowListAdapter extends BaseAdapter {
	private List<String> beans;
	private Context context;

	public MedalShowListAdapter(List<String> beans, Context context) {
		super();
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int i) {
		return beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so image slots left unset show the layout's
		// defaults.
		View item = LayoutInflater.from(context).inflate(
				R.layout.adapter_medal_show_list, null);
		ImageView img01 = (ImageView) item.findViewById(R.id.img01);
		ImageView img02 = (ImageView) item.findViewById(R.id.img02);
		ImageView img03 = (ImageView) item.findViewById(R.id.img03);
		
		// An empty string, like the trailing entry the activity appends, leaves all three images
		// unset and yields a blank row.
		String medalNames = beans.get(i);
		String[] ss = medalNames.split(",");
		if (ValueUtil.isStrNotEmpty(medalNames)) {
			// The number of parts decides how many slots fill from the left. "4,7" sets img01 and
			// img02 and leaves img03 alone, while more than three parts match no branch and set
			// none.
			if (ss.length == 1) {
				img01.setBackgroundResource(CommonUtils.getId(context,
						"drawable", "medal_" + ss[0]));
			} else if (ss.length == 2) {
				img01.setBackgroundResource(CommonUtils.getId(context,
						"drawable", "medal_" + ss[0]));
				img02.setBackgroundResource(CommonUtils.getId(context,
						"drawable", "medal_" + ss[1]));
			} else if (ss.length == 3) {
				img01.setBackgroundResource(CommonUtils.getId(context,
						"drawable", "medal_" + ss[0]));
				img02.setBackgroundResource(CommonUtils.getId(context,
						"drawable", "medal_" + ss[1]));
				img03.setBackgroundResource(CommonUtils.getId(context,
						"drawable", "medal_" + ss[2]));
			}
		} 
		return item;
	}

}
