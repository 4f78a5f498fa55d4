/*
 * Empty Serializable class; it declares no fields or methods at all.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
}
