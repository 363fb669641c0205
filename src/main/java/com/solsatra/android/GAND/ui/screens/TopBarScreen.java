/*
 * Drives the single top bar at layout index 1, which shows the profile, level, currency labels,
 * selected stick and booster, and shortcut buttons. Static methods fetch that instance from
 * LayerManager and store a static bitmask of state flags. onInit reads those flags to choose the
 * visible and enabled widgets, then posts a profile refresh timer. onUpdate runs a small state
 * machine: 1 slides the bar in, 2 slides it out and deactivates it, 0 polls shop alerts and 12
 * refreshes the stick info. Clicks are ignored while either multiplayer menu is busy or a dialog
 * is active.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.states2.ToggleConfirmState;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.extras.features.FeatureStatus;
import com.solsatra.gllib.GLLib;

/**
 * UI menu: Top-screen-bar.
 */
public class TopBarScreen extends GuiLayer {

	/**
	 * Layout index of this menu.
	 */
	private static final int LOC_INDEX = 1;

	/**
	 * UI object ids of this layer.
	 */
	private static final class LayerObject {

		LayerObject() {
		}

		/**
		 * components of profile widget
		 */
		static final int AVATAR_REWARD_PENDING = 22;
		static final int PROFILE_BTN = 1;
		static final int PLAYER_NAME_TAG = 3;
		static final int LEVEL_TAG_BUBBLE = 19;
		static final int LEVEL_NUMBER_LABEL = 20;
		static final int PLAYER_AVATAR_GRAPHIC = 2;
		static final int AVATAR_EMPTY = 21;
		static final int PLAYER_NAME_LABEL = 13;
		static final int SHOP_LEFT_BTN = 10;
		static final int SHOP_RIGHT_BTN = 12;
		static final int CASH_BTN = 11;
		static final int SELL_ITEM_BTN = 23;
		static final int COIN_LABEL = 5;
		static final int COIN_ICON = 6;
		static final int GOLD_LABEL = 7;
		static final int GOLD_ICON = 4;
		static final int CASH_LABEL = 25;
		static final int CASH_ICON = 26;
		static final int FEATURE_BTN = 8;
		static final int BACK_BTN = 9;
		static final int USES_LABEL = 24;
		static final int PREMIUM_TOP_RIGHT_BUBBLE_1 = 14;
		static final int ITEM_GEM_GRAPHICS = 16;
		static final int ITEM_BOOSTER_GRAPHICS = 18;
        /**
         * Rectangles whose horizontal centres anchor the coin and cash value groups in
         * layoutLeftValue and layoutRightValue.
         */
        private static final int GOLD_RECT = 27;
        private static final int CASH_RECT = 28;
	}

	public TopBarScreen(int index, short[][] data) {
		super(index, data);
	}

	/**
	 * Activates this layer based on the supplied features and the activation mode.
	 * @param features the set of features to enable
	 */
	public static void showTopBar(int features, boolean force, boolean makeActive) {
		// The flags are stored before the layer is added or removed. With force the layer is added
		// and shown, otherwise it is hidden and removed, and makeActive goes to either call. In
		// both cases the bar is made interactive again afterwards.
		TopBarScreen instance = (TopBarScreen) LayerManager.getLayer(LOC_INDEX);
		instance.setStateFlags(features);
		if (force) {
			LayerManager.addLayerByIndex(LOC_INDEX);
			LayerManager.showLayerByIndex(LOC_INDEX, makeActive);
		} else {
			LayerManager.hideLayerByIndex(LOC_INDEX, makeActive);
			LayerManager.removeLayerByIndex(LOC_INDEX);
		}
		setTopBarActivable(true);
	}

	/**
	 * Sets whether the top bar is interactive.
	 * @param enable true to enable interaction
	 */
	public static void setTopBarActivable(boolean enable) {
		// Enabling and disabling both reach the profile button and the avatar, but only disabling
		// touches the four alternate-look widgets. setUseAlternate(false) is not called here, so
		// re-enabling leaves that look as it was.
		MiscUtils.logTagged("UI-TopBar", "Setting top bar to activable? " + enable);
		topBarActivable = enable;
		TopBarScreen instance = (TopBarScreen) LayerManager.getLayer(LOC_INDEX);
		instance.getButton(LayerObject.PROFILE_BTN).setEnabled(enable);
		instance.getFacebookAvatar(LayerObject.PLAYER_AVATAR_GRAPHIC).setEnabled(enable);
		if (!enable) {
			instance.getGraphItem(LayerObject.AVATAR_REWARD_PENDING).setUseAlternate(true);
			instance.getGraphItem(LayerObject.PLAYER_NAME_TAG).setUseAlternate(true);
			instance.getButton(LayerObject.PROFILE_BTN).setUseAlternate(true);
			instance.getGraphItem(LayerObject.LEVEL_TAG_BUBBLE).setUseAlternate(true);
		}
	}

	public static void setProfileButtonEnabled(boolean enable) {
		// Acts on BACK_BTN. Any exception from the lookup, the cast or the button call is
		// swallowed, so a missing layer makes this call do nothing.
		try {
			((TopBarScreen) LayerManager.getLayer(LOC_INDEX)).getButton(LayerObject.BACK_BTN).setEnabled(enable);
		} catch (Exception ex) {
		}
	}

	/**
	 * Sets the supplied flags and reloads UI data.
	 * @param features the set of features to enable
	 */
	public static void setFlagsAndRefresh(int features) {
		// Because onInit runs again, this also reapplies the flags to the widgets, updates the
		// stick and profile, and replaces the refresh timer.
		TopBarScreen instance = (TopBarScreen) LayerManager.getLayer(LOC_INDEX);
		instance.setStateFlags(features);
		instance.onInit();
	}
	/**
	 * Whether the currency labels need to be refreshed.
	 */
	private static boolean refreshPending = true;

	/**
	 * username label.
	 */
	private TextArea userNameLabel;
	/**
	 * profile picture.
	 */
	private FacebookAvatarItem userAvatar;
	/**
	 * Whether the top bar is interactive.
	 */
	private static boolean topBarActivable;

	private static boolean isActivable() {
		return topBarActivable;
	}

	/**
	 * Flags used by the top bar.
	 */
	private static int stateFlags;

	/**
	 * Aligns the coin value with its icon.
	 */
	private void layoutLeftValue() {
		// Centres the coin label and icon on the horizontal middle of GOLD_RECT; for a rectangle
		// at x 100 with width 60 the anchor is 130. The fourth argument is true only when
		// Strings.getLanguage() returns 17, and layoutRightValue passes the opposite.
		final Rectangle left = getRect(LayerObject.GOLD_RECT); //background
		final TextArea stringLabel = this.getTextArea(LayerObject.COIN_LABEL); //value
		final SpriteItem graphic = this.getGraphItem(LayerObject.COIN_ICON); //icon

		LayerManager.layoutIcon(stringLabel, graphic, (int) (left.position.x + left.getWidth() * 0.5f), Strings.getLanguage() == 17, 15);
	}

	/**
	 * Aligns the cash value with its icon.
	 */
	private void layoutRightValue() {
		final Rectangle left = getRect(LayerObject.CASH_RECT);
		final TextArea stringLabel = this.getTextArea(LayerObject.CASH_LABEL);
		final SpriteItem graphic = this.getGraphItem(LayerObject.CASH_ICON);

		LayerManager.layoutIcon(stringLabel, graphic, (int) (left.position.x + left.getWidth() * 0.5f), Strings.getLanguage() != 17, 15);
	}

	/**
	 * Checks whether the back button is active.
	 * @return boolean true if visible and enabled
	 */
	public static boolean isProfileButtonShown() {
		final TopBarScreen instance = (TopBarScreen) LayerManager.getLayer(LOC_INDEX);
		final ButtonWidget prof = instance.getButton(LayerObject.BACK_BTN);
		// Like setProfileButtonEnabled, this reads BACK_BTN. It needs flag 1, visibility and the
		// enabled state all together, so flags 0 give false even when the button is visible and
		// enabled.
		return instance.hasStateFlag(1) && prof.isVisible() && prof.isEnabled();
	}
	/**
	 * Interval between profile updates, in milliseconds.
	 */
	private static final int PROFILE_UPDATE_RATE = 4000;
	/**
	 * Timer posted by onInit, kept so that a later onInit or onDispose can deactivate it.
	 */
	private GameTimer refreshTask;
	/**
	 * Reset to 0 by onInit and lowered by GLLib.frameDuration on each onUpdate, so it holds the
	 * negative of the frame time since init: after 25 updates at 20 it is -500.
	 */
	public static int slideOffset = 0;

	/**
	 * Updates the UI elements showing the selected stick.
	 */
	private void updateShipInfo() {
		// Nothing changes when no stick is selected, so the widgets keep their previous state.
		// Flag 32 decides whether the sell button and uses label appear, and the sell button is
		// enabled only when hasUses() is false.
		if (InventoryManager.getSelectedStick() != null) {
			getGraphItem(LayerObject.ITEM_GEM_GRAPHICS).setVisible(true);
			getTextArea(LayerObject.CASH_LABEL).setVisible(true);
			boolean p = false;
			if (this.hasStateFlag(32)) {
				p = true;
			}
			getButton(LayerObject.SELL_ITEM_BTN).setVisible(p);
			getButton(LayerObject.SELL_ITEM_BTN).setEnabled(p &&
                    !InventoryManager.getSelectedStick().hasUses());

			getTextArea(LayerObject.USES_LABEL).setVisible(p);
			getTextArea(LayerObject.USES_LABEL).setString(Strings.formatNumber(InventoryManager.getSelectedStick().getCurrent()));
			getTextArea(LayerObject.CASH_LABEL).setString(Strings.formatNumber(InventoryManager.getSelectedStick().getQuality()));

			getGraphItem(LayerObject.ITEM_GEM_GRAPHICS).setSizeIndex(4); //size
			// The stick icon is rotated by π/2 radians, while onInit rotates the booster icon by
			// 3π/2.
			getGraphItem(LayerObject.ITEM_GEM_GRAPHICS).setRotation(1.5707964F); // rotation
			getGraphItem(LayerObject.ITEM_GEM_GRAPHICS).setSpriteId(InventoryManager.getSelectedStick().getIconId());
			// getStock() is cast to short for the frame id, so values above 32767 wrap.
			getGraphItem(LayerObject.ITEM_GEM_GRAPHICS).setFrameId((short) InventoryManager.getSelectedStick().getStock());
            // Shop visibility overrides flag 32: while ShopManager.shopFlag is false, the uses
            // label and sell button stay hidden.
            if(!ShopManager.shopFlag) {
                getTextArea(LayerObject.USES_LABEL).setVisible(false);
                getButton(LayerObject.SELL_ITEM_BTN).setVisible(false);
            }
		}
	}

	/**
	 * Refreshes user-related data (profile picture and name).
	 */
	public static void refreshProfile() {
		// Called by TopBarRefreshTask. Exceptions, such as those from a missing layer or a
		// different type at index 1, are printed and dropped so they do not reach the timer
		// callback.
		try {
			((TopBarScreen) LayerManager.getLayer(LOC_INDEX)).updateUserInfo();
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}

	/**
	 * Updates the displayed profile.
	 */
	private void updateUserInfo() {
		userNameLabel = getTextArea(LayerObject.PLAYER_NAME_LABEL);
		userAvatar = getFacebookAvatar(LayerObject.PLAYER_AVATAR_GRAPHIC);

		if (OnlineManager.getInstance().isFacebookConnected2()) {
			// display facebook info
			final String name = OnlineManager.getInstance().getDisplayName();
			userNameLabel.setLocalizedText(name);
			final int avid = FacebookAvatarItem.indexOfAvatar(OnlineManager.facebookWorker.getUserId());
			// When indexOfAvatar returns -1, the own avatar is requested and image 0 is shown. A
			// later call, such as the next timer refresh, can pick up the real index once
			// indexOfAvatar returns one.
			if (avid != -1) {
				userAvatar.setImageIndex(avid);
			} else {
				OnlineManager.getInstance().loadOwnAvatar();
				userAvatar.setImageIndex(0);
			}

		} else {
			if (OnlineManager.isFederationReady() && !OnlineManager.allServicesConnected()) {
			}

			// Without a Facebook connection the display name is set with setString rather than
			// setLocalizedText, and the avatar is reset.
			userNameLabel.setString(OnlineManager.getInstance().getDisplayName());

			userAvatar.reset();
		}

	}

	/**
	 * Resets the global refresh flag to force full UI refresh.
	 */
	public static void resetRefresh() {
		// refreshPending is consumed only in onUpdate, which rewrites both currency labels once
		// and then clears it.
		refreshPending = true;
	}

	@Override
	public void onSelect(int index) {
	}

	@Override
	public void onDeselect(int index) {
	}


	@Override
	public void onPress(int index) {
	}

	@Override
	public void onRelease(int index) {
	}

	public boolean hasStateFlag(int flag) {
		// Bit test on the shared flags: with flags 33 (1 | 32), hasStateFlag(32) is true and
		// hasStateFlag(64) is false.
		return (stateFlags & flag) != 0;
	}

	/**
	 * Sets the specified state flags.
	 * @param flags set of flags to set
	 */
	public void setStateFlags(int flags) {
		// stateFlags is static, so this instance method sets the flags seen by every TopBarScreen.
		stateFlags = flags;
	}

	@Override
	public void onInit() {
		// onInit also runs from setFlagsAndRefresh and after a successful sale, so the widget
		// states below are reassigned from the flags each time rather than kept.
		slideOffset = 0;
		setProfileButtonEnabled(true);

		getButton(LayerObject.BACK_BTN).setVisible(hasStateFlag(1));
		if (FeatureStatus.isEnabled()) {
			getButton(LayerObject.FEATURE_BTN).setVisible(true);
		} else {
			getButton(LayerObject.FEATURE_BTN).setVisible(false);
		}
		getButton(LayerObject.SHOP_LEFT_BTN).setVisible(true);
		// Flag 32 enables the left shop button, which is always made visible; flag 64 only
		// controls whether the right shop button is visible.
		getButton(LayerObject.SHOP_LEFT_BTN).setEnabled(hasStateFlag(32));

		getGraphItem(LayerObject.PREMIUM_TOP_RIGHT_BUBBLE_1).setVisible(true);
		getGraphItem(LayerObject.CASH_ICON).setVisible(true);

		updateShipInfo();
		getButton(LayerObject.SHOP_RIGHT_BTN).setVisible(
				hasStateFlag(64));
		// As with the stick, nothing changes here when no booster is selected.
		if (InventoryManager.getSelectedBooster() != null) {
			getGraphItem(LayerObject.ITEM_BOOSTER_GRAPHICS).setVisible(true);
			getGraphItem(LayerObject.ITEM_BOOSTER_GRAPHICS).setSizeIndex(4); //size
			getGraphItem(LayerObject.ITEM_BOOSTER_GRAPHICS).setRotation(4.712389F); // rotation
			getGraphItem(LayerObject.ITEM_BOOSTER_GRAPHICS).setSpriteId(InventoryManager.getSelectedBooster().getIconId());
			getGraphItem(LayerObject.ITEM_BOOSTER_GRAPHICS).setFrameId((short) InventoryManager.getSelectedBooster().getStock());
		}
		getGraphItem(LayerObject.COIN_ICON).setVisible(hasStateFlag(4));
		getGraphItem(LayerObject.GOLD_ICON).setVisible(hasStateFlag(8));

		// These labels must be assigned here before onUpdate writes the currency values into them.
		leftValueLabel  = getTextArea(LayerObject.COIN_LABEL);
		rightValueLabel = getTextArea(LayerObject.GOLD_LABEL);
		/* Show or hide them based on the passed parameters. */
		leftValueLabel.setVisible(hasStateFlag(4));
		rightValueLabel.setVisible(hasStateFlag(8));

		/* Update toggle status. */
		getButton(LayerObject.CASH_BTN).setVisible(hasStateFlag(16));
		// Flag 16 shows the cash button and flag 1024 disables it, so flags 16 | 1024 give a
		// visible but inactive button.
		getButton(LayerObject.CASH_BTN).setEnabled(!hasStateFlag(1024));

		userAvatar = getFacebookAvatar(LayerObject.PLAYER_AVATAR_GRAPHIC);

		// avatar and name box
		boolean hasUnclaimedRewards = AchievementManager.countUnclaimed()>0;
		// The reward-pending graphics need both an unclaimed achievement and flag 256.
		getGraphItem(LayerObject.AVATAR_REWARD_PENDING).setVisible(hasUnclaimedRewards && hasStateFlag(256));
		getGraphItem(LayerObject.AVATAR_EMPTY).setVisible(hasUnclaimedRewards && hasStateFlag(256));

		/* Set information regarding the User. */
		getTextArea(LayerObject.LEVEL_NUMBER_LABEL).setNumber(ManagerHolder.getProfile().getLevel());
		getGraphItem(LayerObject.PLAYER_NAME_TAG).setVisible(hasStateFlag(128));
		// Flag 128 shows the whole profile group, and the profile button is enabled only when 128
		// is set and 512 is not.
		getButton(LayerObject.PROFILE_BTN).setEnabled(hasStateFlag(128) && ! hasStateFlag(512));
		getGraphItem(LayerObject.LEVEL_TAG_BUBBLE).setVisible(hasStateFlag(128));
		getTextArea(LayerObject.LEVEL_NUMBER_LABEL).setVisible(hasStateFlag(128));
		getFacebookAvatar(LayerObject.PLAYER_AVATAR_GRAPHIC).setVisible(hasStateFlag(128));
		getTextArea(LayerObject.PLAYER_NAME_LABEL).setVisible(hasStateFlag(128));

		updateUserInfo();

		layoutLeftValue();
		layoutRightValue();

		// elapsedTime restarts here, so the first shop-alert poll in state 0 comes about 2000 of
		// frame time after init.
		elapsedTime = 0;
		IapManager.resetPromoDuration();
		IapManager.updatePromo();

		// The effect lives in the static ShopManager.firstEffect and is spawned once at the cash
		// button, then reused. It always starts inactive here, and onUpdate turns it on when a
		// shop alert is set.
		if (getButton(LayerObject.CASH_BTN).isVisible()) {
			if (ShopManager.firstEffect == null) {
				ShopManager.firstEffect = EffectManager.spawnEffect(getButton(LayerObject.CASH_BTN).position, SpriteManager.getSprite(26, 1), 1,
						-1,0);
				ShopManager.firstEffect.setTargetId(1);
				ShopManager.firstEffect.scale.set(ShopManager.boxSize);
			}
			ShopManager.firstEffect.setActive(false);
		} else {
			if (ShopManager.firstEffect != null) {
				ShopManager.firstEffect.setActive(false);
			}
		}

		// Flag 512 locks the avatar and switches the same four widgets to the alternate look that
		// setTopBarActivable(false) uses. Clearing 512 later does not undo that look here.
		getFacebookAvatar(LayerObject.PLAYER_AVATAR_GRAPHIC).setEnabled(!hasStateFlag(512));
		if(hasStateFlag(512)) {
			getGraphItem(LayerObject.AVATAR_REWARD_PENDING).setUseAlternate(true);
			getGraphItem(LayerObject.PLAYER_NAME_TAG).setUseAlternate(true);
			getButton(LayerObject.PROFILE_BTN).setUseAlternate(true);
			getGraphItem(LayerObject.LEVEL_TAG_BUBBLE).setUseAlternate(true);
		}

		// periodically refresh the profile
		if (refreshTask != null) {
			refreshTask.deactivate();
		}
		refreshTask = new TopBarRefreshTask(this, 1, PROFILE_UPDATE_RATE);
		MiscUtils.getTaskQueue().postTask(refreshTask);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDispose() {
		refreshTask.deactivate();
	}
	/**
	 * Label showing the premium currency.
	 */
	private TextArea leftValueLabel;
	/**
	 * Label showing the soft currency.
	 */
	private TextArea rightValueLabel;
	/**
	 * Elapsed time.
	 */
	private int elapsedTime;
	/**
	 * Sliding properties.
	 */
	private final int ICON_SLIDE_STEP = 50;
	private final int SLIDE_STEP = 50;
	/**
	 * A slide in or out covers SLIDE_STEP (50) units; at a frameDuration of 20 that takes 25
	 * updates, about SLIDE_PERIOD (500) of frame time.
	 */
	private final int SLIDE_PERIOD = 500;

	@Override
	public void onUpdate() {
		final int state = getState();
		slideOffset -= GLLib.frameDuration;
		switch (state) {
			case 0:
				elapsedTime += GLLib.frameDuration;
				// Alerts are polled once the accumulated GLLib.frameDuration passes 2000. The effect is
				// switched on when any alert is set and is not switched off here.
				if (elapsedTime > 2000) {
					elapsedTime = 0;
					boolean effectActive = false;
					if (ShopManager.firstEffect != null && this.getButton(LayerObject.CASH_BTN).isVisible()) {
						ShopManager.refreshFlags();
						effectActive |= ShopManager.hasStickPromo;
						effectActive |= ShopManager.hasTierFive;
						effectActive |= ShopManager.hasMpUpgrade;
						effectActive |= ShopManager.hasChatUpgrade;
						effectActive |= ShopManager.isIapEnabled;
						if (effectActive) {
							ShopManager.firstEffect.setActive(true);
						}
					}
				}
				break;
			case 1:
				// The step uses integer division: with GLLib.frameDuration at 20 the bar moves 50 * 20 / 500
				// = 2 per update, and values below 10 give 0.
				final int sSlide = this.ICON_SLIDE_STEP * GLLib.frameDuration / this.SLIDE_PERIOD;
				position.y += sSlide;
				// The final step can overshoot, so slide-in snaps to basePosition.y and then
				// returns to the idle state 0.
				if (position.y >= basePosition.y) {
					position.y = basePosition.y;
					this.setState(0);
				}
				break;
			case 2:
				final int hSlide = this.SLIDE_STEP * GLLib.frameDuration / this.SLIDE_PERIOD;
				position.y -= hSlide;
				// The state stays 2, so this check and the deactivate call repeat on any further
				// update of the layer.
				if (position.y <= this.basePosition.y - this.SLIDE_STEP) {
					LayerManager.deactivateLayerByIndex(LOC_INDEX);
				}
				break;
			// State 12 refreshes the stick info once and then returns to the idle state 0.
			case 12: /* custom TopBar state: update the stick indicator */
				updateShipInfo();
				this.setState(0);
				break;
			default:

		}

		// Currency labels are rewritten only when refreshPending is set, either by its initial
		// true value or by resetRefresh. The layout below still runs on every update.
		if (refreshPending) {
			leftValueLabel.setString(Strings.formatNumber(EconomyManager.getInstance().getPremiumCurrency()));
            rightValueLabel.setString(Strings.formatNumber(EconomyManager.getInstance().getSoftCurrency()));
			refreshPending = false;
		}

		layoutLeftValue();
		layoutRightValue();
		// While active, the shop-alert effect follows the cash button on each update, offset by
		// ShopManager.firstPosition.
		if (ShopManager.firstEffect != null && ShopManager.firstEffect.isActive()) {
			ShopManager.firstEffect.position.set(this.getButton(LayerObject.CASH_BTN).position).add(ShopManager.firstPosition);
		}

		if (FeatureStatus.isEnabled()) {
			/* Toggle on. */
			getButton(LayerObject.FEATURE_BTN).setVisible(true);
		} else {
			/* Toggle off. */
			getButton(LayerObject.FEATURE_BTN).setVisible(false);
		}
	}

	@Override
	public void onShow() {
		setState(1);
		// Slide-in starts with y reduced by SLIDE_STEP, and state 1 raises it back to
		// basePosition.y.
		position.y = basePosition.y - SLIDE_STEP;
	}

	@Override
	public void onHide() {
		setState(2);
		// Slide-out starts from basePosition.y. State 2 lowers y until it is SLIDE_STEP under that
		// value, then deactivates the layer.
		position.y = basePosition.y;
	}

	@Override
	public void onClick(int index) {
		/*
		 * if there is a currently active dialog, ignore all top bar inputs
		 */
		if(!((MultiplayerMenu)LayerManager.getLayer(2)).isBusy() &&
				!((MultiplayerMenu2)LayerManager.getLayer(161)).isActionBusy() &&
                !LayerManager.hasActiveDialog()) {

			switch (index) {
				case LayerObject.PROFILE_BTN:
					// This shortcut depends on topBarActivable rather than on the button state.
					// The level-up check runs before the profile screen on layer 123 is filled,
					// and the state switch is requested afterwards.
					MiscUtils.logTagged("UI-TopBar", "Can click in profile? " + isActivable());
					if (isActivable()) {
						SoundManager.playSoundId(0x6D);
						PlayerProfileScreen profile = (PlayerProfileScreen)LayerManager.getLayer(123);
						PlayerProfile playerProfile = ManagerHolder.getProfile();
						playerProfile.checkLevelUp();
						profile.showPlayer(playerProfile);
						GameStateManager.getInstance().requestSwitch(ToggleConfirmState.getInstance());
					}
					break;
				case LayerObject.FEATURE_BTN:
					// The feature and back buttons only post messages 7 and -1 to the game state
					// manager.
					GameStateManager.getInstance().sendMessage(7, null);
					break;
				case LayerObject.BACK_BTN:
					GameStateManager.getInstance().sendMessage(-1, null);
					break;
				// Each shop button refreshes the shop layers before entering its category: left
				// button 0, cash button 5, right button 1.
				case LayerObject.SHOP_LEFT_BTN:
					SoundManager.playSoundId(0x6D);
					ShopManager.updateLayers();
					ShopState.enterShopCategory(0);
					break;
				case LayerObject.CASH_BTN:
					SoundManager.playSoundId(0x6D);
					ShopManager.updateLayers();
					ShopState.enterShopCategory(5);
					break;
				case LayerObject.SHOP_RIGHT_BTN:
					SoundManager.playSoundId(0x6D);
					ShopManager.updateLayers();
					ShopState.enterShopCategory(1);
					break;
				case LayerObject.SELL_ITEM_BTN:
                    // SELL_ITEM_BTN is enabled only while a selected stick has no uses (see
                    // updateShipInfo), so p is expected to be non-null here. After a successful
                    // purchaseItem call the uses are set to the stick's cost, and onInit rebuilds
                    // the bar, which disables the button again if hasUses() now returns true.
                    UnitStats p = InventoryManager.getSelectedStick();
                    if (EconomyManager.getInstance().purchaseItem(p.getCount(), p.getCurrent(), p, true)) {
                        SoundManager.playSoundId(0x68);
                        p.setUses(p.getCost());
                        onInit();
                    }
					break;
				default:
					break;
			}
		}

	}
}
