package com.solsatra.android.GAND.automatch;

import com.solsatra.android.GAND.game.states.GameStateManager;
import com.solsatra.android.GAND.game.states.HomeState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.listener.ProfileResetAction;

/**
 * Button action for the room-join error box. It requests the switch to HomeState before running
 * the inherited profile reset.
 */
final class RoomErrorAction
  extends ProfileResetAction
{
  @Override
  public void onAction(GuiLayer layer)
  {
    GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
    super.onAction(layer);
  }
}
