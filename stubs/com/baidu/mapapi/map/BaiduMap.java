// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): no map tiles here; keeps the map state,
// overlays and markers the app sets, and passes touches on to the app's listener.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps map state only for MapView's drawing; the marker click listener is stored but never
 * called, unlike the SDK, which calls it when a marker is tapped.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    LatLng target;
    float zoom = 12f;
    InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        zoom += update.zoomBy;
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * The duration is ignored and the change applies at once, unlike the SDK, which animates over
     * that time.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        view.invalidate();
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
