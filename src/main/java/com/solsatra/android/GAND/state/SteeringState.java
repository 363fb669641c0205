/*
 * Drives the aiming step before a shot in two ways chosen by game mode. In mode 2, enter picks a
 * contact from ContactGenerator and turns its direction into a target angle. update then eases the
 * gauge from its current rotation to that angle over a random 1000–3000 ms. A 1500 ms settling
 * phase follows, growing the spawn offset toward maxScale, and then MainGameState is requested. In
 * mode 0, update steps the target ball and the gauge toward timestamped targets stored on them.
 * Both phases time themselves with GameStateManager.elapsedTime, which this class resets at each
 * phase change, and the touch handlers move the target ball and gauge directly.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.gameplay.AimController;
import com.solsatra.android.GAND.gameplay.AimPointer;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.ContactGenerator;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.gllib.GLLib;

import java.io.Serializable;

public class SteeringState extends GameState implements Serializable {
    static SteeringState instance = null;
    /**
     * Scratch vectors that are overwritten on each rotation frame, used only to find the spin
     * direction.
     */
    private Vector3 startDir = new Vector3();
    private Vector3 endDir = new Vector3();
    private Vector3 crossVec = new Vector3();
    private float startAngle;
    private float targetAngle;
    private float startScale;
    private float maxScale;
    private float spinDuration;
    private float arcAngle;
    private boolean started = false;
    private boolean rotating = false;
    private boolean settling = false;
    private boolean active = false;
    /**
     * Not serialized; sharedContact holds the same object so other code can reach the current
     * contact.
     */
    private transient AimController contact = null;
    private Vector3 contactDirection = new Vector3();
    /**
     * Passed to Arena.updateTimer on every mode 0 frame.
     */
    public float zoom = 50;
    private Vector3 pivot = new Vector3();

    public transient static AimController sharedContact;

    private SteeringState() {
    }

    public static SteeringState getInstance() {
        initInstance();
        return instance;
    }

    /**
     * chanceRate is compared against a roll from 0 to 100. With a rate of 30, rolls up to 30 pass,
     * and a rate of 0 or less never triggers. The sound and column reset follow only if the picked
     * power-up is both allowed and activates.
     */
    private void maybeTriggerBonus() {
        int chanceRate = PowerUpConfig.getPowerUpType();
        if (chanceRate > 0) {
            int roll = MiscUtils.randomIntInRange(0, 100);
            if (roll <= chanceRate) {
                ActionItem pickedPowerUp = PowerUpConfig.pickRandomPowerUp();
                if (Arena.getInstance().canUsePowerUp(pickedPowerUp.getId())) {
                    if (pickedPowerUp.activate()) {
                        SoundManager.playSoundId(108);
                        Arena.getInstance().resetColumn(1);
                    }
                }
            }
        }
    }

    /**
     * Uses the static instance directly, so getInstance must already have run. It skips both
     * animation phases, placing the spawn point at the full-scale contact direction and requesting
     * MainGameState.
     */
    public static void resetSpin() {
        instance.setPositions(
                instance.contactDirection.scale(instance.maxScale),
                Vector3.ZERO,
                Vector3.ZERO,
                Vector3.ZERO,
                false,
                Vector3.ZERO,
                Vector3.ZERO,
                Vector3.ZERO,
                Vector3.ZERO,
                Vector3.ZERO);
        instance.switchToNextState();
        instance.settling = false;
        instance.rotating = false;
        GameStateManager.getInstance().elapsedTime = 0;
    }

    /**
     * True only in mode 2 while this state is the manager's current one.
     */
    public static boolean canSpin() {
        return (OnlineMatchState.getInstance().getGameMode() == 2
                && GameStateManager.getInstance().isCurrent(getInstance()));
    }

    /**
     * Rotation and settling can both run in one frame: when the target is reached, settling starts
     * at once with the time reset to 0.
     */
    private void updateRotation() {
        if (OnlineMatchState.getInstance().getGameMode() != 2)
            return;
        float timeElapsed = GameStateManager.getInstance().elapsedTime;
        if (rotating) {
            startDir.set(MathUtils.cos(startAngle),
                    MathUtils.sin(startAngle), 0);
            endDir.set(MathUtils.cos(targetAngle),
                    MathUtils.sin(targetAngle), 0);
            Vector3.cross(startDir, endDir, crossVec);

            // CCW/CW
            float travelAngle = 0.0f;
            boolean reverse = false;

            // For unit vectors at angles a and b, cross z equals sin(b−a), so a negative value
            // means the clockwise way is shorter. For example, start 0.5 and target 6.0 give a
            // negative z, so travel = 0.5 + (2π − 6.0) ≈ 0.783. A z of exactly 0 leaves
            // travelAngle at 0.
            if (crossVec.z < 0)// CW
            {
                reverse = true;
                if (startAngle > targetAngle)
                    travelAngle = startAngle - targetAngle;
                else
                    travelAngle = startAngle + (6.2831855F - targetAngle);
            } else if (crossVec.z > 0)// CCW
            {
                if (startAngle < targetAngle)
                    travelAngle = targetAngle - startAngle;
                else
                    travelAngle = (6.2831855F - startAngle + targetAngle);
            }
            travelAngle = MathUtils.abs(travelAngle);

            // Time past the spin's end counts as its end: a long frame lands on the target
            // instead of overshooting it and spinning on for ever.
            float offset = easeOut(MathUtils.min(timeElapsed, spinDuration), 0.0f, travelAngle,
                    spinDuration);
            offset = (reverse ? -1 * offset : offset);
            float test = startAngle + offset;

            // Wraps the angle back into [0, 2π). For example, 0.5 − 0.783 = −0.283 becomes about
            // 6.0.
            float finalAngle = (test < 0 ? (test + 6.2831855F) % 6.2831855F
                    : test % 6.2831855F);
            Arena.getInstance().gauge.setRotation(finalAngle);
            setGaugeRotation(finalAngle);

            // Within 0.005 rad of the target, the gauge is snapped exactly and the clock restarts
            // for settling.
            if (MathUtils.isNear(targetAngle,
                    Arena.getInstance().gauge.getRotation(), 0.005f)) {
                setGaugeRotation(targetAngle);
                rotating = false;
                settling = true;
                GameStateManager.getInstance().elapsedTime = 0;
                timeElapsed = 0;
            }
            Arena.refreshWithOptions(true, true);
        }
        if (settling) {
            // Settling time is clamped to 1500 ms, and the range 0..1500 is mapped onto
            // 0.2·maxScale..maxScale for the gauge offset and spawn point.
            timeElapsed = MiscUtils.clampFloat(timeElapsed, 0.0f, 1500.0F);
            float reduction = MiscUtils
                    .mapRange(timeElapsed, 0, 1500.0F, 0.2f * maxScale,
                            maxScale);
            this.positionGauge(reduction);
            pivot.set(contactDirection).scale(reduction);
            setPositions(pivot, Vector3.ZERO, Vector3.ZERO, Vector3.ZERO, false,
                    Vector3.ZERO, Vector3.ZERO, Vector3.ZERO, Vector3.ZERO,
                    Vector3.ZERO);
            Arena.refreshWithOptions(false, true);
            // The switch happens on the manager's next update, so the positions set this frame
            // stand.
            if (timeElapsed >= 1500.0F) {
                switchToNextState();
                settling = false;
                GameStateManager.getInstance().elapsedTime = 0;
            }
        }
    }

    /**
     * Active only in mode 0, but the timer update runs on every call. A negative time means
     * nothing is in flight. Once the stored timestamp is reached, the gauge snaps to its target
     * rotation; until then each frame adds frameDelta/time of the total change. For example, a 16
     * ms frame with a 200 ms time moves 0.08 of the delta.
     */
    private void updateGauge() {
        AimPointer gauge = Arena.getInstance().gauge;
        float timeElapsed = GameStateManager.getInstance().elapsedTime;
        Arena.updateTimer(zoom);
        if (gauge != null && OnlineMatchState.getInstance().getGameMode() == 0) {
            if (!(gauge.getTime() < 0.0f)) {
                long currentTimeStamp = GLLib.getCurrentTime();
                long packetDelta = gauge.getTimeStamp() - currentTimeStamp;
                if (packetDelta <= 0) {
                    gauge.setRotation(gauge.getTargetRotation());
                    gauge.resetPosition();
                } else {
                    float tStep = (float) GLLib.frameDeltaTime / gauge.getTime();
                    gauge.rotateBy(gauge.getDeltaRotation() * tStep);
                }
            }
        }
    }

    private void updateTargetPiece() {
        Ball targetPiece = Arena.getTargetPiece();
        float timeElapsed = GameStateManager.getInstance().elapsedTime;
        if (targetPiece != null && OnlineMatchState.getInstance().getGameMode() == 0) {
            if (!(targetPiece.getTime() < 0.0f)) {
                long currentTimeStamp = GLLib.getCurrentTime();
                long packetDelta = targetPiece.getTimeStamp() - currentTimeStamp;
                // Same interpolation as updateGauge, applied to the ball position.
                if (packetDelta <= 0) {
                    targetPiece.resetPosition();
                } else {
                    float tStep = (float) GLLib.frameDeltaTime / targetPiece.getTime();
                    targetPiece.translate(targetPiece.getDeltaX() * tStep, targetPiece.getDeltaY() * tStep);
                }
            }
        }
    }

    /**
     * Skipped entirely while activePowerA is 4; activePowerB of 2 adds an extra rotation and
     * sideways move on top of the drag and rotation input.
     */
    private void prepareContact(AimController inst) {
        if (Arena.getInstance().activePowerA != 4) {
            inst.applyDragX();
            inst.applyRotationInput();
            if (Arena.getInstance().activePowerB == 2) {
                inst.rotate(2.0F);
                inst.moveX(30F, PowerUpConfig.getSpawnRate());
            }
        }
    }

    /**
     * The argument is stored as the shot offset, then the gauge is placed that far from the target
     * ball's screen position along the gauge direction, with x subtracted and y added.
     */
    private void positionGauge(float timeElapsed) {
        Arena.getInstance().shotState.setOffset(timeElapsed);
        Vector2 shotDirection = Arena.getInstance().gauge.getDirection()
                .normalize();
        Vector2 ballPosition = BallRenderer
                .worldToScreen(Arena.getTargetPiece().velocity);

        float gaugeX = (ballPosition.x - shotDirection.x
                * Arena.getInstance().shotState.getOffset());
        float gaugeY = (ballPosition.y + shotDirection.y
                * Arena.getInstance().shotState.getOffset());

        Arena.getInstance().gauge.setPositionXY(gaugeX, gaugeY);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    private static synchronized void initInstance() {
        if (instance == null)
            instance = new SteeringState();
    }

    // Quintic smoothstep easing from arcStart over totalArc.
    private float easeOut(float timeElapsed, float arcStart, float totalArc,
                          float totalTime) {
        // Time is normalised by totalTime; the caller clamps it to totalTime. Halfway, t = 0.5
        // gives exactly half of totalArc; t = 1 gives the full arc.
        timeElapsed /= totalTime;
        // 6t⁵ − 15t⁴ + 10t³ has zero slope at t = 0 and t = 1, so the spin starts and stops
        // gently. At t = 0.25 it gives about 0.104 of the arc.
        float time2 = timeElapsed * timeElapsed;
        float time3 = timeElapsed * time2;
        float time4 = time2 * time2;
        float time5 = time4 * time2;
        return (totalArc * (6.0f * time5 - 15 * time4 + 10.0f * time3))
                + arcStart;
    }

    /**
     * Start and target begin equal to the current gauge rotation, so outside mode 2 there is
     * nothing to turn. Both scales start from the current shot offset.
     */
    @Override
    void enter() {
        startAngle = Arena.getInstance().gauge.getRotation();
        targetAngle = Arena.getInstance().gauge.getRotation();
        setGaugeRotation(targetAngle);
        AnimationTrack track = (AnimationTrack) LayerManager
                .getLayer(11);
        track.shiftLeft(0x78);

        startScale = Arena.getInstance().shotState.getOffset();
        maxScale = Arena.getInstance().shotState.getOffset();
        GameStateManager.getInstance().elapsedTime = 0L;
        started = false;
        rotating = false;
        settling = false;
        if (OnlineMatchState.getInstance().getGameMode() == 2) {
            track.slideAuxOut();
            maybeTriggerBonus();
            ContactGenerator.refresh();
            contact = ContactGenerator.pickContact(
                    ContactGenerator.scaleTable,
                    Arena.getInstance().getTileScores(), true);
            sharedContact = contact;
            prepareContact(contact);
            contactDirection = contact.getTransform().normalize();
            maxScale = contact.offset;
            // angleBetween gives the unsigned angle from +Y. For x ≤ 0 it is mirrored to 2π minus
            // that angle, so the target covers the full circle. For example, direction (−1,0,0)
            // gives 3π/2 ≈ 4.712.
            arcAngle = Vector3.angleBetween(contactDirection, Vector3.UNIT_Y);
            boolean onRight = (contactDirection.x > 0.0f);
            if (!onRight)
                arcAngle = (6.2831855F
                        - (Vector3.angleBetween(contactDirection, Vector3.UNIT_Y)));
            targetAngle = arcAngle;
            rotating = true;
            // A special ball overrides the contact's offset as the settling scale.
            if (Arena.getInstance().hasSpecialBall)
                maxScale = PhysicsTuning.getBottomLimit();
            // Compared against elapsedTime, so this is a duration in the same units, 1000 to 3000.
            spinDuration = MiscUtils.randomIntInRange(1000, 3000);
        }
    }

    @Override
    void update() {
        // Modes other than 0 and 2 do nothing here.
        if (OnlineMatchState.getInstance().getGameMode() == 2) {
            updateRotation();
        } else if (OnlineMatchState.getInstance().getGameMode() == 0) {
            updateTargetPiece();
            updateGauge();
        }
    }

    @Override
    void exit() {
    }

    public void switchToNextState() {
        GameStateManager.getInstance().requestSwitch(MainGameState.getInstance());
    }

    /**
     * Without the power transform, four vectors are added to the arena. With it, the areas are
     * cleared, isEndless is turned off, and offset, depth and the five curve vectors are applied
     * instead, leaving tilt and tiltB unused.
     */
    public void setPositions(Vector3 offset, Vector3 tilt, Vector3 depth,
                             Vector3 tiltB, boolean usePowerTransform, Vector3 curveA,
                             Vector3 curveB, Vector3 curveC, Vector3 curveD,
                             Vector3 curveE) {
        if (!usePowerTransform) {
            Arena.getInstance().addSpawnPoint(offset);
            Arena.getInstance().addBoundsC(tilt);
            Arena.getInstance().addSideWall(depth);
            Arena.getInstance().addBoundsB(tiltB);
        } else {
            Arena.getInstance().isEndless = false;
            Arena.getInstance().clearAreas();
            Arena.getInstance().addSpawnPoint(offset);
            Arena.getInstance().addSideWall(depth);
            Arena.getInstance().setAimOrigin(curveA);
            Arena.getInstance().setDropArea(curveB);
            Arena.getInstance().setCeilingArea(curveC);
            Arena.getInstance().setSnapArea(curveD);
            Arena.getInstance().setWallArea(curveE);
        }
    }

    /**
     * Direction is (sin, cos), so angle 0 points along +Y, matching how enter measures the target
     * angle from UNIT_Y.
     */
    public void setGaugeRotation(float value) {
        Arena.getInstance().gauge.setPosition(BallRenderer
                .worldToScreen(Arena.getTargetPiece().velocity));
        Arena.getInstance().gauge.setRotation(value);
        float sin = (float) StrictMath.sin(value);
        float cos = (float) StrictMath.cos(value);
        Arena.getInstance().gauge.setDirection(sin, cos);
    }

    public void onDrag(float x, float z, long time) {
        Arena.getTargetPiece().moveTo(x, z, time);
    }

    /**
     * Recenters the gauge on the ball before starting the timed rotation.
     */
    public void onFling(float control, long time) {
        Arena.getInstance().gauge.setPosition(BallRenderer
                .worldToScreen(Arena.getTargetPiece().velocity));
        Arena.getInstance().gauge.rotateTo(control, time);
    }

    /**
     * Uses control as the gauge offset; time is not read.
     */
    public void followGauge(float control, long time) {
        positionGauge(control);
    }

    /**
     * Clears any pending ball move, then puts the ball at (x, z, 0) and the gauge at that point's
     * screen position.
     */
    public void onTouchDown(float x, float z) {
        Arena.getTargetPiece().resetPosition();
        Arena.getTargetPiece().setPosition(x, z, 0.0f);
        Arena.getInstance().gauge
                .setPosition(BallRenderer.worldToScreen(x, z, 0.0f));
    }
}
