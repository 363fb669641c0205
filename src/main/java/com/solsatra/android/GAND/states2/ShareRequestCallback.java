/*
 * Receives the result of the feed post started by FacebookLinkState and deactivates the progress
 * dialog in both cases. On success it tracks the pending share's score and shows a message whose
 * button runs ConnectSuccessCallback. On failure it offers a retry through
 * RedirectOnSuccessCallback or giving up through ConnectFailureCallback.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.online.RequestCallback;

class ShareRequestCallback
	implements RequestCallback
{

	/**
	 * Despite their names, these hold the post's parts. accessToken is the title, secretKey the
	 * picture, sessionKey the link and userId the message. They are kept so a retry sends the same
	 * post.
	 */
	final String accessToken;
	final String secretKey;
	final String sessionKey;
	final ChoiceDialog progressDialog;
	final FacebookLinkState owner;
	final String userId;

	ShareRequestCallback(FacebookLinkState facebooklinkstate, ChoiceDialog dialog2, String s, String s1, String s2, String s3)
	{
		super();
		owner = facebooklinkstate;
		progressDialog = dialog2;
		userId = s;
		accessToken = s1;
		sessionKey = s2;
		secretKey = s3;
	}

	@Override
	public void error(int i)
	{
		LayerManager.setLayerInactive(progressDialog);
		// The retry reports back to this same callback, so a retry that fails again shows this
		// dialog again.
		LayerManager.addMessageBoxTwoButtons(4, Strings.getString(4108), Strings.getString(4237), new RedirectOnSuccessCallback(this, this), new ConnectFailureCallback(this));
	}

	@Override
	public void onSuccess(Object obj)
	{
		// pendingInfo is read when the reply arrives, not when the post was sent.
		AnalyticsTracker.trackPushOpened(FacebookLinkState.pendingInfo.score);
		LayerManager.setLayerInactive(progressDialog);
		LayerManager.addMessage(3, Strings.getString(4236), new ConnectSuccessCallback(this));
	}
}
