/*
 * Fills and closes the single message dialog kept at layer 126. The static show methods write the
 * text, the main sprite and an optional icon into that shared instance and return it. onInit
 * restarts the timer that onUpdate uses to reveal text area 6. Both the -1 event and a click on
 * object 5 close the layer and then ask AchievementManager for a reward notice.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

/**
 * UI menu: Message screen.
 */
public class MessageDialog2 extends GuiLayer {

	public MessageDialog2(int index, short[][] data) {
		super(index, data);
	}

	public static MessageDialog2 showMessage(String message, int opcode,
					int state) {
		return showMessageWithIcon(message, opcode, state, -1, -1);
	}

	/**
	 * The state is passed through MiscUtils.remapDeviceId before it becomes the main sprite's
	 * frame. With iconId -1, graph item 7 is not touched, so it keeps whatever an earlier call
	 * left there.
	 */
	public static MessageDialog2 showMessageWithIcon(String message,
					int id, int state, int iconId, int iconFrameId) {
		state = MiscUtils.remapDeviceId(state);
		MessageDialog2 dialog = (MessageDialog2) LayerManager
						.getLayer(126);
		dialog.applyVisibility(true, false);
		TextArea label = dialog.getTextArea(4);
		SpriteItem graph = dialog.getGraphItem(3);

		label.setString(message);

		graph.setSpriteId(id);
		graph.setFrameId((short) state);

		if (iconId != -1) {
			SpriteItem slot = dialog.getGraphItem(7);
			slot.setVisible(true);
			slot.setSpriteId(iconId);
			slot.setFrameId(iconFrameId);
		}
		return dialog;
	}

	@Override
	public boolean onEvent(int action, int... params) {

		// Action -1 is handled here and reported as consumed. Unlike the OK click, it also
		// broadcasts event 104 with this layer's index before closing.
		if (action == -1) {
			EntityManager.broadcastEvent(104,
					LayerManager.getLayerIndex(this),
					-1, 0, 0);
			SoundManager.playSoundId(0x70);
			LayerManager.deactivateLayerByIndex(126);
			AchievementManager.checkRewardNotice();
			return true;
		}
		return false;
	}

	public void onSelect(int index) {
	}

	public void onDeselect(int index) {
	}

	public void onClick(int index) {
		switch (index) {
		case 5:// ok
			SoundManager.playSoundId(0x70);
			LayerManager.deactivateLayerByIndex(126);
			AchievementManager.checkRewardNotice();
			break;
		default:
			break;
		}
	}

	public void onPress(int index) {
	}

	public void onRelease(int index) {
	}

	public void onInit() {
		elapsedTime = 0;
		setFlag2(true);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onExit() {
	}

	/**
	 * Sum of GLLib.frameDuration since the last onInit.
	 */
	int elapsedTime;

	public void onUpdate() {
		// Text area 6 appears once more than 1000 of GLLib.frameDuration have accumulated since onInit, and
		// nothing in this class hides it again.
		elapsedTime += GLLib.frameDuration;

		if (elapsedTime > 1000) {
			getTextArea(6).setVisible(true);
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}
}
