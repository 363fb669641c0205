/*
 * Runs when the player confirms after the friend has accepted a challenge. It marks the invitation
 * accepted here (9), queues an expiry timer of 30000 for it, and hides the dialog. It then opens a
 * waiting dialog, and joins the room at once if the room id and key are already known.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.timers.FriendInvitationExpiryTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class AcceptDialogCallback implements SessionStep {
	final ChallengeInvitation invitation;

	AcceptDialogCallback(ChallengeInvitation event) {
		this.invitation = event;
	}

	@Override
	public void execute(GuiLayer layer) {
		invitation.setState(9);

		MiscUtils.getTaskQueue().add(
				FriendInvitationExpiryTimer.newTimer(30000L, invitation));
		layer.setVisible(false);
		// Must be stored before joinRoom runs, because joinRoom writes its loading text into this
		// shared dialog.
		ChallengeInvitation.pendingDialog = (ChoiceDialog) LayerManager
				.addMessageDefault(
						7,
						Strings.getString(4378),
						Strings.getString(4379));
		// If the room is not known yet, onRoomCreated later sees state 9 and joins then.
		if (invitation.roomId != null && invitation.roomKey != null) {
			invitation.joinRoom();
		}
	}
}
