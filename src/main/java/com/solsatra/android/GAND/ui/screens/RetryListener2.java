/*
 * Continues the level-up sequence after the level prompt: executing it deactivates the prompt
 * layer, shows the screen's updated currentLevel and starts the next progress bar pass through
 * animateProgress.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class RetryListener2 implements SessionStep {
   final ResultScreen screen;

   RetryListener2(ResultScreen screen) {
      this.screen = screen;
   }

   @Override
   public void execute(GuiLayer layer) {
      LayerManager.setLayerInactive(layer);
      this.screen.levelLabel.setString(Strings.formatNumber(this.screen.currentLevel));
      this.screen.animateProgress();
   }
}
