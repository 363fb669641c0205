/*
 * Two-button confirmation layer. onInit fills text area 1 and buttons 2 and 3 from string ids.
 * Releasing button 2 or 3 plays sound 109 and sends a challenge reply: (1, 0) for button 2 and the
 * swapped (0, 1) for button 3. Other indices are ignored.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.state.ChallengeState;
import com.solsatra.android.GAND.ui.GuiLayer;

public class ConfirmScene extends GuiLayer {
   public ConfirmScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   @Override
   public void onRelease(int index) {
      switch(index) {
      case 2:
         SoundManager.playSoundId(109);
         ChallengeState.sendChallenge(1, 0);
         break;
      case 3:
         SoundManager.playSoundId(109);
         ChallengeState.sendChallenge(0, 1);
         break;
      default:
      }

   }

   @Override
   public void onInit() {
      this.getTextArea(1).setString(Strings.getString(2145));
      this.getButton(2).setText(Strings.getString(267));
      this.getButton(3).setText(Strings.getString(268));
   }

   @Override
   public void onShow() {
   }

   @Override
   public void onHide() {
   }
}
