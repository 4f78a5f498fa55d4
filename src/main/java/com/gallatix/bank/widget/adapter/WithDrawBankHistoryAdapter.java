/*
 * Lists withdrawal records with the bank's logo, amount, type title, apply time, status and the
 * last four account characters, and opens a detail screen when a row is tapped. getView reuses
 * rows through a ViewHolder tag and finds each record's bank by matching its org number against
 * the shared list from BankListEntity. A tap calls loadWithDrawDetail, which posts a detail
 * request through the hosting TitleBarActivity. When the reply passes praseResult, it starts
 * WalletGetMoneyHisteryDetailActivity with the reply body as JSON.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.InPacketwithDrawDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.OutPacketwithDrawDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawlist.WithDrawList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.wallet.WalletGetMoneyHisteryDetailActivity;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

public class WithDrawBankHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<WithDrawList> withDrawList;

	/**
	 * Replaces only the list reference; the caller must still call notifyDataSetChanged for the
	 * list view to show the new records.
	 */
	public void setWithDrawList(List<WithDrawList> withDrawList) {
		this.withDrawList = withDrawList;
	}

	public WithDrawBankHistoryAdapter(Context context,
			List<WithDrawList> withDrawList) {
		super();
		this.context = context;
		this.withDrawList = withDrawList;
	}

	@Override
	public int getCount() {
		return withDrawList.size();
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_getmoney_histery_msg_item_new, null);
			holder = new ViewHolder();
			holder.bankImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_get_money_history_bankimage);
			holder.money = (TextView) convertView.findViewById(R.id.tv_get_money_history_money);
			holder.cardNum = (TextView) convertView.findViewById(R.id.tv_get_money_history_cardnum);
			holder.time = (TextView) convertView.findViewById(R.id.tv_get_money_history_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_get_money_history_status);
			holder.cardNumLast = (TextView) convertView.findViewById(R.id.tv_get_money_history_cardnum_last);

			convertView.setTag(holder);
		}

		// Declared final so the click listener below can capture it.
		final WithDrawList item = withDrawList.get(position);

		// Linear scan over the shared bank list, where the first bank whose orgNo equals the
		// record's org number wins. With no match, bean stays the freshly constructed
		// BankListBean, and the logo check below decides what is shown.
		List<BankListBean> bankLsit = BankListEntity.getBankList();
		BankListBean bean = new BankListBean();
		for (BankListBean bank : bankLsit) {
			if (bank.getOrgNo().equals(item.getOrgNo())) {
				bean = bank;
				break;
			}
		}

		if (bean.getBankLogo()!=null&&!bean.getBankLogo().equals("")) {
			Uri uri = Uri.parse(bean.getBankLogo());
			holder.bankImage.setImageURI(uri);
		} else {
			// 无银行图标时显示应用内的默认图片资源
			Uri uri = Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374");
			holder.bankImage.setImageURI(uri);
		}
		
		// Amount and time are passed through the MoneyUtil and TimeFormatUtil formatters rather
		// than shown raw.
		holder.money.setText(MoneyUtil.showMoneyWithPoint(item.getWithDrawAmount()));
		holder.cardNum.setText(item.getTypeTitle());
		holder.time.setText(TimeFormatUtil.formatTimeNew(item.getApplyTime()));
		holder.status.setText(item.getStatusDesc());
		// Keeps only the last four characters of the withdrawal account. For example, an account
		// ending in 1234 shows as "(尾号1234)".
		holder.cardNumLast.setText("(尾号"+item.getWithDrawAccount().substring(item.getWithDrawAccount().length()-4)+")");

		// A new listener replaces the old one on each bind, so a recycled row always opens the
		// record it currently shows.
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
		// The adapter's context must be a TitleBarActivity, because the progress display, HTTP
		// call and reply parsing all go through it.
		final TitleBarActivity activity = (TitleBarActivity) context;
		activity.showProgress(null);
		// The request carries the current login ID from ServiceLocator and the record's withdrawal
		// number. Its function name also keys the parsing of the reply below.
		final OutPacketwithDrawDetailEntity entity = new OutPacketwithDrawDetailEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setWithDrawNo(withDrawNo);
		Requestsecurity requestsecurity = new Requestsecurity();

		// PostRequest combines the function name, a new Requestsecurity and the entity into the
		// request body string.
		String requestData = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
		// Sent with request code 1 to the MODULE_USER endpoint; the listener receives the raw
		// reply.
		activity.startDoHttp(1, Contant.MODULE_USER, requestData,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// The reply arrives as an Object and is cast to String before parsing.
						handleDetailResponse((String) response);
					}
					public void handleDetailResponse(String response) {
						LogFactory.d("test", response.toString());
						InPacketwithDrawDetailEntity inPacketEntity = (InPacketwithDrawDetailEntity) activity
								.getInPacketEntity(entity.getFunctionName(),
										response.toString());
						// Only a reply that praseResult accepts opens the detail screen. Its body
						// is re-serialized with Gson and passed under the withDrawNoBody extra.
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
	 * Static holder caching the six child views of one row, attached with setTag on inflation.
	 */
	static class ViewHolder {
		SimpleDraweeView bankImage;
		TextView money,cardNum,time,status,cardNumLast;
	}
}
