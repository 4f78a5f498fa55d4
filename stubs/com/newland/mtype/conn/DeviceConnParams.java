// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.conn.DeviceConnParams: how to reach the reader.
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
