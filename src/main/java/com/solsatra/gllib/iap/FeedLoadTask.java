/*
 * Runs on the thread requestFeed starts: builds the table, restores any saved request, sleeps five
 * seconds, then sets state 2 if a request was restored, else 10.
 */
package com.solsatra.gllib.iap;

final class FeedLoadTask implements Runnable {
	FeedLoadTask() {}

	public void run() {
		FakeIAP.initPricePoints();
        FakeIAP.restoreState();
        
        try {
			Thread.sleep(5000);
		} catch (Exception e) {}
        
        if (FakeIAP.restored)
        {
            FakeIAP.setResult(2);
        }
        else
        {
            FakeIAP.setResult(10);
        }
	}
}
