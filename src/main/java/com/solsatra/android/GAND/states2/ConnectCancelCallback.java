/*
 * Dialog action for the online match state. It clears the pause level in the state package's
 * GameStateManager, then deactivates the layer that invoked it.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConnectCancelCallback
	implements SessionStep
{

	final OnlineMatchState owner;

	ConnectCancelCallback(OnlineMatchState onlinematchstate)
	{
		super();
		owner = onlinematchstate;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(false);
		LayerManager.setLayerInactive(guilayer);
	}
}
