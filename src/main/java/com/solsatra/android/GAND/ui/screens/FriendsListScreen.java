/*
 * Handles clicks in a list where each friend entry occupies 13 consecutive widget ids, so the id
 * divided by 13 picks the entry and the remainder picks the control. Slot 6 sends an invite, slot
 * 7 opens layer 125 for that friend, and slot 1 fetches the friend's profile, each only while
 * OnlineManager.isOnline(). Results of the invite and profile requests arrive later in
 * InviteFriendCallback and SendGiftCallback, which both receive the entry index.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.tween.MiscUtils;

/**
 * The friend list screen
 * 
 */
public class FriendsListScreen extends GuiLayer {

	public FriendsListScreen() {
	}

	public FriendsListScreen(int id, short[][] result) {
		super(id, result);
	}

	@Override
	public void onClick(int aID) {
		MiscUtils.logMessage("Clicked element " + aID);
		// Each friend entry uses 13 widgets
		int ptype = aID / 13;

		// Example: id 33 gives entry 2 (33 / 13) and slot 7 (33 % 13).
		switch(aID % 13) {
		// The invite button
		case 6:
			SoundManager.playSoundId(109);
			if(OnlineManager.isOnline()) {
				// Invitable friends are indexed after the playing ones, so the playing count is
				// subtracted: with 3 playing, entry 5 maps to invitable index 2.
				com.solsatra.gllib.social.FriendProfile profile = OnlineManager.getInstance().getInvitableAt(ptype - FriendsScreen.getPlayingCount());
				if(profile != null) {
					OnlineManager.getInstance().sendInvite(profile,
							Strings.getString(4342), new InviteFriendCallback(this, ptype, profile));
				} else {
					MiscUtils.logTagged("Facebook", "Error while trying to invite a player. The number element was: " + ptype + ", and the count: " + FriendsScreen.getPlayingCount());
				}
			}
			break;
		case 7:
			if(OnlineManager.isOnline()) {
				// While another request is pending the click only plays sound 113 and changes
				// nothing.
				if(OnlineManager.isRequestPending()) {
					SoundManager.playSoundId(113);
				} else {
					SoundManager.playSoundId(109);
					// The friend's credential and name are stored in GameModePage's static fields
					// before layer 125 is activated.
					GameModePage.modeName = FriendsScreen.friends.get(ptype).getCredential();
					GameModePage.modeId = FriendsScreen.friends.get(ptype).getName();
					LayerManager.activateLayer(LayerManager.getLayer(125));
					TopBarScreen.showTopBar(447, true, false);
					DialogState.pendingReturn = true;
				}
			}
			break;
		case 1:
			SoundManager.playSoundId(109);
			if(OnlineManager.isOnline()) {
				if(FriendsScreen.friends.get(ptype) == null) {
					MiscUtils.logTagged("ONLINE-PROFILES", "Weird state in friends list: couldn't find the friend " + ptype);
					break;
				}
				FriendsScreen.setScrollStep(ptype);
				String msg = Strings.getFormatted(4245,
						FriendsScreen.friends.get(ptype).getName(), '#');
				String id = FriendsScreen.friends.get(ptype).getCredential();
				GuiLayer waiting = null;
				// A waiting layer is shown only when the profile is not cached; SendGiftCallback
				// hides it only when it is non-null.
				if(!OnlineManager.isProfileCached(id)) {
					waiting = LayerManager.addNamedLayer(7,
							msg);
				}
				OnlineManager.getInstance().getProfile(id, new SendGiftCallback(this, waiting, id, ptype));
			}
			break;
		default:
			break;
		}
	}
}
