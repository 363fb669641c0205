package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states.game.GameplayStateManager;
import com.solsatra.android.GAND.states.game.ResultState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.listener.SessionStep;

/**
 * Ends the connect prompt after a match by finishing the tutorial and moving to the result screen.
 */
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
	public void onAction(GuiLayer guilayer)
	{
		// The layer closes and the pause lifts before the switch to ResultState.
		LayerManager.setLayerInactive(guilayer);
		GameplayStateManager.setPauseLevel(false);
		Arena.getInstance().setTutorialDone(true);
		GameplayStateManager.getInstance().requestSwitch(ResultState.getInstance());
	}
}
