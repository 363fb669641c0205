/*
 * Handles clicks on item rows laid out seven element ids per row, as TeamSelectScreen builds them,
 * by splitting each action id into a row index and an offset. Offset 4 hands the row to
 * TeamSelectScreen (layer 104) as its selected slot, resumes the game and hides that layer, so its
 * onShow can use the item. Offset 5 opens a named layer with the category 2 item's description.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class TeamSlotScreen extends GuiLayer
{
   public TeamSlotScreen(int id, short[][] layout)
   {
      super(id, layout);
   }
   
   @Override
   public void onClick(int action)
   {
      // each row occupies seven element ids
      int cat = action / 7;
      // Example: action 18 is row 2 at offset 4.
      switch(action % 7)
      {
         case 4:
         {
         	 SoundManager.playSoundId(109);
             TeamSelectScreen tss = (TeamSelectScreen) LayerManager.getLayer(104);
             // A previous pick re-enables its row button at offset 0 before the new row is stored.
             if (tss.getSelectedSlot() != -1)
             {
                 ButtonWidget oldSlot = getButton(tss.getSelectedSlot() * 7 + 0);
                 oldSlot.setEnabled(true);
                 tss.setSelectedSlot(-1);
             }
             tss.setSelectedSlot(cat);
             GameStateManager.setPauseLevel(false);
             tss.applyVisibility(false, false);
             break;
         }
         case 5:
         {
             SoundManager.playSoundId(112);
             LayerManager.addNamedLayer(3, InventoryManager.getItem(2, cat).getDescriptionText());
             break;
         }
         default:
             break;
     }
   }
   
   @Override
   public void onInit()
   {
   	
   }
   
   @Override
   public void onHide()
   {
   	
   }
   
}
