// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.KSNLoadResult
package com.newland.mtype.module.common.pin;

public class KSNLoadResult {
}
