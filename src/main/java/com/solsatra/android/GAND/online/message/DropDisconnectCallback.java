/*
 * Runs when the player dismisses the popup shown after the opponent drops out. It clears the
 * pause, runs the base action and marks the online match inactive. It then picks the next screen
 * from the state the game is in: betting (with a refund of the bet), after a finished match, or
 * the waiting lobby; any other state goes to the result screen. Last, it records analytics that
 * depend on whether the drop was voluntary.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.OnlineConnectState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.state.ResultState;

class DropDisconnectCallback extends ProfileResetAction {

	/**
	 * Source of the voluntary flag and the isMatchActive check that drive the branching below.
	 */
	final DropMessage dropMessage;

	DropDisconnectCallback(final DropMessage dropMessage) {
		this.dropMessage = dropMessage;
	}

	@Override
	public void execute(final GuiLayer guiLayer) {
		MiscUtils.logTagged("TCPIPManager", "Executing disconnection popup...");
		// Undoes the setPauseLevel(true) that DropMessage.process applies before it shows this
		// popup.
		com.solsatra.android.GAND.state.GameStateManager.resetPause();
		super.execute(guiLayer);
		OnlineMatchState.active = false;
		int coinsBet;
		// Only the first matching state applies, so the betting screen is checked before the
		// match-result states and the lobby.
		if (GameStateManager.getInstance().isSameState(ConfirmState.getInstance())) {
			MiscUtils.logTagged("TCPIPManager", "Was in state betting...");
			// The bet stored in the arena is given back as soft currency; for example, a bet of 50
			// adds 50 coins, and event 6 is then dispatched with 0 and 50.
			coinsBet = Arena.getInstance().readSaveSlotB();
			EconomyManager.getInstance().addSoftCurrency(coinsBet);
			if (OnlineManager.withFriend) {
				GameStateManager.getInstance().requestSwitch(DialogState.getInstance());
			} else {
				GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
			}
			AchievementManager.dispatchEvent(
				6,
				new IntBox(0),
				new IntBox(coinsBet)
			);
		} else if (this.dropMessage.isMatchActive()) {
			// Each of the first three branches sends the player to DialogState when withFriend is
			// set, and to HomeState otherwise.
			MiscUtils.logTagged("TCPIPManager", "Was in state after match...");
			if (OnlineManager.withFriend) {
				GameStateManager.getInstance().requestSwitch(DialogState.getInstance());
			} else {
				GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
			}
		} else if (GameStateManager.getInstance().isSameState(OnlineConnectState.getInstance())) {
			MiscUtils.logTagged("TCPIPManager", "Was in waiting lobby...");
			if (OnlineManager.withFriend) {
				GameStateManager.getInstance().requestSwitch(DialogState.getInstance());
			} else {
				GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
			}
		} else {
			MiscUtils.logTagged("TCPIPManager", "Was in none of the states...");
			// The fallback uses the state-package GameStateManager rather than the states2 one
			// used above.
			com.solsatra.android.GAND.state.GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
		}
		
		// An involuntary drop counts as a lost opponent connection; a voluntary one counts as a
		// win by abandonment, and if the betting screen is still the current state, player stats
		// are sent with the bet amount.
		if(!this.dropMessage.voluntary){
			ConnectivityTracker.getInstance().trackConnectionLostOpponent();
		}else{
			ConnectivityTracker.getInstance().trackWinAbandon();
			boolean bettingState = GameStateManager.getInstance().isSameState(ConfirmState.getInstance());
			String msg ="isBetting scree =========="+bettingState;
			if(GameStateManager.getInstance().isSameState(ConfirmState.getInstance())){
				AnalyticsTracker.trackPlayerStats(true, Arena.getInstance().readSaveSlotB(), 0, 0L);
			}
		}
	}
}
