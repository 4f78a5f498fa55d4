/*
 * Copies a GATT service into serializable form: its UUID, its type, and each characteristic's UUID
 * and properties. It can also rebuild plain service objects from those copies. The two
 * characteristic lists are filled together, so one index refers to the same characteristic in
 * both.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A GATT service in a form that can be put in an Intent: its UUID, type and characteristics
 * (UUID and properties).
 */
public class BTServiceProfile implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String uuid;
  private final int type;
  private final ArrayList<String> characteristicUuids = new ArrayList<String>();
  private final ArrayList<Integer> characteristicProperties = new ArrayList<Integer>();

  public BTServiceProfile(BluetoothGattService service) {
    uuid = service.getUuid().toString();
    type = service.getType();
    for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
      characteristicUuids.add(ch.getUuid().toString());
      characteristicProperties.add(ch.getProperties());
    }
  }

  /**
   * Service order is kept, and a null list gives an empty result.
   */
  public static ArrayList<BTServiceProfile> fromGattServices(List<BluetoothGattService> services) {
    ArrayList<BTServiceProfile> out = new ArrayList<BTServiceProfile>();
    if (services != null) {
      for (BluetoothGattService s : services) out.add(new BTServiceProfile(s));
    }
    return out;
  }

  /** A null list gives an empty one. */
  public static List<BluetoothGattService> toGattServices(List<BTServiceProfile> profiles) {
    List<BluetoothGattService> out = new ArrayList<BluetoothGattService>();
    if (profiles == null) return out;
    for (BTServiceProfile p : profiles) {
      // The rebuilt characteristics carry only UUID and properties. Permissions are passed as 0,
      // and no descriptors or values come back.
      BluetoothGattService s = new BluetoothGattService(UUID.fromString(p.uuid), p.type);
      for (int i = 0; i < p.characteristicUuids.size(); i++) {
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(p.characteristicUuids.get(i)),
            p.characteristicProperties.get(i), 0));
      }
      out.add(s);
    }
    return out;
  }
}
