/*
 * Single shared dialog layer kept under id 160. The static show methods fetch that instance, store
 * the title, message, highlight and flags on it, keep the caller's source id and target in static
 * fields, then activate it. onInit copies the stored strings into text areas 5 and 3, so the
 * setters must run before it. With animateIn set, onInit slides every element except element 0 in
 * from one screen width to the left, and ScoreTweenListener pops the highlight in. The back event
 * or button 4 plays sound 102 and deactivates the layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.gllib.GLLib;

public class DialogScene extends GuiLayer {
   private String title;
   private String message;
   /**
    * These are static, so each show call overwrites the values left by the previous caller.
    */
   private static int sourceId;
   private static Object sourceTarget;
   private boolean animateIn = false;
   private boolean dismissOnTap = false;
   /**
    * Package-private so ScoreTweenListener can read it; -1 means no highlight sprite is set.
    */
   int highlightIndex = -1;
   private int highlightFrame = -1;

   public DialogScene() {
      // Uses layer id 160, the same id that show looks up.
      super(160);
   }

   public DialogScene(int layerId, short[][] data) {
      super(layerId, data);
   }

   public static void show(int source, Object target, String title, String message, int highlightIndex, int highlightFrame, boolean dismissOnTap) {
      show(source, target, title, message, highlightIndex, highlightFrame, dismissOnTap, false);
   }

   public static void show(int source, Object target, String title, String message, int highlightIndex, int highlightFrame, boolean dismissOnTap, boolean animateIn) {
      // The cast expects layer 160 to be a DialogScene; any other layer type there throws
      // ClassCastException.
      DialogScene dialog = (DialogScene)LayerManager.getLayer(160);
      dialog.setText(title, message);
      dialog.setHighlight(highlightIndex, highlightFrame);
      dialog.setDismissOnTap(dismissOnTap);
      dialog.setAnimateIn(animateIn);
      sourceId = source;
      sourceTarget = target;
      LayerManager.activateLayer(dialog);
   }

   private void setAnimateIn(boolean animateIn) {
      this.animateIn = animateIn;
   }

   public void setHighlight(int highlightIndex, int highlightFrame) {
      this.highlightIndex = highlightIndex;
      this.highlightFrame = highlightFrame;
   }

   @Override
   public boolean onEvent(int event, int... args) {
      boolean handled = false;
      // Only event -1 is consumed; every other event returns false and stays unhandled here.
      if(event == -1) {
         SoundManager.playSoundId(102);
         LayerManager.deactivateLayer(this);
         handled = true;
      }

      return handled;
   }

   @Override
   public void onRelease(int index) {
      switch(index) {
      case 4:
         SoundManager.playSoundId(102);
         LayerManager.deactivateLayer(this);
      default:
      }
   }

   @Override
   public void onInit() {
      if(this.animateIn) {
         Vector3 destination = new Vector3();
         ScoreTweenListener listener = new ScoreTweenListener(this);

         // Moves each element one screen width to the left and slides it back in.
         for(int index = 1; index < this.getElementCount(); ++index) {
            Widget element = (Widget)this.getElement(index);
            // The layout position is saved as the tween end before the shift. For example, x 100
            // on an 800-wide screen jumps to -700 and tweens back to 100 over 600.
            destination.set(element.position.x, element.position.y, 0.0F);
            element.position.x -= (float)GLLib.getScreenWidth();
            Tween tween;
            // Only the first element's tween carries the listener and the dialog as user data, so
            // the highlight pop is driven by one tween rather than one per element.
            if(index == 1) {
               tween = TweenManager.createTween(element.position, destination, 0, 600.0F, 0.0F, listener);
               tween.setTag(this.layerId);
               tween.setUserData(this);
               tween.start();
            } else {
               tween = TweenManager.createTween(element.position, destination, 0, 600.0F, 0.0F);
               tween.setTag(this.layerId);
               tween.start();
            }
         }

         this.getGraphItem(2).setVisible(false);
      }

      this.setFlag2(true);
      this.getTextArea(5).setString(this.title);
      this.getTextArea(3).setString(this.message);
      // With -1, graph item 2 keeps its layout sprite; otherwise its frame id is passed through
      // remapDeviceId first.
      if(this.highlightIndex != -1) {
         this.getGraphItem(2).setSpriteId(this.highlightIndex);
         this.getGraphItem(2).setFrameId(MiscUtils.remapDeviceId(this.highlightFrame));
      }

      // For language 17 only, button 4 is laid out again horizontally within the frame graphic's x
      // and width.
      if(Strings.getLanguage() == 17) {
         SpriteItem frame = this.getGraphItem(1);
         LayerManager.layoutHorizontal(frame.getX(), frame.getWidth(), new Widget[]{this.getButton(4)});
      }

   }

   @Override
   public void onShow() {
   }

   @Override
   public void onHide() {
   }

   public void setText(String title, String message) {
      this.title = title;
      this.message = message;
   }

   public void setDismissOnTap(boolean dismissOnTap) {
      this.dismissOnTap = dismissOnTap;
   }
}
