/*
 * Fetches and shows the profit details of one statistics record named by the statisDate and
 * statisNo extras. installViews reads the extras, creates an empty profitList, starts the request,
 * and then builds the adapter and finds the views. The response listener appends the returned rows
 * to profitList, notifies the adapter and fills up to three label/value blocks from titleBodies.
 * The listener reads adapter and the block views, which are assigned after the request starts, so
 * it depends on the response arriving after installViews returns.
 */
package com.gallatix.bank.module.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhqueryStatis.CooProfitList;
import com.gallatix.bank.entity.transcode.ejyhqueryStatis.CooTitleBody;
import com.gallatix.bank.entity.transcode.ejyhqueryStatis.InPacketCooperatorDetailBody;
import com.gallatix.bank.entity.transcode.ejyhqueryStatis.InPacketCooperatorDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryStatis.OutPacketqueryStatisEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.adapter.ProfitDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfitDetailActivity extends TitleBarActivity {

	private TextView profitAmountText;
	private RelativeLayout block1;
	private RelativeLayout block2;
	private RelativeLayout block3;
	List<CooTitleBody> titleBodies;
	private TextView lable1Text;
	private TextView value1Text;
	private TextView lable2Text;
	private TextView value2Text;
	private TextView lable3Text;
	private TextView value3Text;
	private ListView detailListView;
	private List<CooProfitList> profitList;
	private ProfitDetailAdapter adapter;
	private String statisDate;
	private String statisNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("分润详情");

	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_profit_view_detail);
		Bundle bundle = getIntent().getExtras();
		// Both values go into the request entity, so they must be read before loadProfitDetail is
		// called.
		statisDate = bundle.getString("statisDate");
		statisNo = bundle.getString("statisNo");
		// The adapter is built over this same list, which the response handler later appends to
		// before calling notifyDataSetChanged.
		profitList = new ArrayList<CooProfitList>();
		loadProfitDetail();

		adapter = new ProfitDetailAdapter(this, profitList);
		detailListView = (ListView) findViewById(R.id.lv_wallet_profit_detail);
		detailListView.setAdapter(adapter);

		profitAmountText = (TextView) findViewById(R.id.tv_profitdetail_profitamount);
		block1 = (RelativeLayout) findViewById(R.id.rl_profitdetail_block1);
		block2 = (RelativeLayout) findViewById(R.id.rl_profitdetail_block2);
		block3 = (RelativeLayout) findViewById(R.id.rl_profitdetail_block3);
		lable1Text = (TextView) findViewById(R.id.tv_profitdetail_lable1);
		value1Text = (TextView) findViewById(R.id.tv_profitdetail_value1);
		lable2Text = (TextView) findViewById(R.id.tv_profitdetail_lable2);
		value2Text = (TextView) findViewById(R.id.tv_profitdetail_value2);
		lable3Text = (TextView) findViewById(R.id.tv_profitdetail_lable3);
		value3Text = (TextView) findViewById(R.id.tv_profitdetail_value3);
	}

	/**
	 * Shows the title blocks once titleBodies has been received.
	 */
	private void showTitleBlocks() {
		// Only sizes 1 to 3 fill blocks, always starting with block 1; a size of 2, for example,
		// shows blocks 1 and 2 from indexes 0 and 1. Zero or more than three entries shows no
		// block.
		switch (titleBodies.size()) {
		case 1:
			fillBlock(block1, lable1Text, value1Text, 0);
			break;
		case 2:
			fillBlock(block1, lable1Text, value1Text, 0);
			fillBlock(block2, lable2Text, value2Text, 1);
			break;
		case 3:
			fillBlock(block1, lable1Text, value1Text, 0);
			fillBlock(block2, lable2Text, value2Text, 1);
			fillBlock(block3, lable3Text, value3Text, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * Makes the block visible and shows the label and value of titleBodies at index no; the
	 * caller's size switch keeps no within range.
	 */
	private void fillBlock(RelativeLayout mBlock, TextView mLableText,
			TextView mValueText, int no) {
		mBlock.setVisibility(View.VISIBLE);
		mLableText.setText(titleBodies.get(no).getLable());
		mValueText.setText(titleBodies.get(no).getValue());
	}

	/**
	 * 分润详情
	 */
	private void loadProfitDetail() {
		final OutPacketqueryStatisEntity entity = new OutPacketqueryStatisEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		entity.setStatisNo(statisNo);
		entity.setStatisDate(statisDate);

		Requestsecurity security = new Requestsecurity();

		String postString = PostRequest.getPostString(
				entity.getFunctionName(), security, entity);
		LogFactory.d("test1", "map:" + postString);
		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			/**
			 * 处理成功响应的回调
			 */
			public void handleResponse(String response) {
				// The loading dialog is dismissed before parsing, so it closes whether or not the
				// response is usable.
				ProfitDetailActivity.this.dismissDialog();
				LogFactory.d("test1", "response:" + response);
				// "queryStatis" answers with InPacketCooperatorDetailEntity, a name getInPacketEntity would not build.
				InPacketCooperatorDetailEntity inPacketEntity = null;
				// A parse failure is logged and leaves inPacketEntity null; praseResult then
				// decides, and a false result stops all further handling.
				try {
					inPacketEntity = (InPacketCooperatorDetailEntity) commonParse(response, InPacketCooperatorDetailEntity.class.getName());
				} catch (Exception e) {
					CommonUtils.handleExcetionLog(mContext, e);
				}
				if (!praseResult(inPacketEntity)) {
					return;
				} else {// 获取交易信息
					InPacketCooperatorDetailBody body = inPacketEntity
							.getResponsebody();
					List<CooProfitList> list = body.getProfitList();
					titleBodies = new ArrayList<CooTitleBody>();
					titleBodies = body.getTitleBody();
					// Rows are appended to the existing list rather than replacing it, so the
					// adapter keeps the same list instance.
					for (int i = 0; i < list.size(); i++) {
						profitList.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
					showTitleBlocks();

				}
			}
		};
		startDoHttp(1, Contant.MODULE_USER, postString, listener);
	}

	@Override
	protected void registerEvents() {

	}
}
