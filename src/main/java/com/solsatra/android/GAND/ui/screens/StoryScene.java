/*
 * Drives three sliding groups on layer 24: a main group holding the scrollable item list, a left
 * message panel and a right message panel. Each group has a state that onHide advances every frame
 * through slide, which moves the group and returns 0 once it is clamped at a limit. Static entry
 * points reach the instance through getInstance. openPanel slides the list in, and the queue
 * methods add localized strings that a resting panel shows one per 2000 time units before sliding
 * out. The queues and limits created in onInit must exist before these entry points are called.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.gameplay.SaveRecord;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class StoryScene extends GuiLayer {
   /**
    * Hidden and shown x of the left group; onInit sets them 600 apart, starting from the layout
    * position.
    */
   private float leftPanelMin;
   private float leftPanelRest;
   /**
    * Panel states: 0 resting, 1 sliding in, 2 sliding out.
    */
   private short leftPanelState;
   private SpriteItem leftPanel;
   private SpriteItem leftPanelTarget;
   private TextArea leftText;
   private ArrayList<String> leftMessages;
   private int leftTimer;
   /**
    * For the right group, the hidden limit is the larger x, 600 to the right of rest.
    */
   private float rightPanelMax;
   private float rightPanelRest;
   private short rightPanelState;
   private SpriteItem rightPanel;
   private SpriteItem rightPanelTarget;
   private TextArea rightText;
   private ArrayList<String> rightMessages;
   private int rightTimer;
   /**
    * Carries the fractional part of the per-frame step from one frame to the next.
    */
   private float elapsed;
   /**
    * Main group limits: at leftLimit the list is fully hidden, and rightLimit is its shown layout
    * x.
    */
   private float leftLimit;
   private float rightLimit;
   private short scrollState;
   /**
    * Set by openPanel; cleared by onInit, by a press outside the list and by ItemScene.
    */
   public static boolean active2;
   private SpriteItem mainPanel;
   private SpriteItem mainPanelAlt;
   private ScrollContainer scrollContainer;
   private ProgressIndicator progress;
   /**
    * The correction slide last applied; 0 means no limit was passed.
    */
   private float scrollDelta = 0.0F;
   private int[] itemIds;
   private boolean busy;

   public StoryScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   // Moves all positions by the offset and clamps them to [min, max]; returns 0 once a limit is hit, else the given state.
   private short slide(int offset, float min, float max, short state, Vector3... positions) {
      short result = 0;
      // The array must not be empty, because positions[0] is read below regardless.
      MiscUtils.logEvent(positions.length > 0, "Can't move empty elements!");
      int count = positions.length;

      for(int index = 0; index < count; ++index) {
         Vector3 position = positions[index];
         position.x += (float)offset;
      }

      // Only the first position is tested, and the others get the same correction, which keeps the
      // group's spacing. For example, with max 600, x 590 and offset 64 give 654, so scrollDelta
      // is -54 and x returns to 600 with result 0.
      Vector3 first = positions[0];
      if(first.x > max) {
         this.scrollDelta = max - first.x;
      } else if(first.x < min) {
         this.scrollDelta = min - first.x;
      } else {
         this.scrollDelta = 0.0F;
      }

      if(this.scrollDelta != 0.0F) {
         int clampCount = positions.length;

         for(int index = 0; index < clampCount; ++index) {
            Vector3 position = positions[index];
            position.x += this.scrollDelta;
         }

         // Whichever group is being clamped, the tutorial flags are cleared once the main panel
         // sits at leftLimit.
         if(this.mainPanel.position.x == this.leftLimit) {
            TutorialState.sessionStep1 = false;
            TutorialState.sessionStep2 = false;
         }
      } else {
         // Landing exactly on a limit is not a clamp, so the state is kept; the next step
         // overshoots, is clamped and returns 0.
         result = state;
      }

      return result;
   }

   private void advanceLeftMessages(int delta) {
      this.leftTimer -= delta;
      // The timer is raised by 2000 rather than reset, so overshoot carries into the next
      // interval. An empty queue starts the slide-out and zeroes the timer, so the next message
      // shows on the first frame back at rest.
      if(this.leftTimer <= 0) {
         this.leftTimer += 2000;
         if(this.leftMessages.size() > 0) {
            this.leftText.setString(this.leftMessages.remove(0));
         } else {
            this.leftPanelState = 2;
            this.leftTimer = 0;
         }
      }

   }

   private void advanceRightMessages(int delta) {
      this.rightTimer -= delta;
      // Mirrors advanceLeftMessages for the right panel.
      if(this.rightTimer <= 0) {
         this.rightTimer += 2000;
         if(this.rightMessages.size() > 0) {
            this.rightText.setString(this.rightMessages.remove(0));
         } else {
            this.rightPanelState = 2;
            this.rightTimer = 0;
         }
      }

   }

   public static void queueLeftMessage(int textId) {
      StoryScene scene = getInstance();
      scene.leftMessages.add(Strings.getString(textId, 4));
      // Away from rest, the panel starts sliding in and shows the head of the queue. The head is
      // removed only at rest, when the first timer tick sets the same string again. A panel
      // already at rest just queues the message.
      if(scene.leftPanel.position.x != scene.leftPanelRest) {
         scene.leftPanelState = 1;
         scene.leftText.setString(scene.leftMessages.get(0));
      }

      // A left message also sends the item list out, unless it is already hidden.
      if(scene.mainPanel.position.x != scene.leftLimit) {
         scene.scrollState = 2;
      }

   }

   public static void queueRightMessage(int textId) {
      StoryScene scene = getInstance();
      scene.rightMessages.add(Strings.getString(textId, 4));
      // Same as the left queue, but leaves the item list alone.
      if(scene.rightPanel.position.x != scene.rightPanelRest) {
         scene.rightPanelState = 1;
         scene.rightText.setString(scene.rightMessages.get(0));
      }

   }

   public static boolean isActive2() {
      return active2;
   }

   private void loadItemIds() {
      // Copies the enabled balls' ids in registry order; with no enabled balls, the array is
      // empty.
      ArrayList ids = new ArrayList();
      ArrayList balls = BallRegistry.getEnabledBalls();

      for(int index = 0; index < balls.size(); ++index) {
         ids.add(new Integer(((SaveRecord)balls.get(index)).getId()));
      }

      this.itemIds = new int[ids.size()];
      int count = ids.size();

      for(int index = 0; index < count; ++index) {
         this.itemIds[index] = ((Integer)ids.get(index)).intValue();
      }

   }

   private void populateItemList() {
      // Fills buttons 0 to n-1 of layer 103 with each id and its string, so that layer needs at
      // least that many buttons. The indicator shows only when the content is not smaller than the
      // container.
      this.scrollContainer.init(this.itemIds.length);
      GuiLayer itemLayer = LayerManager.getLayer(103);
      int count = this.itemIds.length;
      int buttonIndex = 0;
      int index = 0;

      while(index < count) {
         ButtonWidget button = itemLayer.getButton(buttonIndex + 0);
         button.setTextId(this.itemIds[index]);
         button.setText(Strings.getString(this.itemIds[index], 4));
         ++index;
         ++buttonIndex;
      }

      itemLayer.layoutChildren();
      this.progress.setVisible(!this.scrollContainer.isContentSmallerY());
   }

   public static void openPanel() {
      StoryScene scene = getInstance();
      // Slides the list in and raises the tutorial flags; slide clears them again once the list is
      // clamped hidden.
      scene.scrollState = 1;
      TutorialState.sessionStep1 = true;
      TutorialState.sessionStep2 = true;
      active2 = true;
   }

   private static StoryScene getInstance() {
      // Adds layer 24 on first use and activates it when inactive, so the static entry points
      // reach an active layer.
      if(!LayerManager.containsLayerAt(24)) {
         LayerManager.addLayerByIndex(24);
      }

      StoryScene scene = (StoryScene)LayerManager.getLayer(24);
      if(!scene.isActive()) {
         LayerManager.activateLayerByIndex(24);
      }

      return scene;
   }

   public static void setActive2(boolean active) {
      active2 = active;
   }

   @Override
   public void onRelease(int index) {
      this.busy = false;
   }

   @Override
   public void onPress(int index) {
      // busy is true when the press lies in the rectangle from the main panel's position to that
      // position plus getCenterX and getCenterY; ItemScene reads this flag.
      this.busy = MiscUtils.isPointInRect(VirtualPad.getPrevCursorX(), VirtualPad.getPrevCursorY(), (int)this.mainPanel.position.x, (int)this.mainPanel.position.y, (int)this.mainPanel.position.x + this.mainPanel.getCenterX(), (int)this.mainPanel.position.y + this.mainPanel.getCenterY());
      // A press outside always starts sliding the list out. The sound and clearing active2 happen
      // only when the list was resting and on screen.
      if(!this.busy) {
         if(this.scrollState == 0 && LayerManager.isOnScreen(this.mainPanel.position.x, this.mainPanel.position.y)) {
            SoundManager.playSoundId(105);
            active2 = false;
         }

         this.scrollState = 2;
      }

   }

   @Override
   public void onInit() {
      this.mainPanel = this.getGraphItem(6);
      this.mainPanelAlt = this.getGraphItem(7);
      this.scrollContainer = this.getScrollData(8);
      this.progress = this.getScrollbar(9);
      this.scrollContainer.setIndicator(this.progress);
      this.leftPanel = this.getGraphItem(0);
      this.leftPanelTarget = this.getGraphItem(1);
      this.leftText = this.getTextArea(2);
      this.leftMessages = new ArrayList();
      this.rightPanel = this.getGraphItem(3);
      this.rightPanelTarget = this.getGraphItem(4);
      this.rightText = this.getTextArea(5);
      this.rightMessages = new ArrayList();
      // The limits come from the layout position before the 600 slide, so every group starts
      // hidden at its outer limit; the main and left groups move left and the right group moves
      // right.
      this.rightLimit = this.mainPanel.position.x;
      this.leftLimit = this.mainPanel.position.x - 600.0F;
      this.scrollState = this.slide(-600, this.leftLimit, this.rightLimit, this.scrollState, new Vector3[]{this.mainPanel.position, this.mainPanelAlt.position, this.scrollContainer.position, this.progress.position});
      this.leftPanelRest = this.leftPanel.position.x;
      this.leftPanelMin = this.leftPanel.position.x - 600.0F;
      this.leftPanelState = this.slide(-600, this.leftPanelMin, this.leftPanelRest, this.leftPanelState, new Vector3[]{this.leftPanel.position, this.leftPanelTarget.position, this.leftText.position});
      this.rightPanelRest = this.rightPanel.position.x;
      this.rightPanelMax = this.rightPanel.position.x + 600.0F;
      this.rightPanelState = this.slide(600, this.rightPanelRest, this.rightPanelMax, this.rightPanelState, new Vector3[]{this.rightPanel.position, this.rightPanelTarget.position, this.rightText.position});
      this.loadItemIds();
      this.populateItemList();
      active2 = false;
   }

   @Override
   public void onShow() {
   }

   // Per frame: state 1 slides a panel in, state 2 slides it out, state 0 leaves it resting.
   @Override
   public void onHide() {
      // elapsed grows by 4 * frameTime, and only whole units are stepped while the remainder is
      // kept. A frameTime of 16 gives steps of 64, so 600 takes about 10 frames.
      this.elapsed += 4.0F * GLLib.frameTime;
      float fraction = this.elapsed % 1.0F;
      int step = (int)(this.elapsed - fraction);
      switch(this.scrollState) {
      case 0:
         // While resting, setFlag2 receives true unless the list is fully hidden.
         this.setFlag2(this.mainPanel.position.x != this.leftLimit);
         break;
      case 1:
         // State 1 steps positive, toward rightLimit; state 2 steps negative, toward leftLimit.
         this.scrollState = this.slide(this.scrollState == 1?step:-step, this.leftLimit, this.rightLimit, this.scrollState, new Vector3[]{this.mainPanel.position, this.mainPanelAlt.position, this.scrollContainer.position, this.progress.position});
         break;
      case 2:
         this.scrollState = this.slide(this.scrollState == 1?step:-step, this.leftLimit, this.rightLimit, this.scrollState, new Vector3[]{this.mainPanel.position, this.mainPanelAlt.position, this.scrollContainer.position, this.progress.position});
      }

      switch(this.leftPanelState) {
      case 0:
         // Messages advance only while the panel sits at rest.
         if(this.leftPanel.position.x == this.leftPanelRest) {
            this.advanceLeftMessages(GLLib.frameTime);
         }
         break;
      case 1:
      case 2:
         this.leftPanelState = this.slide(this.leftPanelState == 1?step:-step, this.leftPanelMin, this.leftPanelRest, this.leftPanelState, new Vector3[]{this.leftPanel.position, this.leftPanelTarget.position, this.leftText.position});
      }

      switch(this.rightPanelState) {
      case 0:
         if(this.rightPanel.position.x == this.rightPanelRest) {
            this.advanceRightMessages(GLLib.frameTime);
         }
         break;
      case 1:
      case 2:
         // The right group is mirrored: state 1 moves left toward rightPanelRest and state 2 moves
         // right toward rightPanelMax.
         this.rightPanelState = this.slide(this.rightPanelState == 1?-step:step, this.rightPanelRest, this.rightPanelMax, this.rightPanelState, new Vector3[]{this.rightPanel.position, this.rightPanelTarget.position, this.rightText.position});
      }

      // Only the fraction is kept, so whole units are never applied twice.
      this.elapsed = fraction;
   }

   public boolean isBusy() {
      return this.busy;
   }

   public void setBusy(boolean busy) {
      this.busy = busy;
   }
}
