package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.listener.SessionStep;

class ConfirmNoListener
  implements SessionStep
{
  final ConfirmState owner;
  
  ConfirmNoListener(ConfirmState confirmState)
  {
    owner = confirmState;
  }
  
  @Override
  public void onSelected(GuiLayer layer)
  {
    // Only closes the box; the state is left as it was.
    owner.dismissDialog();
  }
}
