/*
 * Shows the signed-in user's medal application history in a list. On every resume it posts an
 * application-query packet carrying the login ID. On a successful reply it replaces the contents
 * of listBeans with the returned history and tells the adapter to redraw. The adapter built in
 * registerEvents holds this same listBeans instance, so the list must be refilled in place rather
 * than reassigned for the rows to change. requestInit fills the same list with three fixed sample
 * entries instead of server data.
 */
package com.gallatix.bank.module.medalapply;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplyquery.InPacketapplyQueryBody;
import com.gallatix.bank.entity.transcode.ejyhapplyquery.InPacketapplyQueryEntity;
import com.gallatix.bank.entity.transcode.ejyhapplyquery.OutPacketapplyQueryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

public class MedalApplayHistoryActivity extends TitleBarActivity {

	private Button submit;
	private RadioCheckTextView havePayBill;
	private RadioCheckTextView noPayBill;
	private int lastClick = 0;
	private boolean isFirst = true;
	/**
	 * Body of the latest accepted query reply; each successful response replaces it.
	 */
	InPacketapplyQueryBody mBody;
	private MedalHistoryListAdapter adapter;
	private ListView list;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.medal_apply_history_activity);
	}

	@Override
	protected void registerEvents() {
		list = (ListView) findViewById(R.id.list);
		// The adapter keeps a reference to listBeans, so the clear and addAll calls on that list
		// are what the rows show after notifyDataSetChanged.
		adapter = new MedalHistoryListAdapter(listBeans, mContext);
		list.setAdapter(adapter);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("勋章历史");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The history is requeried on every resume, so returning from another screen shows fresh
		// data.
		requestInitFromServer();
	}
	
	/**
	 * Created at declaration so the list exists before registerEvents hands it to the adapter.
	 */
	List<MedalHistoryListBean> listBeans = new ArrayList<MedalHistoryListBean>();

	private void requestInitFromServer() {
		OutPacketapplyQueryEntity opde = new OutPacketapplyQueryEntity();
		opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				opde.getFunctionName(), requestsecurity, opde);
		// The progress dialog opened here is dismissed first thing in the response listener.
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String tag) {
						dismissDialog();
						LogFactory.d("test", "response" + tag);
						// The reply string is parsed into the entity type keyed by the same
						// function name that built the request.
						InPacketapplyQueryEntity inPacketEntity = (InPacketapplyQueryEntity) getInPacketEntity(
								opde.getFunctionName(), tag.toString());
						// Rows change only when praseResult accepts the reply and the body is
						// present; otherwise the previous rows stay on screen.
						if (praseResult(inPacketEntity)) {
							mBody = inPacketEntity.getResponsebody();
							if (mBody != null) {
								if (null != listBeans && listBeans.size() > 0) {
									listBeans.removeAll(listBeans);
								}
								if (null != listBeans && listBeans.size() > 0) {
									listBeans.removeAll(listBeans);
								}
								// Clearing first keeps repeated resumes from appending the same
								// history twice.
								listBeans.addAll(mBody.getApplyHisList());
								adapter.notifyDataSetChanged();
								// An empty history still clears the rows, then shows a toast
								// rather than leaving the list silently blank.
								if (mBody.getApplyHisList().size() == 0) {
									CommonUtils.showToast("没有勋章历史记录");
								}
							}
						}
					}
				});
	}
	
	
	/**
	 * 填充示例数据
	 */
	private void requestInit() {
		if (null != listBeans && listBeans.size() > 0) {
			listBeans.removeAll(listBeans);
		}
		// i runs from 1 to 3. i=1 falls to the else branch (status 0, pending). i=2 is even
		// (status 2, refused with a reason). i=3 is divisible by 3 (status 1, approved).
		for (int i = 1; i<4 ; i++) {
			MedalHistoryListBean bean = new MedalHistoryListBean();
			bean.setApplyTime("2015-5-5");
			bean.setAuditTime("2015-5-6");
			if (i%2 == 0) {
				bean.setStatus("2");
				bean.setStatusDesc("审核拒绝");
				bean.setMedalName("超级认证勋章");
				bean.setRefReason("超级认证的信用卡信息有误");
			}else if(i%3 == 0){
				bean.setStatus("1");
				bean.setMedalName("会员认证勋章");
				bean.setStatusDesc("审核成功");
			}else {
				bean.setStatus("0");
				bean.setMedalName("QQ认证勋章");
				bean.setStatusDesc("审核中");
			}
			listBeans.add(bean);
		}
		
		adapter.notifyDataSetChanged();
	}
}
