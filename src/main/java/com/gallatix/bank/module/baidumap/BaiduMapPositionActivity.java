/*
 * Shows a Baidu map that follows the device's live location, places five sample store markers
 * around the first fix, and displays point-of-interest search results. installViews builds the
 * map, starts a GPS-enabled LocationClient and creates the search objects. Each fix goes through
 * PositionLocationListener, which updates the location dot and, only on the first fix, pans the
 * map and fills storeMarkers. The first click listener shows a numbered popup for those markers. A
 * successful POI result clears the map and swaps in PoiClickOverlay, whose clicks start a detail
 * search that ends in a toast.
 */
package com.gallatix.bank.module.baidumap;

import android.graphics.Color;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapPositionActivity extends TitleBarActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	BaiduMap baiduMap;
	LocationClient locationClient;

	private MyLocationConfiguration.LocationMode locationMode;
	/**
	 * Created with the activity so it already exists when installViews registers it with the
	 * LocationClient.
	 */
	public BaiduMapPositionActivity.PositionLocationListener locationListener = new PositionLocationListener();

	private PoiSearch poiSearch = null;
	private SuggestionSearch suggestionSearch = null;

	BitmapDescriptor meBitmap;
	BitmapDescriptor storeBitmap;
	MapView mapView;

	/**
	 * Stays true until the first non-null fix arrives, so the pan and the sample markers happen
	 * exactly once.
	 */
	boolean firstLocate = true;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_baidu_map_position_view);

		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		meBitmap = BitmapDescriptorFactory.fromResource(R.drawable.baidu_me);
		storeBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.baidu_store);

		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The bd09ll type asks for coordinates in Baidu's own lat/lng system, which the map
		// expects, so fixes plot without conversion.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();

		// zoomBy works relative to the current zoom, so the map starts three levels closer than
		// its default.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomBy(3.0F));
		// The false argument turns off the direction indicator, and meBitmap replaces the default
		// location icon.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, false, meBitmap));

		// 初始化搜索模块，注册事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setTextColor(Color.BLACK);

				// Only markers recorded in storeMarkers get a popup; the text is the tip string
				// plus the 1-based position, so the third store marker shows tip + 3.
				if (storeMarkers.contains(marker)) {
					button.setText(ValueUtil.getString(R.string.string_BaiduMapPositionActivity_tip01)
							+ findMarkerIndex(storeMarkers, marker));
					LatLng pt = marker.getPosition();
					// The -47 y offset lifts the window above the marker's anchor point, and the
					// null listener makes the popup non-clickable.
					InfoWindow infoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(button), pt, -47,
							null);
					baiduMap.showInfoWindow(infoWindow);
				}
				// Returning false does not consume the click, so the map's default marker handling
				// still runs.
				return false;
			}
		});

	}
	
	/**
	 * Filled in onReceiveLocation on the first fix; the order of insertion fixes the numbers shown
	 * in the popups.
	 */
	List<Marker> storeMarkers = new ArrayList<Marker>();
	
	/**
	 * Matches by reference, not equals, and returns a 1-based index, or 0 when absent; for [a, b,
	 * c] and target b it returns 2.
	 */
	private int findMarkerIndex(List<Marker> markers,Marker target){
		for(int i = 0;i< markers.size();i++){
			if(markers.get(i)==target){
				return i+1;
			}
		}
		return 0;
	}

	@Override
	protected void onPause() {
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
		// Stopping updates and nulling mapView lets any late location callback bail out at its
		// mapView == null check.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		poiSearch.destroy();
		suggestionSearch.destroy();

		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND ends with a long toast; other error codes besides the
		// two handled below produce nothing.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this,ValueUtil.getString(R.string.string_baidumap_no_find_result),Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// clear removes every overlay, including the sample store markers. Installing the
			// overlay as the marker click listener also replaces the popup listener from
			// installViews.
			baiduMap.clear();
			PoiClickOverlay overlay = new PoiClickOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			return;
		}
		// The message is prefix + each city followed by a comma + suffix; suggested cities A and B
		// give prefix + "A,B," + suffix.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = ValueUtil.getString(R.string.string_baidumap_zai);
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += ValueUtil.getString(R.string.string_baidumap_find_result);
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, ValueUtil.getString(R.string.string_baidumap_no_find_result_sorry), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A missing result or suggestion list returns early; otherwise the suggestions are not
		// used either.
		if (result == null || result.getAllSuggestions() == null) {
			return;
		}
	}

	@Override
	protected void registerEvents() {
	}

	/**
	 * Turns a clicked search result into a detail search by uid; the answer arrives asynchronously
	 * in onGetPoiDetailResult.
	 */
	private class PoiClickOverlay extends PoiOverlay {

		public PoiClickOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);

			// index refers to the POI list of the result passed to setData in onGetPoiResult.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			// Returning true marks the click as handled.
			return true;
		}
	}
	
	public class PositionLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null after onDestroy, so fixes that arrive late are dropped.
			if (location == null || mapView == null) {
				return;
			}

			// Accuracy comes from the fix's radius, while direction is a fixed 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100.0F)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			baiduMap.setMyLocationData(locData);

			if (firstLocate) {
				firstLocate = false;

				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				baiduMap.animateMapStatus(msu);
				
				
				// 模拟一些位置
				for (int i = 0; i < 5; i++) {
					LatLng ll = null;;
					MarkerOptions option = null;
					if (i % 2 == 0) {
						ll = new LatLng(location.getLatitude() + (0.001
								+ i * 0.002), location.getLongitude() + 0.001);
						option = new MarkerOptions().position(ll)
								.icon(storeBitmap).perspective(false)
								.anchor(0.5f, 0.5f).rotate(0).zIndex(7);

					} else {
						ll = new LatLng(location.getLatitude() + 0.001,
								location.getLongitude() + (0.001 + i * 0.002));
						option = new MarkerOptions().position(ll)
								.icon(storeBitmap).perspective(false)
								.anchor(0.5f, 0.5f).rotate(0).zIndex(7);
					}
					// The overlay returned by addOverlay is kept so its reference can later be
					// matched by findMarkerIndex.
					storeMarkers.add((Marker)baiduMap.addOverlay(option));
				}
				

			}
		}

		public void handleLocation(BDLocation location) {

		}

	}

}
