/*
 * Item picker layer, id 103, whose buttons StoryScene fills with the enabled balls in registry
 * order. A press sets pendingSelect. A later release, if StoryScene is not busy, sends the
 * button's value in an AckMessage and queues it as a left-panel message. It also clears
 * StoryScene's busy and active2 flags and tracks the matching ball's item.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.gameplay.SaveRecord;
import com.solsatra.android.GAND.online.message.AckMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class ItemScene extends GuiLayer {
   private StoryScene storyScene;
   private boolean pendingSelect;

   public ItemScene() {
      super(103);
   }

   public ItemScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   @Override
   public void onRelease(int index) {
      this.storyScene = (StoryScene)LayerManager.getLayer(24);
      if(index != -1 && !this.storyScene.isBusy() && this.pendingSelect) {
         // index % 1 is always 0, so case 0 runs for every index and then falls into default,
         // which clears pendingSelect.
         switch(index % 1) {
         case 0:
            SoundManager.playSoundId(109);
            int textId = this.getButton(index).getTextAlignment();
            AckMessage message = new AckMessage(textId);
            OnlineManager.getInstance().sendMessage(message);
            StoryScene.queueLeftMessage(textId);
            this.storyScene.setBusy(false);
            StoryScene.setActive2(false);
            // index / 1 equals index, so button i maps to the i-th enabled ball, the same order
            // StoryScene used to fill the buttons.
            SaveRecord record = BallRegistry.getEnabledBalls().get(index / 1);
            AnalyticsTracker.trackItemEquip(ShopManager.getItemByType(3, record.findSetId()));
         default:
            this.pendingSelect = false;
         }
      } else {
         // When the index is -1, StoryScene is busy or no press came first, only StoryScene's busy
         // flag is cleared and pendingSelect keeps its value.
         this.storyScene.setBusy(false);
      }

   }

   @Override
   public void onPress(int index) {
      if(index != -1) {
         switch(index % 1) {
         case 0:
            this.pendingSelect = true;
         default:
         }
      }

   }
}
