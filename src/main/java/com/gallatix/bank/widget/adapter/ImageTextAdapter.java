/*
 * Shows a list of rows, each with an icon, a title and a subtitle taken from three parallel arrays
 * at the same index. The row count comes from titles alone, so icons and subtitles must each hold
 * at least as many entries as titles, or getView throws ArrayIndexOutOfBoundsException. getItem
 * returns the title string, and the row id is the position.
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

/**
 * 适配器类,用于显示图标和文字相结合的列表信息
 */
public class ImageTextAdapter extends BaseAdapter 
{
	private Context 												context;
	private String[] 											titles;
	private String[] 											subtitles;
	private int[] 														iconIds;

	/**
	 * 
	 * 构造方法
	 * @param context 上下文信息
	 * @param icons 列表图标的ID
	 * @param titles	标题列表
	 * @param subtitles	副标题列表
	 */
	public ImageTextAdapter(Context context, int[] icons, String[] titles, String[] subtitles) 
	{
		this.context = context;
		this.iconIds = icons;
		this.titles = titles;
		this.subtitles = subtitles;
	}
	
	
	@Override
	public int getCount() 
	{
		return titles.length;
	}

	@Override
	public Object getItem(int position) 
	{
		
		return titles[position];
	}

	@Override
	public long getItemId(int position) 
	{
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view=LayoutInflater.from(context).inflate(R.layout.sys_image_text_for_listview, null);
		TextView titleView=(TextView) view.findViewById(R.id.sys_imagetext_text1);
		TextView subtitleView=(TextView) view.findViewById(R.id.sys_imagetext_text2);
		ImageView imageView=(ImageView) view.findViewById(R.id.sys_imagetext_image);
		// The icon is set as the image view's background rather than its source, so it is drawn
		// stretched to the view's bounds.
		imageView.setBackgroundResource(iconIds[position]);
		titleView.setText(titles[position]);
		subtitleView.setText(subtitles[position]);
		return view;
	}

}
