/*
 * Button action for the join-error dialog: it requests a switch to the home state, then runs the
 * inherited profile-reset behaviour.
 */
package com.solsatra.android.GAND.automatch;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

final class RoomErrorAction
  extends ProfileResetAction
{
  @Override
  public void execute(GuiLayer layer)
  {
    GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
    super.execute(layer);
  }
}
