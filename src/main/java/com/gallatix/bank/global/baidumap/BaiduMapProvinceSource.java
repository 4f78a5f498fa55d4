/*
 * Abstraction over where the province list comes from; ServiceLocator hands out the asset-backed
 * loader.
 */
package com.gallatix.bank.global.baidumap;

import com.gallatix.bank.entity.baiduMap.BaiduMapProvince;

import java.util.List;

public interface BaiduMapProvinceSource {
	List<BaiduMapProvince> loadProvinces();
}
