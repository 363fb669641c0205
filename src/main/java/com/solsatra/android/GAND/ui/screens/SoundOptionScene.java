/*
 * Yes/no prompt. Button 1 sets Arena's hasBonusBall to true and button 2 sets it to false, each
 * with its own sound, and both then request a switch to ControlPanelScene. onInit fills text area
 * 3 and both labels from string ids.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.state.ControlPanelScene;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;

public class SoundOptionScene extends GuiLayer {
   public SoundOptionScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   @Override
   public void onRelease(int index) {
      switch(index) {
      case 1:
         SoundManager.playSoundId(109);
         Arena.getInstance().hasBonusBall = true;
         // The flag is written before requestSwitch, so it is already set for the next state.
         GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
         break;
      case 2:
         SoundManager.playSoundId(102);
         Arena.getInstance().hasBonusBall = false;
         GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
      default:
      }

   }

   @Override
   public void onInit() {
      this.getTextArea(3).setString(Strings.getString(2143));
      this.getButton(1).setText(Strings.getString(11));
      this.getButton(2).setText(Strings.getString(12));
   }

   @Override
   public void onShow() {
   }

   @Override
   public void onHide() {
   }
}
