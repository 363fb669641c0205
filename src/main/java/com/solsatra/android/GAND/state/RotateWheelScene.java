/*
 * Lets the player aim by rotating the gauge around the target piece. Dragging turns the gauge by
 * the angle swept between successive cursor vectors, and two buttons on either side nudge it by
 * 0.1 degree per tap, repeating every frame once held past 250 ms. enter primes the timers,
 * fetches the buttons from layer 11 and positions everything; update handles tap, drag, release
 * and hold input, then moves or fades the buttons; exit sends a final rotation and hides them. In
 * game mode 0 the rotation is also sent online at throttled intervals, and the buttons fade after
 * 3 seconds without input or after a tap away from them.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.message.RotationMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.ui.screens.StoryScene;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

public class RotateWheelScene extends GameState implements Serializable
{
    static RotateWheelScene instance;
    /**
     * Static time of the last rotation message, set on enter and after each send, and used to
     * throttle sending.
     */
    private static long lastRotateTime;
    /**
     * When true, dragging does not rotate, and neither idle time nor a tap away starts the button
     * fade.
     */
    public boolean locked;
    /**
     * Enables tickIdle, which shows a dialog built from actionName and actionParam after
     * idleTimeoutMs; this class only reads these four fields, apart from the constructor clearing
     * idleEnabled.
     */
    public boolean idleEnabled;
    public int idleTimeoutMs;
    public String actionName;
    public String actionParam;
    /**
     * Milliseconds counted by tickIdle; cleared on enter, after the dialog is shown, and while a
     * button is held or layer 39 is active.
     */
    public int idleElapsed;
    
    /**
     * Hit rectangle of the back control, refilled from rect 28 of layer 11 on each enter.
     */
    private int[] backButtonBounds;
    /**
     * True from beginDrag until the next tap or release; a drag re-anchors only while it is false.
     */
    private boolean pointerDown;
    /**
     * Set while the left button is held; the next field is set while the right button is held.
     */
    private boolean draggingClockwise;
    private boolean draggingCounterClockwise;
    private final float spinLimit = 1500.0f;
    /**
     * idleMs counts time without button input toward idleLimit, holdMs counts how long a button is
     * held toward holdLimit, and releaseMs times the fade toward releaseLimit.
     */
    private float idleMs;
    private float holdMs;
    private float releaseMs;
    private final float idleLimit = 3000.0f;
    private final float holdLimit = 250.0f;
    private final float releaseLimit = 200.0f;
    private ButtonWidget leftButton;
    private ButtonWidget rightButton;
    /**
     * Screen rectangles of the two buttons, recomputed whenever the buttons are repositioned and
     * used for hit tests in update.
     */
    private int[] leftBounds;
    private int[] rightBounds;
    private ButtonWidget centerButton;
    private ButtonWidget closeButton;
    /**
     * One alpha holder passed to both buttons, so they always fade together.
     */
    private IntBox alphaValue;
    /**
     * anchorPoint is the target piece's screen position; startVector and currentVector run from it
     * to the cursor on the previous and the current frame.
     */
    private Vector2 anchorPoint;
    private Vector2 startVector;
    private Vector2 currentVector;
    /**
     * Scratch vectors reused for the cross product in updateRotation, so that no objects are
     * allocated per frame.
     */
    private Vector3 startVec3;
    private Vector3 currentVec3;
    private Vector3 crossVec3;
    /**
     * Last rotation sent online; an unchanged rotation is only resent when the send is forced.
     */
    private float lastSentRotation;
    /**
     * Rotation input not yet applied, which applySpinInertia spreads over the following frames.
     */
    private float pendingSpin;
    /**
     * True while the buttons fade out; it blocks button hits and makes repeated startRelease calls
     * do nothing.
     */
    private boolean releasing;
    
    private RotateWheelScene() {
        this.locked = false;
        this.idleEnabled = false;
        this.backButtonBounds = null;
        this.pointerDown = false;
        this.anchorPoint = new Vector2();
        this.startVector = new Vector2();
        this.currentVector = new Vector2();
        this.startVec3 = new Vector3();
        this.currentVec3 = new Vector3();
        this.crossVec3 = new Vector3();
        this.lastSentRotation = 0.0f;
        this.pendingSpin = 0.0f;
        this.idleMs = 0.0f;
        this.holdMs = 0.0f;
        this.releaseMs = 0.0f;
        this.leftButton = null;
        this.rightButton = null;
        this.leftBounds = new int[4];
        this.rightBounds = new int[4];
        this.centerButton = null;
        this.closeButton = null;
        this.alphaValue = new IntBox(0);
    }

    public static RotateWheelScene getInstance() {
        ensureInstance();
        return RotateWheelScene.instance;
    }

    /**
     * Counts idle time only while no button is held and layer 39 is inactive; once idleTimeoutMs
     * is passed it shows the dialog and restarts the count, so the dialog recurs every
     * idleTimeoutMs while the player stays idle.
     */
    private void tickIdle() {
        if (this.draggingClockwise || this.draggingCounterClockwise || LayerManager.getLayer(39).isActive()) {
            this.idleElapsed = 0;
            return;
        }
        this.idleElapsed += GLLib.frameDuration;
        if (this.idleElapsed > this.idleTimeoutMs) {
            DialogQueue.showDialog(this.actionName, this.actionParam, null);
            this.idleElapsed = 0;
        }
    }

    /**
     * Anchors a drag by storing the cursor's offset from the target piece's screen position as the
     * start vector, so the next updateRotation measures the angle swept from this point.
     */
    private void beginDrag()
    {
        this.anchorPoint.set(BallRenderer.worldToScreen(Arena.getTargetPiece().velocity));
        final float x = VirtualPad.prevCursorX - this.anchorPoint.x;
        final float y = VirtualPad.prevCursorY - this.anchorPoint.y;
        this.startVector.setXY(x, y);
        this.pointerDown = true;
    }

    /**
     * Turns the gauge by the signed angle between the previous and current cursor vectors around
     * the target piece, then wraps, stores and broadcasts the result.
     */
    private void updateRotation()
    {
        Arena.getInstance().gauge.setPosition(BallRenderer.worldToScreen(Arena.getTargetPiece().velocity));
        this.anchorPoint.set(BallRenderer.worldToScreen(Arena.getTargetPiece().velocity));
        float dx = VirtualPad.prevCursorX - this.anchorPoint.x;
        float dy = VirtualPad.prevCursorY - this.anchorPoint.y;
        this.currentVector.setXY(dx, dy);
        float rotation;
        final float angle = Vector2.angle(this.startVector, this.currentVector);
        this.startVec3.set(this.startVector.x, this.startVector.y, 0.0f);
        this.currentVec3.set(this.currentVector.x, this.currentVector.y, 0.0f);
        Vector3.cross(this.startVec3, this.currentVec3, this.crossVec3);
        // A negative angle is treated as no movement.
        if (angle < 0.0f) {
            rotation = 0.0f;
        }
        else {
            // the sign of the cross product gives the turning direction
            if (this.crossVec3.z < 0.0f) {
                rotation = -angle;
            }
            else if (this.crossVec3.z > 0.0f) {
                rotation = angle;
            }
            else {
                rotation = 0.0f;
            }
        }
        float factor;
        // With aim lock on, sweeps above 0 and below 3 degrees are scaled to 40% for fine aiming;
        // example: a 0.02 rad sweep becomes 0.008 rad.
        if (!Arena.isAimLocked() || angle <= 0.0f || angle >= MathUtils.toRadians(3.0f)) {
            factor = 1.0f;
        }
        else {
            factor = 0.4f;
        }
        rotation *= factor;
        rotation = this.applySpinInertia(rotation);
        // This power combination reverses the turning direction.
        if (Arena.getInstance().activePowerB == 2 && Arena.getInstance().activePowerC == 0) {
            rotation *= -1.0f;
        }
        rotation += Arena.getInstance().gauge.getRotation();
        float normalized;
        // Wraps the angle into 0..2π; example: -0.5 rad gives (-0.5 + 6.2832) % 6.2832 = 5.7832.
        if (rotation < 0.0f) {
            normalized = (rotation + 3.1415927f * 2.0f) % (3.1415927f * 2.0f);
        }
        else {
            normalized = rotation % (3.1415927f * 2.0f);
        }
        Arena.getInstance().gauge.setRotation(normalized);
        // Event 103 carries the rotation in thousandths of a radian as an int, so 5.7832 is sent
        // as 5783.
        EntityManager.broadcastEvent(103, (int) (normalized * 1000.0f), 0, 0, 0);
        // The current vector becomes the start, so the next call measures only the new sweep and
        // not the total since beginDrag.
        this.startVector.setXY(this.currentVector.x, this.currentVector.y);
        // The direction uses sin for x and cos for y, so a rotation of 0 points along +y.
        dx = (float) StrictMath.sin(normalized);
        dy = (float) StrictMath.cos(normalized);
        Arena.getInstance().gauge.setDirection(dx, dy);
    }
    
    /**
     * Adds the new input to pendingSpin and returns the part selected by mapping elapsedTime,
     * clamped to 0..1500, onto 0..pendingSpin; the remainder stays pending for later frames, and
     * at 1500 ms or more the whole pending amount is applied at once.
     */
    private float applySpinInertia(final float n) {
        this.pendingSpin += n;
        float mapRange = MiscUtils.mapRange(MiscUtils.clampFloat(GameStateManager.getInstance().elapsedTime, 0.0f, 1500.0f), 0.0f, 1500.0f, 0.0f, this.pendingSpin);
        this.pendingSpin -= mapRange;
        // Once both the pending spin and the new input are within 0.001 of zero, both are cleared
        // along with elapsedTime, so the next movement starts the ramp over.
        if (MathUtils.isNear(this.pendingSpin, 0.0f, 0.001f) && MathUtils.isNear(n, 0.0f, 0.001f)) {
            this.pendingSpin = 0.0f;
            GameStateManager.getInstance().elapsedTime = 0L;
        }
        return mapRange;
    }

    /**
     * Sends the gauge rotation when forced while connectCheck is set, or when the rotation changed
     * and more than connectTimeout ms have passed since the last send. The elapsed time sent with
     * it is capped at 500 ms; example: a changed rotation 800 ms after the last send, with a
     * timeout below 800, is sent with 500.
     */
    private void sendRotationEvent(final boolean b) {
        final float rotation = Arena.getInstance().gauge.getRotation();
        final long elapsed = GLLib.getCurrentTime() - RotateWheelScene.lastRotateTime;
        if ((OnlineManager.connectCheck && b) || (this.lastSentRotation != rotation && elapsed > OnlineManager.connectTimeout)) {
            final RotationMessage sendMessage = new RotationMessage(rotation, elapsed <= 500L ? elapsed : 500L);
            OnlineManager.getInstance().sendMessage(sendMessage);
            this.lastSentRotation = rotation;
            RotateWheelScene.lastRotateTime = GLLib.getCurrentTime();
        }
    }

    /**
     * Advances the idle timer, then either starts the fade or places the two buttons on opposite
     * sides of the target piece along the gauge rotation. The argument says whether a button is
     * held, which feeds holdMs for auto-repeat.
     */
    private void updateButtons(final boolean b)
    {
        this.idleMs += GLLib.frameDuration;
        // After idleLimit without input, and with both buttons visible, the buttons begin fading
        // out. startRelease puts idleMs at the limit. Once frameDuration is added, this branch keeps
        // skipping repositioning while the fade runs.
        if (!this.locked && this.idleMs > this.idleLimit && this.leftButton.isVisible() && this.rightButton.isVisible()) {
            this.startRelease();
        }
        else {
            if (b) {
                this.holdMs += GLLib.frameDuration;
            }
            final float rotation = Arena.getInstance().gauge.getRotation();
            final Vector2 screenPos = BallRenderer.worldToScreen(Arena.getTargetPiece().velocity);
            // The offsets are 1.3 times the button's content height and width, scaled by the cos
            // and sin of the rotation; the left button goes on the plus side and the right button
            // on the mirrored minus side.
            final float n = MathUtils.cos(rotation) * this.leftButton.getContentHeight() * 1.3f;
            final float n2 = MathUtils.sin(rotation) * this.leftButton.getContentWidth() * 1.3f;
            this.rightButton.position.set(screenPos.x - n, screenPos.y - n2, 0.0f);
            this.leftButton.position.set(n + screenPos.x, screenPos.y + n2, 0.0f);
            this.leftButton.setRotation(rotation);
            this.rightButton.setRotation(rotation);
            this.leftButton.computeBounds(this.leftBounds, this.leftButton.position.x, this.leftButton.position.y);
            this.rightButton.computeBounds(this.rightBounds, this.rightButton.position.x, this.rightButton.position.y);
        }
        // During the fade, alpha falls from the button's default attribute 27 to 0 over 200 ms,
        // and then both buttons are hidden; while locked, the fade does not advance.
        if (this.releasing && !this.locked) {
            this.releaseMs += GLLib.frameDuration;
            if (this.releaseMs > 200.0f) {
                this.releasing = false;
                this.hideButtons();
            }
            else {
                final float mapRange = MiscUtils.mapRange(this.releaseMs, 0.0f, 200.0f, this.leftButton.getDefaultAttribute(27), 0.0f);
                this.alphaValue.setIntValue((int)mapRange);
                this.leftButton.setAlpha(this.alphaValue);
                this.rightButton.setAlpha(this.alphaValue);
            }
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still yield a single instance.
     */
    private static synchronized void ensureInstance()
    {
        if (RotateWheelScene.instance == null) {
            RotateWheelScene.instance = new RotateWheelScene();
        }
    }

    @Override
    void enter()
    {
        // Starts the send throttle from the moment of entry.
        lastRotateTime = GLLib.getCurrentTime();
        Arena.getInstance().gauge.setBaseRotation(Arena.getInstance().gauge.getRotation());
        Arena.getInstance().gauge.setPosition(BallRenderer.worldToScreen(Arena.getTargetPiece().velocity));
        Arena.getInstance().shotState.setOffset(0.0f);
        AnimationTrack animNavBar = (AnimationTrack) LayerManager.getLayer(11);
        // The navigation bar shifts by -120 during a mode-select transition and by 120 otherwise,
        // before its auxiliary part slides in.
        if (ModeSelectLayer.transitionActive) {
            animNavBar.shiftRight(-120);
            animNavBar.slideAuxIn();
        } else {
            animNavBar.shiftRight(120);
            animNavBar.slideAuxIn();
        }
        // With a current scene set, item 13 of layer 11 is shown over the target piece using
        // sprite 29, frame 35; exit hides it again.
        if (Arena.currentScene != null) {
            SpriteItem spriteItem = animNavBar.getGraphItem(13);
            spriteItem.setSpriteId(29);
            spriteItem.setFrameId(35);
            spriteItem.setVisible(true);
            Vector2 vector2 = BallRenderer.worldToScreen(Arena.getTargetPiece().velocity);
            spriteItem.position.x = vector2.x;
            spriteItem.position.y = vector2.y;
        }
        if (this.backButtonBounds == null) {
            this.backButtonBounds = new int[4];
        }
        animNavBar.getRect(28).getBounds(this.backButtonBounds);
        // A zero start vector and no pending spin keep movement left from an earlier visit out of
        // this one.
        this.startVector.setXY(0.0f, 0.0f);
        this.pendingSpin = 0.0f;
        Arena arena = Arena.getInstance();
        // Endless mode, bonus off or activePowerA 3 use the alternate scene entry.
        if (arena.isEndlessMode() || arena.isBonusOff() || arena.activePowerA == 3) {
            Arena.enterSceneAlt();
        } else {
            Arena.enterScene();
        }
        this.idleMs = 0.0f;
        this.holdMs = 0.0f;
        // The buttons are looked up from layer 11 once and reused on later visits.
        if (this.leftButton == null || this.rightButton == null || this.centerButton == null || this.closeButton == null) {
            this.leftButton = animNavBar.getButton(33);
            this.rightButton = animNavBar.getButton(34);
            this.centerButton = animNavBar.getButton(11);
            this.closeButton = animNavBar.getButton(23);
        }
        // Each visit starts with both buttons fully visible and no hold, release or fade in
        // progress.
        this.resetButtons();
        this.draggingClockwise = false;
        this.draggingCounterClockwise = false;
        this.releasing = false;
        this.idleElapsed = 0;
        this.updateRotation();
    }

    /**
     * Handles input in priority order: tap, drag, release, then auto-repeat of a held button. The
     * button layout, the online send and the idle dialog are updated afterward, unless an early
     * return skips them.
     */
    @Override
    void update()
    {
        // While a story scene is active or the center or close button is pressed, the frame ends
        // here, so the buttons are neither moved nor faded.
        if (StoryScene.isActive2() || this.centerButton.isPressed() || this.closeButton.isPressed()) {
            this.pointerDown = false;
            return;
        }
        
        if (VirtualPad.isTapping() && !OnlineMatchState.getInstance().isInPauseMenu()) {
            this.pointerDown = false;
            // A tap on the ball goes to TargetingState, except when no scene is set or during
            // tutorial step 1.
            if (Arena.isTouchOnBall(VirtualPad.prevCursorX, VirtualPad.prevCursorY)) {
                if (Arena.currentScene != null && !TutorialState.sessionStep1) {
                    GameStateManager.getInstance().requestSwitch(TargetingState.getInstance());
                }
            }
            else if (Arena.isTouchNearBall(VirtualPad.prevCursorX, VirtualPad.prevCursorY)) {
                // A tap on the left button starts a hold that raises the rotation by 0.1 degree
                // (0.0017453292 rad), repeating once holdMs passes holdLimit; the right button
                // does the same downward. Neither button reacts while the fade runs.
                if (!this.releasing && this.leftButton.isVisible() && this.leftButton.isEnabled() && MiscUtils.isPointInRect(VirtualPad.prevCursorX, VirtualPad.prevCursorY, this.leftBounds[0], this.leftBounds[1], this.leftBounds[2], this.leftBounds[3])) {
                    this.draggingClockwise = true;
                    Arena.getInstance().gauge.setRotation(Arena.getInstance().gauge.getRotation() + 0.0017453292f);
                    this.idleMs = 0.0f;
                    this.beginDrag();
                    this.updateRotation();
                    BallRenderer.updateAimPreview(true);
                } else if (!this.releasing && this.rightButton.isVisible() && this.rightButton.isEnabled() && MiscUtils.isPointInRect(VirtualPad.prevCursorX, VirtualPad.prevCursorY, this.rightBounds[0], this.rightBounds[1], this.rightBounds[2], this.rightBounds[3])) {
                    this.draggingCounterClockwise = true;
                    Arena.getInstance().gauge.setRotation(Arena.getInstance().gauge.getRotation() - 0.0017453292f);
                    this.idleMs = 0.0f;
                    this.beginDrag();
                    this.updateRotation();
                    BallRenderer.updateAimPreview(true);
                } else if (!this.locked && (this.leftButton.isVisible() || this.rightButton.isVisible()) && !this.draggingClockwise && !this.draggingCounterClockwise) {
                    this.startRelease();
                } else {
                    this.resetButtons();
                }
                // If the tap also ends on this frame, the hold ends at once, so nothing repeats.
                if (VirtualPad.isMaskSet(VirtualPad.RELEASE_MASK)) {
                    this.pointerDown = false;
                    this.holdMs = 0.0f;
                    this.draggingClockwise = false;
                    this.draggingCounterClockwise = false;
                    this.leftButton.setPressed(false);
                    this.rightButton.setPressed(false);
                }
            }
            else if (!this.locked) {
                this.startRelease();
            }
            // The back control leads to PowerController, but during tutorial step 2 the frame ends
            // here, without the resets below.
            if (MiscUtils.isPointInRect(VirtualPad.prevCursorX, VirtualPad.prevCursorY, this.backButtonBounds[0], this.backButtonBounds[1], this.backButtonBounds[2], this.backButtonBounds[3])) {
                if (TutorialState.sessionStep2) {
                    return;
                }
                GameStateManager.getInstance().requestSwitch(PowerController.getInstance());
            }
            // Any tap discards pending spin and restarts the spin ramp.
            this.pendingSpin = 0.0f;
            GameStateManager.getInstance().elapsedTime = 0L;
            BallRenderer.updateAimPreview(true);
        }
        else if (VirtualPad.isDragging() && !OnlineMatchState.getInstance().isInPauseMenu() && !this.draggingClockwise && !this.draggingCounterClockwise && !this.locked) {
            if (TutorialState.sessionStep1) {
                return;
            }
            if (!this.pointerDown) {
                this.beginDrag();
                GameStateManager.getInstance().elapsedTime = 0L;
            }
            this.updateRotation();
            BallRenderer.updateAimPreview(true);
        }
        else if (VirtualPad.isReleasing() && !OnlineMatchState.getInstance().isInPauseMenu()) {
            if (TutorialState.sessionStep1) {
                return;
            }
            this.pointerDown = false;
            this.holdMs = 0.0f;
            this.draggingClockwise = false;
            this.draggingCounterClockwise = false;
            this.leftButton.setPressed(false);
            this.rightButton.setPressed(false);
        }
        else if (this.draggingClockwise && this.holdMs > holdLimit) {
            Arena.getInstance().gauge.setRotation(Arena.getInstance().gauge.getRotation() + 0.0017453292f);
            this.idleMs = 0.0f;
            this.beginDrag();
            this.updateRotation();
            BallRenderer.updateAimPreview(true);
        }
        else if (this.draggingCounterClockwise && this.holdMs > holdLimit) {
            Arena.getInstance().gauge.setRotation(Arena.getInstance().gauge.getRotation() - 0.0017453292f);
            this.idleMs = 0.0f;
            this.beginDrag();
            this.updateRotation();
            BallRenderer.updateAimPreview(true);
        }
        // Only game mode 0 sends rotation online, with sendRotationEvent doing the throttling.
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            this.sendRotationEvent(false);
        }
        this.updateButtons(this.draggingClockwise || this.draggingCounterClockwise);
        if (this.idleEnabled) {
            this.tickIdle();
        }
    }

    @Override
    void exit()
    {
        // A forced send, so the final rotation goes out whenever connectCheck is set, even if it
        // did not change.
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            this.sendRotationEvent(true);
        }
        LayerManager.getLayer(11).getGraphItem(13).setVisible(false);
        this.hideButtons();
    }

    /**
     * Restores both buttons to their default alpha and makes them visible, then clears the hold,
     * idle and fade state.
     */
    public void resetButtons()
    {
        this.alphaValue.setIntValue(this.leftButton.getDefaultAttribute(27));
        this.leftButton.setAlpha(this.alphaValue);
        this.rightButton.setAlpha(this.alphaValue);
        this.leftButton.setVisible(true);
        this.rightButton.setVisible(true);
        this.holdMs = 0.0f;
        this.idleMs = 0.0f;
        this.releasing = false;
    }

    /**
     * Hides both buttons and ends any hold; setting idleMs to idleLimit counts the buttons as
     * already timed out.
     */
    public void hideButtons()
    {
        this.leftButton.setPressed(false);
        this.rightButton.setPressed(false);
        this.leftButton.setVisible(false);
        this.rightButton.setVisible(false);
        this.idleMs = this.idleLimit;
        this.draggingClockwise = false;
        this.draggingCounterClockwise = false;
    }

    /**
     * Starts the fade only once; while it runs, further calls do nothing, so the 200 ms timer is
     * not restarted.
     */
    public void startRelease()
    {
        if (!this.releasing)
        {
            this.holdMs = 0.0f;
            this.idleMs = this.idleLimit;
            this.releaseMs = 0.0f;
            this.draggingClockwise = false;
            this.draggingCounterClockwise = false;
            this.releasing = true;
        }
    }
}
