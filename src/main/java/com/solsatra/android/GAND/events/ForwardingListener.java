/*
 * Fans each result out to two callbacks: the owning event's listener first, then the wrapped
 * delegate, both receiving the same error code or data.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.online.RequestCallback;

class ForwardingListener implements RequestCallback {
	final OnlineEvent owner;
	final RequestCallback delegate;
	
	ForwardingListener(OnlineEvent o, RequestCallback delegate) {
		this.owner = o;
		this.delegate = delegate;
	}

	@Override
	public void error(int errorCode) {
		owner.listener.error(errorCode);
		delegate.error(errorCode);
	}

	@Override
	public void onSuccess(Object data) {
		owner.listener.onSuccess(data);
		delegate.onSuccess(data);
	}
	
};
