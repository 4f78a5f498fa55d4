/*
 * Keeps a periodic device location fix and turns it into a readable address, then hands that
 * address to other components of the same app on request. The location client reports a fix every
 * scanSpan milliseconds to onReceiveLocation. That method stores the coordinates and asks the
 * GeoCoder for a reverse lookup, and onGetReverseGeoCodeResult writes the answer into the shared
 * static lastAddress and into BankApp. When a broadcast with requestAction arrives,
 * LocRequestReceiver calls sendLocBroadcast, which replies with a locAction broadcast carrying a
 * copy of lastAddress. The service is started and stopped through the two static helpers, and
 * binding is not supported.
 */
package com.gallatix.bank.module.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.framework.service.base.BaseService;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

public class LocServer extends BaseService implements BDLocationListener, OnGetGeoCoderResultListener {

    /**
     * Created and started in onCreate and stopped in onDestroy; sendLocBroadcast does nothing
     * while it is null.
     */
    LocationClient locationClient;
    /**
     * When set to anything other than -1, onDestroy kills the process with this id after the
     * service has released its resources.
     */
    public static int pidToKill=-1;
    public static String LOC_ADDRESS_KEY="locAddress";
    public static String LOC_LONGITUDE_KEY="locLongitude";
    public static String LOC_LATITUDE_KEY="locLatitude";
    private LocRequestReceiver receiver;
    /**
     * Built from the package and class name, so it reads
     * "com.gallatix.bank.module.server.LocServer.requestloc". Senders must use this exact string for
     * the receiver to match.
     */
    public static String requestAction = LocServer.class.getPackage().getName()
            + "." + LocServer.class.getSimpleName() + ".requestloc";
    /**
     * Action of the reply broadcast, built the same way as requestAction, so it ends in ".loc";
     * receivers read the address from ADDRESS_EXTRA.
     */
    public static String locAction = LocServer.class.getPackage().getName()
            + "." + LocServer.class.getSimpleName() + ".loc";
    public static final String ADDRESS_EXTRA = "address";
    /**
     * Static so getLastAddress works without a service reference. It is null until the first
     * onCreate, replaced by an empty object on every onCreate, and then filled in place by each
     * successful reverse lookup.
     */
    private static AddressDetile lastAddress;
    //当前地址
    private String address = ValueUtil.getString(R.string.string_locserver_address);
    //当前经度
    private double longitude = 0.0;
    //当前纬度
    private double latitude = 0.0;
    //地址编码参数
    private GeoCoder geoCoder;
    private GeoCodeResult lastGeoResult;
    /**
     * Fix interval in milliseconds: 30 * 1000 = 30000, so one fix every 30 seconds. It is read
     * only in onCreate, so a setScanSpan call takes effect only for a service created afterwards.
     */
    private static int scanSpan=30*1000;
    private static final String LOG_TAG = "----SERVIER----";

    public LocServer() {
    }
    //开启服务
    public static void startLocService() {
        // Uses the application instance as the context, so any caller can start the service.
        // Android runs onCreate only for the first start; later starts reach onStartCommand, which
        // only delegates to the base class.
        Intent intent = new Intent(BankApp.getInstance(), LocServer.class);
        BankApp.getInstance().startService(intent);
    }
    //停止服务
    public static void stopLocService() {
        Intent intent = new Intent(BankApp.getInstance(), LocServer.class);
        BankApp.getInstance().stopService(intent);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        LogFactory.e(LOG_TAG,"creat Server");
        //初始化地址
        lastAddress=new AddressDetile();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        // GPS is enabled, and the scan span makes the client deliver repeated fixes rather than a
        // single one.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(scanSpan); //扫描间隔（单位：毫秒）
        locationClient.setLocOption(option);
        //开始定位
        locationClient.start();
        //注册
        registerLocReceiver();
        //注册地址编码转换
        try {
            // If creation throws, geoCoder stays null. Each later reverseGeoCode call then throws
            // inside its own try block, so fixes are still stored but no address is resolved.
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }catch (Exception e){

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they use the start/stop helpers and the
        // request/reply broadcasts instead.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void registerLocReceiver() {
        IntentFilter filter = new IntentFilter();
        // The filter matches requestAction only, so the receiver ignores every other broadcast.
        filter.addAction(requestAction);
        receiver = new LocRequestReceiver();
        registerReceiver(receiver, filter);
    }

    private void sendLocBroadcast() {
        // No reply is sent once locationClient is missing, for example before onCreate has set it.
        if (locationClient == null) {
            return;
        }
        // A fresh object is filled from lastAddress so the extra carries the current six values
        // instead of the shared instance that later lookups keep changing.
        AddressDetile add = new AddressDetile();
        Intent intent = new Intent();
        intent.setAction(locAction);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        //地址信息
        add.setAddress(lastAddress.getAddress());
        //纬度
        add.setLatitude(lastAddress.getLatitude());
        //经度
        add.setLongitude(lastAddress.getLongitude());
        //省份
        add.setProvince(lastAddress.getProvince());
        //市
        add.setCity(lastAddress.getCity());
        //区
        add.setDistrict(lastAddress.getDistrict());
        intent.putExtra(ADDRESS_EXTRA, add);
        sendBroadcast(intent);
        LogFactory.e(LOG_TAG,"server send");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFactory.e("LocServer","onDestroy");
        // Stops fixes and the geocoder first, then unregisters the receiver. The optional process
        // kill comes last so that it runs after cleanup.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if(lastGeoResult!=null){
            lastGeoResult=null;
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // pidToKill is static and never reset here, so a value set once applies to every later
        // destroy of this service.
        if (-1 != pidToKill) {
            Process.killProcess(pidToKill);
        }
    }


    /**
     * 回调位置信息
     * @param location
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored, and the stored coordinates keep their last values.
        if (location == null) {
            return;
        }
        // Only latitude and longitude are read back from the built data; the radius and the fixed
        // direction of 100 go no further.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        latitude=locData.latitude;
        longitude=locData.longitude;
        //解析地址
        LatLng latLng = new LatLng(latitude, longitude);
         try {
             // The lookup is asynchronous, and its answer arrives later in
             // onGetReverseGeoCodeResult. Any exception, including one from a null geoCoder, is
             // swallowed.
             ReverseGeoCodeOption reverseGeoCodeOption=new ReverseGeoCodeOption().location(latLng);
             geoCoder.reverseGeoCode(reverseGeoCodeOption);
         }catch (Exception e){

         }

        LogFactory.e(LOG_TAG,"loclat--"+latitude+"--loclon"+longitude);
    }


    /**
     * 地址解析回调
     * @param result
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On a successful forward lookup, the address and coordinates are stored and a reverse
        // lookup is started for that point. That reverse lookup is what updates lastAddress; any
        // other outcome only shows a short toast.
        if (result != null &&result.error==SearchResult.ERRORNO.NO_ERROR) {
            address=result.getAddress();
            latitude=result.getLocation().latitude;
            longitude=result.getLocation().longitude;
            LatLng ll = new LatLng(latitude,
                    longitude);
          ReverseGeoCodeOption reverseGeoCodeOption=new ReverseGeoCodeOption().location(ll);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        } else {
            Toast.makeText(getApplicationContext(), ValueUtil.getString(R.string.string_locserver_no_find_result),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 反解析回调
     * @param result
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if(result!=null&&result.error== SearchResult.ERRORNO.NO_ERROR) {
            // An empty address leaves every field of lastAddress unchanged, even when the lookup
            // itself succeeded.
            if(TextUtils.isEmpty(result.getAddress())){
                return;
            }
            // Fields are written into the existing object, so anyone holding the reference from
            // getLastAddress sees the update.
            lastAddress.setAddress(result.getAddress());
            lastAddress.setCity(result.getAddressDetail().city);
            lastAddress.setDistrict(result.getAddressDetail().district);
            lastAddress.setProvince(result.getAddressDetail().province);
            lastAddress.setLatitude(result.getLocation().latitude);
            lastAddress.setLongitude(result.getLocation().longitude);
            // Passes the same lastAddress instance that later results keep overwriting.
            BankApp.getInstance().setAddressDetail(lastAddress);
        }else{
            Toast.makeText(getApplicationContext(), ValueUtil.getString(R.string.string_baidumap_no_find_result_sorry),
                    Toast.LENGTH_SHORT).show();;
        }

    }
  //建议刷新时间
    public static void setScanSpan(int scanSpan) {
        // The value applies on the next onCreate only; a service that is already running keeps its
        // interval.
        LocServer.scanSpan = scanSpan;
    }

    public static int getScanSpan() {
        return scanSpan;
    }

    /**
     * Declared as an inner, non-static class so it can call the enclosing service's
     * sendLocBroadcast; any requestAction broadcast triggers an immediate reply.
     */
    public class LocRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            sendLocBroadcast();
        }
    }

    /**
     * Returns null if the service has never been created in this process.
     */
    public static AddressDetile getLastAddress() {
        return lastAddress;
    }
}
