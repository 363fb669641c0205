/*
 * Links the platform's activity callbacks to the game. It builds the engine's managers once,
 * writes pointer events into VirtualPad's static fields, pauses and resumes sound, analytics, the
 * current state and the messenger, runs the per-frame update, routes push notifications, and turns
 * federation HTTP replies into update status. One instance is made through create() and read
 * through getInstance(). initEngine has to run before the pause, resume and update callbacks,
 * because they use the managers it creates. onPause and onResume share pauseStartTime and
 * messengerWasRunning, so each resume undoes only what the pause before it recorded.
 */
package com.solsatra.android.GAND.platform;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.solsatra.android.GAND.GloftMPMP.UpdateManager;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.device.BatteryReceiver;
import com.solsatra.android.GAND.device.WifiSignal;
import com.solsatra.android.GAND.friends.PushNotificationHandler;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.messages.MessengerManager;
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
import com.solsatra.android.GAND.states2.LoadingState;
import com.solsatra.android.GAND.states2.LoadingState2;
import com.solsatra.android.GAND.states2.LogoState;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.wrapper.GameSettings;
import com.solsatra.android.wrapper.WrapperConfig;
import com.solsatra.android.wrapper.WrapperLifecycle;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.gllib.federation.Nvs;
import com.solsatra.gllib.federation.RequestType;
import com.solsatra.online.Online;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.json.JSONObject;

public class GameLifecycle
{

	/**
	 * Stays null until create() runs; the static push handlers and isBooted read through it
	 * without a null check.
	 */
	private static GameLifecycle	instance								= null;

	/**
	 * Set to true at the very start of initEngine, before any manager is created.
	 */
	private static boolean			initialized								= false;

	// public static int platform = Config.PLATFORM; (no platform constant exists and nothing reads it)

	private boolean					paused;

	/**
	 * Only read in onUpdate, where it feeds maxElapsedTime.
	 */
	public static long				elapsedTime								= 0;

	public static long				pauseStart								= 0;

	public static long				resumeStart								= 0;

	public static long				pauseDuration							= 0;
	public static long				maxPauseDuration						= 0;
	public static long				maxElapsedTime							= 0;

	public static long				resumeDuration							= 0;
	public static long				maxResumeDuration						= 0;

	/**
	 * GLLib.getTime() taken at the end of initEngine; onPause measures the session from it.
	 */
	private static long				launchTime;
	private static long				sessionOffset;
	private static long				totalPausedTime;
	/**
	 * A value of -1 means no pause is pending. onPause sets it only when it is negative, so a
	 * second pause keeps the first start time, and onResume puts it back to -1.
	 */
	private static long				pauseStartTime							= -1L;

	public static long				resumeTimestamp							= 0;

	/**
	 * Starts at 0, so the first push action always passes the 100-second window in
	 * handlePushNotification.
	 */
	public static long				lastPushTime							= 0;

	/**
	 * Set on any 403 federation reply, whatever the request, and never cleared in this class.
	 */
	public static boolean			forbidden								= false;
	// whether a required upgrade needs wifi, read from the wifi feature key
	public static boolean			upgradeWithWifi							= false;
	/**
	 * Feature key passed to WrapperConfig.isFeatureEnabled to decide whether a required upgrade
	 * needs wifi.
	 */
	public static String			wifiCheckKey							= "mdc";
	public static boolean			alternatePrices							= false;

	/**
	 * Starts at 0. It becomes 1 after an OK PANDORA_URL or UPDATE_CHECK reply and drops back to 0
	 * after a forbidden PANDORA_URL reply. A forbidden CONNECT reply resets the Downloader only
	 * while it is 1.
	 */
	private int						federationState;

	// whether the messenger was fetching when the game paused (PostGameLoadState and ResultState stop it on purpose)
	private boolean					messengerWasRunning;

	public String					label									= "";

	/**
	 * Registered for battery-change broadcasts on the application context in initEngine.
	 */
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
	 * Synchronized so two callers can't both build an instance. A later call only logs and keeps
	 * the first instance.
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
		// Analytics is torn down while GLLib is still running, before the shutdown.
		if (AnalyticsTracker.getInstance() != null) AnalyticsTracker.getInstance().destroy();

		GLLib.shutdown();
	}

	public void initEngine()
	{
		// The flag is raised first, so anything checking isInitialized during the manager setup
		// below already sees true.
		GameLifecycle.setInitialized(true);
		CloudSaveManager.getInstance();
		CloudSaveManager.initRmsVersion();
		// Graphics.init(128, 128); (SpriteBatch.init() takes no size; Game.onSurfaceChanged runs it once there is a GL surface)

		GLLib.activity.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		AnalyticsTracker.create();
		// InitState is made current before the online, save and asset managers below exist.
		GameStateManager.getInstance().setState(InitState.getInstance());

		OnlineManager.getInstance();
		// The version check; its address is the app property URL-UPDATE-CHECK (a system property of that name overrides it).
		UpdateManager.startDownload(System.getProperty("URL-UPDATE-CHECK", MIDlet.a(MIDlet.gameActivity, "URL-UPDATE-CHECK")));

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

		// Taken last, so the session clock used by onPause starts once every manager is built.
		launchTime = GLLib.getTime();
		paused = false;
	}

	public void setScreenMode(int bpp)
	{
		GameSettings.screenMode = bpp;
	}

	public void setOrientation(int orientation)
	{
		// The field is set before the call so the wrapper sees the new value.
		WrapperConfig.orientation = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape";

		// Any orientation other than portrait, for example reverse landscape, is sent as
		// landscape, the same as the WrapperConfig string.
		GLLib.setOrientation(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "SCREEN_ORIENTATION_PORTRAIT" : "SCREEN_ORIENTATION_LANDSCAPE");
	}

	public void initEvent()
	{
		MiscUtils.log("GLLib-PAUSE", "Init event detected");
		// ProgressTracker.refresh(); (no progress tracker with a refresh exists)
	}

	public void onPointerDown(int x, int y)
	{
		// Wall-clock time of the press, unlike the GLLib.getTime() clock used elsewhere in this
		// class.
		VirtualPad.lastPressTime = System.currentTimeMillis();
		VirtualPad.touchX = x;
		VirtualPad.touchY = y;

		// The start and down positions get the same value, so a drag measured from either point
		// starts at zero.
		VirtualPad.touchStartX = VirtualPad.touchDownX = x;
		VirtualPad.touchStartY = VirtualPad.touchDownY = y;

		VirtualPad.cursorX = x;
		VirtualPad.cursorY = y;

		// A press also counts as a drag so the pointer position is picked up in the same frame.
		VirtualPad.padMask |= VirtualPad.DRAG_MASK;
		// heldMask is OR-accumulated so events between two frames are kept, while
		// padMask holds only the pointer's current state.
		VirtualPad.heldMask |= VirtualPad.TAP_MASK;
	}

	public void onPause(){
		MiscUtils.log("GLLib-PAUSE", "Pause event detected");
		// Landscape is forced on every pause, whatever setOrientation chose before.
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		if(AnalyticsTracker.getInstance()!=null) AnalyticsTracker.getInstance().pause();
		// Sound is reset before the save and the state's pause, so no music plays while they run.
		SoundManager.resetSoundState(true);

		// The save happens before the current state pauses, and only once the save has been read.
		flushState();

		GameStateManager.getInstance().getCurrentState().pause();

		long now = GLLib.getTime();
		// Time since initEngine, in GLLib.getTime() units. Only a positive span is added to
		// totalPausedTime.
		long sessionTime = now - launchTime;

		if (sessionTime > 0)
		{
			totalPausedTime += sessionTime;
		}

		paused = true;
		// Stops the messenger only if it was fetching; resumeNetworkTasks restarts only what this
		// step stopped.
		pauseNetworkTasks();

		if (pauseStartTime < 0)
			pauseStartTime = GLLib.getTime();

		// No such setting exists; flushState() above saves once the save is read:
		// if (AdManager.saveOnPause)
		// {
		//	// Save failures are swallowed so the pause always completes.
		//	try{
		//		SaveManager.getInstance().save();
		//	}catch(Exception e){};
		// }
	}

	public void onResume()
	{
		resumeTimestamp = System.currentTimeMillis();
		MiscUtils.log("GLLib-PAUSE", "Resume event detected");
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		// Music is left alone while a cloud save is in progress.
		if(!CloudSaveManager.savingToCloud)
		SoundManager.updateMusic();

		AnalyticsTracker.getInstance().resume();
		WrapperLifecycle.onResume();
		// ProgressTracker.refresh(); (no progress tracker with a refresh exists)

		GameStateManager.getInstance().getCurrentState().resume();

		paused = false;
		resumeNetworkTasks();

		// Handled only when a pause was recorded. For example, pauseStartTime 5000 and now 8000
		// give updateTasks(3000), then the marker goes back to -1 so the next onPause records
		// afresh.
		if (pauseStartTime > 0)
		{
			long now = GLLib.getTime();
			long duration = now - pauseStartTime;
			pauseStartTime = -1;

			TaskQueue taskQueue = MiscUtils.getTaskQueue();
			if (taskQueue != null)
			{
				// The pause length is cast to int, so the task queue gets it as an int.
				taskQueue.updateTasks((int) duration);
			}

			// No start state with a step getter and no session time exist (elapsedTime here is
			// TcpipManager's ping):
			// Only at step 0 of the start state does the pause length become the session's elapsed
			// time.
			// if (StateMachine_Game.getInstance().isState(StartState.getInstance()))
			// {
			//	if (StartState.getInstance().getStep() == 0)
			//		SessionManager.getInstance().elapsedTime = duration;
			// }
		}
	}

	public void onUpdate(){
		try{
			// An NVS failure is swallowed, so the state update and everything after it still run
			// every frame.
			Nvs.update();
		}catch(Exception e){};
		GameStateManager.getInstance().update();

		// The pushes handlePushNotification queued are handled one at a time, each once the last is
		// done, and only past the boot (their boxes are layers).
		if (isBooted() && PushNotificationHandler.hasPendingNotification())
			PushNotificationHandler.handleCurrentNotification();
		// No such classes:
		// Dispatcher.collect();
		// Dispatcher.flush();
		// Scheduler.getInstance().update();

		Online.updateOnline();
		IapManager.updateIap();

		// Shops and the task queue both advance by the same GLLib.frameTime.
		ShopManager.tickAll(GLLib.frameTime);

		MiscUtils.getTaskQueue().runTasks(GLLib.frameTime);

		OnlineManager.processQueue();
		AnalyticsTracker l = AnalyticsTracker.getInstance();
		if(l!=null)l.update();
		long now = GLLib.getTime();

		// A pauseStart of 0 or less gives a duration of 0. For example, pauseStart 1000 and now
		// 1500 give 500.
		if (pauseStart > 0)
			pauseDuration = now - pauseStart;
		else
			pauseDuration = 0;

		if (resumeStart > 0)
			resumeDuration = now - resumeStart;
		else
			resumeDuration = 0;

		// The maximums only ever grow. With maxPauseDuration at 300 and pauseDuration at 500, the
		// maximum becomes 500; a later 200 leaves it at 500.
		if (pauseDuration > 0 && maxPauseDuration < pauseDuration)
			maxPauseDuration = pauseDuration;

		if (resumeDuration > 0 && maxResumeDuration < resumeDuration)
			maxResumeDuration = resumeDuration;

		if (elapsedTime > 0 && maxElapsedTime < elapsedTime)
			maxElapsedTime = elapsedTime;
	}

	/**
	 * The first argument to Online.onSocialResponse tells the three social errors apart: 0 for
	 * login, 1 for posting, 2 for invites.
	 */
	public static void onLoginStatusError(int em, String msg)
	{
		GLLib.logError("FACEBOOK onLoginStatus error: " + em);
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
		if (fl != null)
		{
			try
			{
				// Each id goes to AnalyticsTracker.trackLogin in order. An exception stops the
				// remaining ids without any report.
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
		// While paused, a delivered push is dropped here. It is handled as open, not tapped, so
		// handlePushNotification only queues it.
		if (!GameLifecycle.getInstance().paused)
			handlePushNotification(data, true, false, GameStateManager.getInstance().isInGame(), false);
	}

	public static void onReceivePushNotification(Hashtable data)
	{
		GLLib.debugPrint("ME TOCA LA POLLA EL PUTO DRM");

		boolean app_launched = false;
		try
		{
			// If the key is missing or not an Integer, the cast or the unboxing throws and
			// app_launched stays false.
			Integer isLaunchGame = (Integer) data.get("pn_launch_game");
			app_launched = (isLaunchGame.intValue() == 1) ? true : false;
		}
		catch (Exception ex)
		{
		}

		MiscUtils.log("PN-CLICKED", "OnReceivePushNotification. Game Opened: " + app_launched + ", was in gameplay: " + false + ", PN: " + data);
		MiscUtils.log("PN-RECEIVED", "Has the app been launched by this PN? " + app_launched);

		// A push that launched the app is passed as not open and created from a tap; otherwise it
		// is passed as open. Either way it counts as tapped.
		handlePushNotification(data, !app_launched, true, false, app_launched);
	}

	private static void handlePushNotification(Hashtable data, boolean isOpen, boolean isOpenFromTap, boolean isActiveState, boolean isAppCreatedFromTap)
	{
		MiscUtils.log("PN-HANDLING", "Handling notification. Game opened by tap? " + isAppCreatedFromTap + ", Game tap pressed: " + isOpenFromTap + ", Game was opened? " + isOpen
			+ ", was in gameplay: " + isActiveState + ", PN: " + data);

		// Every notification is queued, tapped or not; only a tap goes on to track the visit or
		// run an action.
		PushNotificationHandler.enqueue(data, isAppCreatedFromTap, isOpenFromTap);

		// Stays -1 when there is no current state, which sends any tap to the else branch of the
		// visit tracking.
		int curStateId = -1;

		if (GameStateManager.getInstance().getCurrentState() != null)
		{
			curStateId = GameStateManager.getInstance().getCurrentState().getStateId();
		}

		if (isOpenFromTap)
		{
			// Only these state ids, or state 2 while the purchase screen is 200275, track the
			// visit with the purchase location as its second value.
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
				// A tapped push without an action key reports an interrupt change, using the
				// tracker's resumed flag.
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

	/**
	 * onPointerMove: For example, touchX 100 and a move to 130 give dragDeltaX 30, and touchX then
	 * becomes 130.
	 */
	public void onPointerMove(int x, int y)
	{
		// The delta is taken before touchX and touchY are overwritten; reversing the order
		// would always give 0.
		VirtualPad.dragDeltaX = x - VirtualPad.touchX;
		VirtualPad.dragDeltaY = y - VirtualPad.touchY;

		VirtualPad.touchX = x;
		VirtualPad.touchY = y;

		VirtualPad.cursorX = x;
		VirtualPad.cursorY = y;

		VirtualPad.padMask |= VirtualPad.DRAG_MASK;
		// The drag bit goes into both masks: padMask shows the pointer is down and moving, and
		// heldMask keeps the drag until the next frame reads it.
		VirtualPad.heldMask |= VirtualPad.DRAG_MASK;
	}

	public void onPointerRelease(int x, int y)
	{
		VirtualPad.dragDeltaX = x - VirtualPad.touchX;
		VirtualPad.dragDeltaY = y - VirtualPad.touchY;

		VirtualPad.touchX = x;
		VirtualPad.touchY = y;

		VirtualPad.cursorX = x;
		VirtualPad.cursorY = y;

		// Clearing the drag bit marks the pointer as up in padMask, while the release stays in
		// heldMask.
		VirtualPad.padMask &= ~VirtualPad.DRAG_MASK;
		VirtualPad.heldMask |= VirtualPad.RELEASE_MASK;
	}

	private void pauseNetworkTasks()
	{
		// Either the manager or its messenger may be null before init; both are checked.
		if (OnlineManager.getInstance() != null)
		{
			// The messenger is read from OnlineManager on each call, not cached.
			MessengerManager taskManager = OnlineManager.getInstance().messengerThread;

			// A second pause before the resume finds it stopped and keeps what the first saw.
			if (taskManager != null && !taskManager.isSuspended())
			{
				messengerWasRunning = true;
				taskManager.pauseFetching();
			}
		}
	}

	private void resumeNetworkTasks()
	{
		if (OnlineManager.getInstance() != null)
		{
			MessengerManager taskManager = OnlineManager.getInstance().messengerThread;

			// The flag is cleared before fetching resumes, so a second resume without a pause in
			// between does nothing.
			if (taskManager != null && messengerWasRunning)
			{
				messengerWasRunning = false;
				taskManager.resumeFetching();
			}
		}
	}

	public static void flushState()
	{
		// Nothing is written until the save has been read (CloudSaveManager.loadAllComponents).
		if (CloudSaveManager.loaded)
		{
			// ProgressTracker.flush(); (no progress tracker with a flush exists)

			CloudSaveManager.getInstance().saveAllComponents();

		}
	}

	/**
	 * The boot is over: no boot state is current and no state is loading, so what the boot loads
	 * (strings, layers) is there for a prompt or a box.
	 */
	public static boolean isBooted()
	{
		GameStateManager states = GameStateManager.getInstance();
		LoadingState current = states.getCurrentState();
		// Also false once the state manager has exited, even if the current state is not a boot
		// state.
		return !states.isExited() && current != InitState.getInstance() && current != LogoState.getInstance() && current != LoadingState2.getInstance();
	}

	/** The shop's alternate price columns are in use. */
	public static boolean useAlternatePrices()
	{
		return alternatePrices;
	}

	public void onFederationResponse(HttpResult result)
	{
		int requestId;
		int ec;
		String r = null;
		String code = null;
		// A null result is dropped whole, and Online.onFederationResponse is not called for it.
		if (result != null)
		{
			// The kind picks the branch below and the HTTP code picks OK or forbidden. Other codes
			// skip both and go straight to Online.
			requestId = result.getKind();
			ec = result.getCode();
			r = result.getBody();
			try
			{
				GLLib.debug("isUpgradeRequiredWithWifi...jObject3...result=" + r);

				// If the body is not JSON or has no code key, code stays null. The update branch
				// then leaves the status at 0 when NVS has no update status.
				JSONObject jObject3 = new JSONObject(r);
				code = jObject3.getString("code");

				GLLib.debug("isUpgradeRequiredWithWifi...jObject3...code=" + code);
			}
			catch (Exception ex)
			{
				GLLib.debug("isUpgradeRequiredWithWifi...jObject3...Exception");
				ex.printStackTrace();
			}

			if (ec == HttpURLConnection.HTTP_OK)
			{
				GLLib.debug("Federation...requestId....." + requestId);
				GLLib.debug("Federation...result....." + r);
				// PANDORA_URL also falls into the update-status branch below, so federationState
				// is set twice on an OK reply.
				if (requestId == RequestType.PANDORA_URL)
				{
					federationState = 1;
					UpdateManager.blocked = false;

					try
					{
						String marketing_site = new JSONObject(r).getString("marketing_site");
						String tag = "Sam debug------------- marketing_site:";
						String logText = tag + marketing_site;
						WrapperConfig.setMarketingSite(marketing_site);
					}
					catch (Exception e)
					{

						e.printStackTrace();

					}

					try
					{
						String marketing_site = new JSONObject(r).getString("marketing_site");
						String tag = "Sam debug------------- marketing_site:";
						String logText = tag + marketing_site;
						WrapperConfig.setMarketingSite(marketing_site);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}

				// After an OK CONNECT, the splash state is flagged for a sync and the messenger is
				// asked for a request.
				if (requestId == RequestType.CONNECT)
				{
					SplashState.syncPending = true;

					OnlineManager.getInstance().forceMessengerRequest(false);
				}

				if (requestId == RequestType.PANDORA_URL || requestId == RequestType.UPDATE_CHECK)
				{
					federationState = 1;
					// The status is reset to 0 first, so a reply with no update status and no code
					// leaves no earlier status behind.
					UpdateManager.setStatus(0);
					String s_updateAvail = Nvs.getUpdateStatus();
					GLLib.debug("NVS....s_updateAvail: " + s_updateAvail);
					if (s_updateAvail != null)
					{
						// For example, "optional_with_wifi" sets status 1 and then 4, turns
						// withWifi on, and saves NVS.JSON. Plain "optional" stops at 1.
						if (s_updateAvail.equals("optional") || s_updateAvail.equals("optional_with_wifi"))
						{
							UpdateManager.setStatus(1);
							if (s_updateAvail.equals("optional_with_wifi"))
							{
								VersionUpdateState.withWifi = true;
								UpdateManager.setStatus(4);
							}
							Nvs.saveFile("NVS.JSON");
						}
						else if (s_updateAvail.equals("upgrade_required") || s_updateAvail.equals("required") || s_updateAvail.equals("upgrade_required_with_wifi"))
						{
							UpdateManager.setStatus(2);
							if (s_updateAvail.equals("upgrade_required_with_wifi"))
							{
								VersionUpdateState.withWifi = true;
								UpdateManager.setStatus(5);
							}
						}
					}
					else
					{
						// With no NVS status but a parsed code, the reply is handled as a required
						// update. The wifi feature key chooses between 5 and 2.
						if (code != null)
						{
							if (s_updateAvail == null)
							{
								try
								{
									upgradeWithWifi = WrapperConfig.isFeatureEnabled(wifiCheckKey);
									GLLib.debug("isURWithWifi = " + upgradeWithWifi);
								}
								catch (Exception e)
								{
									GLLib.debug("NVS Exception !!!");
								}

								if (upgradeWithWifi)
								{
									VersionUpdateState.withWifi = true;
									UpdateManager.setStatus(5);
								}
								else
								{
									VersionUpdateState.withWifi = false;
									UpdateManager.setStatus(2);
								}
							}
						}
					}

					// The update state is refreshed and its dialog shown on every OK PANDORA_URL
					// or UPDATE_CHECK reply, even when the status stayed 0.
					VersionUpdateState.refreshUpdateStatus();
					VersionUpdateState.showUpdateDialog();
				}
				else if (requestId == RequestType.ACQUIRE_ASSET_URL)
				{
					if (ec == HttpURLConnection.HTTP_OK)
					{
						GLLib.debug("NVS....Got asset url: " + r);
						Nvs.setAssetUrl(r);
					}
					else
					{
						GLLib.debug("NVS....[Iris Error] type not handled");
					}
				}
				else if (requestId == RequestType.DOWNLOAD)
				{
					if (ec == HttpURLConnection.HTTP_OK)
					{
						// The body is stored as the asset path and is also passed to
						// loadGameAsset.
						VersionUpdateState.gameAssetPath = r;
						VersionUpdateState.loadGameAsset(r);
					}
					else
					{
						GLLib.debug("NVS....Could not get asset: " + ec);
					}

				}
			}
			else if (ec == HttpURLConnection.HTTP_FORBIDDEN)
			{
				GLLib.debug("Federation: ###################### HttpConnection.HTTP_FORBIDDEN ######################");
				forbidden = true;

				// A forbidden PANDORA_URL blocks the version. The dialog shows status 5 or 2
				// depending on the wifi key, and the federation, save and update flags are set to
				// their blocked values.
				if (requestId == RequestType.PANDORA_URL)
				{
					GLLib.debug("Federation: ###################### eve init (PANDORA_URL) ######################");
					GLLib.debug("Federation: ###################### BLOCKING VERSION ######################");
					try
					{
						upgradeWithWifi = WrapperConfig.isFeatureEnabled(wifiCheckKey);
						GLLib.debug("isURWithWifi = " + upgradeWithWifi);
					}
					catch (Exception e)
					{
						GLLib.debug("NVS Exception !!!");
					}

					if (upgradeWithWifi)
					{
						VersionUpdateState.withWifi = true;
						UpdateManager.setStatus(5);
					}
					else
					{
						VersionUpdateState.withWifi = false;
						UpdateManager.setStatus(2);
					}

					VersionUpdateState.refreshUpdateStatus();
					VersionUpdateState.showUpdateDialog();
					federationState = 0;
					OnlineManager.getInstance().federationStatus = 1;
					CloudSaveManager.getInstance().savedState = 1;
					UpdateManager.blocked = true;
				}
				else if (requestId == RequestType.CONNECT)
				{
					GLLib.debug("Federation: ###################### janus authorize (CONNECT) ######################");

					// The Downloader is reset only after an earlier OK version reply set
					// federationState to 1.
					if (federationState == 1)
					{
						Downloader.reset();
						GLLib.debug("Federation: ###################### FULL PERMISSION REMOVAL ######################");
					}

				}
			}

			// Every non-null result reaches Online after the local handling, whatever its code or
			// kind.
			Online.onFederationResponse(result);

		}
	}

}
