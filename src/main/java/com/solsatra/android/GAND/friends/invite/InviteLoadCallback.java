/*
 * Callback for an invitation request. A success clears the invitation's challenge, and an error
 * cancels the sent challenge through ChallengeInvitation's static method.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.online.RequestCallback;

class InviteLoadCallback implements RequestCallback {
  final ChallengeInvitation invitation;

  InviteLoadCallback(ChallengeInvitation challengeInvitation)
  {
    this.invitation = challengeInvitation;
  }

  @Override
  public void error(int errorCode)
  {
    ChallengeInvitation.cancelSentChallenge();
  }

  @Override
  public void onSuccess(Object result)
  {
    this.invitation.clearChallenge();
  }
}
