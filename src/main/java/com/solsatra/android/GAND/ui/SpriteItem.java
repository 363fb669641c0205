/*
 * Paints a LayerManager sprite frame or animation, with sprite, frame, animation and color state
 * held in attributes 6, 7, 8 and 11. The constructor calls reset, which loads color, scale and
 * palette and turns a negative attribute 7 into the animation mode (0 means a static frame).
 * Animations move only when advanceAnimation is called with elapsed time. draw paints the current
 * frame, or a nine-slice when typeId is 3. When attribute 21 is positive, reset paints the frame
 * once into a texture and blurs it, and draw shows that texture instead.
 */
package com.solsatra.android.GAND.ui;

import android.opengl.GLES20;

import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.GaussianBlur;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.AnimIndex;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;

import java.nio.IntBuffer;

public class SpriteItem extends Widget {

	private Sprite sprite;
	
	private boolean cached;
	private GlTexture cachedImage;
	
	private int frame;
	private int frameTimer;
	private boolean animFinished = false;
	/**
	 * 0 is a static frame; -2 and -3 play once and stop on the last frame; other values loop.
	 */
	private int animMode;
	/**
	 * Set only for typeId 3. center.x and center.y then go to paintFrame9Slice, and getWidth
	 * returns center.x.
	 */
	private boolean useCenter = false;
	private Vector3 center = new Vector3(0, 0, 0);
	private float rotation = 0;
	/**
	 * Applied in draw only when neither useAlternate nor a tint is active.
	 */
	private int palette = 0;

	SpriteItem(int id, short[] attributes, int p) {
		super(id, attributes, p);
		reset();

	}

	/**
	 * The state is stored in attribute 11 and picks the blend branch in draw: 0 tinted normal,
	 * 1 blend mode 2 without tint, 2 blend mode 4 tinted. o is both the color's opacity and alpha.
	 */
	private void setColorState(int state, int r, int g, int b, int o) {
		setAttribute(11, state);
		color.setRgba(r, g, b, o);
		alpha.setIntValue(o);
	}

	@Override
	public void getBounds(int[] rect) {
		rasterizeAt(rect, 0, 0);
	}
	
	@Override
	public boolean draw(float dx, float dy) {

		int pImage = getAttribute(6);
		int pFrame = getAttribute(7);
		int pAnim = getAttribute(8);
		Sprite sprite = LayerManager.getImage(sizeIndex, pImage);

		// A cached item skips color states and palette and draws its blurred texture at 0,0, not
		// at position.
		if (cached) {
			GLLib.drawImage(cachedImage, 0, 0, 20);
		} else if (sprite == null) {
			MiscUtils.logEvent(sprite != null,
					" Sprite used to paint this item is null");
			return false;
		} else {

			switch (getAttribute(11)) {
			case 0:
				SpriteBatch.setBlendMode(0);
				SpriteBatch.setTint((int) color.red, (int) color.green,
						(int) color.blue, alpha.getIntValue());
				break;
			case 1:
				SpriteBatch.setBlendMode(2);
				break;
			case 2:
				SpriteBatch.setBlendMode(4);
				SpriteBatch.setTint((int) color.red, (int) color.green,
						(int) color.blue, alpha.getIntValue());
				break;
			}

			if (!useAlternate && isTinted() == false) {
				sprite.setActivePalette(palette);
				
			}
			if (animMode == 0) {
				if (useCenter) {
					sprite.paintFrame9Slice(pFrame, position.x + dx, position.y
							+ dy, center.x, center.y);
				} else {
					// A failing paint is logged with the sprite and frame ids instead of ending
					// the draw.
					try {
						sprite.paintFrameTransform(pFrame, position.x + dx, position.y + dy,
								scale.x, scale.y, rotation * 57.295776F);
					} catch (Exception e) {
						MiscUtils.logTagged("GUI-ERROR", "Error painting frame. Sprite: "+getSpriteId()+", "+getFrameId());
					
					}
				}
			} else {
				// Mode -3 stops drawing once finished; -2 and looping modes keep drawing the
				// current frame.
				if (animFinished == false
						|| animMode != -3) {
					if (useCenter) {
						sprite.paintFrame9Slice(
								sprite.getAnimFrameIndex(pAnim, frame), position.x + dx, position.y
										+ dy, center.x, center.y);
					} else {
						sprite.paintAnimFrame(pAnim, frame, position.x + dx, position.y + dy,
								scale.x, scale.y, 0.0f);
					}
				}
			}
		}

		// Reset blend mode (don't mess with the following elements!)
		SpriteBatch.setBlendMode(0);
		SpriteBatch.setTint(255, 255, 255, 255);
		return false;
	}

	@Override
	public void setX(float f) {

		getBounds(boundsRect);
		float tmp = boundsRect[0] - position.x;
		position.x = f - tmp;

	}

	@Override
	public void getBoundsAt(int[] rect, int dx, int dy) {
		short pImage = getAttribute(6);
		short pFrame = getAttribute(7);
		getAttribute(8);

		Sprite sprite = LayerManager.getImage(sizeIndex, pImage);

		if (sprite == null) {
			MiscUtils.logEvent(sprite != null,
					" Sprite used for this item is null.");
			return;
		}

		// Only static frames are measured; in animation modes rect is left unchanged.
		if (animMode == 0) {
			MiscUtils.drawSprite(rect, sprite, pFrame, dx, dy,
					scale.x, scale.y, rotation * 57.295776F, 0, false);
		}
	}

	public void setPalette(int id) {
		palette = id;
	}

	public void advanceAnimation(int dt) {
		Sprite sprite;

		// Static, hidden or finished items never advance.
		if (animMode == 0 || !isVisible() || animFinished) {
			return;
		}

		int pAnim = getAttribute(8);
		int pImage = getAttribute(6);
		sprite = LayerManager.getImage(sizeIndex, pImage);

		if (sprite == null) {
			return;
		}

		frameTimer += dt;

		int totalFrames = sprite.getAnimLength(pAnim);
		int lDelay = sprite.getAnimFrameTime(pAnim, frame);
		// The sprite's frame time is multiplied by LayerManager's frameDelay. Once frameTimer
		// reaches that, the timer restarts at 0 and any overshoot is dropped.
		lDelay *= LayerManager.getInstance().frameDelay;

		if (frameTimer >= lDelay) {

			frameTimer = 0;
			if (animMode == -3
					|| animMode == -2) {

				frame++;
				// With 4 frames, stepping from 2 to 3 reaches the last index, so frame stays 3 and
				// animFinished blocks later calls.
				if (frame >= totalFrames - 1) {
					frame = totalFrames - 1;
					animFinished = true;
				}

			} else {
				// Looping wraps, so with 4 frames, frame 3 goes back to 0.
				frame = (frame + 1) % totalFrames;
			}
		}

	}

	public void setSpriteId(int n) {
		setAttribute(6, (short) n);
	}

	public void setFrameId(int n) {
		setAttribute(7, n);

	}

	public void setSpriteFrame(int n) {
		setAttribute(8, n);
	}

	public void setScaleX(int s) {
		scale.x = s;
	}

	public void setScaleY(int s) {
		scale.y = s;
	}

	public void centerHorizontally(int parentX) {
		int image = getAttribute(6);
		int frameId = getAttribute(7);

		// Measures the frame at the origin with the current scale and rotation; boundsRect[2] is
		// its right edge there. With parentX 200, left edge -10 and right edge 50, position.x
		// becomes 200 - 25 + 10 = 185.
		Sprite blowUp = SpriteManager.getSprite(image, 4);
		blowUp.measureFrame(boundsRect, frameId, 0.0f, 0.0f, scale.x, scale.y,
				57.295776F * rotation, false);

		int myWidth = boundsRect[2];

		position.x = parentX - (myWidth / 2) - boundsRect[0];
	}

	public Tween createMesh(float timeMultiplier) {
		Tween t = null;
		short es = getAttribute(18);
		// Unlike layoutChildren, position is untouched and transform holds the offset target. Time
		// is scaled by timeMultiplier and the easing is mapped through Tween.getEasingIndex; the
		// result is null when attribute 18 is negative.
		if (es >= 0) {

			transform.set(position.x, position.y, 0f);
			transform.x += getAttribute(14);
			transform.y += getAttribute(15);
			short time = getAttribute(16);
			short flags = getAttribute(17);
			int easing = Tween.getEasingIndex(es);

			t = TweenManager.createTween(position, transform, easing, time
					* timeMultiplier, flags);
			t.setTag(stageId);
		}
		return t;
	}

	public void setPlainColor(int r, int g, int b, int a) {
		setColorState(0, r, g, b, a);
	}

	public void rasterizeAt(int[] r, int dx, int dy) {
		short pImage = getAttribute(6);
		short pFrame = getAttribute(7);
		getAttribute(8);

		Sprite sprite = LayerManager.getImage(sizeIndex, pImage);

		if (sprite == null) {
			MiscUtils.logEvent(sprite != null,
					" Sprite used for this item is null.");
			return;
		}

		if (animMode == 0) {

			MiscUtils.drawSpriteSimple(r, sprite, pFrame,
					(int) position.x + dx, (int) position.y + dy,
					0, false);
			
		}

	}

	@Override
	public void layoutChildren() {
		short es = getAttribute(18);
		if (es >= 0) {
			// Starts the entry tween at once: transform keeps the resting position while position
			// is pushed by attributes 14 and 15.
			transform.set(position.x, position.y, 0f);
			position.x += getAttribute(14);
			position.y += getAttribute(15);
			short time = getAttribute(16);
			short flags = getAttribute(17);
			if (es >= 0)
				TweenManager.startTween(position, transform, es,
						time, flags).setTag(stageId);
		}

	}

	@Override
	public int getHeight() {
		getBounds(boundsRect);
		return boundsRect[3] - boundsRect[1];
	}

	@Override
	public int getWidth() {
		int w;
		// For type 3, the width is center.x, the same value draw passes to paintFrame9Slice.
		if (typeId == 3)
			w = getCenterX();
		else {
			getBoundsAt(boundsRect, 0, 0);
			w = boundsRect[2] - boundsRect[0];
		}
		return w;
	}

	public void resetPosition() {
		position.x = getAttribute(2);
		position.y = getAttribute(3);
	}

	public int getCenterX() {
		return (int) center.x;
	}

	public int getCenterY() {
		return (int) center.y;
	}

	public Vector3 getCenter() {
		return center;
	}

	public int getSpriteId() {
		return getAttribute(6);
	}

	public int getFrameId() {
		return getAttribute(7);
	}

	public Vector2 getScale() {
		return scale;
	}

	@Override
	public float getX() {
		getBounds(boundsRect);
		return (boundsRect[0] - position.x + position.x);
	}

	@Override
	public void setUseAlternate(boolean b) {
		super.setUseAlternate(b);
		// Set different color state and revert when we return.
		if (b) {
			setColorState(1, 255, 255, 255, 255);
		} else {
			setColorState(0, 255, 255, 255, 255);
		}
	}

	public void setPressed2(boolean b) {
		// Pressed selects state 2, blend mode 4 with a white tint.
		setColorState(b ? 2
				: 0, 255, 255, 255, 255);
	}

	public void setSpriteAndFrame(int s, int f) {
		setSpriteId(s);
		setFrameId(f);

	}

	@Override
	public void reset() {
		super.reset();
		setVisible(isAttributeSet(10));
		// Color state comes from attribute 11, RGB from attributes 23 to 25, and opacity from
		// attribute 12.
		setColorState(getAttribute(11),
				getAttribute(23), getAttribute(24),
				getAttribute(25), getAttribute(12));
		// A non-negative attribute 7 is a frame index and gives static mode 0.
		animMode = getAttribute(7) < 0 ? getAttribute(7)
				: 0;
		animFinished = false;
		frame = 0;
		useCenter = false;
		center.set(0, 0, 0);
		setPalette(getAttribute(9));
		scale.x = getAttribute(19);
		scale.y = getAttribute(20);
		rotation = 0.0f;

		if (typeId == 3) {
			useCenter = true;
			// For type 3, attributes 19 and 20 serve as both the scale and the nine-slice center.
			center.set(getAttribute(19),
					getAttribute(20), 0);
		} else {

			cached = getAttribute(21) > 0;
			
			// The blurred texture is built only once; later resets keep the existing cachedImage.
			if (cached && cachedImage == null) {
				
				short pImage = getAttribute(6);
				short pFrame = getAttribute(7);
				sprite = LayerManager.getImage(sizeIndex, pImage);
				// The texture is sized from frame 0 even though frame pFrame is painted into it.
				int w = sprite.getFrameWidth(0);
				int h = sprite.getFrameHeight(0);
				
				float[] matrix = GaussianBlur.gaussianKernel(getAttribute(22));

				cachedImage = GlTexture.createBlank(w, h);
				
				// Save the active render target and paint the frame into the texture
				AnimIndex savedTarget = GLLib.renderTarget;
				// The previous target is restored only after glReadPixels, which must read while
				// the new texture is still the render target.
				GLLib.setRenderTarget(cachedImage.getTextureObject());
				sprite.paintFrame(pFrame, 0, 0);
				
				//This gets the contents of the last framebuffer and sets it in the new texture.
				IntBuffer pixels = IntBuffer.wrap(new int[w*h]);
				pixels.position(0);
				
				GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
				// The blank render texture is released and replaced by one built from the blurred
				// pixels.
				cachedImage.release();	
				GaussianBlur.blur( pixels.array(), w, h, matrix, true);
				cachedImage = new GlTexture(pixels.array(), w, h);
				GLLib.setRenderTarget(savedTarget);
			}

		}
	}

	public void setCenter(int i, int j) {
		center.set(i, j, 0);
	}

	public void setRotation(float a) {
		rotation = a;
	}

	public void setScale(int x, int y) {
		scale.x = x;
		scale.y = y;
	}

	public void setAnimation(int s, int frameId) {
		// frameId is stored as the animation mode, not a frame index: 0 makes the item static,
		// while -2 and -3 play once. Playback restarts at frame 0.
		animMode = frameId;
		frame = 0;
		animFinished = false;
		setAttribute(8, s);
	}

}
