/*
 * Button of the share-success message. It runs the link state's success callback if one is set,
 * then FacebookLinkState.execute switches to its stored return state.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConnectSuccessCallback
	implements SessionStep
{

	final ShareRequestCallback owner;

	ConnectSuccessCallback(ShareRequestCallback sharerequestcallback)
	{
		super();
		owner = sharerequestcallback;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		if (owner.owner.successCallback != null)
			owner.owner.successCallback.execute(guilayer);
		owner.owner.execute(guilayer);
	}
}
