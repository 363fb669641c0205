/*
 * Singleton state with id 2 that builds the main menu screen on entry. It diverts to ConflictState
 * whenever that state holds saved data, checked both on entry and every frame. On entry it resets
 * play flags and starts online services, then chooses layer 161 or 2 by
 * GameLifecycle.isInitialized() and applies tutorial restrictions until step 5 is done. It also
 * consumes a reset_age message and sets the push language. Each frame it reads or clears pad
 * input, updates layers, plays sound 12 at most once and then advances online events.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.messages.OnlineMessage;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AgeGenderScreen;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.app.push.PushNotificationHandler;
import com.solsatra.gllib.GLLib;

public class MainState extends LoadingState {

	/**
	 * Created through ensureInstance, whose class-level lock keeps concurrent first calls from
	 * building two instances.
	 */
	static MainState	instance	= null;

	/**
	 * Set true on every entry.
	 */
	public static boolean			inGame		= false;
	/**
	 * Passed as the third argument of each showTopBar call in onEnter.
	 */
	public boolean autoStart = true;
	public int			retryCount	= 0;

	public static MainState getInstance() {
		ensureInstance();
		return instance;
	}

	private static synchronized void ensureInstance() {
		if (instance == null) {
			instance = new MainState();
		}
	}

	/**
	 * Private, so getInstance is the only way to obtain the state.
	 */
	private MainState() {
		
	}

	@Override
	public int getStateId() {
		return 2;
	}

	@Override
	void setupSteps() {
	}

	@Override
	void onEnter() {
		// These resets run before the conflict check, so they take effect even when entry diverts
		// straight to ConflictState.
		LevelSelectScreen.levelStarted = 1;
		MessengerManager.skipGiftFetch = false;
		inGame = true;
		AnalyticsTracker.setScreenPurchase(0);
		GameStateManager.paused = true;
		LayerManager.getLayer(1).setState(12);
		int i;
		CloudSaveManager.getInstance().rewriteSystem();

		OnlineManager.startOnce();

		OnlineMatchState.getInstance().setOnlineMatch(false);
		Arena.getInstance().resetSaveSlotB();
		Arena.getInstance().resetSaveSlotA();
		// With saved conflict data, only the early resets above have run; none of the menu layers
		// below are built.
		if (ConflictState.getInstance().hasSavedData()) {
			ConflictState.getInstance().setReturnStateDefault(this);
			GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
		} else {

			// The two-button box is offered only when OnlineManager.prepared is true;
			// CancelDialogListener clears that flag, so cancelling stops the box from being
			// offered on later entries.
			if (OnlineManager.prepared)
				LayerManager.addMessageBoxTwoButtons(
				3,
				Strings.getString(4229),
				Strings.getString(4230),
				new StartDialogListener(this),
				new CancelDialogListener(this));

			LayerManager.clearLayers();

			// This choice decides the main layer: 161 when initialized, otherwise 2; the tutorial
			// branch below makes the same choice to pick which button to disable.
			if (GameLifecycle.isInitialized()) {
				LayerManager.addLayerByIndex(161);
				LayerManager.activateLayerByIndex(161);
			} else {
				LayerManager.addLayerByIndex(2);
				LayerManager.activateLayerByIndex(2);
			}

			LayerManager.addLayerByIndex(131);
			GLLib.errorLog("-------------------- IAPManager.IapMgr_goToOptions = " + IapManager.goToOptions);
			// The options redirect is consumed only when arriving from FacebookManager; from any
			// other previous state goToOptions stays set for a later entry.
			if (IapManager.goToOptions) {
				if (GameStateManager.getInstance().getPreviousState().equals(FacebookManager.getInstance())) {
					IapManager.goToOptions = false;
					ShopState.getInstance();
					ShopState.enterShopCategory(5);
				}
			}
			LayerManager.addLayerByIndex(64);
			LayerManager.addLayerByIndex(65);

			// Until tutorial step 5 is done, the items at category 0 indices 1 to 3 are removed
			// and stick 70 is selected. The top bar uses 414 instead of 446, and both the top bar
			// and button 11 of layer 1 are disabled.
			if (TutorialState.tutorialStep5Done) {
				TopBarScreen.showTopBar(
						446,
						true,
						instance.autoStart);

			} else {
				InventoryManager.removeItem(ShopManager.getItemByCategory(0, 3));
				InventoryManager.removeItem(ShopManager.getItemByCategory(0, 2));
				InventoryManager.removeItem(ShopManager.getItemByCategory(0, 1));
				InventoryManager.selectStick(70);

				TopBarScreen.showTopBar(
						414,
						true,
						instance.autoStart);

				TopBarScreen.setTopBarActivable(false);
				((TopBarScreen) LayerManager.getLayer(1)).getButton(11).setEnabled(false);
				// Button 3 of layer 161 or button 5 of layer 2, matching the main layer chosen
				// above.
				if (GameLifecycle.isInitialized()) {
					LayerManager.getLayer(161).getButton(3).setEnabled(false);
				} else {
					LayerManager.getLayer(2).getButton(5).setEnabled(false);
				}
			}

			LayerManager.addLayerByIndex(63);
			LayerManager.addLayerByIndex(151);
			LayerManager.addLayerByIndex(41);
			LayerManager.addLayerByIndex(44);

			ShopManager.refreshFlags();

			// While a ban clear is pending, neither the completion dialog nor the tutorialShown
			// refresh happens on this entry.
			if (!OnlineManager.getInstance().isPendingBanClear()) {
				AchievementManager.showCompletionDialog();
				tutorialShown = SoundManager.isSoundLoaded(12);
			}
			CloudSaveManager.getInstance().checkRmsState(false);
			// The reset_age scan runs only once an age above 0 has been set.
			if (AgeGenderScreen.age > 0) {
				// only the first "reset_age" message is consumed and removed
				boolean gotMsg = false;
				for (i = 0; i < MessengerManager.getMessageCount(); ++i) {
					OnlineMessage msg = MessengerManager.getMessage(i);
					if (msg.getType().equals("reset_age")) {
						if (!gotMsg) {
							// Unread messages are consumed before deletion; read ones are only
							// deleted.
							if (!msg.isRead())
								msg.consumeSecured();
							msg.deleteSecured();

							MessengerManager.removeMessageAt(i);
							gotMsg = true;
						}
					}
				}
			}

			String tam = "Tam check==========================s_timeInterruptMathMaking======" + OnlineManager.lastQueryTime;

			// The stored time is reported once and then zeroed, so the next entry does not report
			// it again.
			if (OnlineManager.lastQueryTime > 0) {
				 AnalyticsTracker.trackTimeSpentForUser(OnlineManager.lastQueryTime, "0",
						 111515, 111518);
							
				OnlineManager.lastQueryTime = 0;
			}
			
			// Set language
			if (Strings.getLocaleCode().equals("latam")){
				PushNotificationHandler.setLanguage("ES_LATAM");	
			} 
			else if (Strings.getLocaleCode().equals("br")) {
				PushNotificationHandler.setLanguage("BR");
			} else {
				PushNotificationHandler.setLanguage(Strings.getLocaleCode());
			}
			

		}
	}

	private boolean	ShopFirstVisit	= false;
	/**
	 * Guards the frame-loop playback so sound 12 starts at most once. It is refreshed from
	 * SoundManager.isSoundLoaded(12) on entry and while startup is done.
	 */
	private boolean tutorialShown;

	/**
	 * Per frame: input, then layers, then the sound-12 logic, then either the conflict switch or
	 * the online-event steps. The two branches exclude each other, so event countdowns pause while
	 * a conflict is pending.
	 */
	@Override
	void onUpdate() {

		// Input is read only while GLLib.isInterrupted() is false; otherwise it is cleared so it cannot be
		// acted on later.
		if (!GLLib.isInterrupted()) {
			VirtualPad.update();
		} else {
			VirtualPad.clearAllInput();
		}
		LayerManager.update();

		// Once startup is done, tutorialShown only mirrors the load state of sound 12. An
		// interruption in that phase clears the startup flag, so later frames fall back to the
		// playback branch.
		if (StartupState.isStartupDone()) {
			tutorialShown = SoundManager.isSoundLoaded(12);
			if (GLLib.isInterrupted()) {
				StartupState.clearStartupDone();
			}
		} else if (!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12) && !tutorialShown && !GLLib.isInterrupted()) {
			tutorialShown = true;
			SoundManager.playSound(12);
		}
		if (ConflictState.getInstance().hasSavedData()) {
			ConflictState.getInstance().setReturnStateDefault(this);
			GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());
		} else {

			// Order matters: the countdown advances by the frame time first, listeners are
			// notified of the new state, and pending awards are flushed last.
			OnlineEventState.tickCountdown(GLLib.getFrameTime());
			OnlineEvent.notifyRegisteredListeners();
			OnlineEventState.flushPendingAwards();
		}
	}

	@Override
	void onDraw() {
		LayerManager.drawLayers();
	}

	@Override
	void onExit() {
		AnalyticsTracker.setScreenRedirection(0);
		AnalyticsTracker.resetLoadingTimer();
	}

	/**
	 * Draws the previous state's frame as the background, so that state's onDraw must be usable
	 * while MainState is active.
	 */
	@Override
	protected void drawBackground() {
		LoadingState state = GameStateManager.getInstance().getPreviousState();
		state.onDraw();
	}

	@Override
	void onMessage(int m, Object arg) {
		// On back (-1), only the first active layer in priority order is closed: 127 (top bar
		// refreshed with 446), then 131, then 63 or 64 (both refreshed with 414). If none is
		// active, nothing happens; message 7 runs startup.
		switch (m) {
			case -1:
				
				if (LayerManager.getLayer(127).isActive()) {
					LayerManager.deactivateLayerByIndex(127);
					TopBarScreen.setFlagsAndRefresh(446);

				} else if (LayerManager.getLayer(131).isActive()) {
					LayerManager.deactivateLayerByIndex(131);
					TopBarScreen.setFlagsAndRefresh(414);
				}  else if (LayerManager.getLayer(63).isActive() 
						||  LayerManager.getLayer(64).isActive()) {
					LayerManager.deactivateLayerByIndex(64);
					LayerManager.deactivateLayerByIndex(63);
					TopBarScreen.setFlagsAndRefresh(414);
				}
				break;
			case 7:
				StartupState.runStartup();
				break;
			default:
				break;
		}
	}
}
