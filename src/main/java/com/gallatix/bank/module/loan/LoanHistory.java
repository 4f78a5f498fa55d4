/*
 * Shows the user's loan application history as a list and opens a detail screen for a tapped
 * entry. Each onResume sends a history request keyed by the login ID, so the list is fetched again
 * whenever the screen returns to the foreground. The progress dialog shown at the start is
 * dismissed when the reply arrives. An accepted reply body goes to showHistory, which builds a
 * LoanHistoryAdapter and sends taps to LoanHistoryDetail with the tapped item's apply number.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhloainhistory.ApplyHisList;
import com.gallatix.bank.entity.transcode.ejyhloainhistory.InPacketloainHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhloainhistory.InPacketloainHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhloainhistory.OutPacketloainHistoryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.loan.adapter.LoanHistoryAdapter;

/**
 * 借款历史
 */
public class LoanHistory extends TitleBarActivity {

	private TextView noteText;
	private ListView historyList;

	private LoanHistoryAdapter historyAdapter;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("借款历史");

	}

	@Override
	protected void installViews() {
		setContentView(R.layout.loan_history);
		noteText = (TextView) findViewById(R.id.loan_history_note_text);
		historyList = (ListView) findViewById(R.id.loan_history_list);
		// ListView去白边
		historyList.setCacheColorHint(0);
		// Works with the zero cache colour hint above: a BitmapDrawable with no bitmap draws
		// nothing, so the list gets an empty background.
		historyList.setBackgroundDrawable(new BitmapDrawable());

	}

	@Override
	protected void registerEvents() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in installViews means that coming back from LoanHistoryDetail
		// triggers a fresh request and a new adapter.
		loadHistory();
	}

	/**
	 * 加载借款历史
	 */
	private void loadHistory() {
		showProgress(null);
		final OutPacketloainHistoryEntity entity = new OutPacketloainHistoryEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				entity.getFunctionName(), requestsecurity, entity);
		startDoHttp(1, Contant.MODULE_USER,
				postString, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String returnStr) {
						// The dialog is dismissed before parsing, so it closes whether or not
						// praseResult accepts the reply.
						dismissDialog();
						InPacketloainHistoryEntity quickEntity = (InPacketloainHistoryEntity) getInPacketEntity(
								entity.getFunctionName(), returnStr.toString());
						if (praseResult(quickEntity)) {
							showHistory(quickEntity.getResponsebody());
						}
					}
				});
	}

	/**
	 * 展示借款历史
	 */
	protected void showHistory(final InPacketloainHistoryBody body) {
		// A null body leaves the list and its click listener as they were, so any earlier adapter
		// stays on screen.
		if (body != null) {
			historyAdapter = new LoanHistoryAdapter(this, body);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					Intent intent = new Intent(mContext,
							LoanHistoryDetail.class);
					// The key is the detail activity's simple class name, which LoanHistoryDetail
					// reads back with the same expression. The click position is used directly as
					// an index into getApplyHisList, so the adapter's rows must follow that list's
					// order.
					intent.putExtra(LoanHistoryDetail.class.getSimpleName(),
							body.getApplyHisList().get(index).getApplyNo());
					startActivity(intent);
				}
			});
		}
	}

}
