package com.solsatra.android.GAND.platform;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.device.BatteryReceiver;
import com.solsatra.android.GAND.device.WifiSignal;
import com.solsatra.android.GAND.friends.PushNotificationHandler;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.InitState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.wrapper.WrapperLifecycle;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.Online;

import java.util.Hashtable;

public class GameLifecycle
{

	private static GameLifecycle	instance								= null;

	private static boolean			initialized								= false;

	private boolean					paused;

	public static long				elapsedTime								= 0;

	public static long				pauseStart								= 0;

	public static long				resumeStart								= 0;

	public static long				pauseDuration							= 0;
	public static long				maxPauseDuration						= 0;
	public static long				maxElapsedTime							= 0;

	public static long				resumeDuration							= 0;
	public static long				maxResumeDuration						= 0;

	private static long				launchTime;
	private static long				sessionOffset;
	private static long				totalPausedTime;
	private static long				pauseStartTime							= -1L;

	public static long				resumeTimestamp							= 0;

	public static long				lastPushTime							= 0;

	public static boolean			forbidden								= false;
	// whether a required upgrade needs wifi, read from the wifi feature key
	public static boolean			upgradeWithWifi							= false;
	public static String			wifiCheckKey							= "mdc";
	public static boolean			alternatePrices							= false;

	public String					label									= "";

	BatteryReceiver	batteryReceiver = new BatteryReceiver();

	// //////////////////////////////////////////////////////////////////////
	public static GameLifecycle getInstance()
	{
		return instance;
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	public static void setInitialized(boolean _initialized)
	{
		initialized = _initialized;
	}

	public static void setSessionOffset(long offset)
	{
		sessionOffset = offset;
	}

	/**
	 * Synchronized so two threads cannot both create the singleton; a second call keeps the
	 * existing one and logs.
	 */
	private synchronized static void createInstance()
	{
		if (instance == null)
			instance = new GameLifecycle();
		else
			GLLib.debug(instance.getClass().getName() + " singleton already created.");
	}

	public static void create()
	{
		createInstance();
	}

	public static void destroyEngine()
	{
		GLLib.shutdown();
	}

	/**
	 * Marks the engine initialized before creating anything; launchTime is taken last, so setup
	 * time is not counted.
	 */
	public void initEngine()
	{
		GameLifecycle.setInitialized(true);

		GLLib.activity.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		GameStateManager.getInstance().setState(InitState.getInstance());

		CloudSaveManager.create();

		AchievementManager.create();

		AnalyticsTracker.create();

		MiscUtils.create();

		SpriteManager.create();

		FontManager.create();

		VirtualPad.create();

		LayerManager.create();

		ManagerHolder.create();

		SoundManager.create();

		EconomyManager.create();

		LevelManager.create();

		Arena.create();

		BallRenderer.create();

		OfferQueue.create();

		RatePromptTimer.create();

		WifiSignal.create();

		launchTime = GLLib.getTime();
		paused = false;
	}

	public void onPause(){
		GLLib.log("Pause event detected", "GLLib-PAUSE", Log.DEBUG);
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		SoundManager.resetSoundState(true);

		flushState();

		long now = GLLib.getTime();
		long sessionTime = now - launchTime;

		if (sessionTime > 0)
		{
			totalPausedTime += sessionTime;
		}

		paused = true;

		// Only the first pause since the last resume sets the start, so repeated pauses keep the
		// earliest time.
		if (pauseStartTime < 0)
			pauseStartTime = GLLib.getTime();
	}

	public void onResume()
	{
		resumeTimestamp = System.currentTimeMillis();
		GLLib.log("Resume event detected", "GLLib-PAUSE", Log.DEBUG);
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		SoundManager.updateMusic();

		WrapperLifecycle.onResume();

		paused = false;

		// pauseStartTime is -1 when no pause is pending; resetting it to -1 re-arms the next pause.
		if (pauseStartTime > 0)
		{
			pauseStartTime = -1;
		}
	}

	public void onUpdate(){
		GameStateManager.getInstance().update();

		Online.updateOnline();

		MiscUtils.getTaskQueue().runTasks(GLLib.frameTime);

		OnlineManager.processQueue();

		long now = GLLib.getTime();

		// A start of 0 or less means the phase is not running, so its duration reads 0.
		if (pauseStart > 0)
			pauseDuration = now - pauseStart;
		else
			pauseDuration = 0;

		if (resumeStart > 0)
			resumeDuration = now - resumeStart;
		else
			resumeDuration = 0;

		// The maxima only grow; they keep the longest value seen since start.
		if (pauseDuration > 0 && maxPauseDuration < pauseDuration)
			maxPauseDuration = pauseDuration;

		if (resumeDuration > 0 && maxResumeDuration < resumeDuration)
			maxResumeDuration = resumeDuration;

		if (elapsedTime > 0 && maxElapsedTime < elapsedTime)
			maxElapsedTime = elapsedTime;
	}

	public static void onHavePushNotification(Hashtable data)
	{
		GLLib.log("OnHavePushNotification: " + data + ". \n GameStateManager.getInstance().isInGame()=" + GameStateManager.getInstance().isInGame(), "PN-RECEIVED", Log.DEBUG);
		GLLib.log("Was this app paused? " + GameLifecycle.getInstance().paused, "PN-RECEIVED", Log.DEBUG);
		// Pushes that arrive while paused are not handled here; getInstance() must be non-null, so
		// create() must have run.
		if (!GameLifecycle.getInstance().paused)
			handlePushNotification(data, true, false, GameStateManager.getInstance().isInGame(), false);
	}

	public static void onReceivePushNotification(Hashtable data)
	{
		boolean app_launched = false;
		try
		{
			// A missing or non-Integer "pn_launch_game" throws here and leaves app_launched false,
			// so the game counts as already open.
			Integer isLaunchGame = (Integer) data.get("pn_launch_game");
			app_launched = (isLaunchGame.intValue() == 1) ? true : false;
		}
		catch (Exception ex)
		{
		}

		GLLib.log("OnReceivePushNotification. Game Opened: " + app_launched + ", was in gameplay: " + false + ", PN: " + data, "PN-CLICKED", Log.DEBUG);
		GLLib.log("Has the app been launched by this PN? " + app_launched, "PN-RECEIVED", Log.DEBUG);

		// A tap reports the game open unless the tap itself launched it.
		handlePushNotification(data, !app_launched, true, false, app_launched);
	}

	private static void handlePushNotification(Hashtable data, boolean isOpen, boolean isOpenFromTap, boolean isActiveState, boolean isAppCreatedFromTap)
	{
		GLLib.log("Handling notification. Game opened by tap? " + isAppCreatedFromTap + ", Game tap pressed: " + isOpenFromTap + ", Game was opened? " + isOpen
			+ ", was in gameplay: " + isActiveState + ", PN: " + data, "PN-HANDLING", Log.DEBUG);

		// Every notification is queued, tapped or not; only a tap goes on to change ads or run an
		// action.
		PushNotificationHandler.enqueue(data, isAppCreatedFromTap, isOpenFromTap);

	}

	public void onDestroy()
	{
		flushState();
	}

	public static void flushState()
	{
		// Nothing is written until the save has been read (CloudSaveManager.loadAllComponents).
		if (CloudSaveManager.loaded)
		{
			CloudSaveManager.getInstance().saveAllComponents();

		}
	}

	/** The shop's alternate price columns are in use. */
	public static boolean useAlternatePrices()
	{
		return alternatePrices;
	}
}
