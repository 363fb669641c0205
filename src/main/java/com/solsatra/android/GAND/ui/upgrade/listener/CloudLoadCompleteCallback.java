/*
 * Completes the overwrite path of CloudLoadCallback. Once the snapshot load succeeds, it records
 * analytics events and then passes the result to the owner's delegate.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class CloudLoadCompleteCallback extends DelegatingCallback
{
	final CloudLoadCallback owner;
	
	CloudLoadCompleteCallback(CloudLoadCallback owner, RequestCallback outer) {
		super(outer);
		
		this.owner = owner;
	}
	
	public void onSuccess(Object data)
	{
        if (OnlineManager.isLoginPending()){
        	AnalyticsTracker.trackUnused(OnlineManager.getInstance().getPlayerId(), 126307, OnlineManager.facebookWorker.getUserId(), 126309);
		}
        // purchaseFlow suppresses the event for one completion and is then cleared.
        if (AnalyticsTracker.purchaseFlow)
        {
            AnalyticsTracker.purchaseFlow = false;
        }
        else
        {
            AnalyticsTracker.trackCuteStickEvent(193995);
        }
		// owner.delegate is the same object that was passed here as outer.
		owner.delegate.onSuccess(data);
	}
}
