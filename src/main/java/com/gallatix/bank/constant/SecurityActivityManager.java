/*
 * Keeps a process-wide list of Activity classes, filled once by a static block when the class
 * loads.
 */
package com.gallatix.bank.constant;

import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserLoginCheckActivity;
import com.gallatix.bank.module.user.UserRegisterSimpleActivity;
import com.gallatix.bank.module.user.UserSetLock;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;

import java.util.ArrayList;

/**
 * 存放需要采取加密的ACT
 */
public class SecurityActivityManager {
    /**
     * Public and not final, so other code can add or remove classes or replace the list. Any such
     * change holds for the rest of the process. The raw Class type lets any class be stored.
     */
    public static ArrayList<Class> mSecurityActList = new ArrayList<Class>();

    static {
        mSecurityActList.add(UserLoginActivity.class) ;
        mSecurityActList.add(UserRegisterSimpleActivity.class) ;
        mSecurityActList.add(UserLoginCheckActivity.class) ;
        mSecurityActList.add(UserSetLock.class) ;
        mSecurityActList.add(CheckOutDispalyNewActivity.class) ;
        mSecurityActList.add(MposPayNewActivity.class) ;
        mSecurityActList.add(WalletGetMoneyActivity.class) ;

    }
}
