/*
 * Receives the profile requested when slot 1 of a friend entry is clicked in FriendsListScreen.
 * Both outcomes first close the waiting layer if one was shown. On success the profile, the
 * friend's credential and the friend's name go to layer 123 and ToggleConfirmState is pushed; on
 * error, or if that step throws, a message layer is shown instead.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ToggleConfirmState;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class SendGiftCallback implements RequestCallback {
	final FriendsListScreen screen;
	final GuiLayer loadingScreen;
	final String friendName;
	final int index;

	SendGiftCallback(FriendsListScreen aThis, GuiLayer waiting, String string, int ptype) {
		this.screen = aThis;
		this.loadingScreen = waiting;
		this.friendName = string;
		this.index = ptype;
	}

	@Override
	public void error(int errorCode) {
		if(loadingScreen != null) {
			LayerManager.setLayerInactive(loadingScreen);
		}
		LayerManager.addNamedLayer(3, Strings.getString(4244));
	}

	@Override
	public void onSuccess(Object result) {
		PlayerProfile profile = (PlayerProfile)result;
		if(loadingScreen != null) {
			LayerManager.setLayerInactive(loadingScreen);
		}
		// Any exception here, such as a failed cast of the result or of layer 123 or a missing
		// list entry, is caught and shown as message 4243.
		try {
			((PlayerProfileScreen)LayerManager.getLayer(123)).setPlayerInfo(profile, friendName, FriendsScreen.friends.get(index).getName());
			GameStateManager.getInstance().pushWithReason(ToggleConfirmState.getInstance(), 0, Strings.getString(38));
		} catch(Exception e) {
			e.printStackTrace();
			LayerManager.addNamedLayer(3, Strings.getString(4243));
		}
	}

}
