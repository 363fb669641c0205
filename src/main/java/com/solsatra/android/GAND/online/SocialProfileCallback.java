/*
 * On a successful social profile request, marks connection state 3, caches the result as awards,
 * extracts and logs a name, starts loading current stats and forwards the result to the delegate.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class SocialProfileCallback extends DelegatingCallback {
	final OnlineManager owner;
	final RequestCallback delegate;
	
	SocialProfileCallback(OnlineManager owner, RequestCallback callback, RequestCallback delegate){
		super(callback);
		
		this.owner = owner;
		this.delegate = delegate;
	}
	
	@Override
	public void onSuccess(Object obj){
		OnlineManager.connectionStates[3] = true;
		
		this.owner.cachedAwards = obj;
		// The cache is valid for 15 seconds from receipt; a response at 100,000 ms expires at
		// 115,000 ms.
		this.owner.cachedAwardsExpiry = GLLib.currentTimeMillis() + (15 * 1000);
		
		String name = this.owner.extractName(obj);
		
		MiscUtils.logTagged("SOCIAL-PROFILE", "Name retrieved from social profile: " + name);
		
		if((name != null) && (this.owner.isFacebookLinked())){
			
		}
		
		OnlineManager.getInstance().loadCurrentStats();
		
		this.delegate.onSuccess(obj);
	}
}
