/*
 * Singleton state with id 24 that starts a quick automatch on entry. It clears layers, resets
 * OnlineMatchState to offline with mode 0 and type 0, then shows layer 102 under a top bar that
 * cannot be activated. The automatch uses the active event key. Each frame updates pad and layers
 * and runs the sound-12 preload check. The back message plays sound 102 and resets award state.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.EventScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class StoreState extends LoadingState {

	/**
	 * Runs every frame, but plays sound 12 only while neither sound 11 nor 12 is loaded and
	 * GLLib.isInterrupted() is false.
	 */
	private void requestPreload() {
		if (SoundManager.isSoundLoaded(11)
				|| SoundManager.isSoundLoaded(12)
				|| GLLib.isInterrupted()) {
			return;
		}
		SoundManager.playSound(12);
		return;
	}

	/**
	 * Created lazily by the synchronized getInstance and shared by all callers.
	 */
	static StoreState	instance	= null;

	public static synchronized StoreState getInstance() {
		if (instance == null) {
			instance = new StoreState();
		}
		return instance;
	}

	@Override
	public int getStateId() {
		return 24;
	}

	@Override
	void setupSteps() {

	}

	@Override
	void onEnter() {
		
		LayerManager.clearLayers();
		// Match settings are reset to offline, mode 0 and type 0 before the automatch request
		// below, so it does not inherit values from a previous match.
		OnlineMatchState.getInstance().setOnlineMatch(false);
		OnlineMatchState.getInstance().setGameMode(0);
		OnlineMatchState.getInstance().setGameType(0);
		
		LayerManager.addLayerByIndex(102);
		LayerManager.activateLayerByIndex(102);

		TopBarScreen.showTopBar(
				1949, true, false);
		// Disabled right after being shown, so the top bar cannot be activated while matchmaking
		// runs.
		TopBarScreen.setTopBarActivable(false);

		OnlineManager.getInstance().startAutomatchQuick(0, EventScreen.getActiveEventKey());

	}

	@Override
	void onUpdate() {
		VirtualPad.update();
		LayerManager.update();
		requestPreload();
	}
	
	@Override
	void onDraw() {
		LayerManager.drawLayers();
	}
	
	@Override
	void onExit() {
		
	}
	
	@Override
	void onMessage(int m, Object arg) {
		switch (m) {
			case -1:
				SoundManager.playSoundId(102);
				// The flag passed to resetAwardState is true only when the state before this one
				// is a LeaderboardState2.
				boolean isLeaderboardState = GameStateManager.getInstance().getPreviousState() instanceof LeaderboardState2;
				OnlineManager.getInstance().resetAwardState(isLeaderboardState);
				break;
		}
	}

}
