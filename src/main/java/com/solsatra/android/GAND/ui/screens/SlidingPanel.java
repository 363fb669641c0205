/*
 * Panel that slides vertically over slideDistance units and closes when either of its buttons or
 * the back event is used. onResume starts a slide-in from 50 off its base y, onDispose starts a
 * slide-out from the base, and onHide advances whichever slide the current state selects, once per
 * call.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

public class SlidingPanel extends GuiLayer {
	private final int slideDistance = 50;
	private final int slideStep = 50;
	private final int slideDuration = 500;

	public SlidingPanel(int id, short[][] buttonLayouts) {
		super(id, buttonLayouts);
	}

	public SlidingPanel() {
	}

	@Override
	public boolean onEvent(int id, int... params) {
		boolean handled = false;

		switch(id) {
			case -1:
				SoundManager.playSoundId(102);
				LayerManager.hideLayer(this, true);
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public void onSelect(int id) {

	}

	@Override
	public void onDeselect(int id) {

	}

	@Override
	public void onClick(int widgetId) {
		switch(widgetId) {
			case 2:
				SoundManager.playSoundId(109);
				LayerManager.hideLayer(this, true);
				break;
			case 3:
				SoundManager.playSoundId(102);
				LayerManager.hideLayer(this, true);
				break;
		}
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
		// state 1 slides the panel in, state 2 slides it out
		switch (getState()) {
			case 1:
				// The step is frameDelta * 50 / 500 in integer math, so a frameDelta of 30 gives
				// 3. Deltas under 10 give 0, and the panel does not move on that call.
				int deltaY = GLLib.frameDelta * slideStep / slideDuration;
				position.y -= deltaY;
				if (position.y <= basePosition.y) {
					position.y = basePosition.y;
					setState(0);
				}
				break;
			case 2:
				deltaY = GLLib.frameDelta * slideStep / slideDuration;
				position.y += deltaY;
				// Reaching base + 50 deactivates layer index 14; the state and position are left
				// unchanged here.
				if (position.y >= (basePosition.y + slideDistance)) {
					LayerManager.deactivateLayerByIndex(14);
				}
		}
	}

	@Override
	public void onResume() {
		setState(1);
		position.y = (basePosition.y + slideDistance);
	}

	@Override
	public void onDispose() {
		setState(2);
		position.y = basePosition.y;
	}
}
