/*
 * Lists withdrawal records with a channel icon, type title, amount, apply time and a colour-coded
 * status, and opens a detail screen on tap. getView reuses rows through a ViewHolder tag. On every
 * bind it rewrites every text field, the icon and the status colour from the record at that
 * position. A tap runs loadWithDrawDetail, which posts a detail request through the hosting
 * TitleBarActivity. When praseResult accepts the reply, it starts
 * WalletGetMoneyHisteryDetailActivity with the reply body as JSON.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.InPacketwithDrawDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.OutPacketwithDrawDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawlist.WithDrawList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.wallet.WalletGetMoneyHisteryDetailActivity;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class WithDrawHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<WithDrawList> withDrawList;

	public WithDrawHistoryAdapter(Context context,
			List<WithDrawList> withDrawList) {
		super();
		this.context = context;
		this.withDrawList = withDrawList;
	}

	/**
	 * Swaps the list reference, and a null list is tolerated by getCount, which then reports zero
	 * rows. The caller still has to call notifyDataSetChanged to redraw.
	 */
	public void setWithDrawList(List<WithDrawList> withDrawList) {
		this.withDrawList = withDrawList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows at all.
		return withDrawList != null ? withDrawList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return withDrawList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_getmoney_histery_msg_item, null);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_get_money_history_image);
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_get_money_history_type);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_get_money_history_money);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_get_money_history_time);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_get_money_history_status);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final because the click listener set further down captures it.
		final WithDrawList item = withDrawList.get(position);

		holder.type.setText(item.getTypeTitle());
		holder.money.setText(MoneyUtil.showMoneyWithPoint(item.getWithDrawAmount()));
		holder.time.setText(TimeFormatUtil.formatTime(item.getApplyTime()));
		holder.status.setText(item.getStatusDesc());
		
		// The withdrawal type code picks the icon: 54101 and 54201 give wallet_yinpu, and 53201
		// gives wallet_quick. Every other code, 55101 and 55201 included, gives wallet_other.
		switch (item.getWithDrawType()) {
		case "54101":
		case "54201":
			holder.icon.setImageResource(R.drawable.wallet_yinpu);
			break;
		case "53201":
			holder.icon.setImageResource(R.drawable.wallet_quick);
			break;
		case "55101":
		case "55201":
			holder.icon.setImageResource(R.drawable.wallet_other);
			break;
		default:
			holder.icon.setImageResource(R.drawable.wallet_other);
			break;
		}

		// Status "3" colours the text with titlebar_global, status "2" with red, and any other
		// value with the fixed orange #ff8202. The colour is set on every bind, so a reused row
		// never keeps the previous record's colour.
		String status = item.getStatus();
		if (status.equals("3")) {
			holder.status.setTextColor(context.getResources().getColor(R.color.titlebar_global));
		} else if (status.equals("2")) {
			holder.status.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.status.setTextColor(Color.parseColor("#ff8202"));
		}

		// Set on every bind so that a reused row's tap always targets the record it now displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadWithDrawDetail(item.getWithDrawNo());
			}
		});
		return convertView;
	}

	/**
	 * 查询提现记录详情
	 */
	private void loadWithDrawDetail(String withDrawNo) {
		// The context must be a TitleBarActivity; it shows the progress indicator, sends the
		// request and parses the reply.
		final TitleBarActivity activity = (TitleBarActivity) context;
		activity.showProgress(null);
		final OutPacketwithDrawDetailEntity entity = new OutPacketwithDrawDetailEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setWithDrawNo(withDrawNo);
		Requestsecurity requestsecurity = new Requestsecurity();

		// The body string combines the function name, a new Requestsecurity and the entity holding
		// the login ID and withdrawal number.
		String requestData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
		activity.startDoHttp(1, Contant.MODULE_USER, requestData,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleDetailResponse((String) response);
					}
					public void handleDetailResponse(String response) {
						LogFactory.d("test", "withDrawDetailResponse" + response.toString());
						InPacketwithDrawDetailEntity inPacketEntity = (InPacketwithDrawDetailEntity) activity
								.getInPacketEntity(entity.getFunctionName(),
										response.toString());
						// The detail screen opens only when praseResult accepts the parsed reply.
						// The reply body then travels to it as JSON under the withDrawNoBody
						// extra.
						if (activity.praseResult(inPacketEntity)) {
							Gson gson = new Gson();
							context.startActivity(new Intent(context,
									WalletGetMoneyHisteryDetailActivity.class)
									.putExtra("withDrawNoBody",
											gson.toJson(inPacketEntity.getResponsebody())));
						}
					}
				});
	}

	/**
	 * Per-row cache of the five child views, attached to the row with setTag.
	 */
	private class ViewHolder {
		private ImageView icon;
		private TextView type;
		private TextView money;
		private TextView time;
		private TextView status;
	}
}
