/*
 * Handler for the "no" button of ConfirmState's two-button box; it only closes the dialog.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class ConfirmNoListener
  implements SessionStep
{
  final ConfirmState owner;
  
  ConfirmNoListener(ConfirmState confirmState)
  {
    owner = confirmState;
  }
  
  @Override
  public void execute(GuiLayer layer)
  {
    owner.dismissDialog();
  }
}
