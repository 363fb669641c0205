/*
 * Layer with no behaviour of its own: it passes id and layout to GuiLayer and ignores clicks, init
 * and show.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;

public class BlankScreen extends GuiLayer
{
   public BlankScreen(int id, short[][] layout)
   {
      super(id, layout);
   }
   
   @Override
   public void onClick(int action)
   {
   }
   
   @Override
   public void onInit()
   {
   }
   
   @Override
   public void onShow()
   {
     
   }
}
