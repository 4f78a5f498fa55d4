// Stand-in for the card-reader SDK (Newland ME3x/mtype) driver com.newland.me.ME3xDriver.
package com.newland.me;

public class ME3xDriver {
}
