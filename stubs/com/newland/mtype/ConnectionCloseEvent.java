// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.ConnectionCloseEvent: the link to the reader was closed.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

public class ConnectionCloseEvent implements DeviceEvent {
    private final boolean success;

    public ConnectionCloseEvent(boolean success) {
        this.success = success;
    }

    /** closed by the app */
    public boolean isSuccess() {
        return success;
    }

    /** lost */
    public boolean isFailed() {
        return !success;
    }
}
