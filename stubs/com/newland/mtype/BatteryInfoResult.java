// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.BatteryInfoResult: battery level (the stand-in reader is always full).
package com.newland.mtype;

public class BatteryInfoResult {
    public String getElectricBattery() {
        return "100";
    }
}
