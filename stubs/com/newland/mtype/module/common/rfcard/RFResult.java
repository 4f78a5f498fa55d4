// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.rfcard.RFResult
package com.newland.mtype.module.common.rfcard;

public class RFResult {
}
