/*
 * Declares one callback through which an implementer refreshes its page.
 */
package com.gallatix.bank.module.mainpage;

public interface MainPageRefreshCallback {
    void refreshPage();
}
