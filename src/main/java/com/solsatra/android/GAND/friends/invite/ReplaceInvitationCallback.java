/*
 * Holds a friend id, name and room key for the replace choice of the invite dialog. On execute it
 * hides the dialog and starts a fresh invitation through ChallengeInvitation.sendNewInvitation
 * with those same values.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class ReplaceInvitationCallback implements SessionStep {
	final String friendId;
	final String friendName;
	final String roomKey;

	ReplaceInvitationCallback(String friendId, String friendName, String roomKey) {
		this.friendId = friendId;
		this.friendName = friendName;
		this.roomKey = roomKey;
	}

	@Override
	public void execute(GuiLayer layer) {
		layer.setVisible(false);
		MiscUtils
				.logTagged("ONLINE-INVITATION",
						"Current invitation will be cancelled and a new one will be created.");

		ChallengeInvitation.sendNewInvitation(friendId, friendName, roomKey);
	}
}
