/*
 * Pocket actor fixed at a world position, with a sprite that plays animation 1 when a moving ball
 * is inside and goes back to animation 0 once updateAnimation sees it finished. On each contact
 * update with a ball it redirects the ball's velocity and reverses its spin, then calls pocketBall
 * for sound and rule reporting.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.callbacks.Contact;
import com.solsatra.android.GAND.callbacks.PhysicsBody;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.RigidBody;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.SpritePlayer;

public class Pocket
extends Actor {
    public int mID;
    public SpritePlayer sprite;

    public Pocket(Vector3 vector3, int n) {
        this.velocity.set(vector3);
        Vector2 vector2 = new Vector2(BallRenderer.worldToScreen(vector3));
        this.sprite = new SpritePlayer(SpriteManager.getSpriteArray(0)[2], (int)vector2.x, (int)vector2.y);
        this.sprite.playAnim(0, -1);
        this.mID = n;
    }

    public void updateAnimation() {
        this.sprite.update(GLLib.frameDuration);
        if (this.sprite.isAnimOver2()) {
            this.sprite.playAnim(0, -1);
        }
        this.sprite.render2();
    }

    public void playAnimation() {
        this.sprite.playAnim(1, 1);
    }

    @Override
    public void onUpdate(Contact contact, PhysicsBody physicsBody) {
        Actor actor = physicsBody.getSprite();
        if (actor instanceof Ball) {
            RigidBody rigidBody = actor.listener.getMotion();
            float f = rigidBody.getSpeed();
            if (f > 0.01f) {
                this.playAnimation();
                // The ball's speed times decay, clamped to [0, scaleT], scales contact.position
                // into the new velocity; with decay 0.5 and scaleT 0.8 a speed of 2 gives 0.8.
                // bounds is reused as scratch space for both vectors.
                f = MathUtils.clamp(f * PhysicsTuning.decay, 0.0f, PhysicsTuning.scaleT);
                this.bounds.set(contact.position).scale(f);
                rigidBody.setVelocity(this.bounds);
                this.bounds.set(rigidBody.getAngularVelocity()).scale(-1.0f);
                rigidBody.setAngularVelocity(this.bounds);
            }
            // Runs on every contact update with a ball, whatever its speed.
            this.pocketBall((Ball)actor);
        }
    }

    public void pocketBall(Ball ball) {
        SoundManager.playEventJSound(this);
        // Code 159 is reported only for the target piece and only in game mode 6.
        if (ball.equals(Arena.getTargetPiece()) && OnlineMatchState.getInstance().getGameMode() == 6) {
            Arena.getInstance().onRuleResult(159, this, null);
        }
    }
}
