/*
 * Drives an in-match HUD layer: it places, slides, enables and hides a fixed set of widgets picked
 * by numeric id, and routes their clicks to sounds, game-state switches and dialog layers. Widget
 * placement has two layouts: saveAnchors records each widget's x and y into static vectors,
 * layoutRightAnchors mirrors them across the screen width, and applyLeftOffsets or
 * applyRightOffsets writes one set into the widgets' defaults and resets them. onInit picks the
 * layout from OnlineMatchState.isCanInteract, which also flips the direction of every slide in
 * shiftLeft, shiftRight, slideAuxOut and slideAuxIn. The isShifted and isAuxShown flags make each
 * slide run once per state change, and updateButtons owns the two looping colour tweens on
 * rectangle 26.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.state.AimController;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.state.SteeringState;
import com.solsatra.android.GAND.state.TouchGuardScene;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.CircleWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.SpriteButton;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.gllib.GLLib;

/**
 * The anchor and target vectors are static, so all instances share one saved layout; onInit
 * applies it to whatever layer sits at index 11, cast to this class, which need not be the
 * instance running onInit.
 */
public class AnimationTrack extends GuiLayer {
   /**
    * Static, so a name set through any instance shows on every instance at its next onInit, the
    * only place it is read.
    */
   private static String serverName;
   /**
    * Looping colour tweens on buttonPanel's primary and secondary colours; updateButtons always
    * stops and replaces both together.
    */
   private Tween tweenLeft;
   private Tween tweenRight;
   private Rectangle buttonPanel;
   /**
    * Taken from circle arc 19 in onInit, so highlightAt and hideCursor need onInit to have run
    * first.
    */
   private CircleWidget cursor;
   private ColorF slotLeft = new ColorF();
   private ColorF slotRight = new ColorF();
   private ColorF slotCenter = new ColorF();
   /**
    * Scratch end point, refilled before each createTween call in the slide methods instead of
    * allocating a vector per tween.
    */
   private Vector3 offsetVector = new Vector3();
   /**
    * Extra displacement for graph item 24: set by setScrollOffset, cleared by alignCursor and
    * added to the item's reset position in shiftRight.
    */
   private Vector2 scrollOffset = new Vector2();
   /**
    * True while the panel widgets are in their slid-in state; starts true and onInit sets it
    * again, so a shiftRight before any shiftLeft skips its slide and only updates visibility and
    * enabled state.
    */
   private boolean isShifted = true;
   /**
    * Set after slideAuxOut has moved button 31 by 110 units; slideAuxIn moves it back only while
    * this is set.
    */
   private boolean isAuxShown = false;
   /**
    * When set, shiftRight leaves buttons 22 and 23 disabled instead of re-enabling them.
    */
   public boolean isDisabled = false;
   int[] layoutIndex = new int[4];

   /**
    * Left-layout x and y per widget, copied by saveAnchors from attributes 2 and 3; z stays 0.
    */
   static Vector3 anchorClip20 = new Vector3();
   static Vector3 anchorButton11 = new Vector3();
   static Vector3 anchorRect25 = new Vector3();
   static Vector3 anchorRect26 = new Vector3();
   static Vector3 anchorButton22 = new Vector3();
   static Vector3 anchorBar21 = new Vector3();
   static Vector3 anchorButton23 = new Vector3();
   static Vector3 anchorItem24 = new Vector3();
   static Vector3 anchorRect27 = new Vector3();
   static Vector3 anchorRect28 = new Vector3();
   static Vector3 anchorButton31 = new Vector3();
   /**
    * Mirrored right-layout positions computed by layoutRightAnchors; applyRightOffsets uses only
    * their x.
    */
   static Vector3 targetClip20 = new Vector3();
   static Vector3 targetButton11 = new Vector3();
   static Vector3 targetRect25 = new Vector3();
   static Vector3 targetRect26 = new Vector3();
   static Vector3 targetButton22 = new Vector3();
   static Vector3 targetBar21 = new Vector3();
   static Vector3 targetButton23 = new Vector3();
   static Vector3 targetItem24 = new Vector3();
   static Vector3 targetRect27 = new Vector3();
   static Vector3 targetRect28 = new Vector3();
   static Vector3 targetButton31 = new Vector3();

   public AnimationTrack(int id, short[][] data) {
      super(id, data);
   }

   /**
    * The colour is set to the start value first so the tween begins from it, then a tween toward
    * to is started with mode 11, duration 500 and repeat settings (-1, true); the caller keeps the
    * returned Tween so updateButtons can stop it later.
    */
   private Tween createTween(ColorF color, ColorF from, ColorF to) {
      color.copyFrom(from);
      Tween tween = TweenManager.startTween(color, to, 11, 500.0F, 0.0F, null);
      tween.setRepeat(-1, true);
      tween.start();
      return tween;
   }

   public void highlightAt(Vector3 worldPos, int radius) {
      // The world point is projected to screen space by BallRenderer, and the cursor is centred
      // there at z 0 with the given radius and made visible.
      Vector2 screenPos = BallRenderer.worldToScreen(worldPos);
      this.cursor.position.set(screenPos.x, screenPos.y, 0.0F);
      this.cursor.setRadius(radius);
      this.cursor.setVisible(true);
   }

   @Override
   public void onPress(int id) {
   }

   @Override
   public void onRelease(int id) {
   }

   public void setServerName(String name) {
      serverName = name;
   }

   /**
    * Alpha runs from half of default attribute 8 at 0 percent toward 0 at 100 percent via
    * MathUtils.lerp, but exactly 0 is overridden with the full default. Example: default 200 gives
    * 200 at 0 percent, not the lerp start of 100.
    */
   public void setProgress(float percent) {
      Rectangle rect = this.getRect(25);
      float alpha = MathUtils.lerp(rect.getDefaultAttribute(8) / 2, 0.0F, percent / 100.0F);
      if (percent == 0.0F) {
         alpha = rect.getDefaultAttribute(8);
      }

      rect.color.alpha = alpha;
      rect.secondaryColor.alpha = alpha;
   }

   /**
    * Converts an offset measured against module 48 of image (1, 29) into module 47's scale, per
    * axis. Example: module 47 width 60, module 48 width 120 and x 10 give 5; a zero-sized module
    * 48 would divide by zero.
    */
   public void setScrollOffset(float x, float y) {
      float fromWidth = LayerManager.getImage(1, 29).getModuleWidth(47);
      float fromHeight = LayerManager.getImage(1, 29).getModuleHeight(47);
      float toWidth = LayerManager.getImage(1, 29).getModuleWidth(48);
      float toHeight = LayerManager.getImage(1, 29).getModuleHeight(48);
      this.scrollOffset.setXY(fromWidth * x / toWidth, fromHeight * y / toHeight);
   }

   @Override
   public void onInit() {
      // Re-armed so a freshly initialised layer is treated as slid in and the next shiftLeft
      // slides out.
      this.isShifted = true;
      this.getButton(14).setVisible(false);
      SpriteItem background = this.getGraphItem(0);
      // bounds is filled with the background's extent; entries 2 and 3 are read as its width and
      // height.
      background.getBounds(bounds);
      int width = bounds[2];
      int height = bounds[3];
      // Scale is a percentage: (getScreenWidth() + 4) / width * 100. Example: getScreenWidth() 796 and a background 400
      // wide give 200, so the background spans four units more than getScreenWidth().
      background.setScale((float)(GLLib.getScreenWidth() + 4) / width * 100.0F, (float)(GLLib.getScreenHeight() + 4) / height * 100.0F);
      ButtonWidget actionButton = this.getButton(23);
      // Game types 6, 7 and 8 give button 23 the value 26 for attributes 7, 9 and 13; every other
      // type gives 13.
      int gameType = OnlineMatchState.getInstance().getGameType();
      int attributeValue;
      if (gameType == 6 || gameType == 8 || gameType == 7) {
         attributeValue = 26;
      } else {
         attributeValue = 13;
      }

      actionButton.setAttribute(7, attributeValue);
      actionButton.setAttribute(9, attributeValue);
      actionButton.setAttribute(13, attributeValue);
      // The defaults get the same value as the live attributes, so later reset() calls, which
      // rebuild widgets from their defaults as the offset methods rely on, keep it.
      actionButton.setDefaultAttribute(7, attributeValue);
      actionButton.setDefaultAttribute(9, attributeValue);
      actionButton.setDefaultAttribute(13, attributeValue);
      this.cursor = this.getCircArc(19);
      // The server label shows only after a finished cloud save and in game mode 0; onHide repeats
      // the same check.
      this.getTextArea(30).setVisible(OnlineManager.cloudSaveDone && OnlineMatchState.getInstance().getGameMode() == 0);
      this.getTextArea(30).setString("Server: " + serverName);
      // buttonPanel must be assigned before updateButtons(-1), which writes its colours and hides
      // it; onShow depends on this too.
      this.buttonPanel = this.getRect(26);
      this.updateButtons(-1);
      // The interact flag picks the layout: mirrored right-hand positions for the HUD and
      // RewardMenu when the player can interact, saved left-hand ones otherwise.
      AnimationTrack hud = (AnimationTrack)LayerManager.getLayer(11);
      RewardMenu rewardMenu = (RewardMenu)LayerManager.getLayer(143);
      if (OnlineMatchState.getInstance().isCanInteract()) {
         hud.applyRightOffsets();
         rewardMenu.applyMirroredPositions();
      } else {
         hud.applyLeftOffsets();
         rewardMenu.applyBasePositions();
      }

   }

   @Override
   public void onUpdate() {
   }

   @Override
   public void onPause() {
   }

   @Override
   public void onShow() {
      // Each show starts with the panel hidden and its colour tweens stopped.
      this.updateButtons(-1);
   }

   public void slideAuxOut() {
      // Guarded so repeated calls don't stack offsets; the button is reset to its default first,
      // so the slide always starts from the default x and ends 110 units left when the player can
      // interact, right otherwise.
      if (!this.isAuxShown) {
         TweenManager.notifyTweens(this.getButton(31).position);
         this.getButton(31).reset();
         Vector3 position;
         if (OnlineMatchState.getInstance().isCanInteract()) {
            position = this.getButton(31).position;
            TweenManager.createTween(position, this.offsetVector.set(position.x - 110.0F, position.y, position.z), 0, 500.0F, 0.0F).start();
         } else {
            position = this.getButton(31).position;
            TweenManager.createTween(position, this.offsetVector.set(position.x + 110.0F, position.y, position.z), 0, 500.0F, 0.0F).start();
         }

         this.isAuxShown = true;
      }
   }

   public void slideAuxIn() {
      // No reset here, so the button tweens 110 units back from wherever it currently is, in the
      // opposite direction to slideAuxOut.
      if (this.isAuxShown) {
         this.isAuxShown = false;
         TweenManager.notifyTweens(this.getButton(31).position);
         Vector3 position;
         if (OnlineMatchState.getInstance().isCanInteract()) {
            position = this.getButton(31).position;
            TweenManager.createTween(position, this.offsetVector.set(position.x + 110.0F, position.y, position.z), 0, 500.0F, 0.0F).start();
         } else {
            position = this.getButton(31).position;
            TweenManager.createTween(position, this.offsetVector.set(position.x - 110.0F, position.y, position.z), 0, 500.0F, 0.0F).start();
         }

      }
   }

   public void alignCursor() {
      // Zeroing scrollOffset keeps the next shiftRight from re-adding an offset to item 24 after
      // it is placed on button 22.
      ButtonWidget button = this.getButton(22);
      this.scrollOffset.setXY(0.0F, 0.0F);
      this.getGraphItem(24).position.set(button.position.x, button.position.y, 0.0F);
   }

   public void shiftLeft(int distance) {
      // Each widget is reset to its default then tweened by distance over 500, rightward when the
      // player can interact and leftward otherwise. Example: distance 200 with interaction and
      // rect 25 default x 600 ends at 800.
      if (this.isShifted) {
         Vector3 pos25;
         if (OnlineMatchState.getInstance().isCanInteract()) {
            this.getRect(25).reset();
            pos25 = this.getRect(25).position;
            this.getButton(22).reset();
            Vector3 pos22 = this.getButton(22).position;
            this.getProgressBar(21).reset();
            Vector3 pos21 = this.getProgressBar(21).position;
            this.getButton(23).reset();
            Vector3 pos23 = this.getButton(23).position;
            this.getRect(26).reset();
            Vector3 pos26 = this.getRect(26).position;
            TweenManager.createTween(pos25, this.offsetVector.set(pos25.x + distance, pos25.y, pos25.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos22, this.offsetVector.set(pos22.x + distance, pos22.y, pos22.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos21, this.offsetVector.set(pos21.x + distance, pos21.y, pos21.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos23, this.offsetVector.set(pos23.x + distance, pos23.y, pos23.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos26, this.offsetVector.set(pos26.x + distance, pos26.y, pos26.z), 0, 500.0F, 0.0F).start();
         } else {
            this.getRect(25).reset();
            pos25 = this.getRect(25).position;
            this.getButton(22).reset();
            Vector3 pos22 = this.getButton(22).position;
            this.getProgressBar(21).reset();
            Vector3 pos21 = this.getProgressBar(21).position;
            this.getButton(23).reset();
            Vector3 pos23 = this.getButton(23).position;
            this.getRect(26).reset();
            Vector3 pos26 = this.getRect(26).position;
            TweenManager.createTween(pos25, this.offsetVector.set(pos25.x - distance, pos25.y, pos25.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos22, this.offsetVector.set(pos22.x - distance, pos22.y, pos22.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos21, this.offsetVector.set(pos21.x - distance, pos21.y, pos21.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos23, this.offsetVector.set(pos23.x - distance, pos23.y, pos23.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos26, this.offsetVector.set(pos26.x - distance, pos26.y, pos26.z), 0, 500.0F, 0.0F).start();
         }

         this.isShifted = false;
      }

      // These run even when no slide happened, so repeated calls keep the widgets hidden and
      // disabled.
      this.getRect(27).setVisible(false);
      this.getButton(22).setEnabled(false);
      this.getButton(23).setEnabled(false);
      this.getGraphItem(24).setVisible(false);
      this.updateButtons(-1);
   }

   public void shiftRight(int distance) {
      // The widgets jump distance away from their defaults, in the same direction shiftLeft sent
      // them, then tween back, ending at the default x. Example: distance 200 with interaction and
      // default x 600 starts at 800 and ends at 600.
      if (!this.isShifted) {
         Vector3 pos25;
         if (OnlineMatchState.getInstance().isCanInteract()) {
            this.getRect(25).reset();
            pos25 = this.getRect(25).position;
            pos25.x += (float)distance;
            this.getButton(22).reset();
            Vector3 pos22 = this.getButton(22).position;
            pos22.x += (float)distance;
            this.getProgressBar(21).reset();
            Vector3 pos21 = this.getProgressBar(21).position;
            pos21.x += (float)distance;
            this.getButton(23).reset();
            Vector3 pos23 = this.getButton(23).position;
            pos23.x += (float)distance;
            this.getRect(26).reset();
            Vector3 pos26 = this.getRect(26).position;
            pos26.x += (float)distance;
            this.getGraphItem(24).reset();
            Vector3 pos24 = this.getGraphItem(24).position;
            // Item 24 is offset by scrollOffset before the jump, so it lands at its default plus
            // the offset. Example: default (300, 50), offset (5, 10), distance 200 starts at (505,
            // 60) and ends at (305, 60).
            pos24.x += this.scrollOffset.x;
            pos24.y += this.scrollOffset.y;
            pos24.x += (float)distance;
            TweenManager.createTween(pos25, this.offsetVector.set(pos25.x - distance, pos25.y, pos25.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos22, this.offsetVector.set(pos22.x - distance, pos22.y, pos22.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos21, this.offsetVector.set(pos21.x - distance, pos21.y, pos21.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos23, this.offsetVector.set(pos23.x - distance, pos23.y, pos23.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos26, this.offsetVector.set(pos26.x - distance, pos26.y, pos26.z), 0, 500.0F, 0.0F).start();
            // Only the item 24 tween carries a listener, built with this layer.
            TweenManager.createTween(pos24, this.offsetVector.set(pos24.x - distance, pos24.y, pos24.z), 0, 500.0F, 0.0F, new NoOpTweenListenerA(this)).start();
         } else {
            this.getRect(25).reset();
            pos25 = this.getRect(25).position;
            pos25.x -= (float)distance;
            this.getButton(22).reset();
            Vector3 pos22 = this.getButton(22).position;
            pos22.x -= (float)distance;
            this.getProgressBar(21).reset();
            Vector3 pos21 = this.getProgressBar(21).position;
            pos21.x -= (float)distance;
            this.getButton(23).reset();
            Vector3 pos23 = this.getButton(23).position;
            pos23.x -= (float)distance;
            this.getRect(26).reset();
            Vector3 pos26 = this.getRect(26).position;
            pos26.x -= (float)distance;
            this.getGraphItem(24).reset();
            Vector3 pos24 = this.getGraphItem(24).position;
            pos24.x += this.scrollOffset.x;
            pos24.y += this.scrollOffset.y;
            pos24.x -= (float)distance;
            TweenManager.createTween(pos25, this.offsetVector.set(pos25.x + distance, pos25.y, pos25.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos22, this.offsetVector.set(pos22.x + distance, pos22.y, pos22.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos21, this.offsetVector.set(pos21.x + distance, pos21.y, pos21.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos23, this.offsetVector.set(pos23.x + distance, pos23.y, pos23.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos26, this.offsetVector.set(pos26.x + distance, pos26.y, pos26.z), 0, 500.0F, 0.0F).start();
            TweenManager.createTween(pos24, this.offsetVector.set(pos24.x + distance, pos24.y, pos24.z), 0, 500.0F, 0.0F, new NoOpTweenListenerB(this)).start();
         }

         this.isShifted = true;
      }

      // Item 24 visibility follows the arena marker on every call, whether or not the slide ran.
      if (Arena.getInstance().isMarkerHidden()) {
         this.getGraphItem(24).setVisible(false);
      } else {
         this.getGraphItem(24).setVisible(true);
      }

      this.getRect(27).setVisible(true);
      // Buttons 22 and 23 come back only while isDisabled is false.
      if (!this.isDisabled) {
         this.getButton(22).setEnabled(true);
         this.getButton(23).setEnabled(true);
      }

   }

   public void hideCursor() {
      this.cursor.setVisible(false);
   }

   /**
    * Leaves button 23 and all visibility alone, and no flag records it, so a later shiftRight
    * re-enables button 22 unless isDisabled is set.
    */
   public void disableButtons() {
      this.getButton(11).setEnabled(false);
      this.getButton(22).setEnabled(false);
   }

   // Remembers the left-hand layout positions of the HUD widgets.
   public void saveAnchors() {
      // Must run before layoutRightAnchors and either apply method; until then the static vectors
      // keep their constructed values. It reads the live attributes 2 and 3, not the defaults.
      SpriteButton clip20 = this.getClipArea(20);
      ButtonWidget button11 = this.getButton(11);
      Rectangle rect25 = this.getRect(25);
      Rectangle rect26 = this.getRect(26);
      ButtonWidget button22 = this.getButton(22);
      ProgressBar bar21 = this.getProgressBar(21);
      ButtonWidget button23 = this.getButton(23);
      SpriteItem item24 = this.getGraphItem(24);
      Rectangle rect27 = this.getRect(27);
      Rectangle rect28 = this.getRect(28);
      ButtonWidget button31 = this.getButton(31);
      anchorClip20.set((float)clip20.getAttribute(2), (float)clip20.getAttribute(3), 0.0F);
      anchorButton11.set((float)button11.getAttribute(2), (float)button11.getAttribute(3), 0.0F);
      anchorRect25.set((float)rect25.getAttribute(2), (float)rect25.getAttribute(3), 0.0F);
      anchorRect26.set((float)rect26.getAttribute(2), (float)rect26.getAttribute(3), 0.0F);
      anchorButton22.set((float)button22.getAttribute(2), (float)button22.getAttribute(3), 0.0F);
      anchorBar21.set((float)bar21.getAttribute(2), (float)bar21.getAttribute(3), 0.0F);
      anchorButton23.set((float)button23.getAttribute(2), (float)button23.getAttribute(3), 0.0F);
      anchorItem24.set((float)item24.getAttribute(2), (float)item24.getAttribute(3), 0.0F);
      anchorRect27.set((float)rect27.getAttribute(2), (float)rect27.getAttribute(3), 0.0F);
      anchorRect28.set((float)rect28.getAttribute(2), (float)rect28.getAttribute(3), 0.0F);
      anchorButton31.set((float)button31.getAttribute(2), (float)button31.getAttribute(3), 0.0F);
   }

   // Mirrors the saved anchors to the right edge of the screen.
   public void layoutRightAnchors() {
      // Only fills the static target vectors; nothing on screen moves until applyRightOffsets
      // copies them into the widgets.
      SpriteButton clip20 = this.getClipArea(20);
      ButtonWidget button11 = this.getButton(11);
      Rectangle rect25 = this.getRect(25);
      Rectangle rect26 = this.getRect(26);
      this.getButton(22);
      ProgressBar bar21 = this.getProgressBar(21);
      ButtonWidget button23 = this.getButton(23);
      this.getGraphItem(24);
      Rectangle rect27 = this.getRect(27);
      Rectangle rect28 = this.getRect(28);
      ButtonWidget button31 = this.getButton(31);
      // Each x is mirrored as getScreenWidth() minus the saved anchor minus the widget's width, so the gap to
      // one edge matches the saved gap to the other. Example: getScreenWidth() 800, anchor x 20 and width 100
      // give 680. Button 22 and item 24 are mirrored without a width term, and clip 20 gets an
      // extra 15. Y values are kept as saved.
      targetClip20.set(GLLib.getScreenWidth() - anchorClip20.x - clip20.getWidth() + 15.0F, anchorClip20.y, 0.0F);
      targetButton11.set(GLLib.getScreenWidth() - anchorButton11.x - button11.getContentWidth(), anchorButton11.y, 0.0F);
      targetRect25.set(GLLib.getScreenWidth() - anchorRect25.x - rect25.getWidth(), anchorRect25.y, 0.0F);
      targetRect26.set(GLLib.getScreenWidth() - anchorRect26.x - rect26.getWidth(), anchorRect26.y, 0.0F);
      targetButton22.set(GLLib.getScreenWidth() - anchorButton22.x, anchorButton22.y, 0.0F);
      targetBar21.set(GLLib.getScreenWidth() - anchorBar21.x - bar21.getWidth(), anchorBar21.y, 0.0F);
      targetButton23.set(GLLib.getScreenWidth() - anchorButton23.x - button23.getContentWidth(), anchorButton23.y, 0.0F);
      targetItem24.set(GLLib.getScreenWidth() - anchorItem24.x, anchorItem24.y, 0.0F);
      targetRect27.set(GLLib.getScreenWidth() - anchorRect27.x - rect27.getWidth(), anchorRect27.y, 0.0F);
      targetRect28.set(GLLib.getScreenWidth() - anchorRect28.x - rect28.getWidth(), anchorRect28.y, 0.0F);
      targetButton31.set(GLLib.getScreenWidth() - anchorButton31.x - button31.getContentWidth(), anchorButton31.y, 0.0F);
   }

   public void applyLeftOffsets() {
      // Only x, attribute 2, is rewritten, as the anchor x cast to int, which drops any fraction;
      // y keeps its default. Defaults are written before reset() so each widget takes the new x
      // when reset.
      SpriteButton clip20 = this.getClipArea(20);
      ButtonWidget button11 = this.getButton(11);
      Rectangle rect25 = this.getRect(25);
      Rectangle rect26 = this.getRect(26);
      ButtonWidget button22 = this.getButton(22);
      ProgressBar bar21 = this.getProgressBar(21);
      ButtonWidget button23 = this.getButton(23);
      SpriteItem item24 = this.getGraphItem(24);
      Rectangle rect27 = this.getRect(27);
      Rectangle rect28 = this.getRect(28);
      ButtonWidget button31 = this.getButton(31);
      clip20.setDefaultAttribute(2, (int)anchorClip20.x);
      button11.setDefaultAttribute(2, (int)anchorButton11.x);
      rect25.setDefaultAttribute(2, (int)anchorRect25.x);
      rect26.setDefaultAttribute(2, (int)anchorRect26.x);
      button22.setDefaultAttribute(2, (int)anchorButton22.x);
      bar21.setDefaultAttribute(2, (int)anchorBar21.x);
      button23.setDefaultAttribute(2, (int)anchorButton23.x);
      item24.setDefaultAttribute(2, (int)anchorItem24.x);
      rect27.setDefaultAttribute(2, (int)anchorRect27.x);
      rect28.setDefaultAttribute(2, (int)anchorRect28.x);
      button31.setDefaultAttribute(2, (int)anchorButton31.x);
      clip20.reset();
      button11.reset();
      rect25.reset();
      rect26.reset();
      button22.reset();
      bar21.reset();
      button23.reset();
      item24.reset();
      rect27.reset();
      rect28.reset();
      button31.reset();
   }

   public void applyRightOffsets() {
      // Same steps as applyLeftOffsets with the mirrored targets, which are only as current as the
      // last layoutRightAnchors call.
      SpriteButton clip20 = this.getClipArea(20);
      ButtonWidget button11 = this.getButton(11);
      Rectangle rect25 = this.getRect(25);
      Rectangle rect26 = this.getRect(26);
      ButtonWidget button22 = this.getButton(22);
      ProgressBar bar21 = this.getProgressBar(21);
      ButtonWidget button23 = this.getButton(23);
      SpriteItem item24 = this.getGraphItem(24);
      Rectangle rect27 = this.getRect(27);
      Rectangle rect28 = this.getRect(28);
      ButtonWidget button31 = this.getButton(31);
      clip20.setDefaultAttribute(2, (int)targetClip20.x);
      button11.setDefaultAttribute(2, (int)targetButton11.x);
      rect25.setDefaultAttribute(2, (int)targetRect25.x);
      rect26.setDefaultAttribute(2, (int)targetRect26.x);
      button22.setDefaultAttribute(2, (int)targetButton22.x);
      bar21.setDefaultAttribute(2, (int)targetBar21.x);
      button23.setDefaultAttribute(2, (int)targetButton23.x);
      item24.setDefaultAttribute(2, (int)targetItem24.x);
      rect27.setDefaultAttribute(2, (int)targetRect27.x);
      rect28.setDefaultAttribute(2, (int)targetRect28.x);
      button31.setDefaultAttribute(2, (int)targetButton31.x);
      clip20.reset();
      button11.reset();
      rect25.reset();
      rect26.reset();
      button22.reset();
      bar21.reset();
      button23.reset();
      item24.reset();
      rect27.reset();
      rect28.reset();
      button31.reset();
   }

   @Override
   public void onHide() {
      // Button 23 stays hidden unless game mode is 2 or game type is 6, 7 or 8.
      boolean visible = false;
      this.getTextArea(30).setVisible(OnlineManager.cloudSaveDone && OnlineMatchState.getInstance().getGameMode() == 0);
      // The host undoes its last selection and other players their last target, each time the
      // layer hides.
      if (Arena.getInstance().isHost) {
         Arena.getInstance().undoLastSelection();
      } else {
         Arena.getInstance().undoLastTarget();
      }

      int gameType = OnlineMatchState.getInstance().getGameType();
      ButtonWidget actionButton = this.getButton(23);
      if (OnlineMatchState.getInstance().getGameMode() == 2 || gameType == 6 || gameType == 8 || gameType == 7) {
         visible = true;
      }

      actionButton.setVisible(visible);
   }

   @Override
   public void onClick(int id) {
      // Read up front because only case 23 uses it; ids without a case do nothing.
      int gameType = OnlineMatchState.getInstance().getGameType();
      switch(id) {
      case 11:
         SoundManager.playSoundId(109);
         // This fully qualified call goes to the states2 GameStateManager, not the imported
         // state.GameStateManager that the other cases use.
         com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(3, null);
         return;
      case 12:
      case 13:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      default:
         break;
      case 14:
         SoundManager.playSoundId(109);
         // Marks the tutorial done before switching, so the result state sees the flag set.
         Arena.getInstance().setTutorialDone(true);
         GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
         return;
      case 22:
         // Ignored while ModeSelectLayer reports an active transition, including the sound.
         if (!ModeSelectLayer.transitionActive) {
            SoundManager.playSoundId(107);
            GameStateManager.getInstance().requestSwitch(AimController.getInstance());
         }
         break;
      case 23:
         SoundManager.playSoundId(107);
         // Type 6 opens layer 39 bound to the event at the current map row, column and index plus
         // ruleset and level; types 7 and 8 open stats layer 76; other types switch to
         // TouchGuardScene.
         if (gameType == 6) {
            ItemListDialog dialog = (ItemListDialog)LayerManager.getLayer(39);
            LayerManager.addLayer(dialog);
            LayerManager.activateLayerByIndex(39);
            dialog.bind(ManagerHolder.getProvider().getEvent(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex()), OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
         } else if (gameType != 7 && gameType != 8) {
            GameStateManager.getInstance().requestSwitch(TouchGuardScene.getInstance());
         } else {
            StatsScreen3 statsScreen = (StatsScreen3)LayerManager.getLayer(76);
            LayerManager.addLayer(statsScreen);
            LayerManager.activateLayerByIndex(76);
            statsScreen.setData(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
         }
         break;
      case 31:
         // Runs once until repeatUpdate is cleared elsewhere; disabling button 31 also blocks
         // further clicks.
         if (!OnlineMatchState.repeatUpdate) {
            SoundManager.playSoundId(109);
            if (SteeringState.canSpin()) {
               SteeringState.resetSpin();
            }

            OnlineMatchState.repeatUpdate = true;
            this.getButton(31).setEnabled(false);
         }
      }

   }

   public void updateButtons(int mode) {
      // Mode -1 clears and hides the panel, 0 animates green shades and 1 blue shades, each
      // looping from a clear start colour.
      ColorF secondaryTo = null;
      ColorF from = ButtonColors.COLOR_TRANSPARENT;
      ColorF primaryTo = null;
      // Both tweens are created together, so checking both covers the first call, when neither
      // exists yet; stopping them first keeps old loops from writing the same colours as the new
      // ones.
      if (this.tweenLeft != null && this.tweenRight != null) {
         this.tweenLeft.stop();
         this.tweenRight.stop();
      }

      switch(mode) {
      case -1:
         // The colours are set to transparent and the tweens are left stopped, so a hidden panel
         // stays clear until mode 0 or 1 is set.
         this.buttonPanel.color.copyFrom(from);
         this.buttonPanel.secondaryColor.copyFrom(from);
         this.buttonPanel.setVisible(false);
         return;
      case 0:
         from = ButtonColors.COLOR_GREEN_CLEAR;
         primaryTo = ButtonColors.COLOR_GREEN_LOW;
         secondaryTo = ButtonColors.COLOR_GREEN_MID;
         break;
      case 1:
         from = ButtonColors.COLOR_BLUE_CLEAR;
         primaryTo = ButtonColors.COLOR_BLUE_MID;
         secondaryTo = ButtonColors.COLOR_BLUE_HIGH;
      }

      this.buttonPanel.setVisible(true);
      this.tweenLeft = this.createTween(this.buttonPanel.color, from, primaryTo);
      this.tweenRight = this.createTween(this.buttonPanel.secondaryColor, from, secondaryTo);
   }
}
