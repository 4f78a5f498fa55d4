// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.LoadPKType
package com.newland.mtype.module.common.pin;

public enum LoadPKType {
    RSA, SM2
}
