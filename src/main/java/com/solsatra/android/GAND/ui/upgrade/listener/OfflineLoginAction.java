/*
 * Message-box action for CloudOrOfflineAction that sets OnlineManager.ready and then runs the
 * Facebook login step with forceLogin false.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;

class OfflineLoginAction extends FacebookLoginAction
{
	final CloudOrOfflineAction owner;
	
	OfflineLoginAction(CloudOrOfflineAction parent) {
		this.owner = parent;
	}
	
	@Override
	public void execute(GuiLayer parent)
	{
		OnlineManager.ready = true;
		super.execute(parent);
	}
}
