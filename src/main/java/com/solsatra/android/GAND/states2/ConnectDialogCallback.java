/*
 * Action FacebookManager attaches to its message when federation is not ready. It runs the
 * inherited ProfileResetAction step, then leaves the connect flow through resumePreviousState.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ConnectDialogCallback extends ProfileResetAction
{

	final FacebookManager owner;

	ConnectDialogCallback(FacebookManager facebookmanager)
	{
		owner = facebookmanager;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		super.execute(guilayer);
		FacebookManager.resumePreviousState();
	}
}
