/*
 * Handler for the "yes" button of ConfirmState's box; it leaves the match and closes the dialog.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConfirmYesListener
  implements SessionStep
{
  final ConfirmState owner;
  
  ConfirmYesListener(ConfirmState confirmState)
  {
    owner = confirmState;
  }
  
  @Override
  public void execute(GuiLayer layer)
  {
    // finishStartup pops states and requests ResultState before the dialog layer is deactivated.
    owner.finishStartup();
    owner.dismissDialog();
  }
}
