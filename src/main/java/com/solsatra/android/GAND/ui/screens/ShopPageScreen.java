/*
 * Layer whose buttons 1 to 6 each enter the mission for the trick-shot button at the same index;
 * the separate cases all make the same call, and other indices are ignored. onInit consumes the
 * one-shot reloadPending flag by hiding the district items. It then remaps the overlay frame of
 * trick-shot button 6 and the frame of graph item 21 from their current values, and refreshes the
 * district items.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class ShopPageScreen extends GuiLayer
{
  public boolean reloadPending;

  public ShopPageScreen(int id, short[][] elementDefinitions)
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
    case 2:
    case 5:
    case 6:
      LevelSelectScreen2.enterMission(getTrickShotButton(i));
      return;
    case 1:
      LevelSelectScreen2.enterMission(getTrickShotButton(i));
      return;
    case 3:
      LevelSelectScreen2.enterMission(getTrickShotButton(i));
      return;
    // Case 4 falls out of the switch to the trailing call, which is the same call the other cases
    // make.
    case 4:
    }
    LevelSelectScreen2.enterMission(getTrickShotButton(i));
  }

  @Override
  public void onInit()
  {
    if (this.reloadPending)
    {
      this.reloadPending = false;
      DistrictScreen.getInstance().hideItems();
    }
    // Each init remaps the values currently stored, so both frames are transformed again every
    // time the layer initializes.
    getTrickShotButtonEx(6).setOverlayFrame(MiscUtils.remapDeviceId(getTrickShotButtonEx(6).getOverlayFrame()));
    getGraphItem(21).setFrameId(MiscUtils.remapDeviceId(getGraphItem(21).getFrameId()));
    DistrictScreen.getInstance().refreshItems();
  }
}
