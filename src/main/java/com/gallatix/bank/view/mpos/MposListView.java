/*
 * Shows the supported card-reader device types in a Gallery backed by DeviceAdapter. initViews
 * inflates the layout, takes the list from MposFactory.getSupportedTypes and binds it. Callers use
 * getGalleryView to attach selection handling, and getDeviceList to map a position back to its
 * MposType.
 */
package com.gallatix.bank.view.mpos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.view.base.BaseLinearLayout;

import java.util.List;

/**
 * 刷卡设备展示列表控件
 *
 */
public class MposListView extends BaseLinearLayout {
    private Gallery gallery;
    private List<MposType> deviceList;
    private DeviceAdapter adapter;

    public MposListView(Context context) {
        super(context);
    }

    public MposListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.mpos_listview);
        gallery = (Gallery) findViewById(R.id.mpos_gallery);
        deviceList = MposFactory.getSupportedTypes();
        adapter = new DeviceAdapter(context, deviceList);
        gallery.setAdapter(adapter);

    }

    public Gallery getGalleryView() {
        return gallery;
    }

    public List<MposType> getDeviceList() {
        // Returns the same list the adapter holds, so edits here change what the gallery shows
        // after it redraws.
        return deviceList;
    }

    @Override
    protected void initData() {

    }


}
