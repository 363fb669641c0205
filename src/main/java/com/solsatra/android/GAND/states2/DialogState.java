/*
 * Singleton state with id 10 that, unless ConflictState holds saved data, builds a screen of
 * layers 12, 125 and 150 under a top bar. Each frame it updates pad input and layers, then runs
 * the sound-12 preload check. The back message (-1) is ignored for 500 ms after
 * GameLifecycle.resumeTimestamp. After that it hides layer 125 if pendingReturn is set, or
 * switches to MainState if not.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class DialogState extends LoadingState {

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
	 * Created lazily by the synchronized getInstance, so every caller shares one DialogState.
	 */
	static DialogState instance = null;

	public static synchronized DialogState getInstance() {
		if (instance == null) {
			instance = new DialogState();
		}
		return instance;
	}

	/**
	 * One-shot flag read by the back message: when true, back only hides layer 125 and clears the
	 * flag, so a second back leaves for MainState.
	 */
	public static boolean	pendingReturn	= false;

	@Override
	public int getStateId() {
		return 10;
	}

	@Override
	void setupSteps() {
		stepList = new int[] {
			44
		};
	}

	@Override
	void onEnter() {
		// A pending conflict takes priority: this state is set as the return state and no layers
		// are built, so the screen is only assembled when no saved data is waiting.
		if (ConflictState.getInstance().hasSavedData()) {
			ConflictState.getInstance().setReturnStateDefault(this);
			GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
		} else {
			// Clearing first means the layer stack holds only this screen's layers plus whatever
			// showTopBar adds.
			LayerManager.clearLayers();

			LayerManager.addLayerByIndex(12);
			LayerManager.addLayerByIndex(125);

			TopBarScreen.showTopBar(
					447,
					true,
					true);

			// Layer 12 is activated and layer 150 is added after it, so 150 is not the layer
			// activated here.
			LayerManager.activateLayerByIndex(12);
			LayerManager.addLayerByIndex(150);
		}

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
		// ignore input for 500 ms after the lifecycle timestamp
		if (System.currentTimeMillis() - GameLifecycle.resumeTimestamp < 500) {
			return;
		}
		switch (m) {
			case -1:
				SoundManager.playSoundId(102);
				if (pendingReturn) {
					LayerManager.setLayerInactive(LayerManager.getLayer(125));
					pendingReturn = false;
				} else {
					GameStateManager.getInstance().requestSwitch(
							MainState.getInstance());
				}
				break;

		}

	}

}
