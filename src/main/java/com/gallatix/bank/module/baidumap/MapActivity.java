/*
 * Shows the stores carried by a MapEntity intent extra, centers on the user's stored address, and
 * lets the user pick a store to pay. onCreate runs initMap, reads the extra, then calls
 * showUserLocation and loadOverlayMarkers, which binds the marker click listener. overlayDetails
 * and overlayMarkers are parallel lists: a clicked marker's index selects its details. The flow
 * runs from info window to confirm dialog, then onOverlaySelected, then requestOwnerInfo. On a
 * successful reply it opens WalletPayForStoreActivity and finishes this screen.
 */
package com.gallatix.bank.module.baidumap;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.baiduMap.MapEntity;
import com.gallatix.bank.entity.baiduMap.OverlayDetile;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.wallet.WalletPayForStoreActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends TitleBarActivity {
	
	/**
	 * Intent key under which the caller must put a Serializable MapEntity.
	 */
	public static String EXTRA_MAP_ENTITY = "mentity";
	
	/**
	 * Zoom level used when centering on the user's stored address in showUserLocation.
	 */
	private final int zoomLevel = 15;
	private BDLocationListener locationListener = new MapLocationListener();
	private boolean firstLocate = true;

	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;

	private Marker selectedMarker;
	private InfoWindow infoWindow;
	private MapEntity mapEntity ;
	/**
	 * Picks the title in initTitleBar: 0 gives the self title, 1 the nearby title, and any other
	 * value leaves the title unchanged.
	 */
	private int mapMode;
	
	private AddressDetile addressDetail;
	/**
	 * Index i here matches index i in overlayMarkers; the click listener relies on that pairing.
	 */
	private List<OverlayDetile> overlayDetails;
	private List<Marker> overlayMarkers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_baidu_map_position_view);
		
		// Must run after setContentView, since it looks up the MapView in that layout, and before
		// anything that uses baiduMap.
		initMap();
		
		Intent intent = getIntent();
		// Without an intent there is no data, so the map stays empty after the toast.
		if(intent == null){
			CommonUtils.showToast(ValueUtil.getString(R.string.string_baidumap_get_data_fail));
			return;
		}
		
		Serializable extra = intent.getSerializableExtra(EXTRA_MAP_ENTITY);
		// Only a MapEntity is accepted; a missing or other-typed extra leaves mapEntity null and
		// leads to the failure toast below.
		if(extra != null && extra instanceof MapEntity){
			mapEntity = (MapEntity)extra;
		}
		
		if(mapEntity != null){
			showUserLocation();
			loadOverlayMarkers();		
		}else{
			CommonUtils.showToast(ValueUtil.getString(R.string.string_baidumap_get_gps_fail));
		}
	}

	private List<Object> cachedObjects ;
	private void loadOverlayMarkers(){
		overlayDetails = mapEntity.getOverlayDetiles();
		// A null or empty store list shows a toast and binds no click listener, so marker clicks
		// do nothing.
		if(overlayDetails != null && overlayDetails.size()>0){
			overlayMarkers = new ArrayList<Marker>();
			for(int i=0;i<overlayDetails.size();i++){
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.baidu_store);
				LatLng car = new LatLng(overlayDetails.get(i).getLat(),overlayDetails.get(i).getLon());

				MarkerOptions option = new MarkerOptions().position(car)
						.icon(bitmap).zIndex(i).draggable(false);
				 Marker marker = (Marker) baiduMap.addOverlay(option);
				overlayMarkers.add(marker);
				 
			}
			
			bindMarkerClickListener();
		}else{
			CommonUtils.showToast(ValueUtil.getString(R.string.string_baidumap_get_score_shop_fail));

		}
	}
	
	
	/**
	 * Marker点击事件处理
	 */
	private void bindMarkerClickListener() {
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Finds the clicked marker by reference to get the index it shares with
				// overlayDetails.
				for(int i=0;i<overlayMarkers.size();i++){
					if(marker == overlayMarkers.get(i)){
				View infoWin = buildOverlayView(overlayDetails.get(i));
				final OverlayDetile detail = overlayDetails.get(i);
				// Tapping the info window hides it and asks for confirmation; only the right
				// button goes on to onOverlaySelected.
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();
						
						String content = "您已选择\"" + detail.getTitle()
								+ "\"，购物的收款金额将归属该银铺";
						new ConfirmDialog(mContext, getString(R.string.tip),content
								, getString(R.string.cancel), getString(R.string.goto_buy)) {
							
							@Override
							public void rightBtDo() {
								onOverlaySelected(detail);
							}
							
							@Override
							public void leftBtDo() {
								
							}
						}.show();
					}
				};
				
				LatLng latLng =  marker.getPosition();
				LatLng ll = new LatLng(latLng.latitude ,latLng.longitude );
				// The -60 y offset places the window above the marker.
				infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWin), ll, -60, listener);
				baiduMap.showInfoWindow(infoWindow);
					}
				}
				// The click is never consumed, so the map's default marker behaviour still runs.
				return false;
			}
		});
	}
	
	private void onOverlaySelected(OverlayDetile detail){
		// Prefers the login id and falls back to the store number only when the login id is null.
		if (detail.getLoginId() != null) {
			requestOwnerInfo(detail.getLoginId());
		}else {
			requestOwnerInfo(detail.getNumber());
		}
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setMyLocationEnabled(true);
	}

	private void showUserLocation() {
		addressDetail = mapEntity.getDetile();
		if (addressDetail != null) {
			// A BDLocation is used only to carry the stored address's coordinates; this is not a
			// live fix.
			BDLocation location = new BDLocation();
			location.setLatitude(addressDetail.getLatitude());
			location.setLongitude(addressDetail.getLongitude());
			
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100.0F)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			// setMapStatus jumps without animation to zoom 15 centered on the address.
			MapStatus status = new MapStatus.Builder().target(ll)
					.zoom(zoomLevel).build();
			MapStatusUpdate msUpdate = MapStatusUpdateFactory
					.newMapStatus(status);

			baiduMap.setMapStatus(msUpdate);
		}else {
			CommonUtils.showToast(ValueUtil.getString(R.string.string_baidumap_get_user_gps_fail));
		}
	}

	private View buildOverlayView(OverlayDetile detail) {
		// Inflated with no parent because the view is only rendered to a bitmap through
		// BitmapDescriptorFactory.fromView.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.map_overlay_car, null);

		TextView tvTitle = (TextView) layout
				.findViewById(R.id.tv_map_mark_title);
		TextView tvNumber = (TextView) layout
				.findViewById(R.id.tv_map_mark_phone);
		TextView tvAddress = (TextView) layout
				.findViewById(R.id.tv_map_mark_addre);

		tvTitle.setText(detail.getTitle());
		tvNumber.setText(detail.getShopId());
		tvAddress.setText(detail.getAddress());

		return layout;
	}
	
	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		
		if(cachedObjects != null){
			cachedObjects = null;
		}
		
		// Disables the location layer before destroying the MapView; nulling mapView makes
		// MapLocationListener ignore later fixes.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;

		super.onDestroy();
	}

	@Override
	protected void installViews() {

	}

	@Override
	protected void registerEvents() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Sets visibility for three title-bar buttons: the first two shown, the third hidden.
		mTitleBar.setBtnVisibility( View.VISIBLE, View.VISIBLE, View.GONE);
		switch (mapMode) {
		case 0:
			mTitleBar.setTitleText(R.string.module_map_self_title);
			break;
		case 1:
			mTitleBar.setTitleText(R.string.module_map_near_title);
			break;
		default:
			break;
		}
	}

	private class MapLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Skips null fixes and any fix that arrives after onDestroy.
			if (location == null || mapView == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100.0F)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			baiduMap.setMyLocationData(locData);

			// Only the first fix pans the map; later fixes just move the location dot.
			if (firstLocate) {
				firstLocate = false;

				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				baiduMap.animateMapStatus(msu);

			}
		}
		

	}
	
	
	/**
	 * Sends the current login id, the store id as userId and type "1" with startDoHttp. The
	 * progress dialog stays up until the response listener dismisses it.
	 */
	private void requestOwnerInfo(String storeId) {
		
		showProgress(null);
		final OutPacketgetOwnerInfoEntity outPacket = new OutPacketgetOwnerInfoEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		outPacket.setUserId(storeId);
		outPacket.setType("1");

		Requestsecurity security = new Requestsecurity();
		String str = PostRequest.getPostString(outPacket.getFunctionName(),
				security, outPacket);

		Response.Listener responseListener = new Response.Listener() {

			@Override
			public void onResponse(Object result) {
				final String response = (String) result;
				// The progress dialog is dismissed before parsing, so it closes even when
				// praseResult rejects the reply.
				dismissDialog();
				InPacketgetOwnerInfoEntity inPacketEntity = (InPacketgetOwnerInfoEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				// On success the response body travels under its class's simple name. finish()
				// removes the map so back navigation skips it.
				if (praseResult(inPacketEntity)) {
					InPacketgetOwnerInfoBody responsebody = inPacketEntity
							.getResponsebody();
					Intent intent = new Intent(mContext,
							WalletPayForStoreActivity.class);
					intent.putExtra(
							InPacketgetOwnerInfoBody.class.getSimpleName(),
							responsebody);
					startActivity(intent);
					finish();
				}
			}
		};

		startDoHttp(1, Contant.MODULE_USER, str,
				responseListener);
	}

}
