/*
 * Keeps one static map from group id to ad list. setList replaces any earlier list under the same
 * key, and getMap returns the live map, not a copy.
 */
package com.gallatix.bank.constant;

import com.gallatix.bank.entity.transcode.ejyhappinit.adverList;

import java.util.HashMap;
import java.util.List;

/**
 * 按 AdverType 缓存服务端下发的广告列表
 */
public class AdverList {

    private static HashMap<String, List<adverList>> map = new HashMap<>();

    public static void setList(String type, List<adverList> list) {
        map.put(type, list);
    }

    public static HashMap<String, List<adverList>> getMap() {
        return map;
    }
}
