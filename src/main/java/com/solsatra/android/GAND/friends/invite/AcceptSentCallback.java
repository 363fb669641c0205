/*
 * Reacts to the result of sending the acceptance message for a received challenge. A failure ends
 * the challenge through the invitation with code 9. A success moves on to room creation, which
 * reports back through a RoomCreatedCallback that holds this object.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class AcceptSentCallback implements RequestCallback {
  final InviteAcceptAction parent;

  AcceptSentCallback(InviteAcceptAction acceptAction)
  {
    this.parent = acceptAction;
  }

  @Override
  public void error(int errorCode)
  {
    this.parent.invitation.finishReceivedChallenge(9);
  }

  @Override
  public void onSuccess(Object result)
  {
    MiscUtils.logTagged("ONLINE-INVITATION", "Accepted Challenge msg sent to friend. Creating and launching the match");
    Arena.getInstance().setFriendPhotoId(this.parent.invitation.friendName);
    // The room name is built from the local online id, and the pending dialog stored by
    // InviteAcceptAction is passed along with the invitation's friend id, room key and match id.
    OnlineManager.getInstance().createAndLaunchRoom("Room-" + OnlineManager.getInstance().getOnlineId(), this.parent.invitation.friendId, this.parent.invitation.roomKey, this.parent.invitation.getMatchId(), ChallengeInvitation.pendingDialog, true, new RoomCreatedCallback(this));
  }
}
