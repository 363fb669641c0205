package com.solsatra.android.GAND.platform;

import android.content.Intent;
import android.content.IntentFilter;

import com.solsatra.android.GAND.ads.AdManager;
import com.solsatra.android.GAND.bootstrap.Bootstrap;
import com.solsatra.android.GAND.data.DataStore;
import com.solsatra.android.GAND.debug.Debug;
import com.solsatra.android.GAND.game.Dispatcher;
import com.solsatra.android.GAND.game.EventQueue;
import com.solsatra.android.GAND.game.GameClock;
import com.solsatra.android.GAND.game.GameComponents;
import com.solsatra.android.GAND.game.GameProgress;
import com.solsatra.android.GAND.game.GameResources;
import com.solsatra.android.GAND.game.Input;
import com.solsatra.android.GAND.game.OnlineService;
import com.solsatra.android.GAND.game.SaveManager;
import com.solsatra.android.GAND.game.Scheduler;
import com.solsatra.android.GAND.game.ScoreQueue;
import com.solsatra.android.GAND.game.Sound;
import com.solsatra.android.GAND.net.PushNotificationQueue;
import com.solsatra.android.GAND.net.tasks.TaskManager;
import com.solsatra.android.GAND.receivers.BatteryReceiver;
import com.solsatra.android.GAND.receivers.Receivers;
import com.solsatra.android.GAND.runtime.RuntimeSetup;
import com.solsatra.android.GAND.services.ServiceHub;
import com.solsatra.android.GAND.session.SessionData;
import com.solsatra.android.GAND.session.SessionManager;
import com.solsatra.android.GAND.timers.TimerRegistry;
import com.solsatra.android.GAND.timers.Timers;
import com.solsatra.android.GAND.tracking.ProgressTracker;
import com.solsatra.android.GAND.ui.states.InitialState;
import com.solsatra.android.GAND.ui.states.StartState;
import com.solsatra.android.GAND.ui.states.StateMachine_Game;
import com.solsatra.android.GAND.ui.states.SyncFlags;
import com.solsatra.android.GAND.ui.states.UpdateScreen;
import com.solsatra.android.wrapper.WrapperConfig;
import com.solsatra.android.wrapper.WrapperLifecycle;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config.Config;
import com.solsatra.gllib.federation.FederationRequest;
import com.solsatra.gllib.federation.FederationResult;
import com.solsatra.gllib.federation.Nvs;
import com.solsatra.gllib.graphics.Graphics;
import com.solsatra.update.status.UpdateStatus;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.json.JSONObject;

public class GameLifecycle
{

	private static GameLifecycle	instance								= null;

	private static boolean			initialized								= false;

	public static int				platform								= Config.PLATFORM;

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

	private int						federationState;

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
		AdManager.getInstance().destroy();

		GLLib.shutdown();
	}

	/**
	 * Marks the engine initialized before creating anything; launchTime is taken last, so setup
	 * time is not counted.
	 */
	public void initEngine()
	{
		GameLifecycle.setInitialized(true);
		SaveManager.getInstance();
		SaveManager.loadAll();
		Graphics.init(128, 128);

		GLLib.activity.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		AdManager.create();
		StateMachine_Game.getInstance().setState(InitialState.getInstance());

		OnlineService.getInstance().init();

		SaveManager.create();

		GameClock.create();

		GameResources.create();

		Input.create();

		GameComponents.create();

		ServiceHub.create();

		Sound.create();

		Debug.create();

		SessionManager.create();

		RuntimeSetup.create();

		SessionData.create();

		DataStore.create();

		GameProgress.create();

		Scheduler.create();

		Bootstrap.create();

		TimerRegistry.create();

		Receivers.create();

		launchTime = GLLib.getTime();
		paused = false;
	}

	public void setScreenMode(int bpp)
	{
		Input.setScreenMode(bpp);
	}

	public void setOrientation(int orientation)
	{
		// The field is set before the call so Input sees the new value.
		Input.orientation = orientation;

		Input.setOrientation(orientation);
	}

	public void initEvent()
	{
		Debug.log("GLLib-PAUSE", "Init event detected");
		ProgressTracker.refresh();
	}

	public void onPointerDown(int x, int y)
	{
		Input.pressTime = System.currentTimeMillis();
		Input.pointerX = x;
		Input.pointerY = y;

		Input.pressX = x;
		Input.pressY = y;

		Input.moveX = x;
		Input.moveY = y;

		// A press also counts as a move so the pointer position is picked up in the same frame.
		Input.pointerEvent = Input.EVENT_PRESS | Input.EVENT_MOVE;
		// pendingEvents is OR-accumulated so events between two frames are kept, while
		// pointerEvent holds only the latest.
		Input.pendingEvents |= Input.pointerEvent;
	}

	public void onPause(){
		Debug.log("GLLib-PAUSE", "Pause event detected");
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		if(AdManager.getInstance()!=null) AdManager.getInstance().pause();
		Sound.resetSoundState(true);

		// Progress is flushed and saved before the current state hears of the pause.
		flushState();

		StateMachine_Game.getInstance().getCurrentState().onPause();

		long now = GLLib.getTime();
		long sessionTime = now - launchTime;

		if (sessionTime > 0)
		{
			totalPausedTime += sessionTime;
		}

		paused = true;
		pauseNetworkTasks();

		// Only the first pause since the last resume sets the start, so repeated pauses keep the
		// earliest time.
		if (pauseStartTime < 0)
			pauseStartTime = GLLib.getTime();

		if (AdManager.saveOnPause)
		{
			// Save failures are swallowed so the pause always completes.
			try{
				SaveManager.getInstance().save();
			}catch(Exception e){};
		}
	}

	public void onResume()
	{
		resumeTimestamp = System.currentTimeMillis();
		Debug.log("GLLib-PAUSE", "Resume event detected");
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");

		if(!OnlineService.savePending)
		Sound.updateMusic();

		AdManager.getInstance().resume();
		WrapperLifecycle.onResume();
		ProgressTracker.refresh();

		StateMachine_Game.getInstance().getCurrentState().onResume();

		paused = false;
		resumeNetworkTasks();

		// pauseStartTime is -1 when no pause is pending, so a resume without an earlier pause
		// measures nothing; resetting it to -1 re-arms the next pause.
		if (pauseStartTime > 0)
		{
			long now = GLLib.getTime();
			long duration = now - pauseStartTime;
			pauseStartTime = -1;

			ScoreQueue scoreQueue = Debug.getScoreQueue();
			if (scoreQueue != null)
			{
				// Durations are in milliseconds, cast to int; a pause from 10,000 to 13,500 adds
				// 3,500.
				scoreQueue.addPauseTime((int) duration);
			}

			// Only at step 0 of the start state does the pause length become the session's elapsed
			// time.
			if (StateMachine_Game.getInstance().isState(StartState.getInstance()))
			{
				if (StartState.getInstance().getStep() == 0)
					SessionManager.getInstance().elapsedTime = duration;
			}
		}
	}

	public void onUpdate(){
		// An Nvs update failure must not stop the frame.
		try{
			Nvs.update();
		}catch(Exception e){};
		StateMachine_Game.getInstance().update();

		EventQueue.process();
		Dispatcher.collect();
		Dispatcher.flush();
		Scheduler.getInstance().update();

		OnlineService.getInstance().update(false);

		Timers.update(GLLib.frameTime);

		Debug.getScoreQueue().update(GLLib.frameTime);

		OnlineService.processQueue();
		AdManager l = AdManager.getInstance();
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
		Debug.logError("FACEBOOK onLoginStatus error: " + em);
		// The first argument tells the kind: 0 login, 1 post, 2 invite.
		OnlineService.onFacebookStatus(0, em, msg);
	}

	public static void onPostedStatusError(int em, String msg)
	{
		Debug.logError("FACEBOOK onPostedStatus error: " + em);
		OnlineService.onFacebookStatus(1, em, msg);
	}

	public static void onInvitedStatusError(int em, String msg)
	{
		Debug.logError("FACEBOOK onInvitedStatus error: " + em);
		OnlineService.onFacebookStatus(2, em, msg);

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
					AdManager.addFriend(fl[i]);
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	public static void onHavePushNotification(Hashtable data)
	{
		Debug.log("PN-RECEIVED", "OnHavePushNotification: " + data + ". \n StateMachine_Game.getInstance().isCurrentStateGameplay()=" + StateMachine_Game.getInstance().isCurrentStateGameplay());
		Debug.log("PN-RECEIVED", "Was this app paused? " + GameLifecycle.getInstance().paused);
		// Pushes that arrive while paused are not handled here; getInstance() must be non-null, so
		// create() must have run.
		if (!GameLifecycle.getInstance().paused)
			handlePushNotification(data, StateMachine_Game.getInstance().isGameOpened(), false, StateMachine_Game.getInstance().isCurrentStateGameplay(), false);
	}

	public static void onReceivePushNotification(Hashtable data)
	{
		Debug.print("ME TOCA LA POLLA EL PUTO DRM");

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

		Debug.log("PN-CLICKED", "OnReceivePushNotification. Game Opened: " + app_launched + ", was in gameplay: " + false + ", PN: " + data);
		Debug.log("PN-RECEIVED", "Has the app been launched by this PN? " + app_launched);

		// A tap reports the game open unless the tap itself launched it.
		handlePushNotification(data, !app_launched, true, false, app_launched);
	}

	private static void handlePushNotification(Hashtable data, boolean isOpen, boolean isOpenFromTap, boolean isActiveState, boolean isAppCreatedFromTap)
	{
		Debug.log("PN-HANDLING", "Handling notification. Game opened by tap? " + isAppCreatedFromTap + ", Game tap pressed: " + isOpenFromTap + ", Game was opened? " + isOpen
			+ ", was in gameplay: " + isActiveState + ", PN: " + data);

		// Every notification is queued, tapped or not; only a tap goes on to change ads or run an
		// action.
		PushNotificationQueue.enqueue(data, isAppCreatedFromTap, isOpenFromTap);

		int curStateId = -1;

		if (StateMachine_Game.getInstance().getCurrentState() != null)
		{
			curStateId = StateMachine_Game.getInstance().getCurrentState().getId();
		}

		if (isOpenFromTap)
		{
			if (curStateId == 20 || curStateId == 23 || curStateId == 26
				|| curStateId == 22 || (curStateId == 2 && AdManager.getCurrentAd() == 200275))
			{
				AdManager.setAds(111826, AdManager.getNextAd());
			}
			else
			{
				AdManager.setAds(0, 111826);
			}

			AdManager.openedFromPush = true;

			if (data.containsKey("action"))
			{
				// ignore an action arriving within 100 seconds of the last one
				if ((System.currentTimeMillis() - lastPushTime) > 100000)
				{
					lastPushTime = System.currentTimeMillis();
					String trace = "timeTrackPN===============" + lastPushTime;
					AdManager.handleAction((String) data.get("action"), !isAppCreatedFromTap);
				}
			}
			else
			{
				AdManager.showAd(199035, AdManager.adContext);
			}
		}
	}

	public void onDestroy()
	{
		// Ads are torn down before the final save.
		AdManager.getInstance().destroy();

		SaveManager.getInstance().save();

	}

	public void onPointerMove(int x, int y)
	{
		// The delta is taken before pointerX and pointerY are overwritten; reversing the order
		// would always give 0.
		Input.deltaX = x - Input.pointerX;
		Input.deltaY = y - Input.pointerY;

		Input.pointerX = x;
		Input.pointerY = y;

		Input.moveX = x;
		Input.moveY = y;

		Input.pointerEvent = Input.EVENT_MOVE;
		Input.pendingEvents |= Input.pointerEvent;
	}

	public void onPointerRelease(int x, int y)
	{
		Input.deltaX = x - Input.pointerX;
		Input.deltaY = y - Input.pointerY;

		Input.pointerX = x;
		Input.pointerY = y;

		Input.releaseX = x;
		Input.releaseY = y;

		Input.pointerEvent = Input.EVENT_RELEASE;
		Input.pendingEvents |= Input.pointerEvent;
	}

	private void pauseNetworkTasks()
	{
		// Either the service or its task manager may be null before init; both are checked.
		if (OnlineService.getInstance() != null)
		{
			TaskManager taskManager = OnlineService.getInstance().taskManager;

			if (taskManager != null)
			{
				taskManager.pause();
			}
		}
	}

	private void resumeNetworkTasks()
	{
		if (OnlineService.getInstance() != null)
		{
			TaskManager taskManager = OnlineService.getInstance().taskManager;

			if (taskManager != null)
			{
				taskManager.resume();
			}
		}
	}

	public static void flushState()
	{
		// Nothing is written until GameProgress is ready; the tracker is flushed before the save.
		if (GameProgress.isReady())
		{
			ProgressTracker.flush();

			SaveManager.getInstance().save();

		}
	}

	public void onFederationResponse(FederationResult result)
	{
		int requestId;
		int ec;
		String r = null;
		String code = null;
		// A null result is dropped whole, and OnlineService.onResponse is not called for it.
		if (result != null)
		{
			requestId = result.getRequestId();
			ec = result.getResponseCode();
			r = result.getBody();
			try
			{
				GLLib.debug("isUpgradeRequiredWithWifi...jObject3...result=" + r);

				JSONObject jObject3 = new JSONObject(r);
				// The body is parsed whatever the status code; a parse failure leaves code null.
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
				if (requestId == FederationRequest.EVE_INIT)
				{
					federationState = 1;
					OnlineService.getInstance().versionBlocked = false;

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

				if (requestId == FederationRequest.JANUS_AUTHORIZE)
				{
					SyncFlags.syncPending = true;

					OnlineService.getInstance().requestSync(false);
				}

				if (requestId == FederationRequest.EVE_INIT || requestId == FederationRequest.UPDATE_CHECK)
				{
					federationState = 1;
					UpdateStatus.setStatus(0);
					String s_updateAvail = Nvs.getUpdateStatus();
					GLLib.debug("NVS....s_updateAvail: " + s_updateAvail);
					if (s_updateAvail != null)
					{
						// "optional" gives status 1 and "optional_with_wifi" gives 4; only
						// optional updates write NVS.JSON.
						if (s_updateAvail.equals("optional") || s_updateAvail.equals("optional_with_wifi"))
						{
							UpdateStatus.setStatus(1);
							if (s_updateAvail.equals("optional_with_wifi"))
							{
								UpdateScreen.withWifi = true;
								UpdateStatus.setStatus(4);
							}
							Nvs.saveFile("NVS.JSON");
						}
						else if (s_updateAvail.equals("upgrade_required") || s_updateAvail.equals("required") || s_updateAvail.equals("upgrade_required_with_wifi"))
						{
							UpdateStatus.setStatus(2);
							if (s_updateAvail.equals("upgrade_required_with_wifi"))
							{
								UpdateScreen.withWifi = true;
								UpdateStatus.setStatus(5);
							}
						}
					}
					else
					{
						// A body with a "code" field but no update status is treated as a required
						// upgrade, in its wifi or non-wifi form.
						if (code != null)
						{
							if (s_updateAvail == null)
							{
								try
								{
									// If the lookup throws, upgradeWithWifi keeps its previous
									// value.
									upgradeWithWifi = WrapperConfig.isFeatureEnabled(wifiCheckKey);
									GLLib.debug("isURWithWifi = " + upgradeWithWifi);
								}
								catch (Exception e)
								{
									GLLib.debug("NVS Exception !!!");
								}

								if (upgradeWithWifi)
								{
									UpdateScreen.withWifi = true;
									UpdateStatus.setStatus(5);
								}
								else
								{
									UpdateScreen.withWifi = false;
									UpdateStatus.setStatus(2);
								}
							}
						}
					}

					UpdateScreen.refresh();
					UpdateScreen.show();
				}
				else if (requestId == FederationRequest.ACQUIRE_ASSET_URL)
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
				else if (requestId == FederationRequest.DOWNLOAD)
				{
					if (ec == HttpURLConnection.HTTP_OK)
					{
						UpdateScreen.gameAssetPath = r;
						UpdateScreen.loadAsset(r);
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
				// Any 403 sets forbidden, whatever the request.
				forbidden = true;

				if (requestId == FederationRequest.EVE_INIT)
				{
					GLLib.debug("Federation: ###################### FederationRequest.eveInit ######################");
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
						UpdateScreen.withWifi = true;
						UpdateStatus.setStatus(5);
					}
					else
					{
						UpdateScreen.withWifi = false;
						UpdateStatus.setStatus(2);
					}

					UpdateScreen.refresh();
					UpdateScreen.show();
					federationState = 0;
					OnlineService.getInstance().federationStatus = 1;
					SaveManager.getInstance().savedState = 1;
					OnlineService.getInstance().versionBlocked = true;
				}
				else if (requestId == FederationRequest.JANUS_AUTHORIZE)
				{
					GLLib.debug("Federation: ###################### FederationRequest.janusAuthorize ######################");

					// federationState is 1 only after a successful EVE_INIT or update check, so
					// full permission is removed only once federation had come up.
					if (federationState == 1)
					{
						OnlineService.getInstance().removeFullPermission();
						GLLib.debug("Federation: ###################### FULL PERMISSION REMOVAL ######################");
					}

				}
			}

			OnlineService.onResponse(result);

		}
	}

}
