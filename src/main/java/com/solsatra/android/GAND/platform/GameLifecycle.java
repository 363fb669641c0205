package com.solsatra.android.GAND.platform;

import android.content.Intent;
import android.content.IntentFilter;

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
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.RatePromptTimer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.online.TaskQueue;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.shop.ShopManager;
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
		if (AnalyticsTracker.getInstance() != null) AnalyticsTracker.getInstance().destroy();

		GLLib.shutdown();
	}

	/**
	 * Marks the engine initialized before creating anything; launchTime is taken last, so setup
	 * time is not counted.
	 */
	public void initEngine()
	{
		GameLifecycle.setInitialized(true);
		CloudSaveManager.getInstance();
		CloudSaveManager.initRmsVersion();

		GLLib.activity.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		AnalyticsTracker.create();
		GameStateManager.getInstance().setState(InitState.getInstance());

		CloudSaveManager.create();

		AchievementManager.create();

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
		MiscUtils.log("GLLib-PAUSE", "Pause event detected");
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		if(AnalyticsTracker.getInstance()!=null) AnalyticsTracker.getInstance().pause();
		SoundManager.resetSoundState(true);

		// Progress is flushed and saved before the current state hears of the pause.
		flushState();

		GameStateManager.getInstance().getCurrentState().pause();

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
		MiscUtils.log("GLLib-PAUSE", "Resume event detected");
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		SoundManager.updateMusic();

		AnalyticsTracker.getInstance().resume();
		WrapperLifecycle.onResume();

		GameStateManager.getInstance().getCurrentState().resume();

		paused = false;

		// pauseStartTime is -1 when no pause is pending, so a resume without an earlier pause
		// measures nothing; resetting it to -1 re-arms the next pause.
		if (pauseStartTime > 0)
		{
			long now = GLLib.getTime();
			long duration = now - pauseStartTime;
			pauseStartTime = -1;

			TaskQueue taskQueue = MiscUtils.getTaskQueue();
			if (taskQueue != null)
			{
				// Durations are in milliseconds, cast to int; a pause from 10,000 to 13,500 adds
				// 3,500.
				taskQueue.updateTasks((int) duration);
			}
		}
	}

	public void onUpdate(){
		GameStateManager.getInstance().update();

		Online.updateOnline();
		IapManager.updateIap();

		ShopManager.tickAll(GLLib.frameTime);

		MiscUtils.getTaskQueue().runTasks(GLLib.frameTime);

		OnlineManager.processQueue();
		AnalyticsTracker l = AnalyticsTracker.getInstance();
		if(l!=null)l.update();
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

	public static void onLoginStatusError(int em, String msg)
	{
		GLLib.logError("FACEBOOK onLoginStatus error: " + em);
		// The first argument tells the kind: 0 login, 1 post, 2 invite.
		Online.onSocialResponse(0, em, msg);
	}

	public static void onPostedStatusError(int em, String msg)
	{
		GLLib.logError("FACEBOOK onPostedStatus error: " + em);
		Online.onSocialResponse(1, em, msg);
	}

	public static void onInvitedStatusError(int em, String msg)
	{
		GLLib.logError("FACEBOOK onInvitedStatus error: " + em);
		Online.onSocialResponse(2, em, msg);

	}

	public static void processFriendIds(String[] fl)
	{
		// A null list is ignored; an exception stops the remaining ids.
		if (fl != null)
		{
			try
			{
				for (int i = 0; i < fl.length; i++)
				{
					String trace = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH FriendID: " + fl[i];
					AnalyticsTracker.trackLogin(fl[i]);
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	public static void onHavePushNotification(Hashtable data)
	{
		MiscUtils.log("PN-RECEIVED", "OnHavePushNotification: " + data + ". \n GameStateManager.getInstance().isInGame()=" + GameStateManager.getInstance().isInGame());
		MiscUtils.log("PN-RECEIVED", "Was this app paused? " + GameLifecycle.getInstance().paused);
		// Pushes that arrive while paused are not handled here; getInstance() must be non-null, so
		// create() must have run.
		if (!GameLifecycle.getInstance().paused)
			handlePushNotification(data, true, false, GameStateManager.getInstance().isInGame(), false);
	}

	public static void onReceivePushNotification(Hashtable data)
	{
		GLLib.debugPrint("ME TOCA LA POLLA EL PUTO DRM");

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

		MiscUtils.log("PN-CLICKED", "OnReceivePushNotification. Game Opened: " + app_launched + ", was in gameplay: " + false + ", PN: " + data);
		MiscUtils.log("PN-RECEIVED", "Has the app been launched by this PN? " + app_launched);

		// A tap reports the game open unless the tap itself launched it.
		handlePushNotification(data, !app_launched, true, false, app_launched);
	}

	private static void handlePushNotification(Hashtable data, boolean isOpen, boolean isOpenFromTap, boolean isActiveState, boolean isAppCreatedFromTap)
	{
		MiscUtils.log("PN-HANDLING", "Handling notification. Game opened by tap? " + isAppCreatedFromTap + ", Game tap pressed: " + isOpenFromTap + ", Game was opened? " + isOpen
			+ ", was in gameplay: " + isActiveState + ", PN: " + data);

		// Every notification is queued, tapped or not; only a tap goes on to track the visit or
		// run an action.
		PushNotificationHandler.enqueue(data, isAppCreatedFromTap, isOpenFromTap);

		int curStateId = -1;

		if (GameStateManager.getInstance().getCurrentState() != null)
		{
			curStateId = GameStateManager.getInstance().getCurrentState().getStateId();
		}

		if (isOpenFromTap)
		{
			if (curStateId == 20 || curStateId == 23 || curStateId == 26
				|| curStateId == 22 || (curStateId == 2 && AnalyticsTracker.getScreenPurchase() == 200275))
			{
				AnalyticsTracker.trackVisit(111826, AnalyticsTracker.getPurchaseLocation());
			}
			else
			{
				AnalyticsTracker.trackVisit(0, 111826);
			}

			AnalyticsTracker.hasPNFromLaunch = true;

			if (data.containsKey("action"))
			{
				// ignore an action arriving within 100 seconds of the last one
				if ((System.currentTimeMillis() - lastPushTime) > 100000)
				{
					lastPushTime = System.currentTimeMillis();
					String trace = "timeTrackPN===============" + lastPushTime;
					AnalyticsTracker.setInterruptType((String) data.get("action"), !isAppCreatedFromTap);
				}
			}
			else
			{
				AnalyticsTracker.onInterruptChanged(199035, AnalyticsTracker.isResumed);
			}
		}
	}

	public void onDestroy()
	{
		// Tracking is torn down before the final save.
		if (AnalyticsTracker.getInstance() != null) AnalyticsTracker.getInstance().destroy();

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
