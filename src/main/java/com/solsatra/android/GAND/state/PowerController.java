/*
 * A single shared game state that turns vertical drags inside the shot rectangle into a gauge
 * value from 0 to 100, maps it to a shot power through a piecewise curve, and shows both on layer
 * 11 and in the arena. update drives the flow. A tap on the ball or outside the rectangle switches
 * state. A drag inside runs updatePower, updatePowerHistory, moveMarker and applyPower in that
 * order, each reading the field the one before it wrote. A release with enough gauge commits the
 * most repeated recent power and switches to MainGameState. sendPower and sendPowerIfChanged share
 * lastSendTime and lastSentPower for rate-limiting online messages.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.Camera;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.online.message.ForceBarMessage;
import com.solsatra.android.GAND.online.message.ForceMessage;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;
import java.util.Arrays;

public class PowerController extends GameState implements Serializable {
  private static long lastSendTime;
  
  /**
   * Shot rectangle from shotState as four ints passed to isPointInRect; it is refreshed in enter.
   */
  private int[] bounds;
  
  /**
   * Written by both send methods, so a send from either changes the other's change check.
   */
  private static float lastSentPower;
  
  /**
   * Gauge value, clamped to 0..100 and mirrored in shotState's offset.
   */
  private float gaugeValue;
  
  private float power;
  
  /**
   * Screen position of the target piece, taken in enter; moveMarker places the gauge relative to
   * it.
   */
  private Vector2 markerPosition;
  
  /**
   * Cursor position at the previous drag step; updatePower measures the movement from it.
   */
  private Vector2 lastTouch;
  
  /**
   * Whether button 22 was enabled when the state was entered; exit re-enables buttons 22 and 23
   * only in that case.
   */
  private boolean buttonsWereEnabled;
  
  private PowerController() {
    this.gaugeValue = 0.0F;
    this.power = 0.0F;
    this.buttonsWereEnabled = true;
    this.bounds = (Arena.getInstance()).shotState.getRect();
    this.markerPosition = new Vector2();
    this.lastTouch = new Vector2();
  }
  
  private void updatePower() {
    // The gauge is the mapped vertical movement since the last step plus the stored offset, so
    // each drag step adds a change to the previous gauge.
    this.gaugeValue = MiscUtils.mapRange(VirtualPad.prevCursorY - this.lastTouch.y, 0.0F, 
        MathUtils.abs(Arena.getInstance().shotState.getRange()), 0.0F, 100.0F) + 
      Arena.getInstance().shotState.getOffset();
    this.gaugeValue = MiscUtils.clampFloat(this.gaugeValue, 0.0F, 100.0F);
    AnimationTrack animationTrack = (AnimationTrack)LayerManager.getLayer(11);
    // Button 22 is fully opaque at zero gauge and dimmed to alpha 120 otherwise.
    if (this.gaugeValue == 0.0F) {
      animationTrack.getButton(22).setAlpha(new IntBox(255));
    } else {
      animationTrack.getButton(22).setAlpha(new IntBox(120));
    } 
    animationTrack.setProgress(this.gaugeValue);
    // Storing the gauge as the offset and the cursor as lastTouch makes the next call add only the
    // new movement.
    Arena.getInstance().shotState.setOffset(this.gaugeValue);
    this.lastTouch.setXY(VirtualPad.prevCursorX, VirtualPad.prevCursorY);
  }
  
  static PowerController instance = null;
  
  /**
   * Zeroes the gauge, the progress bar, the offset and the power. Run before moveMarker, it puts
   * the marker back on markerPosition.
   */
  private void resetPower() {
    this.gaugeValue = 0.0F;
    AnimationTrack animationTrack = (AnimationTrack)LayerManager.getLayer(11);
    animationTrack.setProgress(this.gaugeValue);
    animationTrack.getButton(22).setAlpha(new IntBox(255));
    Arena.getInstance().shotState.setOffset(this.gaugeValue);
    this.power = 0.0F;
  }
  
  private static synchronized void ensureInstance() {
    if (instance == null)
      instance = new PowerController(); 
  }
  
  /**
   * The five latest power values. NaN marks an empty slot, and since NaN equals nothing, empty
   * slots never form a run in modePower.
   */
  static float[] powerHistory = new float[5];
  
  /**
   * Next slot to write.
   */
  static int historyIndex = 0;
  
  private void updatePowerHistory() {
    if (MathUtils.isEqual(this.gaugeValue, 0.0F)) {
      this.power = 0.0F;
    } else if (this.gaugeValue <= 25.0F) {
      this.power = MiscUtils.mapRange(this.gaugeValue, 0.0F, 25.0F, 0.0F, 10.0F);
    } else if (this.gaugeValue <= 50.0F) {
      this.power = MiscUtils.mapRange(this.gaugeValue, 25.0F, 50.0F, 10.0F, 35.0F);
    } else if (this.gaugeValue <= 75.0F) {
      this.power = MiscUtils.mapRange(this.gaugeValue, 50.0F, 75.0F, 35.0F, 65.0F);
    } else if (this.gaugeValue <= 100.0F) {
      this.power = MiscUtils.mapRange(this.gaugeValue, 75.0F, 99.0F, 65.0F, 100.0F);
    } 
    // This writes the slot at historyIndex, then advances. The newest value then sits one slot
    // behind historyIndex and the oldest at historyIndex. The buffer is static and cleared in
    // enter, so older drags don't stay in it.
    powerHistory[historyIndex] = this.power;
    historyIndex = (historyIndex + 1) % 5;
  }
  
  /**
   * Places the gauge at power × 3.5 along its direction from markerPosition, with x subtracted and
   * y added. Power 40 with direction (0,1) gives (markerX, markerY + 140). Power is clamped to
   * 0..100 first.
   */
  private void moveMarker() {
    float f1 = 3.5F;
    float f2 = MiscUtils.clampFloat(this.power, 0.0F, 100.0F);
    Vector2 vector2 = Arena.getInstance().gauge.getDirection();
    float f3 = this.markerPosition.x - vector2.x * f2 * f1;
    float f4 = this.markerPosition.y + vector2.y * f2 * f1;
    (Arena.getInstance()).gauge.setPositionXY(f3, f4);
  }
  
  private void sendPowerIfChanged() {
    long l = GLLib.getCurrentTime() - lastSendTime;
    // Sends the gauge value with the elapsed time when it differs from the last value sent and
    // more than connectTimeout has passed since the last send by either method.
    if (lastSentPower != this.gaugeValue && GLLib.getCurrentTime() - lastSendTime > OnlineManager.connectTimeout) {
      OnlineManager.getInstance().sendMessage(new ForceMessage(this.gaugeValue, GameStateManager.getInstance().elapsedTime));
      lastSentPower = this.gaugeValue;
      lastSendTime = GLLib.getCurrentTime();
    } 
  }
  
  public static PowerController getInstance() {
    ensureInstance();
    return instance;
  }
  
  @Override
  void enter() {
    this.power = 0.0F;
    // Empties the history so modePower sees only this drag.
    Arrays.fill(powerHistory, Float.NaN);
    this.bounds = (Arena.getInstance()).shotState.getRect();
    // The gauge resumes from the stored offset rather than from zero.
    this.gaugeValue = (Arena.getInstance()).shotState.getOffset();
    this.markerPosition.set(BallRenderer.worldToScreen((Arena.getTargetPiece()).position));
    // The first drag step is measured from the cursor at entry.
    this.lastTouch.setXY(VirtualPad.prevCursorX, VirtualPad.prevCursorY);
    GameStateManager.getInstance().elapsedTime = 0L;
    AnimationTrack animationTrack = (AnimationTrack)LayerManager.getLayer(11);
    this.buttonsWereEnabled = true;
    // Records the state before disabling, so exit can restore it.
    this.buttonsWereEnabled = animationTrack.getButton(22).isEnabled();
    animationTrack.getButton(22).setEnabled(false);
    animationTrack.getButton(23).setEnabled(false);
  }
  
  @Override
  void update() {
    boolean bool = MiscUtils.isPointInRect(VirtualPad.prevCursorX, VirtualPad.prevCursorY, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
    if (VirtualPad.isTapping()) {
      // A tap on the ball goes to TargetingState only when a scene exists. A tap outside the
      // rectangle goes to RotateWheelScene. A tap inside it but off the ball does nothing.
      if (Arena.isTouchOnBall(VirtualPad.prevCursorX, VirtualPad.prevCursorY)) {
        if (Arena.currentScene != null)
          GameStateManager.getInstance().requestSwitch(TargetingState.getInstance()); 
      } else if (!bool) {
        GameStateManager.getInstance().requestSwitch(RotateWheelScene.getInstance());
      } 
    } else if (VirtualPad.isDragging()) {
      if (bool) {
        updatePower();
        updatePowerHistory();
        moveMarker();
        applyPower(this.power);
        // Only the host in game mode 0 sends the power bar.
        if (OnlineMatchState.getInstance().getGameMode() == 0 && Arena.getInstance().isHost)
          sendPower(this.power); 
        Arena.refreshPreview(false);
      } else {
        // A drag that leaves the rectangle drops the power and returns to RotateWheelScene.
        resetPower();
        moveMarker();
        GameStateManager.getInstance().requestSwitch(RotateWheelScene.getInstance());
      } 
    } 
    if (VirtualPad.isReleasing()) {
      // The threshold is the larger of the two values. With maxOffset 10 and selectedIndex 20, a
      // release at gauge 25 inside the rectangle commits, and since maxOffset is below
      // selectedIndex, a power under 50 is raised to 50.
      int i = (Camera.maxOffset > TutorialState.selectedIndex) ? Camera.maxOffset : TutorialState.selectedIndex;
      if (this.gaugeValue >= i && bool) {
        this.power = modePower();
        if (Camera.maxOffset < TutorialState.selectedIndex && this.power < 50.0F)
          this.power = 50.0F; 
        applyPower(this.power);
        Arena.refreshWithOptions(false, true);
        GameStateManager.getInstance().requestSwitch(MainGameState.getInstance());
      } else {
        GameStateManager.getInstance().requestSwitch(RotateWheelScene.getInstance());
      } 
    } 
    // In game mode 0, each frame tries to send the gauge and then restarts elapsedTime.
    if (OnlineMatchState.getInstance().getGameMode() == 0) {
      sendPowerIfChanged();
      GameStateManager.getInstance().elapsedTime = 0L;
    } 
  }
  
  @Override
  void exit() {
    // One last send attempt, so a final gauge change can go out before leaving.
    if (OnlineMatchState.getInstance().getGameMode() == 0)
      sendPowerIfChanged(); 
    AnimationTrack animationTrack = (AnimationTrack)LayerManager.getLayer(11);
    animationTrack.setProgress(0.0F);
    if (this.buttonsWereEnabled) {
      animationTrack.getButton(22).setEnabled(true);
      animationTrack.getButton(23).setEnabled(true);
    } 
  }
  
  // Returns the value repeated longest in a row in the recent power history.
  float modePower() {
    // With no repeats, this returns the current power. Empty slots never match. Runs do not wrap,
    // and the >= makes a later run win a tie: scanning 10,20,20,35,35 returns 35.
    float f1 = powerHistory[historyIndex];
    float f2 = this.power;
    float f3 = 0.0F;
    float f4 = 0.0F;
    for (byte b = 1; b < 5; b++) {
      if (f1 == powerHistory[(historyIndex + b) % 5]) {
        f4++;
        if (f4 >= f3) {
          f2 = f1;
          f3 = f4;
        } 
      } else {
        f1 = powerHistory[(historyIndex + b) % 5];
        f4 = 0.0F;
      } 
    } 
    return f2;
  }
  
  public float getPower() {
    return this.power;
  }
  
  /**
   * Pushes the power into the arena: the cursor along the gauge direction and both side walls,
   * then zoom only in endless mode and tilt only while the bonus is off; otherwise each gets 0.
   */
  public void applyPower(float power) {
    Arena.getInstance().updateCursorPos(power, Arena.getInstance().gauge.getDirection());
    Arena.getInstance().updateSideWallA();
    Arena.getInstance().updateSideWallB();
    if (Arena.getInstance().isEndless) {
      Arena.getInstance().applyZoom(power);
    } else {
      Arena.getInstance().applyZoom(0.0F);
    } 
    if (Arena.getInstance().isBonusOff()) {
      Arena.getInstance().updateTilt(power);
    } else {
      Arena.getInstance().updateTilt(0.0F);
    } 
  }
  
  /**
   * Sends the power as a ForceBarMessage under the same time limit as sendPowerIfChanged. The
   * shared lastSendTime means a send from either method holds off the other for connectTimeout.
   */
  public void sendPower(float power) {
    long l1 = GLLib.getCurrentTime();
    long l2 = l1 - lastSendTime;
    if (power != lastSentPower && l2 > OnlineManager.connectTimeout) {
      lastSentPower = power;
      lastSendTime = l1;
      ForceBarMessage forceBarMessage = new ForceBarMessage(power);
      OnlineManager.getInstance().sendMessage(forceBarMessage);
    } 
  }
}
