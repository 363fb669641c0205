/*
 * Session step that saves all components to the cloud, then suspends and resets the rate prompt
 * timer and deactivates the layer. With reloadFirst set, it runs only when online use is allowed
 * and also calls OnlineUtils.getWrapperId.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.social.OnlineUtils;

public class CloudSyncAction implements SessionStep
{
	private boolean reloadFirst;
	
	private boolean keepState;
	
	public CloudSyncAction(boolean reloadFirst, boolean keepState) {
		this.reloadFirst = reloadFirst;
		this.keepState = keepState;
	}
	
	@Override
	public void execute(GuiLayer parent)
	{
		if (!reloadFirst || OnlineManager.checkOnlineAllowed())
		{
			// The condition reduces to reloadFirst || !keepState, so the timer stays unpaused only
			// when reloadFirst is false and keepState is true.
			RatePromptTimer.getInstance().setPaused(reloadFirst || (!reloadFirst && !keepState));

			CloudSaveManager.getInstance().saveAllComponents();
			
			if (reloadFirst)
            {
            	OnlineUtils.getWrapperId();
            }
			
			RatePromptTimer.getInstance().suspend();
			RatePromptTimer.getInstance().reset();
			LayerManager.setLayerInactive(parent);
		}
	}
}
