/*
 * On success, switches OnlineManager into game mode with the ProfileManager instance and a
 * NullCallback, then forwards the result to the delegate; errors are left to the base class.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class ReportingCallback extends DelegatingCallback {
	final RequestCallback delegate;
	
	ReportingCallback(RequestCallback callback, RequestCallback delegate){
		super(callback);
		
		this.delegate = delegate;
	}
	
	@Override
	public void onSuccess(Object obj){
		OnlineManager.getInstance().enterGameMode(ProfileManager.getInstance(), NullCallback.getInstance());
		
		this.delegate.onSuccess(obj);
	}
}
