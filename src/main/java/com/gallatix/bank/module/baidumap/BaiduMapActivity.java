/*
 * Lets the user pick a shop address on a Baidu map, then submits it with province, city, district
 * and coordinates. A saved location, if present, is reverse-geocoded to fill the area label and
 * the address text. Typing requests suggestions and the search button runs a POI search in the
 * city; the first POI's detail fills the address and coordinates, then reverse-geocodes again.
 * Editing the address text after its first change zeroes the coordinates, so confirm only submits
 * once a search or geocode result has set them again. On success the address is stored locally and
 * the screen closes.
 */
package com.gallatix.bank.module.baidumap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.transcode.ejyhsetshopaddress.InPacketsetShopAddressEntity;
import com.gallatix.bank.entity.transcode.ejyhsetshopaddress.OutPacketsetShopAddressEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.view.AddressPickerPopup;

import java.util.List;

/**
 * @ClassName: BaiduMapActivity 
 * @Description: 调用百度SDK地图定位
 */	
public class BaiduMapActivity extends TitleBarActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {	
	// 定位相关
	BaiduMap baiduMap;	
	//定位图层
	BitmapDescriptor myLocationIcon;
	MapView mapView;
	/**
	 * Filled by reverse geocoding or by the area picker; city also scopes both the suggestion
	 * search and the POI search.
	 */
	public String province,city,district;
	// UI相关
	private MyLocationConfiguration.LocationMode currentMode;
	private TextView addressView; 
	private ViewGroup switchArea;
	private TextView searchButton;

	/**
	 * Picks the branch in onGetReverseGeoCodeResult. moveToSavedLocation sets it to true, and the
	 * first successful result clears it.
	 */
	private boolean isFirstLocation = true; // 第一次定位
	private PoiSearch poiSearch = null;
	private SuggestionSearch suggestionSearch = null;
	GeoCoder geoCoder = null;
	boolean ready = true;
	private int pageNum = 0 ;

	/**
	 * latitude and longitude both at 0.0 mean no location is known, and validateAddress rejects
	 * that state.
	 */
	private double latitude=0.0;

	private double longitude=0.0;

	private int capacity=3;
	private AutoCompleteTextView addressInput = null;
	private ArrayAdapter<String> suggestionAdapter = null;
	// 首次文本变化不重置坐标
	boolean skipNextTextChange = true;

	/**
	 * The confirm button validates first, so submitShopAddress runs only when the address text,
	 * the district and the coordinates are all present.
	 */
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_store_mystore_switch_where_title);
		mTitleBar.setRightBtnRes(R.string.confirm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateAddress()) {
					submitShopAddress();
				}
			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_baidu_map_view);
		// initMap creates the map and the geocoder that moveToSavedLocation uses. The views found
		// next are written by the reverse-geocode callback.
		initMap();
		findViews();
		moveToSavedLocation();
	}

	@Override
	protected void registerEvents() {
		bindListeners();
	}

	/** 绑定监听
	*/
	private void bindListeners() {
		switchArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus moves off the address input and the keyboard is hidden before the picker
				// appears, so the input does not stay active under the popup.
				switchArea.requestFocus();
				hideKeyBoardNew(addressInput);
				AddressPickerPopup popupWindow = new AddressPickerPopup(
						mContext, addressView);
				popupWindow.setAnimationStyle(R.anim.popup_up_in);
				popupWindow.showAtLocation(
						((Activity) mContext).getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.LEFT, 0, popupWindow.getWidth());// 需要指定Gravity，默认情况是center.
				popupWindow.setListener(new AddressPickerPopup.OnAddressSelectListener() {

					@Override
					public void onAddressSelected(String province, String city,
							String district) {
						// The picker overwrites all three area fields, with a suffix string
						// appended to city, but leaves the coordinates as they were.
						BaiduMapActivity.this.province=province;
						BaiduMapActivity.this.city=city+ValueUtil.getString(R.string.string_baidumap_city);
						BaiduMapActivity.this.district=district;
					}
				});
			}
		});
		addressInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only the very first text change keeps the coordinates. This lets the address set
				// by the first reverse geocode keep its location. Every later change, including
				// setText calls from callbacks, zeroes them.
				if (skipNextTextChange) {
					skipNextTextChange = false;
				} else {
					resetCoordinates();
				}
				// Clearing the text still zeroes the coordinates, but it sends no suggestion
				// request.
				if (s.length() <= 0) {
					return;
				}
				// While the area label still shows its placeholder text, meaning no area has been
				// chosen, a toast is shown and no suggestion request is sent.
				if (addressView.getText().toString()
						.equals(mContext.getResources()
								.getString(R.string.module_store_mystore_switch_where_edit))) {
					CommonUtils.showToast(ValueUtil.getString(R.string.string_baidumap_address_not_empty));
					return;
				}
				// Results arrive in onGetSuggestionResult and fill the dropdown adapter.
				suggestionSearch.requestSuggestion(new SuggestionSearchOption()
						.keyword(s.toString()).city(city));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old markers are cleared before the new search. pageCapacity(1) asks for at most
				// one POI per page, and the result arrives in onGetPoiResult.
				baiduMap.clear();
				poiSearch
						.searchInCity(new PoiCitySearchOption().city(city)
								.keyword(addressInput.getText().toString())
								.pageCapacity(1).pageNum(pageNum));
				isFirst = false;
			}
		});
	}

	/** 移动到之前选择过的已知位置
	*/
	private void moveToSavedLocation() {
		// Zeroes the coordinates and re-arms isFirstLocation, so the next successful reverse
		// geocode takes its first-location branch.
		resetCoordinates();

		isFirstLocation = true;
		AddressDetile detail = BankApp.getInstance().getAddressDetail();

		// With no saved detail, the map keeps its default view and no geocode request is made.
		if (detail != null) {
			MapStatusUpdate update = MapStatusUpdateFactory
					.newLatLng(new LatLng(detail.getLatitude(), detail
							.getLongitude()));
			baiduMap.setMapStatus(update);
			LatLng lng=new LatLng(detail.getLatitude(), detail
					.getLongitude());
			// The answer arrives in onGetReverseGeoCodeResult.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(lng));
		}

	}

	private void resetCoordinates() {
		latitude = 0.0;
		longitude = 0.0;
	}

	@SuppressLint("CutPasteId")
	private void findViews() {
		searchButton = (TextView) findViewById(R.id.search);
		addressView = (TextView) findViewById(R.id.tv_module_store_swith_where);
		switchArea = (ViewGroup) findViewById(R.id.fl_module_store_swith_where);
		addressInput = (AutoCompleteTextView) findViewById(R.id.tv_module_store_swith_where_content);
		// Starts empty; onGetSuggestionResult fills it.
		suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		addressInput.setAdapter(suggestionAdapter);
	}

	private void initMap() {
		currentMode = MyLocationConfiguration.LocationMode.NORMAL;
		myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.baidu_me);
		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		baiduMap.getUiSettings().setCompassEnabled(false);

		// 初始化搜索模块，注册事件监听
		poiSearch = PoiSearch.newInstance();
		// This activity receives the POI, suggestion and geocode callbacks, so these instances
		// must be released in onDestroy.
		poiSearch.setOnGetPoiSearchResultListener(this);
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		moveToSavedLocation();
	}


	@Override
	protected void onPause() {
		// The map view must follow the activity lifecycle to pause and resume its rendering.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		baiduMap.setMyLocationEnabled(false);
		// The map view is destroyed first, then each search object is released.
		mapView.onDestroy();
		mapView = null;
		poiSearch.destroy();
		suggestionSearch.destroy();
		geoCoder.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(final PoiResult poiResult) {
		// A null result or no match shows a toast and leaves the map and form unchanged.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, ValueUtil.getString(R.string.string_baidumap_no_find_result), Toast.LENGTH_LONG).show();
			return;
		}

		// On success, overlays are cleared and each POI gets a marker whose zIndex equals its
		// position in the list.
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			baiduMap.clear();
			List<PoiInfo> poiInfos = poiResult
					.getAllPoi();

			if (poiInfos != null && poiInfos.size() > 0) {
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.baidu_newloc);
				int i = 0;
				while (i < poiInfos.size()) {
					MarkerOptions moptions = new MarkerOptions()
							.position(poiResult.getAllPoi().get(i).location)
							.icon(bd).zIndex(i).draggable(false);
					baiduMap.addOverlay(moptions);

					final int index = i;
					baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							//search poi info
							PoiInfo info = poiResult.getAllPoi().get(index);
							poiSearch.searchPoiDetail(new PoiDetailSearchOption()
									.poiUid(info.uid));
							return false;
						}
					});
					// The first POI's detail is requested without a tap, so its address and
					// coordinates fill the form on their own.
					if (i == 0) {
						//search poi info
						PoiInfo info = poiResult.getAllPoi().get(0);
						poiSearch.searchPoiDetail(new PoiDetailSearchOption()
								.poiUid(info.uid));
					}
					i++;
				}
				// The coordinates take the first POI's location at once. The detail callback later
				// overwrites them with the detail's location.
				LatLng target = poiResult.getAllPoi().get(0).location;
				latitude = target.latitude;
				longitude = target.longitude;
				MapStatusUpdate update = MapStatusUpdateFactory
						.newMapStatus((new MapStatus.Builder()).target(target)
								.zoom(15f).build());
				// Animates to zoom level 15 over 500 milliseconds.
				baiduMap.animateMapStatus(update, 500);
			}
		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// Ambiguous keywords get a toast; other error codes are passed over with no message.
			CommonUtils.showToast(getString(R.string.module_store_mystore_switch_where_not_found));
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		// Any error shows a dialog and leaves the form as it was.
		if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
			showDialogTip(getString(R.string.module_store_mystore_switch_where_not_found));
		} else {//正常返回结果的时候，此处可以获得很多相关信息
			String address = poiDetailResult.getAddress();
			// Address and name are joined with no separator. For example, address "X Road" and
			// name "Shop" give "X RoadShop".
			addressInput.setText(address+poiDetailResult.getName());
			// The coordinates are set after setText because setText fires the text watcher, which
			// would zero them otherwise.
			latitude=poiDetailResult.getLocation().latitude;
			longitude=poiDetailResult.getLocation().longitude;
			// Refreshes province, city and district through whichever branch isFirstLocation
			// selects.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(poiDetailResult.getLocation()));
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// A null result keeps the previous suggestions in the dropdown.
		if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
			return;
		}
		// Replaces the whole list; entries with a null key are skipped.
		suggestionAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
			if (info.key != null) {
				suggestionAdapter.add(info.key);
			}
		}
		suggestionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {

		// A failed lookup shows a toast and changes no field.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, ValueUtil.getString(R.string.string_baidumap_no_find_result_sorry), Toast.LENGTH_LONG).show();
			return;
		}

		// First location: centers the map at zoom 15, drops a marker, and fills the area label and
		// address text. For example, province "P", city "C" and district "D" show as "PCD".
		if (isFirstLocation) {
			isFirstLocation = false;
			LatLng target = reverseGeoCodeResult.getLocation();
			latitude = target.latitude;
			longitude = target.longitude;
			MapStatusUpdate update = MapStatusUpdateFactory
					.newMapStatus((new MapStatus.Builder()).target(target)
							.zoom(15f).build());
			baiduMap.animateMapStatus(update, 500);
			BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.baidu_newloc);
			MarkerOptions moptions = new MarkerOptions().position(target)
					.icon(bd).zIndex(1).draggable(false);
			baiduMap.addOverlay(moptions);

			// Tapping the marker requests detail for the first nearby POI in this result; with no
			// POIs, nothing happens.
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					//search poi info
					List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
					if (poiList == null || poiList.isEmpty()) {
						return false;
					}
					PoiInfo info = poiList.get(0);
					poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
					return false;
				}
			});
			province = reverseGeoCodeResult.getAddressDetail().province;
			city = reverseGeoCodeResult.getAddressDetail().city;
			district= reverseGeoCodeResult.getAddressDetail().district;
			addressView.setText(province+city+district);
			// This setText fires the text watcher. On the first text change the skip flag keeps
			// the coordinates set just above; on any later change the watcher zeroes them.
			addressInput.setText(reverseGeoCodeResult.getAddress());
		}
		else {
			// Later results overwrite only the non-empty components and build the label from them,
			// leaving the coordinates and address text alone. For example, province "P", empty
			// city and district "D" give the label "PD", and city keeps its old value.
			if (reverseGeoCodeResult.getAddressDetail() != null) {
				ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
				StringBuffer buffer = new StringBuffer();
				if (!StringUtil.isEmpty(component.province)) {
					province = component.province;
					buffer.append(component.province);
				}
				if (!StringUtil.isEmpty(component.city)) {
					city = component.city;
					buffer.append(component.city);
				}
				if (!StringUtil.isEmpty(component.district)) {
					district = component.district;
					buffer.append(component.district);
				}
				addressView.setText(buffer.toString());
			}
		}
	}

	// 上送
	private void submitShopAddress() {
		// The progress indicator is dismissed in the response listener.
		showProgress(null);
		final OutPacketsetShopAddressEntity entity=new OutPacketsetShopAddressEntity();
		entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setShopAddress(addressInput.getText().toString());
		entity.setProvince(province);
		entity.setCity(city);
		entity.setZone(district);
		// Sent as "longitude:latitude", as every coord is (the nearby-shop map reads it so).
		entity.setShopCoord(longitude+":"+latitude);
		Requestsecurity security=new Requestsecurity();
		// Builds the request body from the entity's function name, a security object and the
		// entity itself.
		final String jsonString=PostRequest.getPostString(entity.getFunctionName(), security, entity);
		startDoHttp(1, Contant.MODULE_USER, jsonString, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				// The response is parsed into the matching in-packet type, found by the same
				// function name.
				InPacketsetShopAddressEntity inPacketEntity=(InPacketsetShopAddressEntity)getInPacketEntity(entity.getFunctionName(),response.toString());
				if (praseResult(inPacketEntity)) {
					// Only a successful result stores the typed address locally and closes the
					// screen.
					ServiceLocator.getConfig().getDataProvider().setStoreAddr(addressInput.getText().toString());
					showToast(ValueUtil.getString(R.string.string_baidumap_select_shop_addr_success));
					((Activity)mContext).finish();
				}
			}
		});
	}

	private boolean validateAddress() {
		// Checks run in order: address text, then district, then coordinates. The first failure
		// shows a toast and returns false. A missing address and a missing district share the same
		// message, and a point at exactly 0.0, 0.0 counts as unset.
		String address = addressInput.getText().toString();
		if (StringUtil.isEmpty(address)) {
			showToast(ValueUtil.getString(R.string.string_baidumap_detail_address_not_empty));
			return false;
		}
		if (StringUtil.isEmpty(district)) {
			showToast(ValueUtil.getString(R.string.string_baidumap_detail_address_not_empty));
			return false;
		}
		if (0.0==latitude && 0.0==longitude) {
			showToast(ValueUtil.getString(R.string.string_baidumap_get_shop_gps_fail));
			return false;
		}
		return true;
	}

	/**
	 * Forward geocoding is never requested here, so this callback does nothing.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

}
