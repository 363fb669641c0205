/*
 * Emits waves of particles from a rectangle, drawing them from a static pool of 500 shared by
 * every emitter. allocateParticles claims up to 100 unclaimed pool entries. launch fills each one
 * with random values taken from the configured ranges. Each update drifts the emitter by gravity
 * and steps the particles. When a wave is over, delay is counted down, relaunching until it
 * reaches zero and then releasing the particles. The expected order is bounds and ranges, then
 * allocateParticles and launch, then update and offsetParticles every frame.
 */
package com.solsatra.android.GAND.particles;

import com.solsatra.android.GAND.entity.ObjectState;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Rect2;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;

public class ParticleEmitter extends ObjectState {

	/**
	 * Filled lazily by initPool on the first allocateParticles call.
	 */
	static Particle[] particlePool = new Particle[500];

	static boolean poolInitialized = false;
	// While set, Arena.checkRules skips its foul checks.
	public static boolean suspended = false;

	/**
	 * Only the first count slots are stepped, drawn and released.
	 */
	Particle[] particles = new Particle[100];

	/**
	 * Starts true, so update and drawing do nothing until launch.
	 */
	boolean finished = true;

	Sprite texture;

	int count;

	int interval;

	/**
	 * Used in update as the number of remaining waves.
	 */
	int delay;

	public boolean looping;

	/**
	 * Drift of the emitter bounds per 1000 frameTime units.
	 */
	Vector3 gravity = new Vector3(0, 0);

	float angleStart = 0;

	float angleEnd = 0;

	Rect2 emitterBounds = new Rect2();

	Rect2 particleBounds = new Rect2();

	Vector3 positionStart = new Vector3(0, 0);

	Vector3 positionEnd = new Vector3(0, 0);

	Vector3 accelerationStart = new Vector3(0, 0);

	Vector3 accelerationEnd = new Vector3(0, 0);

	int frameOffset = 0;

	int frameMin;

	int frameMax;

	boolean cycleFrames = false;

	boolean mirrored;

	int blendMode;

	float sizeStart, sizeEnd;

	float rotationStart, rotationEnd;
	
	// True once every attached particle reports itself finished.
	private boolean hasActiveParticles() {
		boolean emitterFinished = true;
		// Stops at the first unfinished particle. Null slots are skipped, so an emitter with no
		// particles returns true.
		for (int i = 0; i < count && emitterFinished; i++) {
			if (particles[i] != null) {
				if (emitterFinished && particles[i].isFinished()) {
					emitterFinished = true;
				} else {
					emitterFinished = false;
				}
			}
		}
		return emitterFinished;
	}

	public void setParticleArea(int minX, int minY, int width, int height, float minAngle, float maxAngle) {
		particleBounds.set(minX, minY, width, height);
		angleStart = minAngle;
		angleEnd = maxAngle;
	}

	/**
	 * Picks offsets from 0 to width-1 and from 0 to height-1 inside emitterBounds.
	 */
	public void placeParticle(Particle p) {
		p.setOrigin(emitterBounds.getX() + MiscUtils.randomIntInRange(0, emitterBounds.getWidth() - 1), emitterBounds.getY() + MiscUtils.randomIntInRange(0, emitterBounds.getHeight() - 1));

	}

	public void configureParticle(Particle p, int offset, boolean looping) {
		Particle pt = p;
		// Clearing first keeps values from the previous wave from carrying over.
		pt.clear();
		pt.setSprite(texture, MiscUtils.randomIntInRange(frameMin, frameMax), blendMode, mirrored);
		pt.setOrigin(emitterBounds.getX() + MiscUtils.randomIntInRange(0, emitterBounds.getWidth() - 1), emitterBounds.getY() + MiscUtils.randomIntInRange(0, emitterBounds.getHeight() - 1));
		pt.setVelocity(positionStart.x + MiscUtils.nextRandomFloat() * (positionEnd.x - positionStart.x), positionStart.y + MiscUtils.nextRandomFloat() * (positionEnd.y - positionStart.y));
		pt.setAcceleration(accelerationStart.x, accelerationStart.y, accelerationEnd.x, accelerationEnd.y);
		pt.setTarget(particleBounds.getX() + MiscUtils.randomIntInRange(0, particleBounds.getWidth() - 1), particleBounds.getY() + MiscUtils.randomIntInRange(0, particleBounds.getHeight() - 1), angleStart * MiscUtils.nextRandomFloat() * (angleEnd - angleStart));
		// Staggers start delays by slot with integer division. Example: frameOffset 100, count 10,
		// slot 3 gives a delay of 30.
		pt.start((frameOffset * offset) / count, cycleFrames);
		pt.setFadeRate(sizeStart * MiscUtils.nextRandomFloat() * (sizeEnd - sizeStart));
		pt.setSizeRate(rotationStart * MiscUtils.nextRandomFloat() * (rotationEnd - rotationStart));
		pt.setLooping(looping);
	}

	/**
	 * The count parameter becomes the upper bound of the random animation index.
	 */
	public void setFrames(Sprite texture, int min, int count, int blendMode, boolean mirrored) {
		this.texture = texture;
		frameMin = min;
		frameMax = count;
		this.blendMode = blendMode;
		this.mirrored = mirrored;
	}

	public static void initPool() {
		MiscUtils.logMessage("Init emitter pool");
		for (int i = 0; i < 500; i++) {
			particlePool[i] = new Particle();
		}
		poolInitialized = true;
	}

	/**
	 * Positions the particle area relative to the emitter's centre, so it must be called after
	 * setEmitterBounds. Example: bounds (100,200,40,60) with offset (5,-10) give an origin of
	 * (125,220).
	 */
	public void setEmitterArea(int offsetX, int offsetY, int width, int height, float minAngle, float maxAngle) {
		setParticleArea(
				emitterBounds.getX() + emitterBounds.getWidth() / 2 + offsetX,
				emitterBounds.getY() + emitterBounds.getHeight() / 2 + offsetY,
				width, height, minAngle, maxAngle
		);
	}

	/**
	 * Walks all 100 slots, not just count. The slot index drives the start stagger.
	 */
	public void launch(boolean looping) {
		MiscUtils.logMessage("Launch particles!");
		finished = false;
		for (int i = 0; i < 100; i++) {
			if (particles[i] == null) {
				continue;
			}
			configureParticle(particles[i], i, looping);
		}
	}

	@Override
	public void update() {
		if (isFinished()) {
			return;
		}
		// The drift is truncated to int each frame. Example: gravity.y 30 at frameTime 20 gives
		// 600/1000, which is 0, so there is no movement.
		emitterBounds.set(emitterBounds.getX() + (int) ((gravity.x * GLLib.frameTime) / 1000), emitterBounds.getY() + (int) ((gravity.y * GLLib.frameTime) / 1000),
				emitterBounds.getWidth(), emitterBounds.getHeight());

		updateParticles();
		// Once the current wave is done, count down the remaining launches.
		if (hasActiveParticles() || isFinished()) {
			// Example: delay 3 runs three waves in total before release. Delay 0 stays 0, so only
			// the first wave runs.
			if (delay > 0) {
				delay--;
			}
			if (delay == 0) {
				releaseParticles();
			} else {
				launch(looping);
			}
		}
	}

	public void setPositionRange(float x1, float y1, float x2, float y2) {
		positionStart.x = x1;
		positionStart.y = y1;
		positionEnd.x = x2;
		positionEnd.y = y2;
	}

	public void setAccelerationRange(float x1, float y1, float x2, float y2) {
		accelerationStart.x = x1;
		accelerationStart.y = y1;
		accelerationEnd.x = x2;
		accelerationEnd.y = y2;
	}

	/**
	 * Releases the current particles first. When the pool runs short, fewer than count slots are
	 * filled, and the log reports the shortfall.
	 */
	public void allocateParticles(int n) {
		int idx = 0;
		if (!poolInitialized) {
			initPool();
		}
		releaseParticles();
		count = n;
		if (count > 100) {
			count = 100;
		}
		for (int i = 0; i < 500 && idx < count; i++) {
			if (!particlePool[i].isInUse()) {
				particles[idx] = particlePool[i].attachTo(this);
				idx++;
			}
		}
		MiscUtils.logMessage("Got " + idx + " particles out of " + count + " asked");
	}

	public void setDelay(int n) {
		delay = n;
	}

	public void setInterval(int n) {
		interval = n;
	}

	/**
	 * Draws at the particles' own coordinates.
	 */
	public void refresh() {
		offsetParticles(0, 0);
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	public void setEmitterBounds(int minX, int minY, int width, int height) {
		emitterBounds.set(minX, minY, width, height);
	}

	public void offsetParticles(float x, float y) {
		if (isFinished()) {
			return;
		}

		for (int i = 0; i < count; i++) {
			if (particles[i] == null) {
				continue;
			}
			particles[i].render(x, y);
		}
	}

	public void setFrameCycle(int step, boolean cycle) {
		frameOffset = step;
		cycleFrames = cycle;
	}

	/**
	 * A particle still waiting out its delay is not active, so a wave in which every particle is
	 * delayed reads as finished.
	 */
	public void updateParticles() {
		finished = true;
		for (int i = 0; i < count; i++) {
			if (particles[i] == null) {
				continue;
			}
			particles[i].update();
			if (particles[i].isActive()) {
				finished = false;
			}
		}
	}

	/**
	 * Returns the particles to the pool and empties their slots.
	 */
	public void releaseParticles() {
		finished = true;
		for (int i = 0; i < count; i++) {
			if (particles[i] == null) {
				continue;
			}
			particles[i].release();
			particles[i] = null;
		}
	}
}
