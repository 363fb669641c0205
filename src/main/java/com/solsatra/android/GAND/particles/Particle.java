/*
 * A pooled 2D particle that moves by velocity, acceleration and an optional pull toward a target,
 * and fades or rescales over time. Each update runs the timers first: a start delay and then a
 * lifetime. When the delay runs out, the owning emitter repositions the particle and it becomes
 * active. All motion is scaled by GLLib.frameTime. The inUse flag tracks pool ownership through
 * attachTo and release, and is separate from active, which only gates motion and drawing.
 */
package com.solsatra.android.GAND.particles;

import com.solsatra.android.GAND.entity.ObjectState;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.SpritePlayer;

public class Particle extends ObjectState {

	private SpritePlayer sprite;

	private ParticleEmitter emitter;

	private boolean fadeOnEnd;

	private boolean active;

	private boolean inUse;

	private boolean repeat;

	private boolean looping;

	private Vector3 velocity;

	private Vector3 acceleration;

	private float attraction;

	private Vector3 direction;

	private int delay;

	private int life;

	private float fadeRate;

	private ColorF color;

	private float sizeRate;

	private float scale;

	private float alpha;

	private Vector3 origin;

	private Vector3 initialVelocity;

	private Vector3 initialAcceleration;

	private Vector3 target;

	private Vector3 maxVelocity;

	private int delayElapsed;

	private int age;

	private Vector3 offset;

	/**
	 * Vectors are allocated once so clear() and reset() can overwrite them in place. A life of -1
	 * means the particle never expires by age.
	 */
	Particle() {
		sprite = new SpritePlayer();
		fadeOnEnd = false;
		life = -1;
		active = false;
		inUse = false;
		velocity = new Vector3();
		acceleration = new Vector3();
		direction = new Vector3();
		delay = 0;
		color = new ColorF(255, 255, 255, 255);
		origin = new Vector3();
		initialVelocity = new Vector3();
		initialAcceleration = new Vector3();
		target = new Vector3();
		maxVelocity = new Vector3();
		delayElapsed = 0;
		age = 0;
		offset = new Vector3();
		clear();
	}

	/**
	 * While a delay is pending, age does not advance. With life -1 the test age < life is never
	 * true. Example: delay 0, life 500, frameTime 16 makes the particle inactive on the 32nd call,
	 * at age 512. A repeating particle is then reset in the same call.
	 */
	private void updateTimers() {
		if (delayElapsed < delay) {
			delayElapsed += GLLib.frameTime;
			if (delayElapsed >= delay) {
				repositionFromEmitter();
				active = true;
			}
		} else if (age < life) {
			age += GLLib.frameTime;
			if (age >= life && life >= 0) {
				active = false;
			}
		}
		if (repeat && !active && (delayElapsed >= delay || delay == 0)) {
			reset();
		}
	}

	/**
	 * Velocity is applied per 100 frameTime units. Example: velocity.x 50 and frameTime 20 move x
	 * by 10.
	 */
	private void applyVelocity() {
		state.x += velocity.x * GLLib.frameTime / 100;
		state.y += velocity.y * GLLib.frameTime / 100;
	}

	/**
	 * Acceleration is scaled by frameTime/1000. Example: 100 at frameTime 20 adds 2 to velocity. A
	 * max of 0 or less, such as the -1 set by clear(), leaves that axis unclamped.
	 */
	private void applyAcceleration() {
		velocity.x += acceleration.x * GLLib.frameTime / 10 / 100;
		velocity.y += acceleration.y * GLLib.frameTime / 10 / 100;
		if (maxVelocity.x > 0) {
			velocity.x = MiscUtils.clampFloat(velocity.x, -maxVelocity.x, maxVelocity.x);
		}
		if (maxVelocity.y > 0) {
			velocity.y = MiscUtils.clampFloat(velocity.y, -maxVelocity.y, maxVelocity.y);
		}
	}

	/**
	 * The pull adds to acceleration rather than velocity, so it builds up over frames. Once it is
	 * nonzero, hasAcceleration() also turns true.
	 */
	private void applyAttraction() {
		direction.x = target.x - state.x;
		direction.y = target.y - state.y;
		direction.z = 0;
		direction.normalize();
		acceleration.x += direction.x * attraction * GLLib.frameTime / 100;
		acceleration.y += direction.y * attraction * GLLib.frameTime / 100;
	}

	private boolean hasAcceleration() {
		return acceleration.x != 0 || acceleration.y != 0;
	}


	private boolean hasAttraction() {
		return attraction != 0;
	}


	private boolean hasFade() {
		return fadeRate != 0;
	}


	private boolean hasSizeChange() {
		return sizeRate != 0;
	}


	/**
	 * With no emitter, the particle keeps its current position.
	 */
	private void repositionFromEmitter() {
		if (emitter != null) {
			emitter.placeParticle(this);
		}
	}

	public void setFadeRate(float f) {
		fadeRate = f;
	}

	public void setSizeRate(float f) {
		sizeRate = f;
	}

	/**
	 * Returns this so allocateParticles can store the claimed pool entry in one step.
	 */
	public Particle attachTo(ParticleEmitter e) {
		emitter = e;
		inUse = true;
		return this;
	}

	/**
	 * A null sprite leaves the player's current sprite untouched, but fadeOnEnd is always
	 * overwritten.
	 */
	public void setSprite(Sprite sp, int anim, int startFrame, boolean fadePostAnim) {
		if (sp != null) {
			sprite.setSprite(sp);
			sprite.playAnim(anim, startFrame);
		}
		fadeOnEnd = fadePostAnim;
	}

	/**
	 * Moves the particle at once and also stores the spot that reset() returns to.
	 */
	public void setOrigin(int x, int y) {
		origin.x = x;
		origin.y = y;
		state.set(origin);
	}

	public void setLooping(boolean loop) {
		looping = loop;
	}

	public void setTarget(int x, int y, float a) {
		target.x = x;
		target.y = y;
		attraction = a;
	}

	public void setAcceleration(float initialX, float initialY, float maxX, float maxY) {
		initialAcceleration.x = initialX;
		initialAcceleration.y = initialY;
		acceleration.set(initialAcceleration);
		maxVelocity.x = maxX;
		maxVelocity.y = maxY;
	}

	public void setLife(int n) {
		life = n;
	}

	public void setVelocity(float x, float y) {
		initialVelocity.x = x;
		initialVelocity.y = y;
		velocity.set(initialVelocity);
	}

	/**
	 * Offsets are added before truncating to int. Scale and tint are pushed only when their rates
	 * are nonzero.
	 */
	public void render(float offsetX, float offsetY) {
		if (!isActive()) {
			return;
		}
		sprite.setPosition2D((int) (state.x + offsetX), (int) (state.y + offsetY));
		if (hasSizeChange()) {
			sprite.setScale(scale);
		}
		if (hasFade()) {
			SpriteBatch.setBlendMode(0);
			SpriteBatch.setTint((int) color.red, (int) color.green, (int) color.blue, (int) alpha);
		}
		sprite.render2();
	}

	/**
	 * A nonzero delay leaves the particle inactive until updateTimers reaches it.
	 */
	public void start(int delayDuration, boolean repeats) {
		repeat = repeats;
		if (delayDuration == 0) {
			active = true;
		} else {
			active = false;
		}
		delay = delayDuration;
	}

	public void release() {
		inUse = false;
	}

	/**
	 * Restarts with the same delay and repeat flag. When the delay is above zero, the emitter
	 * repositions the particle again once that delay ends.
	 */
	public void reset() {
		age = 0;
		delayElapsed = 0;
		scale = 100;
		alpha = 255;
		state.set(origin);
		velocity.set(initialVelocity);
		acceleration.set(initialAcceleration);
		start(delay, repeat);
	}

	/**
	 * Leaves emitter and inUse alone, so pool ownership survives. sizeRate 100 is nonzero, so a
	 * cleared particle's scale grows on every active update until setSizeRate changes it.
	 */
	public void clear() {
		active = false;
		repeat = false;
		age = 0;
		delayElapsed = 0;
		offset.x = 0;
		offset.y = 0;
		setOrigin(0, 0);
		setVelocity(0, 0);
		setAcceleration(0, 0, -1, -1);
		setLooping(true);
		setTarget(0, 0, 0);
		setLife(-1);
		setSprite(null, 0, 0, false);
		setFadeRate(0);
		setSizeRate(100);
		scale = 100;
		alpha = 255;
	}

	/**
	 * Example: fadeRate 50 at frameTime 20 lowers alpha by 10 per update, so alpha 255 reaches
	 * zero on the 26th update.
	 */
	public void fadeOut() {
		alpha -= fadeRate * GLLib.frameTime / 100;
		if (alpha <= 0) {
			active = false;
		}
	}

	/**
	 * A positive rate grows the scale and a negative rate shrinks it. Example: rate -50 at
	 * frameTime 20 takes scale 100 to zero after 10 updates.
	 */
	public void shrink() {
		scale += sizeRate * GLLib.frameTime / 100;
		if (scale <= 0) {
			active = false;
		}
	}

	@Override
	public void update() {
		// Timers run first so a particle whose delay just ended moves in the same frame.
		updateTimers();
		if (!isActive()) {
			return;
		}

		// Position moves before acceleration changes velocity, so new acceleration first shows on
		// the next frame.
		applyVelocity();

		if (hasAcceleration()) {
			applyAcceleration();
		}

		if (hasAttraction()) {
			applyAttraction();
		}

		if (hasFade()) {
			fadeOut();
		}

		if (hasSizeChange()) {
			shrink();
		}
		sprite.update(GLLib.frameTime);
		// When fadeOnEnd is set, the end of the sprite animation also ends the particle.
		if (fadeOnEnd && sprite.isAnimOver2() == true) {
			active = false;
		}
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public boolean isFinished() {
		// True only when the particle is inactive and delayElapsed has reached delay. This
		// includes an expired particle with delay 0.
		return !active && delayElapsed >= delay;
	}

	public boolean isInUse() {
		return inUse;
	}
}
