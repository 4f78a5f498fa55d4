// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.AccountInputType
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCOUNT, USE_ACC_HASHC, UNUSE_ACCOUNT
}
