package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

/**
 * Runs after the menu transition: closes the level select layers and starts
 * the mission if the entry fee is covered by the soft currency, otherwise
 * shows a message box.
 */
final class EnergyCheckCallback implements TweenListener {

	/**
	 * Layer 33 is deactivated before being read again; the mission it holds is used anyway. The
	 * fee is re-read here rather than taken from checkEnergyAndStart.
	 */
	@Override
	public void onTweenUpdate(Tween tween, Object tag) {
		LayerManager.deactivateLayerByIndex(6);
		LayerManager.deactivateLayerByIndex(37);
		LayerManager.deactivateLayerByIndex(32);
		LayerManager.deactivateLayerByIndex(33);

		MissionLoadScreen loadScreen = ((MissionLoadScreen) LayerManager
				.getLayer(33));

		PowerUpConfig.setDifficulty(loadScreen.mission.getIntValueB(0));
		int entryCost = BettingContext.getEntryFee();
		int softCurrency = EconomyManager.getInstance().getSoftCurrency();

		if (entryCost > softCurrency) {
			LayerManager.addMessageBoxWithButton(
					3,
					Strings.getString(228), Strings.format(
							229,
							Strings.formatNumber(entryCost), '%'),
					new EnergyDialogListener(EnergyCheckCallback.this,
							loadScreen));
		} else {
			((MissionLoadScreen) LayerManager.getLayer(33))
					.runAction(0);
		}

		// Unlocked on both branches, matching the lock set in checkEnergyAndStart.
		LevelSelectScreen2.setInputLocked(false);
	}
}
