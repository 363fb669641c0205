/*
 * Layer with no behaviour of its own: the constructors hand off to GuiLayer and releases are
 * ignored.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;

public class EmptyScene extends GuiLayer {
   public EmptyScene() {
   }

   public EmptyScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   @Override
   public void onRelease(int index) {
   }
}
