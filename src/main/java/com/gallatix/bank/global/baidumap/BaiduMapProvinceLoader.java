/*
 * Supplies the province list that Gson parses from a bundled JSON asset. The parsed list is kept
 * in a static field, so every loader instance shares one copy.
 */
package com.gallatix.bank.global.baidumap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallatix.bank.entity.baiduMap.BaiduMapProvince;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.storage.StoragePaths;

import java.util.List;

public class BaiduMapProvinceLoader implements BaiduMapProvinceSource {

	/**
	 * Shared by all instances and null until the first loadProvinces call fills it.
	 */
	private static List<BaiduMapProvince> mPrList;

	@Override
	public List<BaiduMapProvince> loadProvinces() {
		String city = StoragePaths.readAssetText(BankApp.getInstance(), "bdMap/bdcity.txt");
		Gson gson = new Gson();
		if (mPrList == null) {
			mPrList = gson.fromJson(city,
					new TypeToken<List<BaiduMapProvince>>() {
					}.getType());
		}
		return mPrList;
	}
}
