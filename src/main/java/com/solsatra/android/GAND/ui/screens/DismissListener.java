/*
 * Success callback that sets the given ResultScreen's continueRequested flag when executed; the
 * layer argument is not used.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class DismissListener implements SessionStep {
   final ResultScreen screen;

   DismissListener(ResultScreen screen) {
      this.screen = screen;
   }

   @Override
   public void execute(GuiLayer layer) {
      this.screen.continueRequested = true;
   }
}
