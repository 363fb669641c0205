package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.robolectric.Robolectric;

import packs.PackTable;

/** The engine's start-up as GameLifecycle.initEngine and the loading steps run it, for tests that start below the game. */
public class EngineStart
{
	public static void run()
	{
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
		Strings.setLanguage(0);
		if (CloudSaveManager.getInstance() == null)
			CloudSaveManager.create();
		AchievementManager.create();
		AnalyticsTracker.create();
		MiscUtils.create();
		SpriteManager.create();
		FontManager.create();
		FontManager.loadAllFonts();
		VirtualPad.create();
		LayerManager.create();
		ManagerHolder.create();
		SoundManager.create();
		EconomyManager.create();
		LevelManager.create();
		LevelManager.loadLevelData();
		Arena.create();
		BallRenderer.create();
		OfferQueue.create();
		RatePromptTimer.create();
		DatabaseManager.loadDatabase();
		while (!SpriteManager.loadSpritesStepwise(0, false, false))
			;
		while (!SpriteManager.loadSpritesStepwise(1, false, false))
			;
		LayerManager.loadLayers();
	}
}
