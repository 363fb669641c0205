/*
 * Runs when the user accepts a received challenge. It sets the match mode and the game type taken
 * from the invitation's room key, and leaves the current game mode. It then shows a waiting dialog
 * that names the friend and the mode, and sends the acceptance message, whose reply is handled by
 * AcceptSentCallback.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.messages.ChallengeAcceptedMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

final class InviteAcceptAction extends ProfileResetAction {
  final ChallengeInvitation invitation;

  InviteAcceptAction(ChallengeInvitation challengeInvitation)
  {
    this.invitation = challengeInvitation;
  }

  @Override
  public void execute(GuiLayer parent)
  {
    OnlineMatchState.getInstance().setGameMode(0);
    OnlineMatchState.getInstance().setGameType(OnlineMatchState.codeToModeId(this.invitation.roomKey));
    OnlineManager.getInstance().exitGameMode(this.invitation);
    MiscUtils.logTagged("ONLINE-INVITATION", "I accepted the invitation of friend " + this.invitation.friendId + ". Let's send accepted msg");
    // The dialog goes into the shared static field before the message is sent, because
    // AcceptSentCallback reads that field when it creates the room.
    ChallengeInvitation.pendingDialog = (ChoiceDialog) LayerManager.addMessageDefault(7, Strings.getString(4184), Strings.replacePlaceholders(Strings.getString(4193), '%', this.invitation.friendName, OnlineMatchState.codeToModeName(this.invitation.roomKey)));
    new ChallengeAcceptedMessage(this.invitation.friendId, this.invitation.matchId).send(new AcceptSentCallback(this));
    MiscUtils.postTask(parent);
  }
}
