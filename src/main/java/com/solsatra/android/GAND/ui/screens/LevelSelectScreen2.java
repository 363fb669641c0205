/*
 * Drives the district level-select layer, which the static helpers always reach through layer
 * index 6 of LayerManager. On init it slides its panels in from the side set by setSlideDirection,
 * fills the district progress bar from zero, sets up the navigation buttons, and either shows the
 * district info panel or reselects the stage remembered in DistrictScreen through enterMission.
 * enterMission sends a tapped slot to a locked-slot dialog, the mission load layer or the event
 * layer, and keeps one looping scale tween on the chosen slot in the tween field. Other screens
 * set the inputLocked flag while a menu transition runs, and isTransitioning reports it together
 * with the sliding flag.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.gllib.GLLib;

public class LevelSelectScreen2 extends GuiLayer {

	/**
	 * Looping scale tween of the selected slot. enterMission stops it before starting a new one,
	 * and cancelTween stops and clears it.
	 */
	public Tween tween;
	SlidingStageInfoScreen levelMenu;
	/**
	 * Set once onHide has shown the ban dialog, so each instance shows it at most once.
	 */
	private boolean musicRequested;
	/**
	 * -1 shifts the panels right by 800 before they slide in, 1 shifts them left, and 0 skips the
	 * slide; onInit reads it.
	 */
	int slideDirection = 0;

	/**
	 * Set by slidePanels after its tweens start; cleared at the end of onInit and in onShow.
	 */
	private boolean animating;
	/**
	 * Cleared in onInit and onShow, and set from outside through setInputLocked.
	 */
	private boolean inputLocked = false;

	public LevelSelectScreen2(int index, short[][] objects) {
		super(index, objects);
	}

	/**
	 * Static so other screens can lock or unlock input without a reference; it always targets the
	 * instance at layer 6.
	 */
	public static void setInputLocked(boolean isLocked) {
		((LevelSelectScreen2) LayerManager.getLayer(6)).inputLocked = isLocked;
	}

	public static void enterMission(MissionSlot slot) {
		enterMission(slot, true);
	}

	public static void enterMission(MissionSlot slot, boolean animate) {
		// Goes on only while DistrictScreen is busy or tutorial step 6 is not done; otherwise the
		// tap is ignored, with no sound and no change to the selection.
		if (!DistrictScreen.getInstance().busy && TutorialState.tutorialStep6Done) {
			return;
		}

		LevelSelectScreen2 lvlSelect = (LevelSelectScreen2) LayerManager
				.getLayer(6);
		// Stops the pulse on the previously chosen slot before a new slot is handled.
		if (lvlSelect.tween != null) {
			lvlSelect.tween.stop();
		}
		boolean setTween = true;
		// Kinds 1 and 2 are neighbourhood missions and are checked for a lock; every other kind
		// opens the event layer.
		if (slot.getKind(0) == 1
				|| slot.getKind(0) == 2) {

			if (ManagerHolder
					.getProvider()
					.getNeighbourhood(slot.getGroupId(), slot.getLevelIndex())
					.isLocked()) {

				// Status 6 shows the district's text field 5 as a plain message; any other locked
				// status opens the stats dialog for the slot.
				if (ManagerHolder.getProvider()
						.getNeighbourhood(slot.getGroupId(), slot.getLevelIndex()).getStatus() == 6) {
					MessageDialog2.showMessageWithIcon(ManagerHolder
									.getProvider().getDistrict(slot.getGroupId())
									.getTextField5(), slot.getIconValueA(0),
							slot.getIconValueB(0), -1, -1);
				} else {
					StatsDialog.show(ManagerHolder
							.getProvider().getDistrict(slot.getGroupId())
									.getTextField4(),
							slot.getIconValueA(0), slot.getIconValueB(0), slot);
				}

				if (animate) {
					SoundManager.playSoundId(113);
				}
				// A locked slot gets no pulse, but its chapter and stage are still recorded below.
				setTween = false;
			} else {

				MissionLoadScreen.openMission(slot);

				if (animate) {
					SoundManager.playSoundId(109);
				}
			}
		} else {
			// The second argument is true when layer 32 is not active.
			EventStageScreen.openEvent(slot, !LayerManager.getLayer(32)
							.isActive());
			setTween = true;
			if (animate) {
				SoundManager.playSoundId(109);
			}
		}

		// Stored so onInit can reselect this stage when the layer is rebuilt for the same
		// district.
		DistrictScreen.getInstance().selectedChapter = slot.getGroupId();
		DistrictScreen.getInstance().selectedStage = slot.getLevelIndex();

		if (setTween) {
			// Pulse the slot between full and 90% scale
			Vector2 reversedVector = new Vector2();
			slot.scale.setXY(100, 100);
			reversedVector.setXY(90, 90);
			// Runs over 500 with a repeat count of -1 and is stored on the layer at index 6, so
			// later calls and cancelTween can stop it.
			lvlSelect.tween = TweenManager.createTween(slot.scale,
					reversedVector, 1, 500, 0);
			lvlSelect.tween.setRepeat(-1, true);
			lvlSelect.tween.start();
		}
	}

	@Override
	public void onClick(int buttonId) {
		switch (buttonId) {
		case 8:
			SoundManager.playSoundId(109);
			LayerManager.activateLayerByIndex(20);
			break;
		case 21:
			SoundManager.playSoundId(109);
			break;
		// Buttons 10 and 9 step to the next and previous district, and the two swap when the
		// language is 17.
		case 10:
			SoundManager.playSoundId(112);
			if (Strings.getLanguage() == 17) {
				DistrictScreen.getInstance().goPreviousDistrict();
			} else {
				DistrictScreen.getInstance().goNextDistrict();
			}
			break;
		case 9:
			SoundManager.playSoundId(112);
			if (Strings.getLanguage() == 17) {
				DistrictScreen.getInstance().goNextDistrict();
			} else {
				DistrictScreen.getInstance().goPreviousDistrict();
			}
			break;
		case 20:
			LayerManager.activateLayerByIndex(41);
			break;
		}
	}

	@Override
	public void onPress(int buttonId) {

	}

	@Override
	public void onRelease(int buttonId) {

	}
	
	/**
	 * Moves each listed element 800 to one side and tweens it back over 500 to where it stood,
	 * tagging each tween with layerId. A non-zero direction other than -1 or 1 leaves offset 0, so
	 * the tweens start but nothing moves.
	 */
	private void slidePanels(int direction){
		if(direction != 0){
							
			TextArea title = getTextArea(12);
			TextArea locationText = getTextArea(7);
			SpriteItem background = getGraphItem(0);
			SpriteItem clock = getGraphItem(1);
			SpriteItem star = getGraphItem(2);
			SpriteItem star2 = getGraphItem(3);
			SpriteItem star3 = getGraphItem(4);
			SpriteItem swords = getGraphItem(5);
			SpriteItem progressBackground = getGraphItem(6);
			ButtonWidget inventoryBtn = getButton(8);
			
			ProgressBar districtProgress = getProgressBar(11);
			
			int offset = 0;
			Vector3 tweenTarget = new Vector3();

			if(direction == -1)
			{
				offset = 800;
			}
			else if(direction == 1)
			{
				offset = -800;

			}

			// Shift each element off-screen and tween it back to its original place
			tweenTarget.set(title.position);
			// The original position is copied into tweenTarget before x is shifted. Reversing that
			// order would tween each element to its shifted spot.
			Vector3 targetVector3;
			(targetVector3 = title.position).x += offset;
			TweenManager.startTween(title.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(locationText.position);
			locationText.position.x += offset;
			TweenManager.startTween(locationText.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(background.position);
			background.position.x += offset;
			TweenManager.startTween(background.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(clock.position);
			clock.position.x += offset;
			TweenManager.startTween(clock.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(star.position);
			star.position.x += offset;
			TweenManager.startTween(star.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(star2.position);
			star2.position.x += offset;
			TweenManager.startTween(star2.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(star3.position);
			star3.position.x += offset;
			TweenManager.startTween(star3.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(swords.position);
			swords.position.x += offset;
			TweenManager.startTween(swords.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(progressBackground.position);
			progressBackground.position.x += offset;
			TweenManager.startTween(progressBackground.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(inventoryBtn.position);
			inventoryBtn.position.x += offset;
			TweenManager.startTween(inventoryBtn.position,tweenTarget, 0, 500,0).setTag(layerId);
			tweenTarget.set(districtProgress.position);
			Vector3 targetVector3_1 = districtProgress.position;
			targetVector3_1.x += offset;
			TweenManager.startTween(districtProgress.position,tweenTarget, 0, 500,0).setTag(layerId);
			// Cleared again at the end of onInit, which is the caller.
			animating = true;
		}
	}

/**
 * False when layer 6 is absent; otherwise true while the panels slide or input is locked.
 */
public static boolean isTransitioning() {
	LevelSelectScreen2 selectScreen = (LevelSelectScreen2) LayerManager
			.getLayer(6);
	return selectScreen != null && (selectScreen.isSliding() || selectScreen.inputLocked);
}

/**
 * Unlike isTransitioning, this does not check layer 6 for null.
 */
public static void cancelTween() {
	LevelSelectScreen2 selectScreen = (LevelSelectScreen2) LayerManager
			.getLayer(6);
	if (selectScreen.tween != null) {
		selectScreen.tween.stop();
		selectScreen.tween = null;
	}
}

@Override
public void onInit() {
	inputLocked = false;
	IntBox progrSave = new IntBox(0);
	DistrictScreen districtScreenInstance = DistrictScreen.getInstance();

	GuiLayer mapScreen = LayerManager
			.getLayer(districtScreenInstance.mapLayerId);

	// Uses the direction set through setSlideDirection before this init; 0 leaves the panels in
	// place.
	slidePanels(slideDirection);
	levelMenu = (SlidingStageInfoScreen) LayerManager.getLayer(37);
	ProgressBar districtProgressBar = getProgressBar(11);
	TextArea locationText = getTextArea(7);

	District districtInfo = ManagerHolder.getProvider()
			.getDistrict((byte) districtScreenInstance.district);

	districtProgressBar
			.setProgress(districtScreenInstance
					.getProgressPercent(districtScreenInstance.district));

	locationText.setString(districtInfo.getTitle());

	// The bar's target percent is copied into progrSave and the bar is reset to 0, so the
	// 1000-long tween fills it from 0 to the district's percent, for example from 0 up to 40.
	progrSave.setIntValue(districtProgressBar.progress.getIntValue());
	districtProgressBar.setProgress(0);

	if (Strings.getLanguage() == 17) {
		districtProgressBar.setFlipped(true);
	}
	TweenManager.startTween(
			districtProgressBar.progress, progrSave, 1, 1000, 0);

	Neighbourhood neighbourhoodInfo = districtInfo
			.getNeighbourhood(districtScreenInstance.selectedStage);
	int slotStatus = neighbourhoodInfo.getStatus();

	// -1 means no stage is remembered, so the info panel is shown unless the district is locked.
	if ((districtScreenInstance.selectedStage) == -1) {
		if (!districtInfo.isLocked()) {

			levelMenu.showInfo(districtInfo.getId(),
					districtScreenInstance.swipeDirection);

		}
	} else if ((districtScreenInstance.selectedStage) != -1
			&& slotStatus != 6
			&& slotStatus != 0
			&& slotStatus != 4
			&& slotStatus != 5
			&& districtScreenInstance.selectedChapter == districtScreenInstance.district) {

		// Re-select the previously chosen stage of this district
		int selectedSlotIndex = districtScreenInstance.firstItemId
				+ districtScreenInstance.selectedStage;
		// The slot index is the first item id plus the stage, so 20 + 3 gives slot 23. Reselection
		// happens only for a stage in the shown chapter whose status is not 0, 4, 5 or 6, and
		// animate is false so no sound plays.
		MissionSlot missionSlot = mapScreen
				.getTrickShotButtonEx(selectedSlotIndex);
		enterMission(missionSlot, false);

	} else {
		// A stage from another district, or one with status 0, 4, 5 or 6, falls back to the info
		// panel.
		if (!districtInfo.isLocked()) {

			levelMenu.showInfo(districtInfo.getId(),
					districtScreenInstance.swipeDirection);
		}
	}

	// Districts run from 0 to 6. In the default language button 9 (previous) is hidden at 0 and
	// button 10 (next) at 6; for language 17 the buttons swap roles.
	if (Strings.getLanguage() == 17) {
		getButton(9).setVisible(
				((byte) districtScreenInstance.district < 6));
		getButton(10).setVisible(
				((byte) districtScreenInstance.district > 0));
	} else {
		getButton(9).setVisible(
				((byte) districtScreenInstance.district > 0));
		getButton(10).setVisible(
				((byte) districtScreenInstance.district < 6));
	}
	getTextArea(12).setString(
			MiscUtils.formatTwoValues(districtInfo.sumLevelCount(),
					districtScreenInstance
							.getTotalProgress(districtScreenInstance.district)));

	// From graph item 2 onward, one item is shown per district item, and the first
	// sumCollectedCount of them get frame 72. For example, 3 items with 2 collected gives items 2
	// and 3 frame 72, and item 4 keeps its default frame.
	for (int idx = 0; idx < districtScreenInstance
			.getItemCount(districtScreenInstance.district); idx++) {
		getGraphItem(idx + 2).setVisible(true);

		if (idx < districtInfo.sumCollectedCount()) {
			getGraphItem(idx + 2).setFrameId(72);
		}
	}
	if (districtInfo.isLocked()) {
		// Only the two navigation buttons stay visible for a locked district
		for (int i = 0; i < elements.length; i++) {
			if (i != 9 && i != 10) {
				elements[i].setVisible(false);
			}
		}

		ButtonWidget widget = getButton(10);
		// Button 10 is pinned 50 from the right edge of the screen.
		widget.position.x = GLLib.getScreenWidth() - 50;

	}

	animating = false;
}

@Override
public void onUpdate() {
}

@Override
public void onPause() {
}

@Override
public void onShow() {
	// Both flags reset each time the layer is shown.
	animating = false;
	inputLocked = false;
}

@Override
public void onHide() {
	// The navigation buttons are enabled only while DistrictScreen is busy.
	getButton(9).setEnabled((DistrictScreen.getInstance().busy));
	getButton(10).setEnabled((DistrictScreen.getInstance().busy));

	// The ban dialog is shown only when a ban clear is pending, a message exists and this instance
	// has not shown it yet.
	if (OnlineManager.getInstance().isPendingBanClear() && !musicRequested
			&& OnlineManager.getInstance().getBanMessage() != null) {

		OnlineManager.showBanDialog();

		musicRequested = true;

	}
}

@Override
public void onResume() {
}

@Override
public void onDispose() {
}

protected boolean isSliding() {
	return animating;
}

/**
 * Takes effect at the next onInit, which passes it to slidePanels.
 */
public void setSlideDirection(int direction) {
	this.slideDirection = direction;
}

}
