// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.storage.StorageResult
package com.newland.mtype.module.common.storage;

public class StorageResult {
}
