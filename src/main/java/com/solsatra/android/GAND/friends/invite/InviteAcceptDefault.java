/*
 * Accept action that keeps its invitation in a field but runs only the inherited
 * ProfileResetAction execute.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class InviteAcceptDefault extends ProfileResetAction {
  final ChallengeInvitation invitation;

  InviteAcceptDefault(ChallengeInvitation invitation) {
    super();
    this.invitation = invitation;
  }

  @Override
  public void execute(GuiLayer parent)
  {
    super.execute(parent);
  }
}
