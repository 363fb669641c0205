/*
 * Last link of the acceptance chain, created by AcceptSentCallback. A failed room creation ends
 * the received challenge with code 9 through the parent's invitation; a success only logs.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class RoomCreatedCallback implements RequestCallback {
  final AcceptSentCallback parent;

  RoomCreatedCallback(AcceptSentCallback callback)
  {
    this.parent = callback;
  }

  @Override
  public void error(int errorCode)
  {
    this.parent.parent.invitation.finishReceivedChallenge(9);
  }

  @Override
  public void onSuccess(Object result)
  {
    MiscUtils.logTagged("ONLINE-INVITATION", "Room created successfully. Waiting for opponent");
  }
}
