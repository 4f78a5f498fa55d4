/*
 * Middle tree node: a city name plus its districts in sub, both read-only.
 */
package com.gallatix.bank.entity.baiduMap;

import java.util.List;

/**
 * 城市及其下属区县
 */
public class BaiduMapCity {

    private String name;
    private List<BaiduMapArea> sub;

    public String getName() {
        return name;
    }

    public List<BaiduMapArea> getSub() {
        return sub;
    }
}
