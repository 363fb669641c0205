/*
 * Short-lived visual effect that runs in one of three modes: an animated sprite, a single image
 * frame shown for a lifetime, or a filled coloured rectangle shown for a lifetime. Each frame a
 * caller runs updateDelay, which first burns down the startup delay and then ticks the effect, and
 * draw, which paints nothing while the delay lasts or once the effect has finished. On finishing,
 * the tween listener is called once with the stored target and then dropped. reset reloads the
 * chosen mode's fields so one object can be reused for another effect.
 */
package com.solsatra.android.GAND.entity;

import com.solsatra.android.GAND.math.FloatBox;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.SpritePlayer;
import com.solsatra.gllib.config2.GameSettings;

public class Effect {
 	public static final int FLAG_DEFAULT = 1 << GameSettings.fontSizeMedium;
	public boolean finished = false;
	public boolean hasSurface = false;
	public boolean instant = false;
	public boolean active = true;
	public Vector3 position;
	public int lifetime;
	public Vector2 scale;
	public IntBox blue;
	public IntBox green;
	public IntBox red;
	public IntBox alpha;
	public IntBox fromSize;
	public IntBox toSize;
	public FloatBox rotation;
	public int imageIndex;
	public Sprite surface;
	public SpritePlayer imageSprite;
	public int frameY;
	public int frameX;
	private Object target;
	public int delay = 0;
	public int targetId = -1;
	public TweenListener callback = null;

	public void setCallback(TweenListener tweenListener) {
		this.callback = tweenListener;

	}

	public Effect() {
		position = new Vector3();
	}

	/**
	 * Sprite mode: the player is placed at the position cut to whole pixels and starts the
	 * animation for frameX and frameY. The end is decided by the sprite, not by lifetime.
	 */
	public Effect(Vector3 pos, Sprite sprite, int frameX, int frameY, int startupDelay) {
		surface = sprite;
		position = new Vector3();
		if (position != null)
			position.set(pos);
		scale = new Vector2(100.0f, 100.0f);
		alpha = new IntBox(255);
		rotation = new FloatBox(0);
		hasSurface = true;
		this.frameX = frameX;
		this.frameY = frameY;
		imageSprite = new SpritePlayer(surface, (int) position.x, (int) position.y);
		imageSprite.playAnim(this.frameX, this.frameY);
		active = true;
		instant = false;
		delay = startupDelay;
		targetId = -1;
	}

	/**
	 * Rectangle mode: sizeFrom and sizeTo become the rectangle's width and height in drawRect, and
	 * the colour channels are packed with alpha on each draw.
	 */
	public Effect(Vector3 pos, int r, int g, int b, int a, int sizeFrom, int sizeTo, int lifeTime, int startupDelay) {
		surface = null;
		position = new Vector3();
		if (position != null)
			position.set(pos);
		scale = new Vector2(100.0f, 100.0f);
		alpha = new IntBox(a);
		red = new IntBox(r);
		green = new IntBox(g);
		blue = new IntBox(b);
		fromSize = new IntBox(sizeFrom);
		toSize = new IntBox(sizeTo);
		rotation = new FloatBox(0);
		hasSurface = false;
		lifetime = lifeTime;
		active = true;
		instant = true;
		delay = startupDelay;
		targetId = -1;
	}

	/**
	 * Image mode: hasSurface stays false, so tick runs the lifetime timer while draw paints frame
	 * imgIndex of the sprite.
	 */
	public Effect(Sprite sprite, Vector3 pos, int imgIndex, int lifeTime, int startupDelay) {
		surface = sprite;
		position = new Vector3();
		if (position != null)
			position.set(pos);
		scale = new Vector2(100.0f, 100.0f);
		alpha = new IntBox(255);
		rotation = new FloatBox(0);
		hasSurface = false;
		imageIndex = imgIndex;
		lifetime = lifeTime;
		active = true;
		instant = false;
		delay = startupDelay;
		targetId = -1;
	}

	/**
	 * Clears the callback and target id, then picks the mode from isInstant and then hasSurface,
	 * reading only the arguments that mode needs. For example, frameX and frameY are ignored
	 * unless isInstant is false and hasSurface is true. position must already exist, as every
	 * constructor creates it.
	 */
	public void reset(boolean isInstant, boolean hasSurface, Vector3 pos, Sprite sprite, int frameX, int frameY, int imgIndex, int lifeTime, int a, int r, int g, int b, int sizeFrom, int sizeTo, int startupDelay) {
		callback = null;
		targetId = -1;

		if(isInstant) {
			surface = null;
			position.set(pos);
			scale = new Vector2(100.0f, 100.0f);
			alpha = new IntBox(a);
			red = new IntBox(r);
			green = new IntBox(g);
			blue = new IntBox(b);
			rotation = new FloatBox(0);
			fromSize = new IntBox(sizeFrom);
			toSize = new IntBox(sizeTo);
			this.hasSurface = false;
			imageIndex = imgIndex;
			lifetime = lifeTime;
			imageSprite = null;
			instant = true;
		} else {
			instant = false;
			// The parameter hasSurface shadows the field here; each branch writes the field from
			// it.
			if (hasSurface) {
				surface = sprite;
				position.set(pos);
				scale = new Vector2(100.0f, 100.0f);
				alpha = new IntBox(255);
				rotation = new FloatBox(0);
				this.hasSurface = true;
				this.frameX = frameX;
				this.frameY = frameY;
				imageSprite = new SpritePlayer(surface, (int) position.x, (int) position.y);
				imageSprite.playAnim(this.frameX, this.frameY);
			} else {
				surface = sprite;
				position.set(pos);
				scale = new Vector2(100.0f, 100.0f);
				alpha = new IntBox(255);
				rotation = new FloatBox(0);
				this.hasSurface = false;
				imageIndex = imgIndex;
				lifetime = lifeTime;
				imageSprite = null;
			}
		}
		// Restarts the run: finished is cleared and active set even if the previous run ended or
		// was stopped.
		delay = startupDelay;
		finished = false;
		active = true;
	}

	public void setTargetId(int id) {
		targetId = id;
	}

	public void tick(int elapsedTime) {
		if (!finished) {
			// Rectangle and image modes share the lifetime timer; only sprite mode follows the
			// animation.
			if (hasSurface) {
				updateSprite(elapsedTime);
			} else {
				updateTimer(elapsedTime);
			}
		}
	}

	public void updateSprite(int elapsedTime) {
		imageSprite.update(elapsedTime);
		// Copying the position on every update lets a moved effect carry its sprite along.
		imageSprite.setPosition2D((int) position.x, (int) position.y);
		// With a loop count of -1 this check never passes, so the effect can then end only through
		// stop.
		if (imageSprite.getLoopsLeft() != -1) {
			if (imageSprite.isAnimOver2()) {
				finished = true;
				if (callback != null) {
					callback.onTweenUpdate(null, target);
					callback = null;
				}
			}
		}
	}

	public void updateTimer(int elapsedTime) {
		// Example: lifetime 100 ticked in steps of 40 goes 60, 20, -20, finishing on the third
		// tick.
		lifetime -= elapsedTime;
		if (lifetime <= 0) {
			finished = true;
			if (callback != null) {
				callback.onTweenUpdate(null, target);
				callback = null;
			}
		}
	}

	// Ends the effect at once; the callback is not fired.
	public void stop() {
		finished = true;
	}

	public void onTargetRemoved(int targetId) {
		if (this.targetId == targetId) {
			draw();
		}
	}

	// Counts down the startup delay before the effect starts ticking
	public void updateDelay() {
		// The frame on which the delay drops to zero or below only counts down, and ticking starts
		// on the next call. Example: delay 50 with frameTime 33 gives 17, then -16, then a tick.
		if (delay <= 0)
			tick(GLLib.frameTime);
		else
			delay -= GLLib.frameTime;
	}

	public void draw() {
		if (delay <= 0 && !finished) {
			if (!instant) {
				if (hasSurface)
					drawSprite();
				else
					drawImage();
			} else
				drawRect();
		}
	}

	public void drawSprite() {
		imageSprite.setScaleXY(scale.x, scale.y);
		imageSprite.setRotation(rotation.getValue());
		imageSprite.setAlphaOverride(alpha.getIntValue());
		imageSprite.render2();
	}

	public void drawImage() {
		surface.paintFrame(imageIndex, position.x, position.y, scale.x, scale.y, rotation.getValue());
	}

	public void drawRect() {
		// Reads the boxes' current values, so changes to them show on the next draw.
		int color = Widget.packArgb(red.getIntValue(), green.getIntValue(), blue.getIntValue(), alpha.getIntValue());
		GLLib.fillRect(position.x, position.y, fromSize.getIntValue(), toSize.getIntValue(), color, color, 16);
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * The flag is only stored; tick and draw do not read it.
	 */
	public void setActive(boolean isActive) {
		active = isActive;
	}
}
