/*
 * Lets the merchant pick a shop type from a fixed list of ShopType constants and saves the choice
 * to the server. Tapping a row sends the request at once, with no confirm step. On an accepted
 * reply the code is stored in the data provider, a toast is shown, and the page closes. On a
 * rejected reply the progress dialog is dismissed and the page stays open, so another row can be
 * tried.
 */
package com.gallatix.bank.module.store;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsetshoptype.InPacketsetShopTypeEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshoptype.OutPacketsetShopTypeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.model.ShopType;
import com.gallatix.bank.module.store.common.ShopTypeAdapter;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

	private ListView typeListView;
	List<ShopType> shopTypes;
	ShopTypeAdapter shopTypeAdapter;
	/**
	 * Code of the last tapped type; set in onItemClick just before submitShopType reads it.
	 */
	String selectedShopType;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.module_store_mystore_title);
	}
	
	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_mystore_type_view);
		typeListView = (ListView) findViewById(R.id.store_change_type_list);
		initShopTypes();
	}

	private void initShopTypes() {
		// Row order follows the order of these adds, so type 09 is listed before type 08.
		shopTypes = new ArrayList<>();
		shopTypes.add(ShopType.TYPE01DINING);
		shopTypes.add(ShopType.TYPE02DEPARTMENT);
		shopTypes.add(ShopType.TYPE03PROPERTY);
		shopTypes.add(ShopType.TYPE04HOTEL);
		shopTypes.add(ShopType.TYPE05RECREATION);
		shopTypes.add(ShopType.TYPE06INTERMEDIARY);
		shopTypes.add(ShopType.TYPE07SUPERMARKET);
		shopTypes.add(ShopType.TYPE09SCENICSPOTS);
		shopTypes.add(ShopType.TYPE08JEWELRY);
		shopTypes.add(ShopType.TYPE10TRAINING);
		shopTypes.add(ShopType.TYPE11SERVICECUSTOMERS);
		shopTypes.add(ShopType.TYPE12WHOLESALE);
		shopTypes.add(ShopType.TYPE13GASSTATION);
		shopTypes.add(ShopType.TYPE14WPJA);
		shopTypes.add(ShopType.TYPE15DECORATIONMATERIALS);
		shopTypes.add(ShopType.TYPE16HEALTHCARE);
		shopTypeAdapter = new ShopTypeAdapter(shopTypes, mContext);
		typeListView.setAdapter(shopTypeAdapter);
		typeListView.setOnItemClickListener(this);
		// Single-choice mode with an empty BitmapDrawable as the selector, so a pressed row gets
		// no default highlight.
		typeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		typeListView.setCacheColorHint(00000000);
		typeListView.setSelector(new BitmapDrawable());
	}
	
	/**
	 * Sends the login ID, the chosen code and, only when ShopType.fromCode recognises the code,
	 * its display name; an unknown code goes without a name.
	 */
	private void submitShopType() {
		showProgress(null);
		final OutPacketsetShopTypeEntity request = new OutPacketsetShopTypeEntity();
		request.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		request.setShopType(selectedShopType);
		if (ShopType.fromCode(selectedShopType)!=null) {
			request.setShopTypeName(ShopType.fromCode(selectedShopType).getName());
		}
		Requestsecurity security = new Requestsecurity();
		final String postString = PostRequest.getPostString(request.getFunctionName(), security, request);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseStr) {
				dismissDialog();
				InPacketsetShopTypeEntity response = (InPacketsetShopTypeEntity) getInPacketEntity(request.getFunctionName(),
						responseStr.toString());
				// mContext is cast to Activity to finish the page, so it must refer to this
				// activity.
				if (praseResult(response)) {
					//存储经营类型
					ServiceLocator.getConfig().getDataProvider().setStoreType(selectedShopType);
					StoreTypeActivity.this.showToast(ValueUtil.getString(R.string.string_store_type_tip01));
					((Activity) mContext).finish();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows whose tag is a ShopType trigger a submit, and the code comes from that tag
		// rather than from the position.
		if (view!=null && view.getTag()!=null && view.getTag() instanceof ShopType) {
			selectedShopType = ((ShopType) view.getTag()).getCode();
			submitShopType();
		}
	}
	
	/**
	 * No extra listeners here; the list's click listener is set in initShopTypes.
	 */
	@Override
	protected void registerEvents() {
	}

}
