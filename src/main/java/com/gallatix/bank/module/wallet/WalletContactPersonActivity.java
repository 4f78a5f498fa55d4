/*
 * Shows three fixed contact rows and hands one phone number back to the calling screen under the
 * "phoneNumber" extra with result code 1000. The number comes from either a tapped row or the
 * local contact screen opened from localContactItem. onActivityResult forwards any child result
 * that carries code 1000 and data, then finishes this screen.
 */
package com.gallatix.bank.module.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.activity.MipcaActivityCapture;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.adapter.ImageTextAdapter;
import com.gallatix.bank.widget.view.FormLineItemView;

/**
 * 钱包 最近联系人
 *
 */
public class WalletContactPersonActivity extends TitleBarActivity {
	/**
	 * Filled by loadContacts; its item click handler reads the phone number from the tapped row.
	 */
	ListView contactListView;
	/**
	 * A click on this row opens WalletLocalContactPersonActivity, whose answer comes back through
	 * onActivityResult.
	 */
	private FormLineItemView localContactItem;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_page_me_recent_contacts_title);
		// The scan button starts the capture screen with request code 100; any result it returns
		// goes through onActivityResult.
		mTitleBar.setRightBtnRes(R.string.navigation_page_tile_saoyisao,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(mContext,
								MipcaActivityCapture.class), 100);
					}

				});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_page_wallet_contactperson_view);
		contactListView = (ListView) findViewById(R.id.module_page_wallet_contact_person_listview);
		// loadContacts must run after both lookups because it sets the adapter on contactListView.
		localContactItem = (FormLineItemView) findViewById(R.id.module_page_more_version_information);
		// 显示固定的示例数据
		loadContacts();
	}

	private void loadContacts() {
		// The adapter gets three arrays of three entries each: icons, label strings and number
		// strings. The click handler later reads the number from the sys_imagetext_text2 view of
		// the row.
		ImageTextAdapter adapter = new ImageTextAdapter(
				WalletContactPersonActivity.this,
				new int[] { R.drawable.txl, R.drawable.txl, R.drawable.txl },
				new String[] {
						ValueUtil.getString(R.string.string_wallet_contact_person_tip01),
						ValueUtil.getString(R.string.string_wallet_contact_person_tip02),
						ValueUtil.getString(R.string.string_wallet_contact_person_tip03)},
				new String[] { "13800000001", "13800000002", "13800000003" });
		contactListView.setAdapter(adapter);
	}

	@Override
	protected void registerEvents() {
		contactListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row view that is not a RelativeLayout is ignored, and the screen stays open.
				if (view instanceof RelativeLayout) {
					RelativeLayout rlLayout = (RelativeLayout) view;
					TextView tv = (TextView) rlLayout
							.findViewById(R.id.sys_imagetext_text2);
					if (tv != null) {
						Intent t = new Intent();
						t.putExtra("phoneNumber", tv.getText().toString());
						// The result uses code 1000 instead of RESULT_OK, so the caller has to
						// test for 1000.
						setResult(1000, t);
						((Activity) mContext).finish();
					}
				}
			}
		});

		localContactItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1000 here has no effect on forwarding, because onActivityResult
				// checks only the result code.
				startActivityForResult(new Intent(mContext,
						WalletLocalContactPersonActivity.class), 1000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not tested, so a result with code 1000 from either child is passed
		// upward. A null "phoneNumber" extra is forwarded as null.
		if (resultCode == 1000 && data != null) {
			String str = data.getStringExtra("phoneNumber");
			Intent t = new Intent();
			t.putExtra("phoneNumber", str);
			setResult(1000, t);
			((Activity) mContext).finish();

		}
	}
}
