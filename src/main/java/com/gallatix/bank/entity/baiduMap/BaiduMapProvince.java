/*
 * Read-only top node of the region tree. sub holds BaiduMapCity items for either type value, so
 * readers must check type to know what those items stand for.
 */
package com.gallatix.bank.entity.baiduMap;

import java.util.List;

/**
 * 省份：type 为 1 时下级为城市（再分区县），为 0 时（直辖市）下级直接为区县
 */
public class BaiduMapProvince {

    private String name;
    private int type;
    private List<BaiduMapCity> sub;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<BaiduMapCity> getSub() {
        return sub;
    }
}
