// Part of the Baidu search SDK stand-in (no such class in the SDK): the stand-in's own small table of places, which
// GeoCoder and PoiSearch answer from in place of Baidu's service (nothing is fetched from outside).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {
    /** A point farther than this from every place in the table has no address here. */
    private static final double MAX_KM = 50;

    public static final class Place {
        public final String uid, name, street, province, city, district;
        public final LatLng location;

        Place(String uid, String name, String street, String province, String city, String district, double lat, double lng) {
            this.uid = uid;
            this.name = name;
            this.street = street;
            this.province = province;
            this.city = city;
            this.district = district;
            this.location = new LatLng(lat, lng);
        }

        /** The address as Baidu writes it: province (unless the city is one), city, district, street. */
        public String address() {
            return (province.equals(city) ? "" : province) + city + district + street;
        }
    }

    private static final List<Place> PLACES = new ArrayList<Place>();

    static {
        add("bj01", "天安门广场", "东长安街", "北京市", "北京市", "东城区", 39.9087, 116.3975);
        add("bj02", "王府井百货大楼", "王府井大街255号", "北京市", "北京市", "东城区", 39.9146, 116.4107);
        add("bj03", "前门大街", "前门大街", "北京市", "北京市", "东城区", 39.8990, 116.3980);
        add("bj04", "西单大悦城", "西单北大街131号", "北京市", "北京市", "西城区", 39.9110, 116.3735);
        add("bj05", "三里屯太古里", "三里屯路19号", "北京市", "北京市", "朝阳区", 39.9343, 116.4551);
        add("bj06", "中关村广场", "中关村大街", "北京市", "北京市", "海淀区", 39.9837, 116.3162);
        add("sh01", "人民广场", "人民大道", "上海市", "上海市", "黄浦区", 31.2304, 121.4737);
        add("sh02", "南京路步行街", "南京东路", "上海市", "上海市", "黄浦区", 31.2353, 121.4794);
        add("sh03", "陆家嘴", "世纪大道", "上海市", "上海市", "浦东新区", 31.2397, 121.4998);
        add("gz01", "天河城", "天河路208号", "广东省", "广州市", "天河区", 23.1322, 113.3226);
        add("sz01", "深圳市民中心", "福中三路", "广东省", "深圳市", "福田区", 22.5431, 114.0579);
    }

    private static void add(String uid, String name, String street, String province, String city, String district, double lat, double lng) {
        PLACES.add(new Place(uid, name, street, province, city, district, lat, lng));
    }

    private PlaceTable() {
    }

    /** The places within reach of the point, nearest first (empty when the point is outside the table). */
    public static List<Place> near(final LatLng point) {
        List<Place> out = new ArrayList<Place>();
        if (point == null) return out;
        for (Place p : PLACES) if (km(point, p.location) <= MAX_KM) out.add(p);
        Collections.sort(out, new Comparator<Place>() {
            public int compare(Place a, Place b) {
                return Double.compare(km(point, a.location), km(point, b.location));
            }
        });
        return out;
    }

    /** The places of the city (any city when null) whose name or address holds the keyword, or which the keyword names. */
    public static List<Place> search(String city, String keyword) {
        List<Place> out = new ArrayList<Place>();
        if (keyword == null || keyword.trim().isEmpty()) return out;
        String k = keyword.trim();
        for (Place p : PLACES) {
            if (city != null && !bare(p.city).equals(bare(city))) continue;
            if (p.name.contains(k) || p.address().contains(k) || k.contains(p.name) || k.contains(p.address())) out.add(p);
        }
        return out;
    }

    public static Place byUid(String uid) {
        for (Place p : PLACES) if (p.uid.equals(uid)) return p;
        return null;
    }

    private static String bare(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** Distance in km, flat-earth (good enough within a city). */
    private static double km(LatLng a, LatLng b) {
        double dy = (a.latitude - b.latitude) * 111.2;
        double dx = (a.longitude - b.longitude) * 111.2 * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }
}
