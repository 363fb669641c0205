/*
 * Plays one animation of a Sprite. setAnim or playAnim choose the animation and loop count, update
 * advances frames by elapsed milliseconds, and render2 draws the current frame using the player's
 * position, scale, rotation, palette and alpha. Time per frame is animFrameDuration multiplied by
 * the sprite's own frame time for that frame. A sprite must be set before most calls, since they
 * assert it, and animIndex -1 means nothing is playing.
 */
package com.solsatra.gllib.font;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.config2.GameSettings;

public class SpritePlayer
{

	/**
	 * Integer milliseconds per frame-time unit; for example, targetFps 30 gives 33. The full
	 * constructor asserts targetFps is at most 1000, which keeps this at 1 or more.
	 */
	protected static final int frameDurationMs = 1000 / GameSettings.targetFps;

	protected Sprite sprite;

	protected int animIndex;

	protected int frameIndex;

	protected int frameTime;

	protected int animFrameDuration;

	/**
	 * Passes still to play after the current one; a negative value loops forever, because update
	 * only decrements positive values.
	 */
	protected int loopsLeft;

	protected boolean animOver;

	/**
	 * Alpha applied as a tint while drawing; -1 means no override.
	 */
	protected int alphaOverride;

	private Sprite[] frameMapping;

	private byte[] frameMapIndices;

	private short[] frameMapOffsets;

	/**
	 * -1 keeps the sprite's current palette.
	 */
	protected int paletteIndex;

	protected float scaleX = 1.0f;

	protected float scaleY = 1.0f;

	protected float rotation = 0.0f;

	protected int posX;

	protected int posY;

	protected int posZ;

	public SpritePlayer()
	{
		reset();
	}

	public SpritePlayer(Sprite sprite, int posX, int posY)
	{
		this(sprite, posX, posY, 0);
	}

	public SpritePlayer(Sprite sprite, int posX, int posY, int posZ)
	{
		GLLib.assertTrue((GameSettings.targetFps <= 1000), "GLLibPlayer : Invalid value of GLLibConfig.sprite_animFPS > 1000");
		reset();
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		setSprite(sprite);
	}

	private void drawSprite(float posX, float posY)
	{
		GLLib.assertTrue(sprite != null, "GLLibPlayer::render()::sprite is not set");
		// Nothing is drawn when no animation is set, or when the animation has ended and
		// GameSettings.enableGuestLogin is false.
		if ((animIndex < 0 || (!GameSettings.enableGuestLogin && animOver)))
		{
			return;
		}

		if (GameSettings.enableSandbox) GLLib.errorLog("Sprite paint: anim = " + animIndex);

		boolean hasAlphaOverride = false;

		if (alphaOverride != -1)
		{
			SpriteBatch.setTint(255, 255, 255, alphaOverride);
			hasAlphaOverride = true;
		}

		if (GameSettings.enableBackground)
		{
			applyFrameMapping();
		}

		// The chosen palette is swapped in for this draw only, and the previous index is restored
		// so the sprite's own palette is unchanged afterwards.
		if (paletteIndex != -1)
		{
			int oldIndex = sprite.getCurrentPaletteIndex();
			sprite.setActivePalette(paletteIndex); // Temporarily change the palette
			sprite.paintAnimFrame(animIndex, frameIndex, posX, posY, scaleX, scaleY, rotation);
			sprite.setActivePalette(oldIndex);
		}
		else
		{
			sprite.paintAnimFrame(animIndex, frameIndex, posX, posY, scaleX, scaleY, rotation);
		}

		// The tint is reset to opaque white so later draws are not faded.
		if (hasAlphaOverride)
		{
			SpriteBatch.setTint(255, 255, 255, 255);
		}
	}


	private final boolean isFrameMappingEnabled()
	{
		GLLib.assertTrue(GameSettings.enableBackground, "GLLibPlayer::IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		return GameSettings.enableBackground && frameMapping != null;
	}

	private final void applyFrameMapping()
	{
		if (isFrameMappingEnabled())
		{
			sprite.setFrameMappingData(frameMapping, frameMapIndices, frameMapOffsets);
		}
	}

	public final void setScaleXY(float x, float y)
	{
		scaleX = x;
		scaleY = y;
	}

	public final void setPosition(int x, int y, int z)
	{
		posX = x;
		posY = y;
		posZ = z;
	}

	public void setAnim(int anim, int nbLoop, int duration)
	{
		GLLib.assertTrue(sprite != null, "GLSpritePlayer.SetAnim().sprite is not set");
		GLLib.assertTrue(anim < getAnimCount(), "GLSpritePlayer.SetAnim().anim out of range");
		GLLib.assertTrue(nbLoop != 0, "GLSpritePlayer.SetAnim().nbLoop can not be 0. Use -1 for infinite animation");

		// Calling again with the running animation does not restart it unless it has ended.
		if (animOver || anim != animIndex)
		{
			this.animIndex = anim;
			// With duration -1, each frame-time unit lasts frameDurationMs. Otherwise the total is
			// spread over the sum of frame times, so 1000 ms over frame times summing 10 gives 100
			// ms per unit.
			this.animFrameDuration = duration == -1 ? frameDurationMs : (duration / getAnimFrameCount(false));
			setFrame(0);
			// nbLoop 3 gives loopsLeft 2, which is three passes in all; nbLoop -1 gives -2, which
			// never reaches 0.
			loopsLeft = nbLoop - 1;
			animOver = false;
		}
	}

	public int getFrameTime()
	{
		return frameTime;
	}

	public final int getPosX()
	{
		return posX;
	}

	public final int getPosY()
	{
		return posY;
	}

	public final int getAnimIndex()
	{
		return animIndex;
	}

	public final int getLoopsLeft()
	{
		return loopsLeft;
	}

	public final int getAnimCount()
	{
		GLLib.assertTrue(sprite != null, "GLLibPlayer::GetNbanim()::sprite is not set");
		return sprite.getAnimCount();
	}

	public int getFrameCount()
	{
		return getAnimFrameCount(true);
	}

	public final int getFrameDuration()
	{
		GLLib.assertTrue(sprite != null, "GLLibPlayer::GetDuration()::sprite is not set");
		// For example, animFrameDuration 33 and a frame time of 2 give 66 ms for this frame.
		return animIndex >= 0 ? (animFrameDuration * sprite.getAnimFrameTime(animIndex, frameIndex)) : (0);
	}

	public boolean isAnimOver2()
	{
		GLLib.assertTrue(sprite != null, "GLLibPlayer::isAnimOver()::sprite is not set");
		// No animation counts as over, and an endless one never does.
		return animIndex >= 0 ? (loopsLeft < 0 ? false : animOver) : true;
	}

	public void render2()
	{
		drawSprite(posX, posY);
	}

	public void update(int dt)
	{
		GLLib.assertTrue(dt >= 0, "GLLibPlayer::Update::DT is negative");

		// Frames advance from time already stored, and dt is added only afterwards, so the effect
		// of this call's time shows on the next call.
		if (!animOver && animIndex >= 0)
		{
			int duration = getFrameDuration();

			if (duration != 0)
			{
				if (!GameSettings.enableFrameSkip)
				{
					// Without frame skip, the loop consumes as many frames as the stored time
					// covers and keeps the remainder.
					while (getFrameTime() >= duration)
					{
						setFrameTime(getFrameTime() - duration);

						if (frameIndex < sprite.getAnimLength(animIndex) - 1)
						{
							frameIndex++;
						}
						else if (loopsLeft == 0)
						{
							animOver = true;
							break;
						}
						else
						{
							if (loopsLeft > 0)
							{
								loopsLeft--;
							}

							frameIndex = 0;
						}

						duration = getFrameDuration();

						// A frame with zero duration would never consume time, so the loop stops
						// instead of spinning.
						if (duration == 0)
						{
							break;
						}
					}
				}
				else if (getFrameTime() >= duration)
				{
					// With frame skip enabled, at most one frame advances per update, however much
					// time has built up.
					setFrameTime(getFrameTime() - duration);

					if (frameIndex < sprite.getAnimLength(animIndex) - 1)
					{
						frameIndex++;
					}
					else if (loopsLeft == 0)
					{
						animOver = true;
					}
					else
					{
						if (loopsLeft > 0)
						{
							loopsLeft--;
						}

						frameIndex = 0;
					}
				}

				setFrameTime(getFrameTime() + dt);
			}
		}
	}

	public final void setScale(float scale)
	{
		setScaleXY(scale, scale);
	}

	public final void setRotation(float rotation)
	{
		this.rotation = rotation;
	}

	public void setSprite(Sprite sprite)
	{
		this.sprite = sprite;
		this.animIndex = -1;
	}

	public final void setPosition2D(int x, int y)
	{
		setPosition(x, y, 0);
	}

	public void playAnim(int anim, int nbLoop)
	{
		setAnim(anim, nbLoop, -1);
	}

	public int getAnimFrameCount(boolean countInFrames)
	{
		return countFrames(animIndex, countInFrames);
	}

	public void setFrameTime(int frameTime)
	{
		this.frameTime = frameTime;
	}

	public int setFrame(int frame)
	{
		GLLib.assertTrue(sprite != null, "GLLibPlayer::SetFrame()::sprite is not set");
		GLLib.assertTrue(frame >= 0, "GLLibPlayer::SetFrame()::frame is negative");

		if (animIndex < 0)
		{
			return -1;
		}

		// The frame wraps by the frame count, so frame 7 of a 5-frame animation becomes 2, and its
		// timer restarts.
		frameIndex = frame % getFrameCount();
		setFrameTime(0);
		return frameIndex;
	}

	public final void setAlphaOverride(int alpha)
	{
		this.alphaOverride = alpha;
	}

	/**
	 * With countInFrames the result is the number of frames, otherwise the sum of their frame
	 * times; a negative anim gives -1.
	 */
	public int countFrames(int anim, boolean countInFrames)
	{
		GLLib.assertTrue(sprite != null, "GLSpritePlayer.GetNbFrame().sprite is not set");
		int frameCount;

		if (anim >= 0)
		{
			if (countInFrames)
			{
				frameCount = sprite.getAnimLength(anim);
			}
			else
			{
				frameCount = 0;

				for (int i = 0; i < sprite.getAnimLength(anim); ++i)
				{
					frameCount += sprite.getAnimFrameTime(anim, i);
				}
			}
		}
		else
		{
			frameCount = -1;
		}

		return frameCount;
	}

	public void reset()
	{
		posX = posY = 0;
		animIndex = -1;
		frameIndex = 0;
		sprite = null;
		setFrameTime(0);
		loopsLeft = 1;
		paletteIndex = -1;
		// animOver starts true, so the first setAnim always restarts playback.
		animOver = true;
		scaleX = GLLib.defaultSpriteScale;
		scaleY = GLLib.defaultSpriteScale;
		rotation = 0;
		alphaOverride = -1;
	}
}
