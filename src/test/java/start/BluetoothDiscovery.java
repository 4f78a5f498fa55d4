package start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.pos.device.CardSettings;
import com.zalratec.bluetooth.driver.BluetoothDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * The phone's Bluetooth discovery (robolectric.properties names this shadow): Robolectric's adapter only notes that it
 * discovers; as Android does, this one also reports each device in range by an ACTION_FOUND broadcast, the stand-in
 * reader of com.zalratec.bluetooth.driver.BluetoothDriver (none with card.reader=none).
 */
@Implements(BluetoothAdapter.class)
public class BluetoothDiscovery extends ShadowBluetoothAdapter {
    @RealObject
    private BluetoothAdapter adapter;

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        if (started && !CardSettings.noReader()) {
            BluetoothDevice reader = adapter.getRemoteDevice(BluetoothDriver.READER_ADDRESS);
            Shadows.shadowOf(reader).setName(BluetoothDriver.READER_NAME);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, reader)
                    .putExtra(BluetoothDevice.EXTRA_NAME, BluetoothDriver.READER_NAME));
        }
        return started;
    }
}
