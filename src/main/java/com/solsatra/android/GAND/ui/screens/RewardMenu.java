/*
 * Builds a layer that offers five items from shop category 2 on buttons 3 to 7, each with a
 * matching text row from 9 to 13, plus button 2 to leave and button 8 to slide the panel wider or
 * narrower. onResume and onDispose fade the panel and buttons 3–8 in and out through one shared
 * IntBox, and slideMenu tweens the panel's center x. onHide copies the current tween targets back
 * onto the widgets and sets which buttons are enabled. A click on an item records it in
 * pendingAction, and confirmSelection, called at the end of every onClick, consumes or grants the
 * item and activates it. The static base and mirrored position tables are shared by all instances
 * and must be filled by storeBasePositions and then storeMirroredPositions before the apply
 * methods or onResume read them; OnlineMatchState's isCanInteract picks the mirrored layout.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Spacer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.gllib.GLLib;

public class RewardMenu extends GuiLayer {
   /**
    * Base x and y for each widget, taken from attributes 2 and 3 by storeBasePositions; these are
    * static, so every RewardMenu instance reads and overwrites the same values.
    */
   static Vector3 basePosPanel = new Vector3();
   static Vector3 basePosButton2 = new Vector3();
   static Vector3 basePosButton3 = new Vector3();
   static Vector3 basePosButton4 = new Vector3();
   static Vector3 basePosButton5 = new Vector3();
   static Vector3 basePosButton6 = new Vector3();
   static Vector3 basePosButton7 = new Vector3();
   static Vector3 basePosButton8 = new Vector3();
   static Vector3 basePosRow9 = new Vector3();
   static Vector3 basePosRow10 = new Vector3();
   static Vector3 basePosRow11 = new Vector3();
   static Vector3 basePosRow12 = new Vector3();
   static Vector3 basePosRow13 = new Vector3();
   /**
    * Horizontally reflected copies of the base positions, computed from the base vectors, so they
    * only hold real values after storeBasePositions has run.
    */
   static Vector3 mirrorPosPanel = new Vector3();
   static Vector3 mirrorPosButton2 = new Vector3();
   static Vector3 mirrorPosButton3 = new Vector3();
   static Vector3 mirrorPosButton4 = new Vector3();
   static Vector3 mirrorPosButton5 = new Vector3();
   static Vector3 mirrorPosButton6 = new Vector3();
   static Vector3 mirrorPosButton7 = new Vector3();
   static Vector3 mirrorPosButton8 = new Vector3();
   static Vector3 mirrorPosRow9 = new Vector3();
   static Vector3 mirrorPosRow10 = new Vector3();
   static Vector3 mirrorPosRow11 = new Vector3();
   static Vector3 mirrorPosRow12 = new Vector3();
   static Vector3 mirrorPosRow13 = new Vector3();
   /**
    * Index of the item chosen by onClick, or -1 for none; confirmSelection copies it and resets it
    * to -1 before acting, so one selection activates at most once.
    */
   private int pendingAction;
   /**
    * Fade tween from startTween; onHide reads its target to set the alpha of the panel and buttons
    * 3–8.
    */
   Tween showTween;
   /**
    * Slide tween from slideMenu, set to null by onResume until the next slide; onHide reads its
    * target as the panel's center x.
    */
   private Tween hideTween;
   /**
    * Value holders handed to TweenManager; the panel and buttons 3–8 are all given alphaFrom, so
    * they share one alpha object.
    */
   private IntBox alphaFrom = new IntBox(1);
   private IntBox alphaTo = new IntBox(1);
   /**
    * End points of the slide tween, written by slideMenu just before it starts the tween.
    */
   private IntBox slideFrom = new IntBox(1);
   private IntBox slideTo = new IntBox(1);
   /**
    * Passed to slideMenu as its collapse flag when button 8 is clicked, so false expands and true
    * collapses; onResume resets it to false.
    */
   boolean reverseLayout = false;


   public RewardMenu(int layerId, short[][] layoutData) {
      super(layerId, layoutData);
   }

   /**
    * Expands or collapses rect area 0 by 215 and tweens the panel's center x between its resting
    * value, default attribute 19 of graph item 1, and that value plus 215. With a rest of 100,
    * expanding tweens 100 to 315, and collapsing tweens 315 back to 100 after hiding rows 9–13.
    */
   private void slideMenu(boolean collapse) {
      DetailsToggleListener listener = new DetailsToggleListener(this);
      Spacer area = this.getRectArea(0);
      // Width comes from the default attribute, so both branches start from the same base and two
      // expands in a row still give base plus 215, not plus 430.
      short areaWidth = area.getDefaultAttribute(6);
      float areaX = area.position.x;
      int from = this.getGraphItem(1).getDefaultAttribute(19);
      int to;
      if(!collapse) {
         to = from + 215;
         area.setAttribute(6, areaWidth + 215);
         // In the mirrored layout the area grows to the left, so x moves back by the same 215 to
         // keep the right edge in place; an x of 300 becomes 85.
         if(OnlineMatchState.getInstance().isCanInteract()) {
            area.position.x = areaX - 215;
         }

         // Fills rows 9–13 with current titles, counts or block reasons for the wider view.
         this.refreshButtons();
      } else {
         int expanded = from + 215;
         this.getTextArea(9).setVisible(false);
         this.getTextArea(10).setVisible(false);
         this.getTextArea(11).setVisible(false);
         this.getTextArea(12).setVisible(false);
         this.getTextArea(13).setVisible(false);
         area.setAttribute(6, areaWidth);
         if(OnlineMatchState.getInstance().isCanInteract()) {
            // Reverses the expand shift, moving the mirrored area right again by 215.
            area.position.x = 215 + areaX;
         }

         // Swaps the ends so the tween runs from the expanded center back to the resting value.
         to = from;
         from = expanded;
      }

      this.slideFrom.setIntValue(from);
      this.slideTo.setIntValue(to);
      this.hideTween = TweenManager.startTween(this.slideFrom, this.slideTo, 1, 100.0F, 0.0F, listener);
      // Button 8 is the control that starts this slide from onClick; it is disabled as the slide
      // begins.
      this.getButton(8).setEnabled(false);
   }

   /**
    * Sets a button's enabled and alternate state from the item's stock (getExpiry). With stock at
    * zero or below, the button is always enabled with the alternate look, whatever the flag says.
    * With stock above zero, enabled follows the flag, and only an enabled button gets its text
    * align and alternate flag reset; a disabled one keeps its earlier look.
    */
   private void setButtonState(ButtonWidget button, boolean enabled, ShopItem item) {
      if(item.getExpiry() <= 0) {
         button.setEnabled(true);
         button.setTextAlign(button.getTextSpriteIndex());
         button.setUseAlternate(true);
      } else {
         button.setEnabled(enabled);
         if(enabled) {
            boolean defaultAlternate = false;
            button.setTextAlign(button.getTextSpriteIndex());
            boolean useAlternate;
            // This test is only reached with stock above zero, so useAlternate ends up false here.
            if(item.getExpiry() > 0) {
               useAlternate = defaultAlternate;
            } else {
               useAlternate = true;
            }

            button.setUseAlternate(useAlternate);
         }

      }
   }

   /**
    * Starts a fade from one alpha to another over the panel and buttons 3–8, making them all
    * visible first so a fade-in can be seen from its first frame. Button 2 is not part of the
    * fade.
    */
   private void startTween(IntBox from, IntBox to) {
      StateResetListener listener = new StateResetListener(this);
      // Values are copied into the fields, so callers may pass the fields themselves, as onResume
      // and onDispose do.
      this.alphaFrom.setIntValue(from.getIntValue());
      this.alphaTo.setIntValue(to.getIntValue());
      SpriteItem panel = this.getGraphItem(1);
      panel.setAlpha(this.alphaFrom);
      panel.setVisible(true);
      ButtonWidget button3 = this.getButton(3);
      button3.setAlpha(this.alphaFrom);
      button3.setVisible(true);
      ButtonWidget button4 = this.getButton(4);
      button4.setAlpha(this.alphaFrom);
      button4.setVisible(true);
      ButtonWidget button5 = this.getButton(5);
      button5.setAlpha(this.alphaFrom);
      button5.setVisible(true);
      ButtonWidget button6 = this.getButton(6);
      button6.setAlpha(this.alphaFrom);
      button6.setVisible(true);
      ButtonWidget button7 = this.getButton(7);
      button7.setAlpha(this.alphaFrom);
      button7.setVisible(true);
      ButtonWidget button8 = this.getButton(8);
      button8.setAlpha(this.alphaFrom);
      button8.setVisible(true);
      // The shared alphaFrom box is the tween's first argument, which ties every faded widget to
      // the same value.
      this.showTween = TweenManager.startTween(this.alphaFrom, this.alphaTo, 1, 100.0F, 0.0F, listener);
   }

   /**
    * Buttons 3 to 7 map to category 2 indexes 2, 0, 4, 1 and 3; button 2 returns to the previous
    * state and button 8 toggles the slide. Any other id, and buttons 2 and 8, leave action at -1
    * so no item is checked.
    */
   @Override
   public void onClick(int buttonId) {
      int itemIndex;
      int action;
      switch(buttonId) {
      case 2:
         SoundManager.playSoundId(105);
         GameStateManager.getInstance().requestSwitch(GameStateManager.getInstance().getPrevious());
         itemIndex = -1;
         action = -1;
         break;
      case 3:
         itemIndex = 2;
         action = 2;
         break;
      case 4:
         itemIndex = 0;
         action = 0;
         break;
      case 5:
         action = 4;
         itemIndex = 4;
         break;
      case 6:
         itemIndex = 1;
         action = 1;
         break;
      case 7:
         itemIndex = 3;
         action = 3;
         break;
      case 8:
         // reverseLayout picks the slide direction: false expands and true collapses.
         this.slideMenu(this.reverseLayout);
         SoundManager.playSoundId(112);
         // falls through: no item action for this button
      default:
         itemIndex = -1;
         action = -1;
         break;
      }

      if(action != -1) {
         ShopItem item = ShopManager.getItemByCategory(2, itemIndex);
         int stock = item.getExpiry();
         // Usable needs no power-up already running (activePowerA == -1), stock above zero, and
         // Arena's approval for this item id.
         boolean usable = Arena.getInstance().activePowerA == -1 && stock > 0 && Arena.getInstance().canUsePowerUp(item.getId());
         // The warning only appears when the item is unusable and either no entity is active or
         // tutorial step 1 is not done. An unusable item with active entities after step 1 goes to
         // the else branch and is still recorded as pending.
         if(!usable && (EntityManager.getInstance().countActive() <= 0 || !TutorialState.tutorialStep1Done)) {
            // Pauses the level while the message box is shown.
            GameStateManager.setPauseLevel(true);
            SoundManager.playSoundId(113);
            // With stock left, the box shows Arena's reason for blocking the item; with no stock
            // it shows string 280.
            if(stock > 0) {
               LayerManager.addMessageBoxWithButton(3, Strings.getString(279), Arena.getInstance().getPowerUpBlockReason(item.getId()), new CancelDialogListener(this));
            } else {
               LayerManager.addMessageBoxWithButton(3, Strings.getString(279), Strings.getString(280), new ConfirmDialogListener(this));
            }
         } else {
            // Records the choice for confirmSelection below and leaves the menu by switching to
            // the previous state.
            this.pendingAction = action;
            SoundManager.playSoundId(108);
            GameStateManager.getInstance().requestSwitch(GameStateManager.getInstance().getPrevious());
         }
      }

      // Runs after every click, including buttons 2 and 8, but only acts when pendingAction was
      // set above or earlier.
      this.confirmSelection();
   }

   @Override
   public void onInit() {
      // Resets pendingAction so a choice left over from an earlier showing is not activated.
      this.setFlag2(true);
      this.pendingAction = -1;
      // Mirrors area 0 horizontally. With GLLib.getScreenWidth() at 480, x at 40 and width 100, x becomes 340.
      if(OnlineMatchState.getInstance().isCanInteract()) {
         Spacer area = this.getRectArea(0);
         area.position.x = (float)GLLib.getScreenWidth() - area.position.x - (float)area.getWidth();
      }

   }

   @Override
   public void onHide() {
      // Each flag needs no power-up running and Arena's approval for ids 2, 0, 4, 1 and 3, the
      // same indexes that buttons 3 to 7 use.
      boolean usable2 = Arena.getInstance().activePowerA == -1 && Arena.getInstance().canUsePowerUp(2);
      boolean usable0 = Arena.getInstance().activePowerA == -1 && Arena.getInstance().canUsePowerUp(0);
      boolean usable4 = Arena.getInstance().activePowerA == -1 && Arena.getInstance().canUsePowerUp(4);
      boolean usable1 = Arena.getInstance().activePowerA == -1 && Arena.getInstance().canUsePowerUp(1);
      boolean usable3 = Arena.getInstance().activePowerA == -1 && Arena.getInstance().canUsePowerUp(3);
      // Tutorial progress limits the choices: after step 4 all five buttons follow their items,
      // after only step 1 just button 7 does and is forced off the alternate look, and before step
      // 1 all five are disabled.
      if(TutorialState.tutorialStep4Done) {
         this.setButtonState(this.getButton(3), usable2, ShopManager.getItemByCategory(2, 2));
         this.setButtonState(this.getButton(4), usable0, ShopManager.getItemByCategory(2, 0));
         this.setButtonState(this.getButton(5), usable4, ShopManager.getItemByCategory(2, 4));
         this.setButtonState(this.getButton(6), usable1, ShopManager.getItemByCategory(2, 1));
         this.setButtonState(this.getButton(7), usable3, ShopManager.getItemByCategory(2, 3));
      } else if(TutorialState.tutorialStep1Done) {
         this.setButtonState(this.getButton(7), usable3, ShopManager.getItemByCategory(2, 3));
         this.getButton(7).setUseAlternate(false);
      } else {
         this.getButton(3).setEnabled(false);
         this.getButton(4).setEnabled(false);
         this.getButton(5).setEnabled(false);
         this.getButton(6).setEnabled(false);
         this.getButton(7).setEnabled(false);
      }

      // Applies the fade target only when it is above zero, so a fade ending at zero leaves the
      // widgets' earlier alpha in place.
      if(this.showTween != null) {
         IntBox alpha = this.showTween.getIntTarget();
         if(alpha.getIntValue() > 0) {
            this.getGraphItem(1).setAlpha(alpha);
            this.getButton(3).setAlpha(alpha);
            this.getButton(4).setAlpha(alpha);
            this.getButton(5).setAlpha(alpha);
            this.getButton(6).setAlpha(alpha);
            this.getButton(7).setAlpha(alpha);
            this.getButton(8).setAlpha(alpha);
         }
      }

      // Moves the panel to the slide target. In the mirrored layout x is offset by how far the
      // target is past the resting center; with mirror x 300, rest 100 and target 315, x becomes
      // 85.
      if(this.hideTween != null) {
         int slideValue = this.hideTween.getIntTarget().getIntValue();
         SpriteItem panel = this.getGraphItem(1);
         panel.setCenter(slideValue, panel.getCenterY());
         if(OnlineMatchState.getInstance().isCanInteract()) {
            panel.position.x = mirrorPosPanel.x - (float)(slideValue - panel.getDefaultAttribute(19));
         }
      }

   }

   @Override
   public void onResume() {
      // Restarts the menu with a fade from 1 to 255 and the panel collapsed.
      this.setFlag2(true);
      this.setState(1);
      this.alphaFrom.setIntValue(1);
      this.alphaTo.setIntValue(255);
      // Refreshes button labels and row texts before the fade makes them visible.
      this.refreshButtons();
      this.startTween(this.alphaFrom, this.alphaTo);
      this.reverseLayout = false;
      // Clearing the slide tween stops onHide from reapplying a slide left over from the last
      // showing.
      this.hideTween = null;
      SpriteItem panel = this.getGraphItem(1);
      // Puts the panel back at its resting center and at the stored x for the current layout; this
      // needs the position tables filled first, or x becomes 0.
      panel.setCenter(panel.getDefaultAttribute(19), panel.getCenterY());
      if(OnlineMatchState.getInstance().isCanInteract()) {
         panel.position.x = mirrorPosPanel.x;
      } else {
         panel.position.x = basePosPanel.x;
      }

      // Rows start hidden, matching the collapsed panel.
      this.getTextArea(9).setVisible(false);
      this.getTextArea(10).setVisible(false);
      this.getTextArea(11).setVisible(false);
      this.getTextArea(12).setVisible(false);
      this.getTextArea(13).setVisible(false);
   }

   @Override
   public void onDispose() {
      // Fades from 255 to 1, the reverse of onResume, with button texts refreshed first.
      this.setState(2);
      this.alphaFrom.setIntValue(255);
      this.alphaTo.setIntValue(1);
      this.refreshButtons();
      this.startTween(this.alphaFrom, this.alphaTo);
   }

   /**
    * Captures current x and y of the panel, buttons 2–8 and rows 9–13 into the static base vectors
    * and selects panel frame 58. storeMirroredPositions reads these, so this call has to come
    * first.
    */
   public void storeBasePositions() {
      SpriteItem panel = this.getGraphItem(1);
      ButtonWidget button2 = this.getButton(2);
      ButtonWidget button3 = this.getButton(3);
      ButtonWidget button4 = this.getButton(4);
      ButtonWidget button5 = this.getButton(5);
      ButtonWidget button6 = this.getButton(6);
      ButtonWidget button7 = this.getButton(7);
      ButtonWidget button8 = this.getButton(8);
      TextArea row9 = this.getTextArea(9);
      TextArea row10 = this.getTextArea(10);
      TextArea row11 = this.getTextArea(11);
      TextArea row12 = this.getTextArea(12);
      TextArea row13 = this.getTextArea(13);
      basePosPanel.set(panel.getAttribute(2), panel.getAttribute(3), 0.0F);
      basePosButton2.set(button2.getAttribute(2), button2.getAttribute(3), 0.0F);
      basePosButton3.set(button3.getAttribute(2), button3.getAttribute(3), 0.0F);
      basePosButton4.set(button4.getAttribute(2), button4.getAttribute(3), 0.0F);
      basePosButton5.set(button5.getAttribute(2), button5.getAttribute(3), 0.0F);
      basePosButton6.set(button6.getAttribute(2), button6.getAttribute(3), 0.0F);
      basePosButton7.set(button7.getAttribute(2), button7.getAttribute(3), 0.0F);
      basePosButton8.set(button8.getAttribute(2), button8.getAttribute(3), 0.0F);
      basePosRow9.set(row9.getAttribute(2), row9.getAttribute(3), 0.0F);
      basePosRow10.set(row10.getAttribute(2), row10.getAttribute(3), 0.0F);
      basePosRow11.set(row11.getAttribute(2), row11.getAttribute(3), 0.0F);
      basePosRow12.set(row12.getAttribute(2), row12.getAttribute(3), 0.0F);
      basePosRow13.set(row13.getAttribute(2), row13.getAttribute(3), 0.0F);
      // Frame 58 goes with the base arrangement, as frame 59 does with the mirrored one.
      panel.setDefaultAttribute(7, 58);
      panel.setFrameId(58);
   }

   /**
    * Reflects each base x through GLLib.getScreenWidth(), keeping y. The panel subtracts its center x, button
    * 2 its content width, the rows attribute 6, and buttons 3–8 nothing. With GLLib.getScreenWidth() at 480, a
    * row at x 40 with attribute 6 at 120 lands at 320. Panel frame 59 goes with this arrangement.
    */
   public void storeMirroredPositions() {
      SpriteItem panel = this.getGraphItem(1);
      ButtonWidget button2 = this.getButton(2);
      this.getButton(3);
      this.getButton(4);
      this.getButton(5);
      this.getButton(6);
      this.getButton(7);
      this.getButton(8);
      TextArea row9 = this.getTextArea(9);
      TextArea row10 = this.getTextArea(10);
      TextArea row11 = this.getTextArea(11);
      TextArea row12 = this.getTextArea(12);
      TextArea row13 = this.getTextArea(13);
      mirrorPosPanel.set((float)GLLib.getScreenWidth() - basePosPanel.x - (float)panel.getCenterX(), basePosPanel.y, 0.0F);
      mirrorPosButton2.set((float)GLLib.getScreenWidth() - basePosButton2.x - (float)button2.getContentWidth(), basePosButton2.y, 0.0F);
      mirrorPosButton3.set((float)GLLib.getScreenWidth() - basePosButton3.x, basePosButton3.y, 0.0F);
      mirrorPosButton4.set((float)GLLib.getScreenWidth() - basePosButton4.x, basePosButton4.y, 0.0F);
      mirrorPosButton5.set((float)GLLib.getScreenWidth() - basePosButton5.x, basePosButton5.y, 0.0F);
      mirrorPosButton6.set((float)GLLib.getScreenWidth() - basePosButton6.x, basePosButton6.y, 0.0F);
      mirrorPosButton7.set((float)GLLib.getScreenWidth() - basePosButton7.x, basePosButton7.y, 0.0F);
      mirrorPosButton8.set((float)GLLib.getScreenWidth() - basePosButton8.x, basePosButton8.y, 0.0F);
      mirrorPosRow9.set((float)GLLib.getScreenWidth() - basePosRow9.x - (float)row9.getAttribute(6), basePosRow9.y, 0.0F);
      mirrorPosRow10.set((float)GLLib.getScreenWidth() - basePosRow10.x - (float)row10.getAttribute(6), basePosRow10.y, 0.0F);
      mirrorPosRow11.set((float)GLLib.getScreenWidth() - basePosRow11.x - (float)row11.getAttribute(6), basePosRow11.y, 0.0F);
      mirrorPosRow12.set((float)GLLib.getScreenWidth() - basePosRow12.x - (float)row12.getAttribute(6), basePosRow12.y, 0.0F);
      mirrorPosRow13.set((float)GLLib.getScreenWidth() - basePosRow13.x - (float)row13.getAttribute(6), basePosRow13.y, 0.0F);
      panel.setDefaultAttribute(7, 59);
      panel.setFrameId(59);
   }

   /**
    * Writes the stored base x back as default attribute 2 for every widget, leaving y alone. The
    * float cast truncates toward zero, so 319.7 becomes 319.
    */
   public void applyBasePositions() {
      SpriteItem panel = this.getGraphItem(1);
      ButtonWidget button2 = this.getButton(2);
      ButtonWidget button3 = this.getButton(3);
      ButtonWidget button4 = this.getButton(4);
      ButtonWidget button5 = this.getButton(5);
      ButtonWidget button6 = this.getButton(6);
      ButtonWidget button7 = this.getButton(7);
      ButtonWidget button8 = this.getButton(8);
      TextArea row9 = this.getTextArea(9);
      TextArea row10 = this.getTextArea(10);
      TextArea row11 = this.getTextArea(11);
      TextArea row12 = this.getTextArea(12);
      TextArea row13 = this.getTextArea(13);
      panel.setDefaultAttribute(2, (int)basePosPanel.x);
      button2.setDefaultAttribute(2, (int)basePosButton2.x);
      button3.setDefaultAttribute(2, (int)basePosButton3.x);
      button4.setDefaultAttribute(2, (int)basePosButton4.x);
      button5.setDefaultAttribute(2, (int)basePosButton5.x);
      button6.setDefaultAttribute(2, (int)basePosButton6.x);
      button7.setDefaultAttribute(2, (int)basePosButton7.x);
      button8.setDefaultAttribute(2, (int)basePosButton8.x);
      row9.setDefaultAttribute(2, (int)basePosRow9.x);
      row10.setDefaultAttribute(2, (int)basePosRow10.x);
      row11.setDefaultAttribute(2, (int)basePosRow11.x);
      row12.setDefaultAttribute(2, (int)basePosRow12.x);
      row13.setDefaultAttribute(2, (int)basePosRow13.x);
      // Restores frame 58 to match the base arrangement.
      panel.setDefaultAttribute(7, 58);
      panel.setFrameId(58);
   }

   /**
    * Writes the mirrored x into default attribute 2 for every widget and selects frame 59; y is
    * left unchanged, as in applyBasePositions.
    */
   public void applyMirroredPositions() {
      SpriteItem panel = this.getGraphItem(1);
      ButtonWidget button2 = this.getButton(2);
      ButtonWidget button3 = this.getButton(3);
      ButtonWidget button4 = this.getButton(4);
      ButtonWidget button5 = this.getButton(5);
      ButtonWidget button6 = this.getButton(6);
      ButtonWidget button7 = this.getButton(7);
      ButtonWidget button8 = this.getButton(8);
      TextArea row9 = this.getTextArea(9);
      TextArea row10 = this.getTextArea(10);
      TextArea row11 = this.getTextArea(11);
      TextArea row12 = this.getTextArea(12);
      TextArea row13 = this.getTextArea(13);
      panel.setDefaultAttribute(2, (int)mirrorPosPanel.x);
      button2.setDefaultAttribute(2, (int)mirrorPosButton2.x);
      button3.setDefaultAttribute(2, (int)mirrorPosButton3.x);
      button4.setDefaultAttribute(2, (int)mirrorPosButton4.x);
      button5.setDefaultAttribute(2, (int)mirrorPosButton5.x);
      button6.setDefaultAttribute(2, (int)mirrorPosButton6.x);
      button7.setDefaultAttribute(2, (int)mirrorPosButton7.x);
      button8.setDefaultAttribute(2, (int)mirrorPosButton8.x);
      row9.setDefaultAttribute(2, (int)mirrorPosRow9.x);
      row10.setDefaultAttribute(2, (int)mirrorPosRow10.x);
      row11.setDefaultAttribute(2, (int)mirrorPosRow11.x);
      row12.setDefaultAttribute(2, (int)mirrorPosRow12.x);
      row13.setDefaultAttribute(2, (int)mirrorPosRow13.x);
      panel.setDefaultAttribute(7, 59);
      panel.setFrameId(59);
   }

   /**
    * Activates the recorded item, if any. When no entity is active or tutorial step 1 is not done,
    * it rolls for a free grant, otherwise consumes one from inventory, activates the item and
    * resets column 1 of the arena. In every other case it activates category 2 index 3 from the
    * shop directly, whatever was chosen, with no consumption.
    */
   public void confirmSelection() {
      if(this.pendingAction != -1) {
         int action = this.pendingAction;
         // Cleared before any work, so an early return or failed activation cannot leave the
         // choice pending.
         this.pendingAction = -1;
         if(EntityManager.getInstance().countActive() <= 0 || !TutorialState.tutorialStep1Done) {
            ActionItem item = (ActionItem)InventoryManager.findItem(2, action);
            // The selected stick's cooldown value is used as the free-grant threshold in percent.
            UnitStats stats = InventoryManager.getSelectedStick();
            // a random roll may grant the item for free instead of consuming one
            boolean free;
            // With a cooldown of 30, rolls below 30 make the use free; a cooldown of 0 or less
            // never does.
            if(MiscUtils.randomIntInRange(1, 100) < stats.getCooldown()) {
               free = true;
            } else {
               free = false;
            }

            // A free use skips consumeOne, so stock is only reduced on a paid use; when consumeOne
            // fails on a paid use, nothing is activated and no dialog appears.
            if(free || InventoryManager.consumeOne(item)) {
               // Activation can fail after the item was paid for.
               if(!item.activate()) {
                  if(!free) {
                     // Returns the unit consumed above, so a failed paid activation costs nothing.
                     item.setExpiry(item.getExpiry() + 1);
                  }

                  // Returns before the free-grant dialog, so a failed free activation shows
                  // nothing.
                  return;
               }

               // Only reached after a successful activation.
               Arena.getInstance().resetColumn(1);
            }

            // Announces the free grant with a dialog and sends message 8 to the states2
            // GameStateManager, which is a different class from the imported one.
            if(free) {
               String title = Strings.getString(2085);
               String message = Strings.getString(2086);
               DialogQueue.showDialogFirstWithSize(title, message, null, 2, 106);
               com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
            }
         } else {
            ((ActionItem)ShopManager.getItemByCategory(2, 3)).activate();
            Arena.getInstance().resetColumn(1);
         }
      }

   }

   /**
    * Resets buttons 3–7 to a common style and fills each row with its item's title, then the count
    * or block reason. Button 3 pairs with index 2 and row 9, button 4 with index 0 and row 10,
    * button 5 with index 4 and row 11, button 6 with index 1 and row 12, and button 7 with index 3
    * and row 13.
    */
   public void refreshButtons() {
      ButtonWidget button3 = this.getButton(3);
      ButtonWidget button4 = this.getButton(4);
      ButtonWidget button5 = this.getButton(5);
      ButtonWidget button6 = this.getButton(6);
      ButtonWidget button7 = this.getButton(7);
      TextArea row9 = this.getTextArea(9);
      TextArea row10 = this.getTextArea(10);
      TextArea row11 = this.getTextArea(11);
      TextArea row12 = this.getTextArea(12);
      TextArea row13 = this.getTextArea(13);
      // Each button shares attributes 6 and size and over sprites, and differs only in the value
      // written to attributes 7, 9 and 13.
      button3.setSizeIndex(4);
      button3.setOverSpriteIndex(1);
      button3.setAttribute(6, 7);
      button3.setAttribute(7, 2);
      button3.setAttribute(9, 2);
      button3.setAttribute(13, 2);
      button4.setSizeIndex(4);
      button4.setOverSpriteIndex(1);
      button4.setAttribute(6, 7);
      button4.setAttribute(7, 1);
      button4.setAttribute(9, 1);
      button4.setAttribute(13, 1);
      button5.setSizeIndex(4);
      button5.setOverSpriteIndex(1);
      button5.setAttribute(6, 7);
      button5.setAttribute(7, 4);
      button5.setAttribute(9, 4);
      button5.setAttribute(13, 4);
      button6.setSizeIndex(4);
      button6.setOverSpriteIndex(1);
      button6.setAttribute(6, 7);
      button6.setAttribute(7, 5);
      button6.setAttribute(9, 5);
      button6.setAttribute(13, 5);
      button7.setSizeIndex(4);
      button7.setOverSpriteIndex(1);
      button7.setAttribute(6, 7);
      button7.setAttribute(7, 6);
      button7.setAttribute(9, 6);
      button7.setAttribute(13, 6);
      // Each block below repeats the same rule: usable with stock shows the count and sets the
      // row's max size to 0; usable with no stock sets attribute 20 to -1 and leaves the row's max
      // size as it was; unusable sets attribute 20 to -1 and replaces the title with Arena's block
      // reason at max size 7.
      ShopItem item3 = ShopManager.getItemByCategory(2, 2);
      int stock3 = item3.getExpiry();
      boolean usable3 = Arena.getInstance().canUsePowerUp(item3.getId());
      row9.setString(item3.getTitleText());
      if(usable3) {
         if(stock3 > 0) {
            button3.setText(Strings.formatNumber(stock3));
            row9.setMaxSize(0);
         } else {
            button3.setAttribute(20, -1);
         }
      } else {
         button3.setAttribute(20, -1);
         // Overwrites the title set just above, so a blocked item's row shows only the reason.
         row9.setString(Arena.getInstance().getPowerUpBlockReason(item3.getId()));
         row9.setMaxSize(7);
      }

      ShopItem item4 = ShopManager.getItemByCategory(2, 0);
      int stock4 = item4.getExpiry();
      boolean usable4 = Arena.getInstance().canUsePowerUp(item4.getId());
      row10.setString(item4.getTitleText());
      if(usable4) {
         if(stock4 > 0) {
            button4.setText(Strings.formatNumber(stock4));
            row10.setMaxSize(0);
         } else {
            button4.setAttribute(20, -1);
         }
      } else {
         button4.setAttribute(20, -1);
         row10.setString(Arena.getInstance().getPowerUpBlockReason(item4.getId()));
         row10.setMaxSize(7);
      }

      ShopItem item5 = ShopManager.getItemByCategory(2, 4);
      int stock5 = item5.getExpiry();
      boolean usable5 = Arena.getInstance().canUsePowerUp(item5.getId());
      row11.setString(item5.getTitleText());
      if(usable5) {
         if(stock5 > 0) {
            button5.setText(Strings.formatNumber(stock5));
            row11.setMaxSize(0);
         } else {
            button5.setAttribute(20, -1);
         }
      } else {
         button5.setAttribute(20, -1);
         row11.setString(Arena.getInstance().getPowerUpBlockReason(item5.getId()));
         row11.setMaxSize(7);
      }

      ShopItem item6 = ShopManager.getItemByCategory(2, 1);
      int stock6 = item6.getExpiry();
      boolean usable6 = Arena.getInstance().canUsePowerUp(item6.getId());
      row12.setString(item6.getTitleText());
      if(usable6) {
         if(stock6 > 0) {
            button6.setText(Strings.formatNumber(stock6));
            row12.setMaxSize(0);
         } else {
            button6.setAttribute(20, -1);
         }
      } else {
         button6.setAttribute(20, -1);
         row12.setString(Arena.getInstance().getPowerUpBlockReason(item6.getId()));
         row12.setMaxSize(7);
      }

      ShopItem item7 = ShopManager.getItemByCategory(2, 3);
      int stock7 = item7.getExpiry();
      boolean usable7 = Arena.getInstance().canUsePowerUp(item7.getId());
      row13.setString(item7.getTitleText());
      if(usable7) {
         if(stock7 > 0) {
            button7.setText(Strings.formatNumber(stock7));
            row13.setMaxSize(0);
         } else {
            button7.setAttribute(20, -1);
         }
      } else {
         button7.setAttribute(20, -1);
         row13.setString(Arena.getInstance().getPowerUpBlockReason(item7.getId()));
         // The max size stays 7 until a later refresh finds the item usable with stock, since the
         // usable, zero-stock case does not reset it.
         row13.setMaxSize(7);
      }

   }
}
