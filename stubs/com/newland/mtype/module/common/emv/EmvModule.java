// Stand-in for the card-reader SDK (Newland ME3x/mtype) interface com.newland.mtype.module.common.emv.EmvModule.
package com.newland.mtype.module.common.emv;

public interface EmvModule {
    EmvTransController getEmvTransController(EmvControllerListener listener);
}
