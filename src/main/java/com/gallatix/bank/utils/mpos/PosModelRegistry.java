/*
 * Static registry of the supported card-reader models, filled once in the static block: allModels
 * lists twenty types, usbModels four and bluetoothModels sixteen. Each type in allModels sits in
 * exactly one of the other two lists. getModelById maps the numeric ids 1 to 20 to a type, and
 * selectedModel holds the current id.
 */
package com.gallatix.bank.utils.mpos;

import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.ArrayList;
import java.util.List;

public class PosModelRegistry {
    /**
     * Defaults to 9, which getModelById maps to P27.
     */
    public static int selectedModel = 9;

    public static final int MAX_MODEL_CODE = 45;
    public static List<MposType> allModels = new ArrayList<MposType>();

    public static List<MposType> usbModels;

    public static List<MposType> bluetoothModels;

    /**
     * Starts empty; nothing in this class adds to it.
     */
    public static List<DeviceListEntity> deviceList = new ArrayList<DeviceListEntity>();

    static {
        // The order here sets the order of allModels. A new model needs an entry here, in one of
        // the two sub-lists and as a case in getModelById to keep all three in step.
        allModels.add(MposType.Aishua_5);
        allModels.add(MposType.Aishua_i21v);
        allModels.add(MposType.BlueTooth_1);
        allModels.add(MposType.BBpos);
        allModels.add(MposType.BBposBlue);
        allModels.add(MposType.ZFTBlue);
        allModels.add(MposType.XDL);
        allModels.add(MposType.BBposBlueHead);
        allModels.add(MposType.BBposBlueHead198);
        allModels.add(MposType.BBposBlue11);
        allModels.add(MposType.P27);
        allModels.add(MposType.BBposM361);
        allModels.add(MposType.Aishua_i21bv);
        allModels.add(MposType.AnFuBlueHead);
        allModels.add(MposType.AnFuBlue);
        allModels.add(MposType.LanFuBao);
        allModels.add(MposType.JHL60Blue);
        allModels.add(MposType.WM31Blue);
        allModels.add(MposType.MP100Blue);
        allModels.add(MposType.P84Blue);

        usbModels = new ArrayList<MposType>();
        usbModels.add(MposType.Aishua_5);
        usbModels.add(MposType.Aishua_i21v);
        usbModels.add(MposType.BBpos);
        usbModels.add(MposType.XDL);

        bluetoothModels = new ArrayList<MposType>();
        bluetoothModels.add(MposType.P27);
        bluetoothModels.add(MposType.WM31Blue);
        bluetoothModels.add(MposType.MP100Blue);
        bluetoothModels.add(MposType.BBposBlueHead);
        bluetoothModels.add(MposType.JHL60Blue);
        bluetoothModels.add(MposType.AnFuBlue);
        bluetoothModels.add(MposType.BBposBlue11);
        bluetoothModels.add(MposType.BBposBlue);
        bluetoothModels.add(MposType.BlueTooth_1);
        bluetoothModels.add(MposType.BBposM361);
        bluetoothModels.add(MposType.LanFuBao);
        bluetoothModels.add(MposType.ZFTBlue);
        bluetoothModels.add(MposType.BBposBlueHead198);
        bluetoothModels.add(MposType.Aishua_i21bv);
        bluetoothModels.add(MposType.AnFuBlueHead);
        bluetoothModels.add(MposType.P84Blue);

    }

    /**
     * Ids follow their own numbering, not list position: 2 is BlueTooth_1, while allModels puts
     * Aishua_i21v second. Ids outside 1 to 20, including 0 and negatives, return null, so callers
     * must check the result before use.
     */
    public static MposType getModelById(int selectedModel2) {
        switch (selectedModel2) {
        case 1:
            return MposType.Aishua_5;

        case 2:
            return MposType.BlueTooth_1;

        case 3:
            return MposType.BBpos;

        case 4:
            return MposType.BBposBlue;

        case 5:
            return MposType.ZFTBlue;

        case 6:
            return MposType.XDL;

        case 7:
            return MposType.BBposBlueHead;

        case 8:
            return MposType.BBposBlue11;

        case 9:
            return MposType.P27;
        case 10:
            return MposType.BBposM361;
        case 11:
            return MposType.Aishua_i21v;

        case 12:
            return MposType.Aishua_i21bv;
        case 13:
            return MposType.AnFuBlueHead;
        case 14:
            return MposType.AnFuBlue;
        case 15:
            return MposType.LanFuBao;
        case 16:
            return MposType.BBposBlueHead198;
        case 17:
            return MposType.JHL60Blue;
        case 18:
            return MposType.WM31Blue;
        case 19:
            return MposType.MP100Blue;
        case 20:
            return MposType.P84Blue;
        }

        return null;

    }

}
