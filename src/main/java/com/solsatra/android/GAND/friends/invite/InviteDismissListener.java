/*
 * Dismiss step for a sent challenge. It sets the invitation's state to 7, hides the layer and
 * cancels the sent challenge, then sends sendRejectedBySender with the invitation's friend and
 * match ids.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class InviteDismissListener implements SessionStep {
  final ChallengeInvitation invitation;

  InviteDismissListener(ChallengeInvitation challengeInvitation)
  {
    this.invitation = challengeInvitation;
  }

  @Override
  public void execute(GuiLayer parent)
  {
    this.invitation.setState(7);
    parent.setVisible(false);
    ChallengeInvitation.cancelSentChallenge();
    ChallengeInvitation.sendRejectedBySender(this.invitation.friendId, this.invitation.matchId);
  }
}
