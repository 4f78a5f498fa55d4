// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): map gesture and compass switches.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compassEnabled = true;
    boolean gesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
    }
}
