// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker image.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resId;
    final View view;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }
}
