/*
 * Listener for one progress bar pass of ResultScreen: after a level-up pass it advances to the
 * next level and asks showLevelPrompt for another pass; otherwise it enables the result buttons.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ScoreTickListener implements TweenListener {
   final ResultScreen screen;
   final boolean win;
   final int step;
   final IntBox progressValue;

   ScoreTickListener(ResultScreen screen, boolean win, int step, IntBox progressValue) {
      this.screen = screen;
      this.win = win;
      this.step = step;
      this.progressValue = progressValue;
   }

   @Override
   public void onTweenUpdate(Tween tween, Object value) {
      if (this.win) {
         ++this.screen.currentLevel;
         // Moving step keeps scoreBase + bonusPoints unchanged; for example, 1200 and 400 with a
         // step of 300 become 1500 and 100.
         this.screen.scoreBase += this.step;
         this.screen.bonusPoints -= this.step;
         this.screen.showLevelPrompt(this.progressValue, this.screen.currentLevel);
      } else {
         this.screen.refreshButtons(true);
      }

   }
}
