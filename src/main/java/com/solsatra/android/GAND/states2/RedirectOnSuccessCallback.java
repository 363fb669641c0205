/*
 * Retry button of the share-error dialog. It posts the same feed entry again using the values
 * ShareRequestCallback saved, and reports to the given callback, which ShareRequestCallback passes
 * as itself.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.online.RequestCallback;

class RedirectOnSuccessCallback
	implements SessionStep
{

	final RequestCallback callback;
	final ShareRequestCallback owner;

	RedirectOnSuccessCallback(ShareRequestCallback sharerequestcallback, RequestCallback requestcallback)
	{
		super();
		owner = sharerequestcallback;
		callback = requestcallback;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		// userId holds the message and fills both message slots. accessToken, sessionKey and
		// secretKey carry the title, link and picture, matching the first post in
		// FacebookLinkState.onEnter.
		OnlineManager.facebookWorker.postToFeed(owner.userId, "http://wapshop.example/fb_redirect/?igagame=MDMP", owner.accessToken, owner.sessionKey, owner.userId, owner.secretKey, null, null, null, callback);
	}
}
