// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.PinInputEvent
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEvent;

public class PinInputEvent implements DeviceEvent {
}
