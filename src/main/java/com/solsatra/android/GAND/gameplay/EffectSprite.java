/*
 * An actor that draws a main animation at the screen projection of a world point, plus an optional
 * overlay and a shadow, and removes itself from LevelManager's bumper list once its animations
 * end. When a ball's contact ends while the ball is moving, the sprite swaps in a hit animation,
 * plays a sound and damps the ball. The shadow is drawn only while active, which deactivateAll
 * clears for every bumper. update both advances and renders the sprites, so it is meant to be
 * called once per frame.
 */
package com.solsatra.android.GAND.gameplay;

public class EffectSprite extends com.solsatra.android.GAND.entity.Actor {
    public com.solsatra.gllib.font.SpritePlayer overlay;
    
    public com.solsatra.gllib.font.SpritePlayer mainSprite;

    private com.solsatra.gllib.font.SpritePlayer shadowSprite;

    /** When set, the shadow sprite is drawn */
    private boolean active;

    public EffectSprite(com.solsatra.android.GAND.math.Vector3 point) {
        // velocity holds the world point; update re-projects it each frame to place the shadow.
        this.velocity.set(point);

        com.solsatra.android.GAND.math.Vector2 pos = new com.solsatra.android.GAND.math.Vector2(BallRenderer.worldToScreen(point));
        this.mainSprite = new com.solsatra.gllib.font.SpritePlayer(com.solsatra.android.GAND.online.SpriteManager.getSpriteArray(0)[2], (int)pos.x, (int)pos.y);
        this.mainSprite.playAnim(2, -1);

        pos = BallRenderer.worldToScreen(this.velocity);

        this.shadowSprite = new com.solsatra.gllib.font.SpritePlayer(com.solsatra.android.GAND.online.SpriteManager.getSpriteArray(0)[4], (int)pos.x, (int)pos.y);
        this.shadowSprite.playAnim(18, -1);
    }

    public static void deactivateAll() {
        java.util.ArrayList<EffectSprite> thingies = com.solsatra.android.GAND.level.LevelManager.getBumpers();
        for (int i = 0, length = thingies.size(); i < length; i++) {
            thingies.get(i).setActive(false);
        }
    }

    public void update() {
        this.mainSprite.update(com.solsatra.gllib.GLLib.frameDelta);
        this.mainSprite.render2();

        // With no overlay, only the main animation decides removal.
        boolean over = true;

        if (this.overlay != null) {
            this.overlay.update(com.solsatra.gllib.GLLib.frameDelta);
            this.overlay.render2();
            over = this.overlay.isAnimOver2();
        }

        // remove once every animation has finished
        if (this.mainSprite.isAnimOver2() && over) {
            com.solsatra.android.GAND.level.LevelManager.removeBumper(this);
        } else if (this.active) {
            // The shadow position is projected every frame rather than cached, unlike the main
            // sprite position.
            com.solsatra.android.GAND.math.Vector2 pos = BallRenderer.worldToScreen(this.velocity);

            this.shadowSprite.setPosition2D((int)pos.x, (int)pos.y);
            this.shadowSprite.render2();
        }
    }

    public void spawnOverlay() {
        com.solsatra.android.GAND.online.SoundManager.playEventRSound(this);

        // This check runs before setSprite below changes the main sprite, so it sees the animation
        // that was playing before the hit.
        if (this.mainSprite.getAnimIndex() == 3) {
            this.overlay = new com.solsatra.gllib.font.SpritePlayer(com.solsatra.android.GAND.online.SpriteManager.getSpriteArray(0)[4], this.mainSprite.getPosX(), this.mainSprite.getPosY());
            // Animation 1 plus a random value from randomIntInRange(0, 1).
            int animIndex = com.solsatra.android.GAND.tween.MiscUtils.randomIntInRange(0, 1) + 1;
            this.overlay.playAnim(animIndex, 1);
        }

        this.mainSprite.setSprite(com.solsatra.android.GAND.online.SpriteManager.getSpriteArray(0)[4]);
        this.mainSprite.playAnim(0, 1);
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    @Override
    public void onEnd(com.solsatra.android.GAND.callbacks.Contact contact, com.solsatra.android.GAND.callbacks.PhysicsBody other) {
        com.solsatra.android.GAND.entity.Actor sprite = other.getSprite();
        if (sprite instanceof Ball) {
            // Removal happens for any ball, moving or not, before the speed check.
            com.solsatra.android.GAND.callbacks.PhysicsWorld.removeBody(this.listener);

            com.solsatra.android.GAND.callbacks.RigidBody motion = sprite.listener.getMotion();
            // only a moving ball triggers the effect and gets slowed down
            if (motion.getSpeed() > 0) {
                spawnOverlay();
                // Linear and angular velocity are both scaled by the same PhysicsTuning.ratio.
                motion.getVelocity().scale(com.solsatra.android.GAND.callbacks.PhysicsTuning.ratio);
                motion.getAngularVelocity().scale(com.solsatra.android.GAND.callbacks.PhysicsTuning.ratio);
            }

            // onCollide runs even when the ball was at rest.
            onCollide((Ball)sprite);
        }
    }

    /** Called when a ball hits this sprite */
    public void onCollide(Ball ball) {
        if (com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameType() == 6) {
            Arena.getInstance().onRuleResult(160, this, null);
        }
    }
}
