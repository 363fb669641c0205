/*
 * Session step that starts loading Facebook friends with its forceLogin flag, then deactivates the
 * calling layer if one is given. OfflineLoginAction extends it.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class FacebookLoginAction implements SessionStep
{
	private boolean forceLogin;

	public FacebookLoginAction() {
		this(false);
	}
	
	public FacebookLoginAction(boolean forceLogin) {
		this.forceLogin = forceLogin;
	}
	
	@Override
	public void execute(GuiLayer parent)
	{
		MiscUtils.logMessage("Calling LoginFacebook()");
		OnlineManager.getInstance().loadFacebookFriends(forceLogin);
		// A null parent is skipped, so the step can run without a layer.
		if (parent != null) {
			LayerManager.setLayerInactive(parent);
		}		
	}
}
