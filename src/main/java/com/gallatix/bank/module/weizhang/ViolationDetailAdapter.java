/*
 * Shows violation records as selectable rows, each wrapped in a ViolationDetailBean that carries
 * the record data and a chosen flag. getView fills in the time, description, record number, place,
 * and the points and fee amounts. It then sets the check box, row enablement and status text from
 * the chosen flag, from whether the record can be handled, and from its process status. Taps on
 * the box or the row report the position and the inverse of the bound chosen flag to an
 * OnItemCheckListener. The adapter itself never changes the flag, so a row changes only after the
 * bean is updated and the list rebinds.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.InPacketgetViolationDetailListBody;
import com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist.ViolationDetailBean;

import java.util.List;

/**
 * Rows reuse views through DetailViewHolder, so every bind must set each view state that any
 * branch changes.
 */
public class ViolationDetailAdapter extends BaseAdapter {
	/**
	 * Each bean pairs a DataBean with its chosen flag; the constructor keeps the caller's list
	 * reference.
	 */
	private List<ViolationDetailBean> violations = null;

	private Context context;

	public ViolationDetailAdapter(Context context,
			List<ViolationDetailBean> violations) {
		this.context = context;
		this.violations = violations;
	}

	@Override
	public int getCount() {
		if (null != violations) {
			return violations.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check; it is only reached for positions below
		// getCount, which is 0 when the list is null.
		return violations.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private class DetailViewHolder {
		private LinearLayout rootLayout;// 根布局

		private CheckBox checkBox;// 复选框

		private TextView time;// 违章时间

		private TextView bookNumber;// 违章编号

		private TextView carName;// 违章内容

		private TextView score;// 违章积分

		private TextView money; // 罚款金额

		private TextView number; // 滞纳金

		private TextView serviceMoney; // 服务费

		private TextView place; // 违章地点

		private TextView progress; // 处理状态

		private LinearLayout reasonLayout; // 失败原因布局

		private TextView reason; // 失败原因

		private LinearLayout carInfoLayout; // 车辆信息布局

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DetailViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.weizhang_car_details_adapter, null);

			viewHolder = new DetailViewHolder();
			viewHolder.rootLayout=(LinearLayout) convertView.findViewById(R.id.ll_box);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_choose);
			viewHolder.bookNumber = (TextView) convertView
					.findViewById(R.id.tv_car_bookNumber);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_car_time);
			viewHolder.progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			viewHolder.carName = (TextView) convertView
					.findViewById(R.id.tv_car_name);
			viewHolder.place = (TextView) convertView
					.findViewById(R.id.tv_car_place);
			viewHolder.carInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_car_info);

			viewHolder.score = (TextView) convertView
					.findViewById(R.id.tv_score);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.serviceMoney = (TextView) convertView
					.findViewById(R.id.tv_service_money);
			viewHolder.reasonLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_reason);
			viewHolder.reason = (TextView) convertView
					.findViewById(R.id.tv_reason);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder) convertView.getTag();
		}

		// getData is dereferenced directly, so every bean needs data; isChoose is read once here
		// and captured by both click listeners below.
		ViolationDetailBean v = violations.get(position);
		final InPacketgetViolationDetailListBody.DataBean data = v.getData();
		final boolean isChoose = v.isChoose();

		viewHolder.time.setText(data.getTriggeringTime()); // 时间
		viewHolder.carName.setText(data.getViolationDesc()); // 描述
		String bookNumbers = data.getArchiveId();
		String regionName=data.getRegionName();
		// An empty or null archive id shows 违章编号：无 instead of a blank number.
		if (!TextUtils.isEmpty(bookNumbers)) {
			viewHolder.bookNumber.setText("违章编号：" + bookNumbers);
		} else {
			viewHolder.bookNumber.setText("违章编号：无");
		}
		// The region is appended in parentheses only when present, so locality X with region Y
		// gives X(Y), and with no region just X.
		if (!TextUtils.isEmpty(regionName)) {
			viewHolder.place.setText(data.getLocality()+"("+regionName+")");
		} else {
			viewHolder.place.setText(data.getLocality());
		}
		// Only the trailing unit character is greyed: for 3 points the text is 3分, of length 2, so
		// the span covers index 1 to 2. The same pattern below greys 元 on each fee.
		String score = data.getDeductionPoints() + "分";
		SpannableString msp = new SpannableString(score);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
				score.length() - 1, score.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.score.setText(msp);

		String lossFee = data.getForfeit() + "元";
		msp = new SpannableString(lossFee);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
				lossFee.length() - 1, lossFee.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.money.setText(msp);

		String lateDaysFee = data.getLateFee() + "元";
		msp = new SpannableString(lateDaysFee);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
                lateDaysFee.length() - 1, lateDaysFee.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.number.setText(msp);

		String serviceFee = data.getServiceFee() + "元";
		msp = new SpannableString(serviceFee);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")),
                serviceFee.length() - 1, serviceFee.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.serviceMoney.setText(msp);
		// Reset before branching because views are recycled: only the failure branch shows the
		// reason, and the chosen branch never sets the progress text.
		viewHolder.reasonLayout.setVisibility(View.GONE);
		viewHolder.progress.setText("");
		
		// 办理状态：0-新建，10-办理中，20-办理成功，其余为办理失败
		int canAgencyProcess = data.getCanAgencyProcess();
		int processStatus = data.getProcessStatus();

		// 未选中时按是否可办理及办理状态显示
		if (!isChoose) {
			// Both start disabled; among unchosen rows, only a new, handleable record re-enables
			// them.
			viewHolder.checkBox.setEnabled(false);
			viewHolder.rootLayout.setEnabled(false);
			// 首先判断是否可办理
			if (canAgencyProcess == 0) {// 不可办理
				viewHolder.checkBox.setChecked(false);
				viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_empty_enable);
				viewHolder.progress.setText("不可办理");
				viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_gry));
			} else {// 可办理
				// Every handleable status keeps the box checked except status 0, which clears it,
				// so in-progress, success and failure rows show a checked, disabled box.
				viewHolder.checkBox.setChecked(true);
				// 根据办理状态来进行分析
				if (processStatus == 0) { 							// 新建,可办理
					// Only this status makes an unchosen row selectable, with the selector
					// drawable and both views enabled.
					viewHolder.checkBox.setChecked(false);
					viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
					viewHolder.checkBox.setEnabled(true);
					viewHolder.rootLayout.setEnabled(true);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.progress.setText("");
					viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_blue));
				}else if (processStatus == 10) {		// 办理中
					viewHolder.progress.setText("办理中");
					viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_yellow));
					viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_enable);
				}else if (processStatus == 20) { 		// 办理成功
					viewHolder.progress.setText("办理成功");
					viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_yellow));
					viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_enable);
				}else {
					// Any status other than 0, 10 or 20 counts as a failure; a non-empty process
					// description is shown as the reason.
					if (!TextUtils.isEmpty(data.getProcessDesc())) {
						viewHolder.reasonLayout.setVisibility(View.VISIBLE);
						viewHolder.reason.setText(data.getProcessDesc());
					}
					// -10, -15, -20 and every other value reaching here all show the same failure
					// text.
					if (processStatus == -10) { 				//办理失败
						viewHolder.progress.setText("办理失败");
					}else if (processStatus == -15) {
						viewHolder.progress.setText("办理失败");
					}else if (processStatus == -20) {
						viewHolder.progress.setText("办理失败");
					}else {
						viewHolder.progress.setText("办理失败");
					}
					viewHolder.progress.setTextColor(context.getResources().getColor(R.color.car_red));
					viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_enable);
				}
			}
		} else {
			// A chosen row is always enabled and checked with the selectable drawable, whatever
			// its status; its status text stays cleared by the reset above.
			viewHolder.rootLayout.setEnabled(true);
			viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
			viewHolder.checkBox.setChecked(true);
			viewHolder.checkBox.setEnabled(true);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}
		
		// Reports the opposite of the flag captured at bind time, not the box's own toggled state;
		// the adapter stores nothing, so the row reflects the change only after the bean's flag
		// changes and getView runs again.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean check = !isChoose;
				if (listener != null) {
					listener.onItemCheck(position, check);
				}
			}
		});
		
		// The row gives the same report as the box, so either tap toggles the item; while the row
		// is disabled it delivers no click.
		viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean check = !isChoose;
				if (listener != null) {
					listener.onItemCheck(position, check);
				}
			}
		});

		return convertView;
	}

	public interface OnItemCheckListener {

		void onItemCheck(int position, boolean isCheck);
	}

	/**
	 * Optional; with none set, taps are ignored.
	 */
	public OnItemCheckListener listener;

	public void setItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}
}
