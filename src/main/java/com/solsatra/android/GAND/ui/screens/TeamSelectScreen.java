/*
 * Lists inventory items in the scroll container of layer 105, one seven-element row each, for one
 * of three categories chosen by mode, and pauses the game while open. refreshList dispatches on
 * mode: 0 fills from category 0, 1 from category 1, and 2 from category 2 with use buttons and
 * block reasons. TeamSlotScreen stores the chosen row in selectedSlot and hides this layer. onShow
 * then takes category 2's item at that slot, either charges it or rolls a free use, activates it
 * and resets arena column 1. onInit must run before refreshList because it binds itemList and
 * resets selectedSlot to -1.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;

public class TeamSelectScreen extends GuiLayer
{
   /**
    * Row index of the category 2 item picked through TeamSlotScreen, or -1 when none; onShow acts
    * only on a real index.
    */
   private int selectedSlot;
   /**
    * 0, 1 or 2, choosing which populate method refreshList runs; any other value leaves the list
    * as it is.
    */
   public int mode;
      
   /**
    * Bound in onInit; the populate methods and onHide use it, so they must not run before onInit.
    */
   private ScrollContainer itemList;
   
   public TeamSelectScreen(int id, short[][] layout)
   {
      super(id, layout);
      this.mode = 0;
   }
   
   @Override
   public void onClick(int action)
   {
      // 4 resumes the game and hides the layer; 5 picks mode 1 when the match's game mode is 0 or
      // 1, and mode 0 otherwise; 6 picks mode 2.
      switch(action)
      {
         case 4:
            SoundManager.playSoundId(102);
            // Sets the pause level through the state package's GameStateManager, not the states2
            // one imported above.
            com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(false);
            this.applyVisibility(false, false);
            break;
         case 5:
            SoundManager.playSoundId(109);
            setMode(OnlineMatchState.getInstance().getGameMode() != 0 && OnlineMatchState.getInstance().getGameMode() != 1 ? 0 : 1);
            break;
         case 6:
            SoundManager.playSoundId(109);
            setMode(2);
            break;
         default:
            break;
         }
   }
   
   /**
    * Refreshes immediately, so itemList must already be bound by onInit.
    */
   public void setMode(int newMode)
   {
      this.mode = newMode;
      this.refreshList();
   }
   
   public void setSelectedSlot(int slot)
   {
      this.selectedSlot = slot;
   }
   
   @Override
   public void onInit()
   {
      // Pauses before building; closing through action 4 or through a slot selection resumes the
      // game.
      com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(true);
      this.setFlag2(true);
      // Reset so that a selection left over from an earlier opening is not applied in onShow.
      this.selectedSlot = -1;
      this.itemList = getScrollData(2);
      this.refreshList();
   }
   
   @Override
   public void onShow()
   {
      // No row has been picked since onInit, so no item is used.
      if(this.selectedSlot == -1)
      {
         return;
      }

      ActionItem itemUsed;
      boolean HealthUsed;
      
         // The item comes from category 2, the same category populateRankedList shows, indexed by
         // the picked row.
         itemUsed = (ActionItem)InventoryManager.getItem(2, this.selectedSlot);
         UnitStats stats = InventoryManager.getSelectedStick();
         
         // a roll below the cooldown value uses the item for free
         HealthUsed = MiscUtils.randomIntInRange(1, 100) < stats.getCooldown();
      
        // Short-circuit: a free roll skips consumeOne; otherwise consumeOne must return true for
        // the item to activate, and if it returns false nothing further happens here.
        if (HealthUsed || InventoryManager.consumeOne(itemUsed))
        {
           // If activation fails on the paid path, the expiry value gets one added back; either
           // way the method returns without resetting the column or showing the dialog.
           if (!itemUsed.activate())
           {
              if(!HealthUsed)
                 itemUsed.setExpiry(itemUsed.getExpiry() + 1);
              return;
           }

           Arena.getInstance().resetColumn(1);
        }
        // Only the free path shows dialog strings 2085 and 2086 and sends message 8 through the
        // states2 GameStateManager.
        if(HealthUsed)
        {
           DialogQueue.showDialogFirstWithSize(Strings.getString(2085), Strings.getString(2086), null, 2, 106);
           GameStateManager stateManager = GameStateManager.getInstance();
           stateManager.sendMessage(8, (Object)null);
        }
      
   }
   
   @Override
   public void onHide()
   {
      // Copies the list's vertical scroll percent into scrollbar 3.
      this.getScrollbar(3).setProgressPercent(this.itemList.getScrollPercentY());
   }
   
   public void refreshList()
   {
      switch(this.mode)
      {
         case 0:
            this.populateOwnedList();
            break;
         case 1:
            this.populateRecentList();
            break;
         case 2:
            this.populateRankedList();
            break;
         default:
            break;
         }
   }
   
   /**
    * Category 2 rows: the row button is always disabled. The use button at offset 4 is enabled
    * only when activePowerA is -1, the expiry value is above 0 and the arena allows the item id;
    * otherwise the reason text at offset 6 shows why.
    */
   public void populateRankedList()
   {
      GuiLayer layer = LayerManager.getLayer(105);
      layer.reset();
      // Rows are counted by countPowerups and filled by getItem(2, i), so the two must agree for
      // every index.
      this.itemList.init(InventoryManager.countPowerups());
      // each list row occupies seven element ids
      for(int i = 0; i < this.itemList.getElementCount(); i++)
      {

         ShopItem item = InventoryManager.getItem(2, i);
         ButtonWidget button = layer.getButton(i * 7 + 0);
         ButtonWidget useButton = layer.getButton(i * 7 + 4);
         SpriteItem icon = layer.getGraphItem(i * 7 + 1);
         TextArea title = layer.getTextArea(i * 7 + 2);
         TextArea valueSlot = layer.getTextArea(i * 7 + 3);
         TextArea reason = layer.getTextArea(i * 7 + 6);
         title.setString(item.getTitleText());
         // String 14345 gets the expiry value for '#'.
         valueSlot.setString(Strings.formatString(14345, Strings.formatNumber(item.getExpiry()), '#'));
         button.setEnabled(false);
         boolean canUse = Arena.getInstance().activePowerA == -1 && item.getExpiry() > 0 && Arena.getInstance().canUsePowerUp(item.getId());
         useButton.setEnabled(canUse);
         reason.setVisible(!canUse);
         if (!canUse)
             reason.setString(Arena.getInstance().getPowerUpBlockReason(item.getId()));
         icon.setSizeIndex(4);
         icon.setSpriteId(item.getQuality2());
         icon.setFrameId((short)item.getStock());
    }
   }
   
   /**
    * Category 1 rows, counted by countBoosters: icons are hidden, and the row button is enabled
    * only for items not owned.
    */
   public void populateRecentList()
   {
      GuiLayer layer = LayerManager.getLayer(105);
      layer.reset();
      this.itemList.init(InventoryManager.countBoosters());
      for(int i = 0; i < this.itemList.getElementCount(); i++)
      {
         ShopItem item = InventoryManager.getItem(1, i);
         ButtonWidget button = layer.getButton(i * 7 + 0);
         SpriteItem icon = layer.getGraphItem(i * 7 + 1);
         TextArea title = layer.getTextArea(i * 7 + 2);
         icon.setVisible(false);
         title.setString(item.getTitleText());
         if(item.isOwned())
         {
            button.setEnabled(false);
         }
         else
         {
            button.setEnabled(true);
         }
      }
   }
   
   /**
    * Same row layout as populateRecentList, but for category 0, counted by countSticks.
    */
   public void populateOwnedList()
   {
      GuiLayer layer = LayerManager.getLayer(105);
      layer.reset();
      this.itemList.init(InventoryManager.countSticks());
      for(int i = 0; i < this.itemList.getElementCount(); i++)
      {
         ShopItem item = InventoryManager.getItem(0, i);
         ButtonWidget button = layer.getButton(i * 7 + 0);
         SpriteItem icon = layer.getGraphItem(i * 7 + 1);
         TextArea title = layer.getTextArea(i * 7 + 2);
         icon.setVisible(false);
         title.setString(item.getTitleText());
         if(item.isOwned())
         {
            button.setEnabled(false);
         }
         else
         {
            button.setEnabled(true);
         }
      }
   }
   
   public int getSelectedSlot()
   {
      return this.selectedSlot;
   }
}
