/*
 * Layer whose buttons 1 to 5 each enter the mission for the trick-shot button at the same index;
 * other clicks are ignored. On init it hides the district items once if reloadPending was set,
 * remaps the frame of graph item 18 and refreshes the district items.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ShopListScreen extends GuiLayer
{
  public boolean reloadPending;

  public ShopListScreen(int id, short[][] elementDefinitions)
  {
    super(id, elementDefinitions);
    this.reloadPending = false;
  }

  @Override
  public void onClick(int i)
  {
    switch (i)
    {
    default:
      return;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    }
    // Cases 1 to 5 fall out of the switch to reach this shared call.
    LevelSelectScreen2.enterMission(getTrickShotButton(i));
  }

  @Override
  public void onInit()
  {
    if (this.reloadPending)
    {
      // One-shot flag, cleared before hideItems runs.
      this.reloadPending = false;
      DistrictScreen.getInstance().hideItems();
    }
    // Reads the frame currently stored and writes back its remapped value, so the frame is
    // transformed again on every init.
    getGraphItem(18).setFrameId(MiscUtils.remapDeviceId(getGraphItem(18).getFrameId()));
    DistrictScreen.getInstance().refreshItems();
  }
}
