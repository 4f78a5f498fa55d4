/*
 * Lists loan products from the server and opens LoanProductDetail for the row the user taps. Each
 * onResume sends the list request again. The reply goes to showList, which keeps only items whose
 * status is "1", puts a new adapter over them and switches between the list and the empty view.
 * The tap handler reads product numbers from that adapter, so positions match the filtered list.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetproductlist.BorrowProList;
import com.gallatix.bank.entity.transcode.ejyhgetproductlist.InPacketgetProductListBody;
import com.gallatix.bank.entity.transcode.ejyhgetproductlist.InPacketgetProductListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetproductlist.OutPacketgetProductListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.loan.adapter.LoanProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoanProductList extends TitleBarActivity {

	ListView listView;
	
	private ViewGroup emptyView;
	
	@Override
	protected void installViews() {
		this.setContentView(R.layout.loan_product_list);
		listView = (ListView) findViewById(R.id.loan_product_list_list);
		emptyView = (ViewGroup) findViewById(R.id.loan_product_list_empty);
		// Starts with an adapter over an empty body, so the list has an adapter before the first
		// reply arrives.
		adapter = new LoanProductAdapter(mContext, new InPacketgetProductListBody());
		listView.setAdapter(adapter);
		// A zero cache color hint and a blank drawable keep the list background transparent while
		// it scrolls.
		listView.setCacheColorHint(0);
		listView.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(itemClickListener);
	}
	
	LoanProductAdapter adapter;
	
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Returns without doing anything until a body with a product list has been set on the
			// adapter.
			if (adapter == null || adapter.getProductBody() == null || adapter.getProductBody().getBorrowProList() == null) {
				return;
			}
			
			Intent intent = new Intent(mContext, LoanProductDetail.class);
			// position indexes the adapter's filtered list, so it picks the same item the row
			// shows. The product number is sent under the key that
			// LoanProductDetail.readIntentExtras reads.
			intent.putExtra(LoanProductDetail.class.getSimpleName(),adapter.getProductBody().getBorrowProList().get(position).getProductNo());
			startActivity(intent);
		}
	};
	
	
	/**
	 * @param visible switch to visible
	 */
	private void setListVisible(boolean visible){
		// Exactly one of the list and the empty view is visible after each call.
		if (visible) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("借款产品");
	}

	@Override
	protected void registerEvents() {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again when the user comes back from the
		// detail screen.
		requestList();
	}
	
	private void loadMockData() {
		List<BorrowProList> list = new ArrayList<BorrowProList>();
		// Builds 20 items whose status alternates "1" for even i and "2" for odd i. showList keeps
		// the 10 even ones (0, 2, ..., 18).
		for (int i = 0; i < 20; i++) {
			BorrowProList entity = new BorrowProList();
			entity.setLoanProfit("8." + i);
			entity.setProductName("测试理财产品" + i);
			entity.setProductNo("2345678" + i);
			entity.setProMaxAmount("10000000");
			entity.setProMinAmount("100000");
			entity.setRepaymentDay("2" + i + "天");
			entity.setDayInterest("5 元");
			entity.setSurplusDate("2015-08-1" + i );
			entity.setStatus(i%2 == 0 ? "1" : "2");
			list.add(entity);
		}
		
		InPacketgetProductListBody body = new InPacketgetProductListBody();
		body.setBorrowProList(list);
		
		showList(body);
	}
	
	private void requestList() {
		showProgress(null);

		final OutPacketgetProductListEntity entity = new OutPacketgetProductListEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
            .getLoginID());
        Requestsecurity security = new Requestsecurity();
        String data = PostRequest.getPostString(entity.getFunctionName(),security, entity);
        startDoHttp(
            1, Contant.MODULE_USER, data,
            new Response.Listener() {
                
                @Override
                public void onResponse(Object result) {
                    handleResponse((String) result);
                }
                
                public void handleResponse(String response) {
                    // Dismisses the dialog opened in requestList before parsing. showList runs
                    // only when praseResult accepts the reply.
                    dismissDialog();
                    InPacketgetProductListEntity inPacketEntity = (InPacketgetProductListEntity) getInPacketEntity(entity.getFunctionName(),
                        response.toString());
                    if (praseResult(inPacketEntity)) {
                    	InPacketgetProductListBody p = inPacketEntity.getResponsebody();
                    	showList(p);
                    }
                }
            });
	}
	
	
	private void showList(InPacketgetProductListBody body) {
		// Emptiness is judged before filtering. A reply whose items all have a status other than
		// "1" still shows the list view, which is then empty, and keeps the empty view hidden.
		boolean hasData = true && body != null && body.getBorrowProList().size() > 0 ;
		if (hasData) {
			setListVisible(true);
			InPacketgetProductListBody body1 = new InPacketgetProductListBody();
			List<BorrowProList> list = new ArrayList<BorrowProList>();
			for (BorrowProList b : body.getBorrowProList()) {
				if ("1".equals(b.getStatus())) {
					list.add(b);
				}
			}
			body1.setBorrowProList(list);
			
			// A new adapter replaces the old one rather than updating it; the tap handler reads
			// this field, so it always sees the latest filtered list.
			adapter = new LoanProductAdapter(mContext, body1);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			setListVisible(false);
		}
	}
	
}
