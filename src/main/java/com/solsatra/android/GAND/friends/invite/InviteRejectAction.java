/*
 * Runs when the user rejects an invitation. It sends the rejected reply for the invitation's
 * friend and match ids, then passes the given layer to MiscUtils.postTask.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionResetAction;

final class InviteRejectAction extends SessionResetAction {
  final ChallengeInvitation invitation;

  InviteRejectAction(ChallengeInvitation challengeInvitation)
  {
    this.invitation = challengeInvitation;
  }

  @Override
  public void execute(GuiLayer parent)
  {
    MiscUtils.logTagged("ONLINE-INVITATION", "Invitation rejected by the user");
    ChallengeInvitation.sendRejectedReply(this.invitation.friendId, this.invitation.matchId);
    MiscUtils.postTask(parent);
  }
}
