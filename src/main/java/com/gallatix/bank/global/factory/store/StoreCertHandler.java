/*
 * Contract for store-flag checks, real-name and super certification status queries, and the store
 * setup prerequisite check.
 */
package com.gallatix.bank.global.factory.store;

import com.gallatix.bank.base.TitleBarActivity;

public interface StoreCertHandler {

	public boolean hasStore();

	public boolean resetStoreFlag();

	public void queryCertStatus(TitleBarActivity mActivity);

	public void querySuperCertStatus(TitleBarActivity mActivity);

	public Object checkPrerequisites();

}
