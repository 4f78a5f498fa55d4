/*
 * Shows the available card reader models in two sections, Bluetooth and audio, and returns the
 * user's pick to the calling activity. installViews reads PosModelRegistry.bluetoothModels and
 * usbModels into DeviceGroup entries and hands them to DeviceChooseAdapter. registerEvents then
 * attaches the click handler, so it needs adapter to exist already. A tap maps the chosen MposType
 * to an integer code, stores it in PosModelRegistry.selectedModel and finishes, while cancel, the
 * back key and a back press finish with -1.
 */
package com.gallatix.bank.module.paycheckout;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择刷卡器的页面
 */
public class DeviceChooseActivity extends TitleBarActivity {

    private ListView listView;
    private DeviceChooseAdapter adapter;
    private ArrayList<DeviceGroup> groups;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("选择刷卡器");
        // The cancel button on the right returns -1, the same code the back paths use.
        mTitleBar.setRightBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(-1);
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_device_choose_activity);
        listView = (ListView) findViewById(R.id.lv_device_choose);
        groups = new ArrayList<>();
        List<MposType> typeBlue = PosModelRegistry.bluetoothModels;
        // usbModels is shown under the audio reader heading.
        List<MposType> typeHead = PosModelRegistry.usbModels;
        // A null or empty model list adds no group, so no empty section is drawn; if both lists
        // are empty, the list shows nothing.
        if (typeBlue != null && typeBlue.size() > 0) {
            DeviceGroup deviceGroup = new DeviceGroup();
            deviceGroup.setName("蓝牙刷卡器");
            deviceGroup.setDevices(typeBlue);
            groups.add(deviceGroup);
        }
        if (typeHead != null && typeHead.size() > 0) {
            DeviceGroup deviceGroup = new DeviceGroup();
            deviceGroup.setName("音频刷卡器");
            deviceGroup.setDevices(typeHead);
            groups.add(deviceGroup);
        }
        adapter = new DeviceChooseAdapter(this, groups);
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerEvents() {
        // Relies on installViews having created adapter; if it has not, this call throws
        // NullPointerException.
        adapter.setListener(new DeviceChooseAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int groupPosition, int devicePosition) {
                // groupPosition indexes groups in the order built above, with Bluetooth first when
                // present. devicePosition indexes that group's model list in the order shown in
                // its grid.
                MposType mposType = groups.get(groupPosition).getDevices().get(devicePosition);
                // Each model maps to a fixed code from 1 to 20; for example, BBpos gives 3 and
                // P84Blue gives 20. Codes 1 to 17 match those MposDeviceTypeListener passes to
                // Build_Select_Dial. A model not in this chain leaves selectedModel at whatever
                // value it already held, and that value is what gets returned.
                if (mposType.equals(MposType.Aishua_5)) {
                    PosModelRegistry.selectedModel = 1;
                } else if (mposType.equals(MposType.BlueTooth_1)) {
                    PosModelRegistry.selectedModel = 2;
                } else if (mposType.equals(MposType.BBpos)) {
                    PosModelRegistry.selectedModel = 3;
                } else if (mposType.equals(MposType.BBposBlue)) {
                    PosModelRegistry.selectedModel = 4;
                } else if (mposType.equals(MposType.ZFTBlue)) {
                    PosModelRegistry.selectedModel = 5;
                } else if (mposType.equals(MposType.XDL)) {
                    PosModelRegistry.selectedModel = 6;
                } else if (mposType.equals(MposType.BBposBlueHead)) {
                    PosModelRegistry.selectedModel = 7;
                } else if (mposType.equals(MposType.BBposBlue11)) {
                    PosModelRegistry.selectedModel = 8;
                } else if (mposType.equals(MposType.P27)) {
                    PosModelRegistry.selectedModel = 9;
                } else if (mposType.equals(MposType.BBposM361)) {
                    PosModelRegistry.selectedModel = 10;
                } else if (mposType.equals(MposType.Aishua_i21v)) {
                    PosModelRegistry.selectedModel = 11;
                } else if (mposType.equals(MposType.Aishua_i21bv)) {
                    PosModelRegistry.selectedModel = 12;
                } else if (mposType.equals(MposType.AnFuBlueHead)) {
                    PosModelRegistry.selectedModel = 13;
                } else if (mposType.equals(MposType.AnFuBlue)) {
                    PosModelRegistry.selectedModel = 14;
                } else if (mposType.equals(MposType.LanFuBao)) {
                    PosModelRegistry.selectedModel = 15;
                } else if (mposType.equals(MposType.BBposBlueHead198)) {
                    PosModelRegistry.selectedModel = 16;
                } else if (mposType.equals(MposType.JHL60Blue)) {
                    PosModelRegistry.selectedModel = 17;
                } else if (mposType.equals(MposType.WM31Blue)) {
                    PosModelRegistry.selectedModel = 18;
                } else if (mposType.equals(MposType.MP100Blue)){
                    PosModelRegistry.selectedModel = 19;
                }else if(mposType.equals(MposType.P84Blue)) {
                    PosModelRegistry.selectedModel = 20;
                }
                finishWithResult(PosModelRegistry.selectedModel);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press finishes the activity, and returning true
        // consumes it so the default back handling does not also run. Auto-repeat events from a
        // held key fall through to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            finishWithResult(-1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Covers back navigation that does not arrive through onKeyDown, returning the same -1
        // result.
        finishWithResult(-1);
    }

    /**
     * Every exit goes through here with RESULT_OK, even cancel. Callers must read the
     * "swipe_device_pay" extra and treat -1 as no selection.
     */
    private void finishWithResult(int result) {
        Intent it = new Intent();
        it.putExtra("swipe_device_pay", result);
        setResult(RESULT_OK, it);
        this.finish();
    }


    /**
     * As a non-static inner class, each instance holds a reference to the activity. setDevices
     * keeps the list it is given, so a group shares the PosModelRegistry list rather than holding
     * its own.
     */
    public class DeviceGroup {
        String name;
        List<MposType> devices;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MposType> getDevices() {
            return devices;
        }

        public void setDevices(List<MposType> devices) {
            this.devices = devices;
        }
    }
}
