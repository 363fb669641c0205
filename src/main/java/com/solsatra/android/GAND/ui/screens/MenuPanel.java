/*
 * Buttons 1 to 6 each enter the mission tied to the trick-shot button at that index. onInit runs
 * hideItems once if pendingSound was set, then remaps graph item 21's frame and refreshes the
 * district items.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.ui.GuiLayer;

public class MenuPanel extends GuiLayer {
   public boolean pendingSound = false;

   public MenuPanel(int layerId, short[][] data) {
      super(layerId, data);
   }

   @Override
   public void onRelease(int index) {
      switch(index) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         LevelSelectScreen2.enterMission(this.getTrickShotButton(index));
      default:
      }
   }

   @Override
   public void onInit() {
      // The flag is cleared as it is read, so one setting triggers hideItems only once.
      if(this.pendingSound) {
         this.pendingSound = false;
         DistrictScreen.getInstance().hideItems();
      }

      this.getGraphItem(21).setFrameId(MiscUtils.remapDeviceId(this.getGraphItem(21).getFrameId()));
      DistrictScreen.getInstance().refreshItems();
   }
}
