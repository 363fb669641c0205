/*
 * Wraps a request callback so that completion clears OnlineManager.pushBusy before forwarding to
 * the delegate; a success also sets friendsLoaded to false first.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class FlaggedFailureCallback extends DelegatingCallback {
	final RequestCallback delegate;
	
	FlaggedFailureCallback(RequestCallback callback, RequestCallback delegate){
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
		OnlineManager.friendsLoaded = false;
		OnlineManager.pushBusy = false;
		
		this.delegate.onSuccess(obj);
	}
}
