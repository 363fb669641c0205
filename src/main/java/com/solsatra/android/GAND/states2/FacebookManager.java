/*
 * Game state that runs the Facebook connect flow and then leaves for a target state. Callers
 * choose the success target and the fallback with setStates. onEnter checks, in order, for a save
 * conflict, a pending login, a connected worker, online and federation status, and the cache
 * setting. It then either finishes at once, shows a dialog or popup whose actions continue the
 * flow, or falls back. finishFacebookProcess records the link and pushes currentState unless a
 * reward screen takes over. resumePreviousState logs out and switches to previousState. Static
 * flags shared with the dialog callbacks, such as cancelled and pendingDialog, carry the flow
 * across frames.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.CardDetailScreen;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.CloudOrOfflineAction;
import com.solsatra.android.GAND.ui.upgrade.listener.FacebookLoginAction;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

public class FacebookManager extends LoadingState
{

	static FacebookManager instance = null;
	/**
	 * Fallback state used when connect is declined or impossible. Like currentState, it starts as
	 * the main state.
	 */
	private static LoadingState previousState = MainState.getInstance();
	/**
	 * Set just before onEnter's pending-login path calls finishFacebookProcess, so that path skips
	 * the ban check. It is cleared before every other path.
	 */
	private static boolean banCheckDone = false;
	/**
	 * Set by cancelConnect and reset on each onEnter. While it is set, finishFacebookProcess and
	 * resumePreviousState make no state change and showLoadingDialog does nothing.
	 */
	private static boolean cancelled = false;
	/**
	 * Success target. It also selects the analytics branch and which popup path onEnter takes.
	 */
	static LoadingState currentState = MainState.getInstance();
	/**
	 * Progress dialog shown while Facebook data loads. closePendingDialog deactivates and forgets
	 * it; onExit only hides it.
	 */
	public static ChoiceDialog pendingDialog = null;
	/**
	 * Read by onEnter and not written in this class. When set, it selects the single-button
	 * message and popup text 4220.
	 */
	public static boolean popupAllowed = false;
	public static boolean popupShown = false;
	/**
	 * Set true in onEnter after the conflict check. It is cleared only on the data-load path and
	 * the kept-cache login path.
	 */
	public static boolean loginPending = false;

	private FacebookManager()
	{
	}

	/**
	 * Switches straight to currentState and marks the flow cancelled, so later callbacks skip
	 * their own state switches.
	 */
	public static void cancelConnect()
	{
		cancelled = true;
		GameStateManager.getInstance().requestSwitch(currentState);
	}

	public static void closePendingDialog()
	{
		if (pendingDialog != null)
		{
			LayerManager.setLayerInactive(pendingDialog);
			pendingDialog = null;
		}
	}

	/**
	 * Completes a successful link. It loads the avatar, keeps the cache, sets service level 2,
	 * marks the profile linked and rewrites the cloud save. If the tutorial flag is set, it sends
	 * the reward event; otherwise, if the cache flag is set, it sends the other event. Only the
	 * flag that was used is cleared. When the reward screen opens, RewardGrantCallback does the
	 * push instead. Otherwise it marks Facebook connected and pushes currentState unless
	 * cancelled. The ban check then follows a standard online load, unless banCheckDone is set.
	 */
	public static void finishFacebookProcess()
	{
		if (currentState == MainState.getInstance() || currentState == OnlineMatchState.getInstance())
			AnalyticsTracker.startLoadingTimer();
		MiscUtils.logTagged("Facebook", (new StringBuilder()).append("End of Facebook process. Old username: ").append(OnlineManager.getInstance().getRawName()).append(", new: ").append(OnlineManager.getInstance().getPlayerName()).toString());
		OnlineManager.getInstance().loadOwnAvatar();
		OnlineManager.getInstance().setKeepCache(true);
		OnlineManager.getInstance().setServiceLevel(2);
		OnlineManager.getInstance().setFacebookLinked(true);
		CloudSaveManager.getInstance().rewriteSystem();
		OnlineManager.featureFlagged = false;
		String s = (new StringBuilder()).append("PlayerInventory.PlayerInventoryCueStickSPSize()..jumpToSuccessfulState..").append(InventoryManager.countSticks()).toString();
		if (AnalyticsTracker.tutorialDone)
		{
			AnalyticsTracker.trackReward();
			AnalyticsTracker.tutorialDone = false;
		} else
		if (AnalyticsTracker.cacheReady)
		{
			AnalyticsTracker.trackCuteStickEvent(193995);
			AnalyticsTracker.cacheReady = false;
		}
		SoundManager.playSound(12);
		// Before tutorial step 1 is done, initStates retargets the flow to the online match state,
		// so the checks below see that as currentState.
		if (!TutorialState.tutorialStep1Done)
			initStates();
		if (!tryGiveLastChanceReward())
		{
			OnlineManager.setFacebookConnected(true);
			TopBarScreen.refreshProfile();
			if (currentState == MainState.getInstance())
			{
				CloudSaveManager.getInstance();
				AnalyticsTracker.trackLoadingTimesStart(CloudSaveManager.missingSystemData ? 108490 : 108491);
			} else
			if (currentState == OnlineMatchState.getInstance() && !TutorialState.tutorialStep1Done && !OnlineManager.isLoginPending())
			{
				AnalyticsTracker.trackUserNames(null, OnlineManager.getInstance().getDisplayName());
			}
			if (!cancelled)
				GameStateManager.getInstance().pushWithReason(currentState, 1, null);
		}
		if (!banCheckDone)
		{
			BanStatusCheckTask banstatuscheckTask = new BanStatusCheckTask(NullCallback.getInstance());
			OnlineManager.getInstance().loadOnlineStd(banstatuscheckTask);
		}
	}

	public static synchronized FacebookManager getInstance()
	{
		if (instance == null)
			instance = new FacebookManager();
		return instance;
	}

	/**
	 * Points the success target, the fallback and the link state's return state at the online
	 * match state, after setting it to mode 3 and type 9.
	 */
	private static void initStates()
	{
		OnlineMatchState.getInstance().setGameMode(3);
		OnlineMatchState.getInstance().setGameType(9);
		currentState = OnlineMatchState.getInstance();
		previousState = OnlineMatchState.getInstance();
		FacebookLinkState.currentState = OnlineMatchState.getInstance();
	}

	public static boolean isCurrentState(LoadingState loadingstate)
	{
		return currentState == loadingstate;
	}

	public static boolean isLoginState()
	{
		return currentState == OptionsState.getInstance();
	}

	public static boolean isSharedState()
	{
		return currentState == FacebookLinkState.getInstance();
	}

	/**
	 * Leaves the flow without linking. Under the same tutorial condition it may first retarget to
	 * the online match state. It sends analytics chosen by previousState, logs out of Facebook and
	 * marks it disconnected. It then switches to previousState unless cancelled.
	 */
	public static void resumePreviousState()
	{
		if (!cancelled && currentState == MainState.getInstance() && !TutorialState.tutorialStep1Done)
			initStates();
		if (previousState == MainState.getInstance() || previousState == OnlineMatchState.getInstance())
			AnalyticsTracker.startLoadingTimer();
		OnlineManager.featureFlagged = false;
		if (previousState == MainState.getInstance())
		{
			CloudSaveManager.getInstance();
			AnalyticsTracker.trackLoadingTimesStart(CloudSaveManager.missingSystemData ? 108490 : 108491);
		} else
		if (previousState == OnlineMatchState.getInstance() && !TutorialState.tutorialStep1Done && !OnlineManager.isLoginPending())
		{
			String s = OnlineManager.getInstance().getDisplayName();
			AnalyticsTracker.trackUserNames(null, s);
		}
		OnlineManager.logoutFacebook(NullCallback.getInstance());
		OnlineManager.setFacebookConnected(false);
		if (!cancelled)
			GameStateManager.getInstance().requestSwitch(previousState);
	}

	/**
	 * The first argument is the success target and the second the fallback. Without a call, both
	 * keep their last values, which start as the main state.
	 */
	public static void setStates(LoadingState loadingstate, LoadingState loadingstate1)
	{
		currentState = loadingstate;
		previousState = loadingstate1;
	}

	public static void showDialogWithCallbacks(int i, String s, String s1, SessionStep sessionstep, SessionStep sessionstep1)
	{
		GuiLayer guilayer = LayerManager.addMessageBoxTwoButtons(i, s, s1, sessionstep, sessionstep1);
		// a cancelled connect answers the dialog with its second action at once
		if (cancelled && sessionstep1 != null)
			sessionstep1.execute(guilayer);
	}

	/**
	 * Reuses the pending dialog by setting its text to string 4358, or creates it from layer 4358
	 * with no confirm listener.
	 */
	public static void showLoadingDialog(int i)
	{
		if (!cancelled)
		{
			if (pendingDialog != null)
			{
				pendingDialog.setMessage(Strings.getString(4358));
			} else
			{
				pendingDialog = (ChoiceDialog)LayerManager.createEmptyLayer(4358);
				pendingDialog.setConfirmListener(null);
			}
		}
	}

	/**
	 * If ShopManager.getFirstItem(0) returns an item, it saves all cloud components and opens the
	 * card detail screen in sell mode with RewardGrantCallback as its action, then returns true.
	 * With no item, it returns false and changes nothing.
	 */
	private static boolean tryGiveLastChanceReward()
	{
		boolean given = false;
		MiscUtils.logTagged("Facebook", "LastChanceToGiveStick start");
		ShopItem shopitem = ShopManager.getFirstItem(0);
		if (shopitem == null)
		{
			MiscUtils.logTagged("Facebook", "LastChanceToGiveStick no reward to give");
		} else
		{
			CloudSaveManager.getInstance().saveAllComponents();
			MiscUtils.logTagged("Facebook", "LastChanceToGiveStick I just gave the user a reward");
			CardDetailScreen carddetailscreen = (CardDetailScreen)LayerManager.getLayer(95);
			LayerManager.addLayer(carddetailscreen);
			carddetailscreen.setSellMode(true);
			carddetailscreen.setActionListener(new RewardGrantCallback(shopitem));
			LayerManager.activateLayer(carddetailscreen);
			given = true;
		}
		return given;
	}

	@Override
	public int getStateId()
	{
		return 7;
	}

	@Override
	void onDraw()
	{
		SpriteManager.drawSpriteSimple(42, 1, MiscUtils.getPlatformFlag());
		LayerManager.drawLayers();
	}

	@Override
	void onEnter()
	{
		boolean fromOptions = true;
		LevelSelectScreen.levelStarted = 1;
		cancelled = false;
		if (OnlineManager.facebookWorker == null)
			OnlineManager.getInstance().initFacebook();
		// A pending save conflict is handled first. ConflictState gets this state as its return
		// state, and the rest of onEnter is skipped.
		if (ConflictState.getInstance().hasSavedData())
		{
			ConflictState.getInstance().setReturnStateDefault(this);
			GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
			return;
		}
		OnlineManager.autoConnect = false;
		LayerManager.clearLayers();
		loginPending = true;
		MiscUtils.logMessage((new StringBuilder()).append("Is Logged on enter = ").append(OnlineManager.getInstance().isFacebookConnected2()).toString());
		AnalyticsTracker.stopLoadingTimer();
		banCheckDone = true;
		// An already pending login finishes immediately, and banCheckDone stays true so no ban
		// check runs.
		if (OnlineManager.isLoginPending())
		{
			finishFacebookProcess();
			return;
		}
		banCheckDone = false;
		OnlineManager.featureFlagged = true;
		// Worker connected and federation ready. If neither the worker login nor the SDK login is
		// active, it shows a progress dialog and loads Facebook data. Otherwise the link is
		// already complete.
		if (OnlineManager.isFederationReady() && OnlineManager.facebookWorker.isConnected())
		{
			MiscUtils.logTagged("Facebook", "Connect via 1");
			if (!OnlineManager.facebookWorker.isLoggedIn() && !OnlineManager.facebookWorker.isSdkLoggedIn())
			{
				MiscUtils.logTagged("Facebook", "Connect via 2");
				pendingDialog = (ChoiceDialog)LayerManager.createEmptyLayer(4100);
				pendingDialog.setConfirmListener(null);
				OnlineManager.getInstance().loadFacebookDataNow();
				loginPending = false;
			} else
			{
				MiscUtils.logTagged("Facebook", "Connect via 3");
				finishFacebookProcess();
			}
			return;
		}
		MiscUtils.logTagged("Facebook", "Connect via 4");
		// With online play disabled, the flow closes any progress dialog and falls back at once.
		if (!OnlineManager.isOnlineEnabled())
		{
			MiscUtils.logTagged("Facebook", "Connect via 0");
			closePendingDialog();
			resumePreviousState();
			return;
		}
		// Federation not ready. A message whose button runs ConnectDialogCallback leads back to
		// previousState. The two-part box is used unless popups are allowed or the target is the
		// options or link-sharing state.
		if (!OnlineManager.isFederationReady())
		{
			MiscUtils.logTagged("Facebook", "Connect via 9");
			SoundManager.playSoundId(113);
			ConnectDialogCallback connectdialogcallback = new ConnectDialogCallback(this);
			if (!popupAllowed && !isLoginState() && !isSharedState())
				LayerManager.addMessageBoxWithButton(3, Strings.getString(4118), Strings.getString(4119), connectdialogcallback);
			else
				LayerManager.addMessage(3, Strings.getString(4145), connectdialogcallback);
			return;
		}
		MiscUtils.logTagged("Facebook", "Connect via 5");
		// With a kept cache, login starts without asking. fromOptions tells FacebookLoginAction
		// whether the target is the options state.
		if (OnlineManager.getInstance().isKeepCache())
		{
			MiscUtils.logTagged("Facebook", "Connect via 6");
			loginPending = false;
			if (OptionsState.getInstance() != currentState)
				fromOptions = false;
			new FacebookLoginAction(fromOptions).execute(null);
		} else
		if (MainState.getInstance() != currentState && currentState != OnlineMatchState.getInstance())
		{
			MiscUtils.logTagged("Facebook", (new StringBuilder()).append("Connect via 8 ").append(OnlineManager.getInstance().isKeepCache()).toString());
			// Targets other than main and online match show the popup with text 4220 when popups
			// are allowed, or 4096 when not in the options state. Otherwise they log in directly.
			if (popupAllowed)
				showConnectPopup(new FacebookLoginAction(true), new CloudOrOfflineAction(), 4220);
			else
			if (!OnlineManager.getInstance().isKeepCache() && !isLoginState())
				showConnectPopup(new FacebookLoginAction(true), new CloudOrOfflineAction(), 4096);
			else
				new FacebookLoginAction(true).execute(null);
		} else
		{
			MiscUtils.logTagged("Facebook", "Connect via 7");
			// For the main or online match target, the service level works as a countdown. At 0 or
			// below it resets to 2 and shows the popup; above 0 it drops by one and falls back
			// silently. Example: starting at 2, the first entry sets 1 and falls back, the second
			// sets 0 and falls back, and the third shows the popup.
			if (OnlineManager.getInstance().getServiceLevel() <= 0)
			{
				OnlineManager.getInstance().setServiceLevel(2);
				showConnectPopup(new FacebookLoginAction(true), new CloudOrOfflineAction(), 4096);
			} else
			{
				OnlineManager.getInstance().setServiceLevel(OnlineManager.getInstance().getServiceLevel() - 1);
				resumePreviousState();
			}
		}
	}

	@Override
	void onExit()
	{
		// The pending dialog is hidden but kept, so closePendingDialog can still deactivate it
		// later.
		popupShown = false;
		if (pendingDialog != null)
			pendingDialog.applyVisibility(false, false);
	}

	@Override
	void onMessage(int i, Object obj)
	{
	}

	@Override
	void onUpdate()
	{
		VirtualPad.update();
		LayerManager.update();
	}

	/**
	 * Shows a two-button box with title 4104 and text i when the profile is already linked or
	 * ShopManager.getFirstItem(0) is null. Otherwise it shows the card detail screen with next and
	 * back bound to the two steps. popupShown becomes true in both cases.
	 */
	public void showConnectPopup(SessionStep sessionstep, SessionStep sessionstep1, int i)
	{
		AnalyticsTracker.stopLoadingTimer();
		String s = (new StringBuilder()).append("PlayerInventory.PlayerInventoryCueStickSPSize()..showConnectPopUp..").append(InventoryManager.countSticks()).toString();
		if (OnlineManager.getInstance().isFacebookLinked() || ShopManager.getFirstItem(0) == null)
		{
			LayerManager.addMessageBoxTwoButtons(31, Strings.getString(4104), Strings.getString(i), sessionstep, sessionstep1);
		} else
		{
			CardDetailScreen carddetailscreen = (CardDetailScreen)LayerManager.getLayer(95);
			LayerManager.addLayer(carddetailscreen);
			carddetailscreen.setNextListener(sessionstep);
			carddetailscreen.setBackListener(sessionstep1);
			LayerManager.activateLayer(carddetailscreen);
		}
		popupShown = true;
	}

	@Override
	void setupSteps()
	{
	}
}
