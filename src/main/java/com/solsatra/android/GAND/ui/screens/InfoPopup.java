/*
 * Shows a pop-up for a mission slot that pairs a message and an icon with the player's best stick,
 * and routes its buttons to closing, to the shop or to starting the mission. The static show
 * method fetches the shared instance at layer index 149, stores the slot and fills the text and
 * icon, while onInit fills the best-stick widgets from InventoryManager. The back event and widget
 * 6 both close it by deactivating layer index 149, so opening and closing act on the same
 * registered instance.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class InfoPopup extends GuiLayer {

	/**
	 * Slot the pop-up was last shown for, set by show.
	 */
	public MissionSlot missionSlot = null;

	public InfoPopup(int id, short[][] buttonLayouts) {
		super(id, buttonLayouts);
	}

	/**
	 * Casts layer 149 to InfoPopup, so that index must hold an instance of this class. The
	 * spriteId value is the number placed into the text, while id becomes the icon's sprite id and
	 * frameId, after remapDeviceId, becomes its frame.
	 */
	public static void show(String localizationString, int spriteId, int id, int frameId, MissionSlot missionSlot) {
		frameId = MiscUtils.remapDeviceId(frameId);

		InfoPopup infoPopup = (InfoPopup)LayerManager.getLayer(149);
		infoPopup.missionSlot = missionSlot;
		infoPopup.applyVisibility(true, false);

		TextArea textArea5 = infoPopup.getTextArea(5);
		SpriteItem spriteItem = infoPopup.getGraphItem(1);

		// the '#' placeholder in the text is replaced by the formatted number
		String rewardHeader = Strings.formatNumber(spriteId);
		localizationString = Strings.replaceToken(localizationString, rewardHeader, '#');

		textArea5.setString(localizationString);

		spriteItem.setSpriteId(id);
		spriteItem.setFrameId((short)frameId);
	}

	@Override
	public boolean onEvent(int id, int... params) {
		boolean handled = false;

		switch (id) {
			case -1:
				SoundManager.playSoundId(102);
				LayerManager.deactivateLayerByIndex(149);
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public void onSelect(int id) {

	}

	@Override
	public void onDeselect(int id) {

	}

	@Override
	public void onPress(int id) {

	}

	@Override
	public void onRelease(int id) {

	}

	@Override
	public void onClick(int widgetId) {
		switch(widgetId) {
			case 8:
				// Disables button 7, the shop button handled below. It then selects the best
				// stick, puts layer 1 into state 12, hides this pop-up and hands over to
				// MissionLoadScreen's energy check.
				getButton(7).setEnabled(false);
				UnitStats bestStick = InventoryManager.getBestStick();
				InventoryManager.selectStick(bestStick.getId());
				LayerManager.getLayer(1).setState(12);
				applyVisibility(false, false);
				MissionLoadScreen.checkEnergyAndStart();
				break;
			case 7:
				SoundManager.playSoundId(109);
				ShopState.enterShopCategory(0);
				break;
			case 6:
				SoundManager.playSoundId(102);
				LayerManager.deactivateLayerByIndex(149);
				break;
		}
	}

	@Override
	public void onInit() {
		setFlag2(true);

		UnitStats bestStick = InventoryManager.getBestStick();
		SpriteItem stickSprite = getGraphItem(11);
		TextArea qualityText = getTextArea(14);
		TextArea textArea13 = getTextArea(13);

		stickSprite.setSizeIndex(4);
		stickSprite.setSpriteId(bestStick.getSpriteId());
		stickSprite.setFrameId(bestStick.getFrameId());
		// 1.5707964 is π/2 as a float.
		stickSprite.setRotation(1.5707964F);

		qualityText.setString(Strings.formatNumber(bestStick.getQuality()));

		textArea13.setString(bestStick.getName());

		// language 17 needs its own horizontal layout
		if(Strings.getLanguage() == 17) {
			SpriteItem spriteItem2 = getGraphItem(2);
			float x = spriteItem2.getX();
			int width = spriteItem2.getWidth();
			// Spreads the icon, the quality text, the name and button 6 across the width of graph
			// item 2.
			LayerManager.layoutHorizontal(x, width, new Widget[] {
					getGraphItem(15),
					getTextArea(14),
					getTextArea(13),
					getButton(6)
			});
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

	@Override
	public void onResume() {

	}

	@Override
	public void onDispose() {

	}
}
