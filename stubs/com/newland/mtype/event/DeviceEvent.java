// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.event.DeviceEvent
package com.newland.mtype.event;

public interface DeviceEvent {
}
