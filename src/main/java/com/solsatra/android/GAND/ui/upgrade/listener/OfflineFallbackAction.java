/*
 * Message-box action for CloudOrOfflineAction that continues without logging in. It marks
 * OnlineManager ready, calls rewriteSystem, turns off cache keeping, deactivates the layer and
 * resumes the previous Facebook state.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

class OfflineFallbackAction implements SessionStep
{
	final CloudOrOfflineAction owner;
	
	OfflineFallbackAction(CloudOrOfflineAction owner) {
		this.owner = owner;
	}

	@Override
	public void execute(GuiLayer parent)
	{
		OnlineManager.ready = true;
		CloudSaveManager.getInstance().rewriteSystem();
		OnlineManager.getInstance().setKeepCache(false);
		LayerManager.setLayerInactive(parent);
		
		FacebookManager.resumePreviousState();

	}
}
