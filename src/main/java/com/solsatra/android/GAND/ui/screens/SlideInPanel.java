/*
 * Achievement popup layer driven by tween callbacks. onInit marks PopupQueue as showing. onResume
 * fills the name text and icon from the controller, so setController must come first; it then
 * places the layer 200 above its base with the icon centred and starts the slide-in. onTweenUpdate
 * identifies each stage by comparing the reporting tween with the stored references, and each
 * stage starts the next. The final slide-out clears the popup flag and removes the layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.gameplay.PopupQueue;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class SlideInPanel extends GuiLayer implements TweenListener {
   private Achievement controller;
   private final int slideOffset = 200;
   private final int slideDuration = 450;
   private final int expandDuration = 500;
   private final int textDuration = 400;
   private final int textDelay = 200;
   private final int holdDelay = 3500;
   /**
    * onTweenUpdate matches the reporting tween against these references by identity; each stays
    * null until its stage starts.
    */
   private Tween slideInTween = null;
   private Tween expandTween = null;
   private Tween slideOutTween = null;
   private Tween textTween = null;

   public SlideInPanel() {
      super(141);
   }

   public SlideInPanel(int layerId, short[][] data) {
      super(layerId, data);
   }

   // Chains the animations: slide in, expand, show the texts, hold, slide out and close.
   @Override
   public void onTweenUpdate(Tween tween, Object target) {
      TextArea titleText = this.getTextArea(2);
      TextArea nameText = this.getTextArea(3);
      SpriteItem background = this.getGraphItem(0);
      this.getGraphItem(6);
      if(tween == this.slideInTween) {
         this.expandTween = TweenManager.startTween(this.position, this.basePosition, 2, 500.0F, 0.0F, this);
         // The background tween also reports to this listener but is not stored, so its callback
         // matches no branch.
         TweenManager.startTween(background.getCenter(), new Vector3(background.getAttribute(19), background.getAttribute(20), 0.0F), 2, 500.0F, 0.0F, this);
      } else if(tween == this.expandTween) {
         // The title tween has no listener; only the name text tween, delayed by 200, moves the
         // chain on.
         TweenManager.startTween(titleText.position, new Vector3(titleText.getAttribute(2), titleText.getAttribute(3)), 2, 400.0F, 0.0F, null);
         this.textTween = TweenManager.startTween(nameText.position, new Vector3(nameText.getAttribute(2), nameText.getAttribute(3)), 2, 400.0F, 200.0F, this);
      } else if(tween == this.textTween) {
         // Holds for 3500 before sliding up 200, the same offset onResume starts from.
         this.slideOutTween = TweenManager.startTween(this.position, new Vector3(this.position.x, this.position.y - 200.0F, this.position.z), 1, 450.0F, 3500.0F, this);
      } else if(tween == this.slideOutTween) {
         PopupQueue.setShowing(false);
         LayerManager.deactivateLayerByIndex(23);
         LayerManager.removeLayer(this);
      }

   }

   public void setController(Achievement controller) {
      this.controller = controller;
   }

   @Override
   public void onRelease(int index) {
   }

   @Override
   public void onInit() {
      PopupQueue.setShowing(true);
   }

   @Override
   public void onHide() {
   }

   @Override
   public void onResume() {
      TextArea titleText = this.getTextArea(2);
      TextArea nameText = this.getTextArea(3);
      SpriteItem background = this.getGraphItem(0);
      SpriteItem icon = this.getGraphItem(6);
      if(Strings.getLanguage() == 17) {
         titleText.setAlignment(7);
         nameText.setAlignment(7);
      }

      nameText.setTextRes(this.controller.getSubCategory());
      this.getGraphItem(6).setFrameId(this.controller.getRewardAmount());
      titleText.position.x -= (float)titleText.getAttribute(6);
      nameText.position.x -= (float)nameText.getAttribute(6);
      // The background centre x becomes twice the icon's offset from the background; icon x 150
      // and background x 50 give 200.
      background.setCenter((int)((icon.position.x - background.position.x) * 2.0F), background.getCenterY());
      // Adds half the screen width minus the icon's x; a width of 800 and icon x 150 add 250.
      this.position.x += GLLib.getScreenWidth() / 2 - icon.position.x;
      this.position.y = this.basePosition.y - 200.0F;
      // The slide-in keeps x and tweens y from 200 above back to basePosition.y over 450.
      this.slideInTween = TweenManager.startTween(this.position, new Vector3(this.position.x, this.basePosition.y), 8, 450.0F, 0.0F, this);
      this.setState(0);
   }
}
