/*
 * Two-button prompt. onInit sets text area 1 and buttons 2 and 3 from string ids. Button 2 plays
 * sound 109 and sends duel (2, 5); button 3 plays sound 102 and sends the swapped pair (5, 2).
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.state.DuelState;
import com.solsatra.android.GAND.ui.GuiLayer;

public class ReviewScene extends GuiLayer {
   public ReviewScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   @Override
   public void onRelease(int index) {
      switch(index) {
      case 2:
         SoundManager.playSoundId(109);
         DuelState.sendDuel(2, 5);
         break;
      case 3:
         SoundManager.playSoundId(102);
         DuelState.sendDuel(5, 2);
      default:
      }

   }

   @Override
   public void onInit() {
      this.getTextArea(1).setString(Strings.getString(2144));
      this.getButton(2).setText(Strings.getString(265));
      this.getButton(3).setText(Strings.getString(266));
   }

   @Override
   public void onShow() {
   }
}
