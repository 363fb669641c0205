/*
 * Action that records two analytics events for the abandoned online match, both with its elapsed
 * time. It then runs the inherited profile-reset behaviour and requests a switch to the main menu
 * state.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

final class LocalDisconnectHandler extends ProfileResetAction{


	@Override
	public void execute(GuiLayer screen) {
	    AnalyticsTracker.trackMissionTimeout(111517, OnlineMatchState.getInstance().getElapsedTime());
        AnalyticsTracker.trackPlayerStats(false, 0, 0, OnlineMatchState.getInstance().getElapsedTime());
		MiscUtils.logTagged("TCPIPManager", "Sending to Main Menu due to local disconnection");
		// Analytics are recorded before this call, while OnlineMatchState still supplies the
		// elapsed time, and the state switch is requested last.
		super.execute(screen);
		GameStateManager.getInstance().requestSwitch(MainState.getInstance());
	}

}
