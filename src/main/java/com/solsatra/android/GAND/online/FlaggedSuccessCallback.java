package com.solsatra.android.GAND.online;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

/**
 * Forwards request results to a delegate after clearing OnlineManager.pushBusy; a success also
 * sets friendsLoaded to true before the delegate runs.
 */
final class FlaggedSuccessCallback extends DelegatingCallback {
	final RequestCallback delegate;
	
	FlaggedSuccessCallback(RequestCallback callback, RequestCallback delegate){
		super(callback);
		this.delegate = delegate;
	}
	
	@Override
	public void error(int code){
		OnlineManager.pushBusy = false;
		
		this.delegate.error(code);
	}
	
	@Override
	public void onSuccess(Object obj){
		OnlineManager.friendsLoaded = true;
		OnlineManager.pushBusy = false;
		
		this.delegate.onSuccess(obj);
	}
}
