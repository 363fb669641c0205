/*
 * Runs on the thread sendRequest starts: after two seconds it stamps silentUnlockTime and only
 * then sets 12, so pollState's window check sees the stamp.
 */
package com.solsatra.gllib.iap;

import com.solsatra.gllib.GLLib;

final class SilentUnlockTask implements Runnable {
	SilentUnlockTask() {}

	public void run() {
		GLLib.debugPrint("\n\n **************** IAP_SILENT_READY ****************\n\n");
    	try {
			Thread.sleep(2000);
		} catch (Exception e) {}
		
		FakeIAP.silentUnlockTime = GLLib.getCurrentTime();
		FakeIAP.setResult(12);
	}
}
