/*
 * Shows the local player's name, selected card and selected stick next to a second player's
 * details. onInit binds the widgets, fills the local side, hides every widget of the second side
 * and shows message 4179. showProfile later fills the second side and switches the message to
 * 4180, while showLoading sets message 4181. Both methods use fields bound in onInit, so onInit
 * must run first. update refreshes the avatar of the logged-in user on every call.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

/**
 * The friend profile screen
 * 
 */
public class ProfileScreen extends GuiLayer {

	private TextArea titleLabel;

	public ProfileScreen(int id, short[][] result) {
		super(id, result);
	}

	private TextArea friendNameLabel;
	private SpriteItem bonusFrame;
	/**
	 * update sets this to the avatar of facebookWorker.getUserId() while logged in.
	 */
	private FacebookAvatarItem friendAvatarItem;
	private TextArea messageLabel;
	/**
	 * showProfile sets this to the avatar of friendID while logged in; onInit hides it.
	 */
	private FacebookAvatarItem profileAvatarItem;
	private TextArea infoLabel;
	private SpriteItem infoFrame;
	private SpriteItem infoFramebg;
	private SpriteItem innerFrame;

	private SpriteItem cardSlot;

	private SpriteItem friendCardSlot;

	private SpriteItem friendStickSlot;

	private SpriteItem friendStickFrame;

	private TextArea friendStickLabel;

	private SpriteItem stickSlot;

	private SpriteItem stickFrame;

	private TextArea stickLabel;

	/**
	 * Fills in the friend side; onInit must have run first. cardID is looked up in shop category 5
	 * and stickID in category 0. A missing item hides its widgets.
	 */
	public void showProfile(String friendID, String friendName, int level, int cardID, int stickID) {

		// The localized name is shown in infoLabel and also passed to Arena as the friend photo
		// id.
		String localFriendName = OnlineManager.localizeName(friendName);

		if(Strings.getLanguage() == 17) {
			infoLabel.setString(Strings.formatRtl(localFriendName));
		} else {
			infoLabel.setString(localFriendName);
		}

		Strings.replaceTokens(Strings.getString(4182), '#', new String[] {
				Integer.toString(level)
		});

		bonusFrame.setAnimation(3, -3);
		profileAvatarItem.setVisible(true);
		infoLabel.setVisible(true);
		infoFrame.setVisible(true);
		innerFrame.setVisible(true);
		infoFramebg.setVisible(true);
		// Nothing in this class sets the top bar back to activable.
		TopBarScreen.setTopBarActivable(false);
		Arena.getInstance().setFriendPhotoId(localFriendName);
		if(OnlineManager.facebookWorker.isLoggedIn()) {
			profileAvatarItem.setImageIndex(FacebookAvatarItem.indexOfAvatar(friendID));
		} 
		// A null result from getItemByType hides the card slot instead of drawing it.
		ShopItem cardItem = ShopManager.getItemByType(5, cardID);
		// The item found for cardID is drawn in friendCardSlot.
		friendCardSlot.setVisible(cardItem != null);

		if(cardItem != null) {
			friendCardSlot.setSizeIndex(4);
			friendCardSlot.setSpriteId(cardItem.getQuality2());
			friendCardSlot.setFrameId((short)cardItem.getStock());
		}

		ShopItem stickItem = ShopManager.getItemByType(0, stickID);
		// Slot, frame and quality label share one visibility so a missing stick leaves no empty
		// frame or number.
		friendStickSlot.setVisible(stickItem != null);
		friendStickFrame.setVisible(stickItem != null);
		friendStickLabel.setVisible(stickItem != null);

		if(stickItem != null) {
			friendStickSlot.setSizeIndex(4);
			friendStickSlot.setSpriteId(stickItem.getQuality2());
			friendStickSlot.setFrameId((short)stickItem.getStock());
			// 4.712389 equals 3π/2, while the local stick in onInit uses π/2, so the two sticks
			// are rotated by π relative to each other.
			friendStickSlot.setRotation(4.712389F);
			// As in onInit, the stick item must also be a UnitStats for this cast to succeed.
			friendStickLabel.setString(Strings.formatNumber(((UnitStats)stickItem).getQuality()));
		}

		messageLabel.setString(Strings.getString(4180));
	}

	@Override
	public void onClick(int aID) {
	}

	@Override
	public void onInit() {


		messageLabel = getTextArea(16);
		titleLabel = getTextArea(5);
		profileAvatarItem = getFacebookAvatar(8);
		friendAvatarItem = getFacebookAvatar(6);
		innerFrame = getGraphItem(11);
		friendNameLabel = getTextArea(10);
		infoLabel = getTextArea(12);
		bonusFrame = getGraphItem(9);
		infoFrame = getGraphItem(14);
		infoFramebg = getGraphItem(13);
		cardSlot = getGraphItem(17);
		stickSlot = getGraphItem(3);
		stickFrame = getGraphItem(18);
		stickLabel = getTextArea(19);
		friendCardSlot = getGraphItem(20);
		friendStickSlot = getGraphItem(4);
		friendStickFrame = getGraphItem(21);
		friendStickLabel = getTextArea(22);

		// For language 17 the name passes through Strings.formatRtl first, as showProfile does for
		// the other name.
		if(Strings.getLanguage() == 17) {
			friendNameLabel.setString(Strings.formatRtl(OnlineManager.getInstance().getPlayerName()));
		} else {
			friendNameLabel.setString(OnlineManager.getInstance().getPlayerName());
		}
		Strings.replaceTokens(Strings.getString(4182), '#', new String[] {
				Integer.toString(OnlineManager.getInstance().getLevel2())
		});

		// Widgets of the second side stay hidden until showProfile runs; bonusFrame is the only
		// one of this group shown here.
		profileAvatarItem.setVisible(false);
		innerFrame.setVisible(false);
		infoLabel.setVisible(false);
		bonusFrame.setVisible(true);
		infoFrame.setVisible(false);
		infoFramebg.setVisible(false);
		friendCardSlot.setVisible(false);
		friendStickSlot.setVisible(false);
		friendStickFrame.setVisible(false);
		friendStickLabel.setVisible(false);
		messageLabel.setString(Strings.getString(4179));

		titleLabel.setString(Strings.getString(4123));

		// A null inventory selection hides the matching slot, and for the stick also its frame and
		// label.
		ShopItem pickedCard = InventoryManager.getSelectedCard();
		cardSlot.setVisible(pickedCard != null);
		if(pickedCard != null) {
			cardSlot.setSizeIndex(4);
			cardSlot.setSpriteId(pickedCard.getQuality2());
			cardSlot.setFrameId((short)pickedCard.getStock());
		}

		ShopItem pickedStick = InventoryManager.getSelectedStick();
		stickSlot.setVisible(pickedStick != null);
		stickFrame.setVisible(pickedStick != null);
		stickLabel.setVisible(pickedStick != null);
		if(pickedStick != null) {
			stickSlot.setSizeIndex(4);
			stickSlot.setSpriteId(pickedStick.getQuality2());
			stickSlot.setFrameId((short)pickedStick.getStock());
			stickSlot.setRotation(1.5707964F);
			stickLabel.setString(Strings.formatNumber(((UnitStats)pickedStick).getQuality()));
		}
		// Graphic 23 and text 24, which shows the getLevel2 value, are hidden during an online
		// match.
		getGraphItem(23).setVisible(!OnlineMatchState.getInstance().isOnlineMatch());
		getTextArea(24).setVisible(!OnlineMatchState.getInstance().isOnlineMatch());
		getTextArea(24).setString(Strings.formatNumber(OnlineManager.getInstance().getLevel2()));
	}

	public void showLoading() {
		messageLabel.setString(Strings.getString(4181));
	}

	@Override
	public void update() {
		// Runs on every update while logged in, before the base class update.
		if(OnlineManager.facebookWorker.isLoggedIn()) {
			friendAvatarItem.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.facebookWorker.getUserId()));
		}
		super.update();
	}
}
