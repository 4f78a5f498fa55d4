/*
 * Leaf node holding one district name, filled only by reflection.
 */
package com.gallatix.bank.entity.baiduMap;

/**
 * 区县（assets/bdMap/bdcity.txt）
 */
public class BaiduMapArea {

    private String name;

    public String getName() {
        return name;
    }
}
