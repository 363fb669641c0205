/*
 * Dialog action for the online match state. It closes its layer, clears the pause level, marks the
 * arena tutorial done and switches to the result state.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class PostLoginCallback
	implements SessionStep
{

	final OnlineMatchState owner;

	PostLoginCallback(OnlineMatchState onlinematchstate)
	{
		super();
		owner = onlinematchstate;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		LayerManager.setLayerInactive(guilayer);
		com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(false);
		// This flag is set before the switch, so it is already in place when the result state is
		// entered.
		Arena.getInstance().setTutorialDone(true);
		com.solsatra.android.GAND.state.GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
	}
}
