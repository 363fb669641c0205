/*
 * Handles the Integer result of CloudSaveManager.loadFromCloud in CloudLoadCallback's normal path.
 * A result of 0 stores the payload captured at construction in ConflictState. A result of 1
 * records the same analytics events as CloudLoadCompleteCallback. Every result is then passed to
 * the owner's delegate as a new Integer.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class TryLoadResultCallback extends DelegatingCallback
{
	final CloudLoadCallback owner;
	
	/**
	 * The byte[][] payload given to loadFromCloud, kept here because the result carries only a
	 * number.
	 */
	final Object cachedData;
	
	TryLoadResultCallback(CloudLoadCallback owner, RequestCallback delegate,
			Object cachedData) {
		super(delegate);
		
		this.owner = owner;
		this.cachedData = cachedData;
	}
	
	public void onSuccess(Object data)
	{
		int result = ((Integer)data).intValue();

		MiscUtils.logMessage("Returned from tryToLoad: " + result);
		switch (result)
		{
		case 0:
			ConflictState.getInstance().setSavedData((byte[][]) cachedData);
			result = 0;
			break;
		default:
			break;
		}
		
		if (result == 1)
        {
            if (OnlineManager.isLoginPending()){
            	AnalyticsTracker.trackUnused(OnlineManager.getInstance().getPlayerId(), 126307, OnlineManager.facebookWorker.getUserId(), 126309);
			}
            if (AnalyticsTracker.purchaseFlow)
            {
                AnalyticsTracker.purchaseFlow = false;
            }
            else
            {
                AnalyticsTracker.trackCuteStickEvent(193995);
            }
        }
	
		MiscUtils.logMessage("After reaction of " + data);
		
		// The caller is reached through owner.delegate, not through the delegate given to this
		// constructor, which is the owner itself.
		owner.delegate.onSuccess(new Integer(result));
	}
	
}
