// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.UpdateAppListener
package com.newland.mtype;

public interface UpdateAppListener {
}
