/*
 * A single shared game state that turns drags on an on-screen knob into a two-dimensional aim
 * vector and, on release, may send a shot message online. enter reads sprite and button sizes from
 * layer 28 to derive the radii and rectangles that update later tests against. Each frame, update
 * reads the virtual pad, moves the knob through updateAimPoint and stores the result in
 * leftPosition or rightPosition, depending on the layer's mode. A tap inside the base radius arms
 * shotPending, and the next release sends the shot (host only, game mode 0) and broadcasts event
 * 107. A release outside touchBounds plays a sound and returns to the previous state.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.online.message.ShotMessage;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

public class AimController extends GameState implements Serializable {
  /**
   * Time of the last shot sent; it is static, so the limit in sendShot holds across instances.
   */
  private static long lastShotTime;
  
  /**
   * Half the frame width of the base sprite, set in enter; update uses it to decide whether a
   * touch hits the pad.
   */
  private float baseRadius;
  
  /**
   * Scratch vector reused by updateAimPoint for the clamped direction.
   */
  private Vector3 aimOffset = new Vector3();
  
  static AimController instance = null;
  
  private float outerRadius;
  
  private float innerRadius;
  
  private Vector2 leftPosition = new Vector2();
  
  private Vector2 rightPosition = new Vector2();
  
  /**
   * leftBounds, rightBounds and centerBounds are filled in enter from buttons 2, 3 and 4 of layer
   * 28.
   */
  private int[] leftBounds = new int[4];
  
  private int[] rightBounds = new int[4];
  
  private int[] centerBounds = new int[4];
  
  /**
   * Rectangle of area 0 on layer 28; a release outside it leaves this state.
   */
  private int[] touchBounds = new int[4];
  
  /**
   * Set by a tap inside the base radius and cleared by the next release, so one tap sends at most
   * one shot.
   */
  private boolean shotPending = false;
  
  private AimController() {}
  
  /**
   * Copies the aim into leftPosition, then gives it to the arena as wind while zeroing the offset,
   * so only one of the two carries the aim.
   */
  private void enableLeft() {
    updateAimPoint(this.leftPosition);
    if (!Arena.isNotReady()) {
      Arena.getInstance().addWind(this.leftPosition);
      Arena.getInstance().addOffset(Vector2.ZERO);
    } 
  }
  
  /**
   * Mirror of enableLeft: the aim becomes the arena offset and the wind is zeroed.
   */
  private void enableRight() {
    updateAimPoint(this.rightPosition);
    if (!Arena.isNotReady()) {
      Arena.getInstance().addOffset(this.rightPosition);
      Arena.getInstance().addWind(Vector2.ZERO);
    } 
  }
  
  public void sendShot(int shotType, Vector2 aim, boolean force) {
    long l = GLLib.getCurrentTime();
    // force skips only the time check, not the QoS check. With connectTimeout 500 and lastShotTime
    // 1000, an unforced call at 1400 is dropped and one at 1501 is sent.
    if (!OnlineManager.qosAllowed || (!force && l <= lastShotTime + OnlineManager.connectTimeout))
      return; 
    lastShotTime = l;
    ShotMessage shotMessage = new ShotMessage(shotType, aim.x, aim.y);
    MiscUtils.logMessage("SENDING SHOT TYPE!! " + shotMessage.getPacketKey());
    OnlineManager.getInstance().sendMessage(shotMessage);
  }
  
  /**
   * Creation runs under the class lock, so two threads cannot each create an instance.
   */
  private static synchronized void ensureInstance() {
    if (instance == null)
      instance = new AimController(); 
  }
  
  public static AimController getInstance() {
    ensureInstance();
    return instance;
  }
  
  // Moves the knob to the touch point, clamped to the inner radius while the touch stays within the outer radius.
  private void updateAimPoint(Vector2 aim) {
    float f1 = VirtualPad.prevCursorX;
    float f2 = VirtualPad.prevCursorY;
    ModeSelectLayer modeSelectLayer = (ModeSelectLayer)LayerManager.getLayer(28);
    SpriteItem spriteItem1 = modeSelectLayer.getGraphItem(6);
    SpriteItem spriteItem2 = modeSelectLayer.getGraphItem(7);
    // Inside the inner radius, the knob follows the cursor exactly.
    if (MiscUtils.isWithinDistance(f1, f2, spriteItem1.position.x, spriteItem1.position.y, this.innerRadius)) {
      spriteItem2.position.x = f1;
      spriteItem2.position.y = f2;
    } else if (MiscUtils.isWithinDistance(f1, f2, spriteItem1.position.x, spriteItem1.position.y, this.outerRadius)) {
      this.aimOffset.set(f1 - spriteItem1.position.x, f2 - spriteItem1.position.y, 0.0F);
      this.aimOffset.normalize().scale(this.innerRadius);
      spriteItem2.position.x = spriteItem1.position.x + this.aimOffset.x + 0.0F;
      spriteItem2.position.y = spriteItem1.position.y + this.aimOffset.y + 0.0F;
    } 
    // The result is the knob's offset from the base, written into the caller's vector.
    aim.x = spriteItem2.position.x - spriteItem1.position.x;
    aim.y = spriteItem2.position.y - spriteItem1.position.y;
  }
  
  @Override
  void enter() {
    ModeSelectLayer modeSelectLayer = (ModeSelectLayer)LayerManager.getLayer(28);
    SpriteItem spriteItem1 = modeSelectLayer.getGraphItem(6);
    SpriteItem spriteItem2 = modeSelectLayer.getGraphItem(7);
    float f1 = SpriteManager.getSprite(spriteItem1.getSpriteId(), 1).getFrameWidth(spriteItem1.getFrameId());
    this.baseRadius = f1 / 2.0F;
    float f2 = SpriteManager.getSprite(spriteItem2.getSpriteId(), 1).getFrameWidth(spriteItem2.getFrameId());
    // Example: base 120 wide and knob 40 wide give baseRadius 60, innerRadius 50 and outerRadius
    // 100.
    this.innerRadius = this.baseRadius - f2 / 4.0F;
    this.outerRadius = f2 + this.baseRadius;
    ButtonWidget buttonWidget = modeSelectLayer.getButton(2);
    float f3 = buttonWidget.getAttribute(2);
    float f4 = buttonWidget.getAttribute(3);
    buttonWidget.computeBounds(this.leftBounds, f3, f4);
    ButtonWidget buttonWidget2 = modeSelectLayer.getButton(3);
    f3 = buttonWidget2.getAttribute(2);
    f4 = buttonWidget2.getAttribute(3);
    buttonWidget2.computeBounds(this.rightBounds, f3, f4);
    ButtonWidget buttonWidget3 = modeSelectLayer.getButton(4);
    f3 = buttonWidget3.getAttribute(2);
    f4 = buttonWidget3.getAttribute(3);
    buttonWidget3.computeBounds(this.centerBounds, f3, f4);
    // Clears a shot left armed from an earlier visit.
    this.shotPending = false;
    ((AnimationTrack)LayerManager.getLayer(11)).shiftLeft(-120);
    LayerManager.activateLayerByIndex(28);
    modeSelectLayer.getRectArea(0).getBounds(this.touchBounds);
  }
  
  @Override
  void update() {
    int i = VirtualPad.prevCursorX;
    int j = VirtualPad.prevCursorY;
    ModeSelectLayer modeSelectLayer = (ModeSelectLayer)LayerManager.getLayer(28);
    SpriteItem spriteItem = modeSelectLayer.getGraphItem(6);
    // The hit test uses the touch position (prevTouch), while the knob and the release test use
    // the cursor position (prevCursor).
    boolean bool = MiscUtils.isWithinDistance(VirtualPad.prevTouchX, VirtualPad.prevTouchY, spriteItem.position.x, spriteItem.position.y, this.baseRadius);
    if (!OnlineMatchState.getInstance().isInPauseMenu())
      switch (modeSelectLayer.mode) {
        case 0:
          if (bool && VirtualPad.isDragging() && !TutorialState.sessionStep5) {
            enableLeft();
            // In mode 0 the preview is refreshed only when activePowerA is 3; in mode 1 it is
            // refreshed on every drag.
            if (Arena.getInstance().activePowerA == 3)
              Arena.refreshPreview(true); 
          } 
          break;
        case 1:
          if (bool && VirtualPad.isDragging() && !TutorialState.sessionStep5) {
            enableRight();
            Arena.refreshPreview(true);
          } 
          break;
      }  
    if (!OnlineMatchState.getInstance().isInPauseMenu()) {
      if (VirtualPad.isTapping()) {
        if (bool)
          this.shotPending = true; 
      } 
      if (VirtualPad.isReleasing()) {
        if (this.shotPending) {
          this.shotPending = false;
          // The mode is read here through the static getMode, not the mode field used above. Only
          // the host in game mode 0 sends a shot, but event 107 is broadcast on every armed
          // release.
          if (ModeSelectLayer.getMode() == 1) {
            if (OnlineMatchState.getInstance().getGameMode() == 0 && Arena.getInstance().isHost)
              sendShot(1, this.rightPosition, false); 
          } else if (ModeSelectLayer.getMode() == 0 && OnlineMatchState.getInstance().getGameMode() == 0 && Arena.getInstance().isHost) {
            sendShot(0, this.leftPosition, false);
          } 
          EntityManager.broadcastEvent(107, 0, 0, 0, 0);
        } 
        // This runs on every release, even one that just handled a shot, unless tutorial step 6 is
        // set.
        if (!MiscUtils.isPointInRect(i, j, this.touchBounds[0], this.touchBounds[1], this.touchBounds[2], this.touchBounds[3]) && !TutorialState.sessionStep6) {
          SoundManager.playSoundId(105);
          GameStateManager.getInstance().requestSwitch(GameStateManager.getInstance().getPrevious());
          EntityManager.broadcastEvent(108, 0, 0, 0, 0);
        } 
      } 
    } 
  }
  
  @Override
  void exit() {
    // Slides layer 28 out and clears its second flag.
    ModeSelectLayer modeSelectLayer = (ModeSelectLayer)LayerManager.getLayer(28);
    modeSelectLayer.animateSlideOut();
    modeSelectLayer.setFlag2(false);
  }
}
