/*
 * Shows one mission slot's details on layer 33 and starts that mission. openMission stores the
 * slot and its event entry in the layer at index 33. A start tap checks the selected stick's
 * quality against the district, locks level-select input and runs a menu transition; its
 * EnergyCheckCallback then either calls runAction(0) or shows the fee message. runAction turns the
 * stored slot into an online match setup, and the slot kind decides the game mode and the
 * pre-match popups.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.tween.MiscUtils;

public class MissionLoadScreen extends GuiLayer {

	/**
	 * Must be set by openMission before onInit, onClick or runAction run, since all three read it
	 * directly.
	 */
	MissionSlot mission;
	/**
	 * Event looked up with the slot's group id, level index and 0.
	 */
	Event missionEntry;

	public MissionLoadScreen(int index, short[][] objects) {
		super(index, objects);
	}

	/**
	 * Static so level select can fill the layer at index 33 without holding a reference; layers 37
	 * and 32 are closed first.
	 */
	public static void openMission(MissionSlot mission) {
		LayerManager.deactivateLayerByIndex(37);
		LayerManager.deactivateLayerByIndex(32);
		MissionLoadScreen missionLoadScreen = ((MissionLoadScreen) LayerManager
				.getLayer(33));

		missionLoadScreen.mission = mission;
		missionLoadScreen.missionEntry = ManagerHolder.getProvider().getEvent(
				missionLoadScreen.mission.getGroupId(),
				missionLoadScreen.mission.getLevelIndex(), 0);
		missionLoadScreen.applyVisibility(true, false);
	}

	/**
	 * Here the fee only picks the sound: 113 when it exceeds the soft currency, 109 otherwise, so
	 * a fee of 50 against 50 coins counts as covered. EnergyCheckCallback repeats the check after
	 * the transition and also unlocks input.
	 */
	public static void checkEnergyAndStart() {
		int entryFee = BettingContext.getEntryFee();
		int softCurrency = EconomyManager.getInstance().getSoftCurrency();
		if (entryFee > softCurrency) {
			com.solsatra.android.GAND.online.SoundManager.playSoundId(113);
		} else {
			com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
		}
		LevelSelectScreen2.setInputLocked(true);
		EnergyCheckCallback callback = new EnergyCheckCallback();
		DistrictScreen.getInstance().transitionMenu(callback);
	}

	@Override
	public void onClick(int buttonId) {
		switch (buttonId) {
		case 13:
			com.solsatra.android.GAND.online.SoundManager.playSoundId(112);
			DialogScene.show(-1, null,
					mission.getTitle(0),
					mission.getDescription(0),
					getGraphItem(2).getSpriteId(), getGraphItem(2).getFrameId(),
					false);
			break;
		case 7:

			// The stick is locked when its quality is below the district's value field 12, so
			// quality 2 against 3 is locked and an equal quality passes.
			boolean sticklocked = InventoryManager.getSelectedStick().getQuality() < (ManagerHolder
					.getProvider().getDistrict(mission.getGroupId())
					.getValueField12());
			if (sticklocked) {
				com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
				InfoPopup.show(
						ManagerHolder.getProvider().getDistrict(mission.getGroupId())
								.getTextField13(),
						ManagerHolder.getProvider().getDistrict(mission.getGroupId())
								.getValueField12(),
						mission.getIconValueA(0), mission.getIconValueB(0), mission);
			} else {
				// The start and info buttons are disabled before the energy check begins, and the
				// return ends onClick.
				getButton(7).setEnabled(false);
				getButton(13).setEnabled(false);
				AnalyticsTracker.resetLoadingTimer();

				checkEnergyAndStart();
				return;
			}
		}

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
	}

	/**
	 * Ids and per-action data come from the layer at index 33, but the kind 1 and 2 steps use this
	 * instance's mission; EnergyCheckCallback calls it on that same layer with action 0.
	 */
	public void runAction(int action) {
		MissionLoadScreen missionLoadScreen = ((MissionLoadScreen) LayerManager
				.getLayer(33));
		int chapterId = missionLoadScreen.mission.getGroupId();
		int levelId = missionLoadScreen.mission.getLevelIndex();

		int slotKind = missionLoadScreen.mission.getKind(action);
		int dataA = missionLoadScreen.mission.getDataIdA(action);
		int dataB = missionLoadScreen.mission.getDataIdB(action);
		int dataC = missionLoadScreen.mission.getDataIdC(action);

		OnlineMatchState onlineMatchState = OnlineMatchState.getInstance();
		onlineMatchState.setOnlineMatch(true);

		onlineMatchState.setMatch(chapterId, levelId,
				action, mission, 0);

		// Kind 0 pushes the match state at once, with game mode 3, type 6 and the slot's three
		// data ids as scores.
		if (slotKind == 0) {

			onlineMatchState.setGameMode(3);
			onlineMatchState.setGameType(6);
			onlineMatchState.setScores(dataA, dataB, dataC);
			GameStateManager.getInstance().pushWithReason(onlineMatchState,
					1, "Loading...");

		} else if (slotKind == 1 || slotKind == 2) {
			// Kinds 1 and 2 get mode 2, with game type and difficulty from the slot's int values.
			// They push no state here and only queue popups; other kinds get just the shared match
			// setup.
			onlineMatchState.setGameMode(2);
			Arena.getInstance().setFriendPhotoId(
					mission.getRewardText(0));
			onlineMatchState.setGameType(mission.getIntValueA(0));
			PowerUpConfig.setDifficulty(mission.getIntValueB(0));
			District curDistrict = ManagerHolder.getProvider().getDistrict(
					chapterId);
			Neighbourhood nb = curDistrict.getNeighbourhood(levelId);

			boolean avoidDuplicate = false;

			// Cleared so that only this start's popups are queued.
			PopupScreen.clearQueue();

			// Queue the pre-match popups; only the first one is forced
			for (int j = 1; j < 4; j++) {
				String popupTitle = null;

				// A neighbourhood with status 7 uses the second label set.
				if (nb.getStatus() == 7) {
					popupTitle = (mission
							.getLabelTwo(j, 0));
				} else {
					popupTitle = (mission
							.getLabelOne(j, 0));
				}

				// A null label queues no popup for that index. The last argument is true only for
				// index 1, so if that label is null no queued popup carries the flag.
				if (popupTitle != null) {
					PopupScreen
							.enqueue(
									1,
									ConfirmState.getInstance(),
									(mission
											.getTitle(0)),
									popupTitle,
									(mission
											.getIconValueA(0)),
									(mission
											.getIconValueB(0)),
									true,
									j == 1);

					avoidDuplicate = true;
				}
			}

			// showNext runs only when at least one popup was queued.
			if (avoidDuplicate) {
				PopupScreen.showNext();
			}
		}

		// Runs for every slot kind, after the match setup.
		Arena.getInstance().setState(0);
	}

	@Override
	public void onInit() {
		District district = ManagerHolder.getProvider().getDistrict(
				mission.getGroupId());

		getTextArea(5).setString(mission.getTitle(0));
		getTextArea(11).setString(
				Strings.formatNumber(district.getValueField10()));
		getTextArea(6).setString(district.getTextField6());

		// Frame 93 plus the district id, so district 2 uses frame 95.
		getGraphItem(10).setFrameId(
				(short) (93 + district.getId()));

		getGraphItem(2).setSpriteId(mission.getIconValueA(0));
		getGraphItem(2).setFrameId(
				MiscUtils.remapDeviceId(mission.getIconValueB(0)));
		// For language 17 the label back is turned by pi and shifted by its own width and height,
		// and graph item 9 trades places with text 11.
		if (Strings.getLanguage() == 17) {
			SpriteItem districtLabelBack = this
					.getGraphItem(10);
			districtLabelBack.setRotation((float) Math.PI);
			districtLabelBack.position.x += districtLabelBack.getWidth();
			districtLabelBack.position.y += districtLabelBack.getHeight();
			LayerManager.swapPositions(
					getGraphItem(9),
					getTextArea(11));
		}

	}

}
