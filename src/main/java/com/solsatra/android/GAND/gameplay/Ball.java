/*
 * Models a table ball as a physics actor whose inherited velocity vector holds its world position.
 * That position is projected to screen coordinates for its sprite, the aiming gauge and off-screen
 * checks. register adds a ball to a static registry only once, and activate and deactivate toggle
 * its animation. Physics callbacks drive play: onStart reacts to contacts according to state 0, 1
 * or 2, playing sounds and reporting rule codes to Arena in game mode 6. onEnd handles leaving a
 * pocket-tagged body, which records pocketLink, and an under-table pocket, which retires the ball,
 * while update steers a pocketed ball toward pocketTarget and tracks its height.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.callbacks.Contact;
import com.solsatra.android.GAND.callbacks.PhysicsBody;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.SpritePlayer;

import java.util.ArrayList;
import java.util.ListIterator;

public class Ball
extends Actor {
    /**
     * Margins of one eighth of the screen size, recomputed by each constructor call; a projected
     * position beyond them counts as off screen in update, e.g. a width of 800 gives 100.
     */
    static int screenMarginY;
    static int screenMarginX;
    private MatchBall pocketLink;
    private float radiusLarge;
    private float radiusSmall;
    /**
     * Raw color number from the constructor; colorType is derived from it through colorTypeOf.
     */
    private int mColor;
    private int colorType = -1;
    private SpritePlayer animation;
    /**
     * Contact mode read by onStart, where 0, 1 and 2 choose different reactions, and by isStopped.
     */
    public int state;
    /**
     * 1 on the table and 1 + 8z while the ball is above it; checkFall restores 1.
     */
    public float speedScale = 1.0f;
    private int hitCount;
    /**
     * Set on the other ball when this one plays a collision sound, so the other side of the same
     * contact clears the flag instead of playing the sound again.
     */
    private boolean skipNext = false;
    private static ArrayList<Ball> ballRegistry;
    public boolean scored = false;
    protected Vector2 positionDelta = new Vector2();
    protected Vector3 tempVector = new Vector3();
    private boolean animationEnabled = true;
    /**
     * Set when an airborne ball leaves the level bounds; update then resets its motion once all
     * balls stop or it goes off screen.
     */
    protected boolean inPocket = false;
    /**
     * Under-table pocket that update pulls this ball toward on every call; cleared by resetState.
     */
    protected Actor pocketTarget;
    protected float targetX;
    protected float targetY;
    protected float deltaX;
    protected float deltaY;
    /**
     * Duration of the move pending from setTarget, or -1 when none is pending.
     */
    protected long time;
    protected long timeStamp;
    private int index;

    public static ArrayList<Ball> getBalls() {
        return ballRegistry;
    }

    /**
     * Re-enables the animation of every registered ball; it does not advance or draw them.
     */
    public static void updateAll() {
        int i = 0;
        int n = ballRegistry.size();
        while (i < n) {
            ballRegistry.get(i).activate();
            ++i;
        }
    }

    /**
     * Removes through the ListIterator so the list can shrink mid-scan without a
     * ConcurrentModificationException. A ball is dropped when its animation reports 18, the value
     * setAnimationY passes to playAnim.
     */
    public static void removeForbidden() {
        ListIterator<Ball> iterator = ballRegistry.listIterator();
        while (iterator.hasNext()) {
            Ball ball = iterator.next();
            if (ball.animation.getAnimIndex() != 18) continue;
            GLLib.errorLog("----- removing forbidden anim");
            iterator.remove();
        }
    }

    /**
     * Whichever ball equals the target piece makes the other one the shot ball, which is passed to
     * beginShot and marked scored; if both equal it, the second check wins and ball becomes the
     * shot ball. In game mode 6 the shot ball is reported with code 155 and both balls with code
     * 152.
     */
    private static void handleCollision(Ball ball, Ball ball2) {
        Ball ball3 = null;
        Ball targetBall = null;
        if (ball.equals(Arena.getTargetPiece())) {
            ball3 = ball2;
            targetBall = ball;
        }
        if (ball2.equals(Arena.getTargetPiece())) {
            ball3 = ball;
            targetBall = ball2;
        }
        if (targetBall != null) {
            Arena.getInstance().beginShot(ball3);
            ball3.scored = true;
            if (OnlineMatchState.getInstance().getGameMode() == 6) {
                Arena.getInstance().onRuleResult(155, ball3, null);
            }
        }
        if (ball != null && OnlineMatchState.getInstance().getGameMode() == 6) {
            Arena.getInstance().onRuleResult(152, ball, null);
        }
        if (ball2 != null && OnlineMatchState.getInstance().getGameMode() == 6) {
            Arena.getInstance().onRuleResult(152, ball2, null);
        }
    }

    /**
     * Linear scan with equals: a ball already present is neither added again nor reactivated, and
     * a new ball is activated before it is appended.
     */
    public static void register(Ball ball) {
        int b;
        int i = 0;
        int n = ballRegistry.size();
        int n2 = 1;
        while (true) {
            b = n2;
            if (i >= n) break;
            if (ball.equals(ballRegistry.get(i))) {
                b = 0;
                break;
            }
            ++i;
        }
        if (b != 0) {
            ball.activate();
            ballRegistry.add(ball);
        }
    }

    /**
     * The ball is deactivated even if it was not registered, in which case remove does nothing.
     */
    public static void unregister(Ball ball) {
        ball.deactivate();
        ballRegistry.remove(ball);
    }

    /**
     * Color numbers 1 to 7 give 1, 8 gives 2, 9 to 15 give 0 and any other value -1; for example
     * color 8 yields 2, so isStriped is true, and color 3 yields 1, so isCueBall is true.
     */
    public static int colorTypeOf(int n) {
        switch (n) {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: {
                return 1;
            }
            case 8: {
                return 2;
            }
            case 9: 
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
            case 15: {
                return 0;
            }
            default: {
                return -1;
            }
        }
    }

    public Ball(Vector3 vector3, float f, int n) {
        super(vector3);
        this.mColor = n;
        this.radiusSmall = f;
        this.colorType = Ball.colorTypeOf(n);
        this.time = -1;
        // The sprite starts at the screen projection of the starting position and plays animation
        // 4 of sprite 2 from sprite array 0.
        Vector2 vector2 = BallRenderer.worldToScreen(vector3);
        this.animation = new SpritePlayer(SpriteManager.getSpriteArray(0)[2], (int)vector2.x, (int)vector2.y);
        this.animation.playAnim(4, -1);
        screenMarginX = GLLib.getScreenWidth() / 8;
        screenMarginY = GLLib.getScreenHeight() / 8;
    }

    public boolean isSolid() {
        if (this.colorType == 0) {
            return true;
        }
        return false;
    }

    public boolean isStriped() {
        if (this.colorType == 2) {
            return true;
        }
        return false;
    }

    public boolean isStopped() {
        if (this.state == 0) {
            return true;
        }
        return false;
    }

    public int getHitCount() {
        return this.hitCount;
    }

    public void resetHitCount() {
        this.hitCount = 0;
    }

    public void markSkip() {
        this.skipNext = true;
    }

    public void activate() {
        this.animationEnabled = true;
    }

    public void deactivate() {
        this.animationEnabled = false;
    }

    /**
     * Moves the sprite to the current projected position, advances it by one frame duration and
     * draws it; nothing happens while the ball is deactivated.
     */
    public void updateAnimation() {
        if (this.animationEnabled) {
            Vector2 vector2 = BallRenderer.worldToScreen(this.velocity);
            this.animation.setPosition2D((int)vector2.x, (int)vector2.y);
            this.animation.update(GLLib.frameDuration);
            this.animation.render2();
        }
    }

    public void setIdleAnimation() {
        this.animation.setSprite(SpriteManager.getSpriteArray(0)[2]);
        this.animation.playAnim(4, -1);
    }

    public void setAnimationX() {
        this.animation.setSprite(SpriteManager.getSpriteArray(0)[4]);
        this.animation.playAnim(17, -1);
    }

    public void setAnimationY() {
        this.animation.setSprite(SpriteManager.getSpriteArray(0)[4]);
        this.animation.playAnim(18, -1);
    }

    public int getAnimationState() {
        return this.animation.getAnimIndex();
    }

    public int getColor2() {
        return this.mColor;
    }

    public void clearInPocket() {
        this.inPocket = false;
    }

    public boolean isInPocket() {
        return this.inPocket;
    }

    /**
     * Called per frame; the pull toward pocketTarget is an impulse of length 0.5 along the
     * normalized direction from this ball to it.
     */
    public void update() {
        if (this.pocketTarget != null) {
            this.tempVector.set(this.pocketTarget.velocity).subtract(this.velocity).normalize().scale(0.5f);
            this.listener.getMotion().addCentralImpulse(this.tempVector);
        }
        this.positionDelta.set(BallRenderer.worldToScreen(this.velocity));
        // True when the projected position lies past the margins on any side, e.g. x above width +
        // width/8.
        boolean bl = this.positionDelta.x > (float)(GLLib.getScreenWidth() + screenMarginX) || this.positionDelta.x < (float)(- screenMarginX) || this.positionDelta.y > (float)(GLLib.getScreenHeight() + screenMarginY) || this.positionDelta.y < (float)(- screenMarginY);
        // While the ball is above the table, the physics body is flagged and speedScale grows with
        // height: z = 0.05 gives 1.4.
        if (this.velocity.z > 0.0f) {
            String string2 = new StringBuilder().append("Z of the ball is: ").append(this.velocity.z).toString();
            this.listener.getMotion().markForceApplied();
            this.speedScale = 1.0f + 8.0f * this.velocity.z;
            // Above 0.04 the ball is handed to BallRenderer as waiting; if it is also outside the
            // level bounds it is flagged inPocket and update stops here.
            if (this.velocity.z > 0.04f) {
                BallRenderer.markWaiting(this);
                if (!LevelManager.isInBounds(this)) {
                    this.inPocket = true;
                    return;
                }
            }
        } else if (this.inPocket && (BallRenderer.isAllStopped() || bl != false)) {
            // Back on the table, a ball flagged inPocket has its motion reset once every ball has
            // stopped or it is off screen.
            this.listener.getMotion().reset();
        }
    }

    /**
     * Puts a ball that sank below the table back at height 0, restores speedScale, removes
     * vertical motion and plays the landing sound.
     */
    public void checkFall() {
        if (this.velocity.z < 0.0f) {
            this.velocity.z = 0.0f;
            this.speedScale = 1.0f;
            this.listener.getMotion().clearVerticalMotion();
            SoundManager.playEventDSound(this);
        }
    }

    /**
     * Ends a timed move by snapping x and y to the setTarget target and moving the gauge to the
     * projected point at height 0.
     */
    public void resetPosition() {
        this.velocity.x = this.targetX;
        this.velocity.y = this.targetY;
        Arena.getInstance().gauge.setPosition(BallRenderer.worldToScreen(this.velocity.x, this.velocity.y, 0.0f));
        this.time = -1;
    }

    public float getTime() {
        return this.time;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public float getDeltaX() {
        return this.deltaX;
    }

    public float getDeltaY() {
        return this.deltaY;
    }

    public int getIndex() {
        return this.index;
    }

    public void resetState() {
        this.listener.getMotion().reset();
        this.pocketTarget = null;
        this.speedScale = 1.0f;
        // Also puts the model matrix back to one fixed rotation.
        this.matrix.setRotation(-1.5707964f, 3.1415927f, 0.0f);
    }

    public boolean isCueBall() {
        if (this.colorType == 1) {
            return true;
        }
        return false;
    }

    /**
     * Records the offset to travel and a deadline; a move still running extends the new duration
     * by its remaining time, e.g. deadline 1200 at time 1000 with l = 300 gives l = 500.
     */
    public void setTarget(float f, float f2, long l) {
        this.deltaX = f - this.velocity.x;
        this.deltaY = f2 - this.velocity.y;
        this.targetX = f;
        this.targetY = f2;
        long l2 = GLLib.getCurrentTime();
        if (this.timeStamp > l2) {
            l += this.timeStamp - l2;
        }
        this.timeStamp = GLLib.getCurrentTime() + l;
        this.time = l;
    }

    public void moveTo(float f, float f2, long l) {
        this.setTarget(f, f2, l);
    }

    @Override
    public void onStart(Contact contact, PhysicsBody physicsBody) {
        float f = this.listener.getMotion().getSpeed();
        Actor actor = physicsBody.getSprite();
        // State 0: a ball contact plays at most one sound per pair through skipNext and goes on to
        // handleCollision; a ValueHolder contact counts a hit, queues a bubble and in mode 6
        // reports codes 153 and 154.
        if (this.state == 0) {
            if (actor instanceof Ball) {
                if (!this.skipNext) {
                    SoundManager.playNearSound(f, this);
                    ((Ball)actor).markSkip();
                }
                this.skipNext = false;
                Ball.handleCollision(this, (Ball)actor);
                return;
            }
            if (actor instanceof ValueHolder) {
                SoundManager.playFarSound(f, this);
                ++this.hitCount;
                Arena.getInstance().queueBubble(this);
                if (OnlineMatchState.getInstance().getGameMode() == 6) {
                    Arena.getInstance().onRuleResult(153, (ValueHolder)actor, this);
                    Arena.getInstance().onRuleResult(154, (ValueHolder)actor, this);
                }
                return;
            }
        } else {
            // State 2: touching a ValueHolder marks the ball sunk and targets the under-table
            // pocket for the slot of pocketLink, so onEnd must already have set pocketLink.
            if (this.state == 2) {
                if (actor instanceof ValueHolder) {
                    BallRenderer.markSunk(this);
                    this.pocketTarget = LevelManager.findUndertablePocket(this.pocketLink.getSlot());
                }
                return;
            }
            // State 1: any non-ball contact stops the ball and fades sound 65; sound 61 plays only
            // while the static bonusSoundPlayed flag is still false, which it then sets.
            if (this.state == 1) {
                if (!(actor instanceof Ball)) {
                    this.listener.getMotion().reset();
                    SoundManager.stopSoundWithFade(65);
                    if (!SoundManager.bonusSoundPlayed) {
                        SoundManager.playSoundId(61);
                        SoundManager.bonusSoundPlayed = true;
                    }
                    return;
                }
                SoundManager.stopSoundWithFade(65);
                // Against a ball slower than 0.01 this ball is stopped, with a collision sound
                // only if it still spins; the second clause compares object references, not
                // coordinates.
                if (actor.listener.getMotion().getSpeed() < 0.01f && this.position != this.velocity) {
                    if (this.listener.getMotion().getAngularVelocity().lengthSquared() > 1.0E-6f) {
                        if (!this.skipNext) {
                            SoundManager.stopSoundWithFade(65);
                            SoundManager.playNearSound(f, this);
                            ((Ball)actor).markSkip();
                        }
                        this.skipNext = false;
                    }
                    this.listener.getMotion().reset();
                }
            }
        }
    }

    @Override
    public void onEnd(Contact contact, PhysicsBody physicsBody) {
        Actor actor = physicsBody.getSprite();
        // Leaving a pocket body: the ball is deactivated, Arena gets the pocket's ID, and the
        // velocity is bent toward the pocket position.
        if (actor.tag == "pocket") {
            this.deactivate();
            float f2 = this.listener.getMotion().getSpeed();
            SoundManager.playBonusSound(f2, this);
            Arena.getInstance().onTileSelected(this, ((MatchBall)actor).getID());
            Vector3 vector3 = this.listener.getMotion().getVelocity();
            this.tempVector.set(physicsBody.getPosition()).subtract(this.velocity);
            // A slow ball (speed at most 1) keeps its velocity plus a push of length 0.3 toward
            // the pocket; a faster one has its velocity replaced by a vector of length 0.6 toward
            // it.
            if (f2 <= 1.0f) {
                this.tempVector.normalize().scale(0.3f);
                vector3.add(this.tempVector);
            } else {
                this.tempVector.normalize().scale(0.6f);
                vector3.set(this.tempVector);
            }
            // Kept for the later state-2 contact in onStart, which looks up the matching
            // under-table pocket by this link's slot.
            this.pocketLink = (MatchBall)actor;
        } else if (actor.tag == "pocketUndertable") {
            if (this.state == 1) {
            }
            SoundManager.playSoundId(65);
            Arena.getInstance().retire(this);
        }
    }

    public int getColor() {
        return this.mColor;
    }

    /**
     * Uses radiusSmall unless Arena reports it is not ready.
     */
    public float getRadius() {
        if (!Arena.isNotReady()) {
            return this.radiusSmall;
        }
        return this.radiusLarge;
    }

    /**
     * Writes the world position directly; unlike translate, it leaves the gauge where it is.
     */
    public void setPosition(float f, float f2, float f3) {
        this.velocity.x = f;
        this.velocity.y = f2;
        this.velocity.z = f3;
    }

    public void setIndex(int n) {
        this.index = n;
    }

    public boolean hasColorType(int n) {
        if (this.colorType == n) {
            return true;
        }
        return false;
    }

    public void setPositionVector(Vector3 vector3) {
        this.velocity.set(vector3);
    }

    /**
     * Shifts the ball on the table plane and keeps the gauge on its projected point at height 0.
     */
    public void translate(float f, float f2) {
        Ball ball = this;
        ball.velocity.x = ball.velocity.x + f;
        ball = this;
        ball.velocity.y = ball.velocity.y + f2;
        Arena.getInstance().gauge.setPosition(BallRenderer.worldToScreen(this.velocity.x, this.velocity.y, 0.0f));
    }

    static {
        screenMarginY = 0;
        screenMarginX = 0;
        ballRegistry = new ArrayList();
    }
}
