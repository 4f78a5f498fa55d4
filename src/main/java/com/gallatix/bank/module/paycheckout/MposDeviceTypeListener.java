/*
 * Handles a tap in a dialog listing card reader models. The tapped index picks an MposType from
 * types, which is mapped to an integer code and passed to MposPayActivity.Build_Select_Dial, and
 * the dialog is then dismissed. The codes follow the same numbering as DeviceChooseActivity, but
 * only for its first seventeen models.
 */
package com.gallatix.bank.module.paycheckout;

import android.content.DialogInterface;

import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.List;

/**
 * 对话框选择刷卡器类型
 */
class MposDeviceTypeListener implements DialogInterface.OnClickListener {
    final MposPayActivity activity;
    /**
     * This is a raw List, so every element must be an MposType or the cast in onClick throws
     * ClassCastException. It must list models in the same order as the dialog's items so that
     * which points at the entry shown.
     */
    final List types;

    MposDeviceTypeListener(MposPayActivity activity, List types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into types. For example, if types.get(which) is ZFTBlue,
        // Build_Select_Dial receives 5. MP100Blue, P84Blue or any other unmatched model calls
        // nothing on the activity.
        if (((MposType) types.get(which)).equals(MposType.Aishua_5)) {
            activity.Build_Select_Dial(1);
        } else if (((MposType) types.get(which)).equals(MposType.BlueTooth_1)) {
            activity.Build_Select_Dial(2);
        } else if (((MposType) types.get(which)).equals(MposType.BBpos)) {
            activity.Build_Select_Dial(3);
        } else if (((MposType) types.get(which)).equals(MposType.BBposBlue)) {
            activity.Build_Select_Dial(4);
        } else if (((MposType) types.get(which)).equals(MposType.ZFTBlue)) {
            activity.Build_Select_Dial(5);
        } else if (((MposType) types.get(which)).equals(MposType.XDL)) {
            activity.Build_Select_Dial(6);
        } else if (((MposType) types.get(which)).equals(MposType.BBposBlueHead)) {
            activity.Build_Select_Dial(7);
        } else if (((MposType) types.get(which)).equals(MposType.BBposBlue11)) {
            activity.Build_Select_Dial(8);
        } else if (((MposType) types.get(which)).equals(MposType.P27)) {
            activity.Build_Select_Dial(9);
        } else if (((MposType) types.get(which)).equals(MposType.BBposM361)) {
            activity.Build_Select_Dial(10);
        } else if (((MposType) types.get(which)).equals(MposType.Aishua_i21v)) {
            activity.Build_Select_Dial(11);
        } else if (((MposType) types.get(which)).equals(MposType.Aishua_i21bv)) {
            activity.Build_Select_Dial(12);
        } else if (((MposType) types.get(which)).equals(MposType.AnFuBlueHead)) {
            activity.Build_Select_Dial(13);
        } else if (((MposType) types.get(which)).equals(MposType.AnFuBlue)) {
            activity.Build_Select_Dial(14);
        } else if (((MposType) types.get(which)).equals(MposType.LanFuBao)) {
            activity.Build_Select_Dial(15);
        } else if (((MposType) types.get(which)).equals(MposType.BBposBlueHead198)) {
            activity.Build_Select_Dial(16);
        } else if (((MposType) types.get(which)).equals(MposType.JHL60Blue)) {
            activity.Build_Select_Dial(17);
        }

        // The dialog is dismissed whether or not a code was passed on.
        dialog.dismiss();
    }
}
