/*
 * Read-only holder of a list whose element type is the class helpList.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import java.util.List;

public class AppHelp {

    private List<helpList> helpList;

    public List<helpList> getHelpList() {
        return helpList;
    }
}
