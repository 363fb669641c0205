/*
 * Give-up button of the share-error dialog. It runs the link state's failure callback if one is
 * set, then FacebookLinkState.execute switches to its stored return state.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConnectFailureCallback
	implements SessionStep
{

	final ShareRequestCallback owner;

	ConnectFailureCallback(ShareRequestCallback sharerequestcallback)
	{
		super();
		owner = sharerequestcallback;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		if (owner.owner.failureCallback != null)
			owner.owner.failureCallback.execute(guilayer);
		owner.owner.execute(guilayer);
	}
}
