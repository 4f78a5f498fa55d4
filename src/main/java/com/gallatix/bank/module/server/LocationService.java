/*
 * Runs a background location client that updates two public static coordinates, latitude and
 * longitude, every five minutes, so other code can read the latest fix without binding. The static
 * helpers start and stop the service through the application context, and onDestroy detaches the
 * listener before stopping the client.
 */
package com.gallatix.bank.module.server;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.gallatix.bank.framework.service.base.BaseService;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.LogFactory;

public class LocationService extends BaseService implements BDLocationListener {
    LocationClient locationClient;
    private static  String LOG_TAG="LocationService";
    /**
     * Both values stay 0.0 until the first fix arrives and are overwritten by every later fix.
     * They are not reset when the service stops.
     */
    public static double latitude=0.0;
    public  static double longitude=0;
    public LocationService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogFactory.d(LOG_TAG,"LocationServer");
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 300000 milliseconds = 300 seconds, which is one fix every five minutes.
        option.setScanSpan(300000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the client stops, so no late fix updates the statics
        // after destruction.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
    }

    public static void startLocationService() {
        Intent intent = new Intent(BankApp.getInstance(), LocationService.class);
        BankApp.getInstance().startService(intent);
    }

    public static void stopLocationService() {
        Intent intent = new Intent(BankApp.getInstance(), LocationService.class);
        BankApp.getInstance().stopService(intent);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
         // Only the coordinates are kept; the accuracy and direction built into MyLocationData are
         // not read.
         latitude = locData.latitude;
         longitude=locData.longitude;
        LogFactory.d(LOG_TAG,latitude+":"+longitude);

    }
}
