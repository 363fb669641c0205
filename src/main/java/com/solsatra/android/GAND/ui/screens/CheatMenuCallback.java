/*
 * Callback attached to the level-up message: when executed it deactivates whichever layer it is
 * handed, and it ignores the menu passed to its constructor.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class CheatMenuCallback
  implements SessionStep
{
  CheatMenuCallback(CheatMenu menu)
  {
  }

  @Override
  public void execute(GuiLayer layer)
  {
    LayerManager.setLayerInactive(layer);
  }
}
