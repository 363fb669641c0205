package com.solsatra.gllib.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.config2.GameSettings;

/**
 * A sprite read from a pack entry: modules (the pieces drawn), frames (modules placed at
 * offsets) and animations (timed frames), plus palettes. A module is a solid box in its colour
 * times the palette colour, or a glyph (a character drawn in white from the system font, so text
 * takes its colour from the tint). A frame module with no module (0xFFFF) only holds a
 * position: fonts keep their metrics there (getFrameModulePosX/Y).
 * <p>
 * Entry layout, little-endian: u16 version, i32 flags, u16 module count and per module u16 w,
 * u16 h, i32 argb, u16 glyph (0 = box); u16 frame count and per frame u16 count of (u16 module,
 * i16 x, i16 y); u16 anim count and per anim u16 count of (u16 frame, u8 time, i16 x, i16 y);
 * u8 palette count and per palette i32 argb.
 * <p>
 * Scales are percent (100 = 1:1), rotations degrees, positions screen pixels.
 */
public class Sprite
{
	private static final int NO_MODULE = 0xFFFF;

	private static final int ATLAS_WIDTH = 1024;

	private static int[] intBuffer;

	private static short[] shortBuffer;

	private static boolean paintEnabled = true;

	public String sourceName;

	public int sourceIndex;

	private int flags;

	private int[] moduleWidth;
	private int[] moduleHeight;
	private int[] moduleColor;
	private char[] moduleGlyph;

	private int[][] frameModules;
	private short[][] frameModuleX;
	private short[][] frameModuleY;

	private int[][] animFrames;
	private int[][] animTimes;
	private short[][] animX;
	private short[][] animY;

	private int[] palettes;

	private int currentPalette;

	private int textFlags;

	/** Glyph modules' place in the texture; -1 for boxes. */
	private int[] atlasX;
	private int[] atlasY;
	private int atlasHeight;
	private GlTexture texture;

	private Sprite[] mappedSprites;
	private byte[] mappedIndices;
	private short[] mappedOffsets;

	private int readPos;
	private byte[] readData;

	/**
	 * Shared scratch pixels, large enough for any texture the game uploads.
	 */
	public static int[] getIntBuffer(int[] pixels)
	{
		if (intBuffer == null)
		{
			intBuffer = new int[2048 * 2048];
		}
		return intBuffer;
	}

	public static short[] getShortBuffer(short[] pixels)
	{
		if (shortBuffer == null)
		{
			shortBuffer = new short[2048 * 2048];
		}
		return shortBuffer;
	}

	/**
	 * Off while SpriteBatch records a vertex buffer: sprites then paint nothing.
	 */
	public static void setPaintEnabled(boolean enabled)
	{
		paintEnabled = enabled;
	}

	// ---------------------------------------------------------------- loading

	private int u8()
	{
		return readData[readPos++] & 0xFF;
	}

	private int u16()
	{
		return u8() | (u8() << 8);
	}

	private short s16()
	{
		return (short) u16();
	}

	private int i32()
	{
		return u16() | (u16() << 16);
	}

	/**
	 * Reads the sprite from data at offset. extraFlags is added to the entry's flags; the last
	 * argument (texture timing or a y offset, depending on the caller) changes nothing here:
	 * textures are made on the GL thread by buildVertexBuffers, prepare or the first paint.
	 */
	public void load(byte[] data, int offset, int extraFlags, int unused)
	{
		readData = data;
		readPos = offset;
		u16();
		flags = i32() | extraFlags;
		int count = u16();
		moduleWidth = new int[count];
		moduleHeight = new int[count];
		moduleColor = new int[count];
		moduleGlyph = new char[count];
		for (int i = 0; i < count; i++)
		{
			moduleWidth[i] = u16();
			moduleHeight[i] = u16();
			moduleColor[i] = i32();
			moduleGlyph[i] = (char) u16();
		}
		count = u16();
		frameModules = new int[count][];
		frameModuleX = new short[count][];
		frameModuleY = new short[count][];
		for (int i = 0; i < count; i++)
		{
			int n = u16();
			frameModules[i] = new int[n];
			frameModuleX[i] = new short[n];
			frameModuleY[i] = new short[n];
			for (int j = 0; j < n; j++)
			{
				frameModules[i][j] = u16();
				frameModuleX[i][j] = s16();
				frameModuleY[i][j] = s16();
			}
		}
		count = u16();
		animFrames = new int[count][];
		animTimes = new int[count][];
		animX = new short[count][];
		animY = new short[count][];
		for (int i = 0; i < count; i++)
		{
			int n = u16();
			animFrames[i] = new int[n];
			animTimes[i] = new int[n];
			animX[i] = new short[n];
			animY[i] = new short[n];
			for (int j = 0; j < n; j++)
			{
				animFrames[i][j] = u16();
				animTimes[i][j] = u8();
				animX[i][j] = s16();
				animY[i][j] = s16();
			}
		}
		count = u8();
		palettes = new int[count];
		for (int i = 0; i < count; i++)
		{
			palettes[i] = i32();
		}
		readData = null;
		layoutAtlas();
	}

	/**
	 * Places the glyph modules in rows of one texture.
	 */
	private void layoutAtlas()
	{
		atlasX = new int[moduleWidth.length];
		atlasY = new int[moduleWidth.length];
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		atlasHeight = 0;
		for (int i = 0; i < moduleWidth.length; i++)
		{
			atlasX[i] = -1;
			if (moduleGlyph[i] == 0)
			{
				continue;
			}
			if (x + moduleWidth[i] > ATLAS_WIDTH)
			{
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			atlasX[i] = x;
			atlasY[i] = y;
			x += moduleWidth[i];
			rowHeight = Math.max(rowHeight, moduleHeight[i]);
			atlasHeight = y + rowHeight;
		}
	}

	/**
	 * Draws the glyphs into one texture; needs the GL thread. Sprites of boxes only need none.
	 */
	private void createTexture()
	{
		if (texture != null || atlasHeight == 0)
		{
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(ATLAS_WIDTH, atlasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < moduleWidth.length; i++)
		{
			if (atlasX[i] < 0)
			{
				continue;
			}
			paint.setTextSize(moduleHeight[i] * 0.8F);
			canvas.drawText(String.valueOf(moduleGlyph[i]), atlasX[i] + moduleWidth[i] / 2.0F,
					atlasY[i] + moduleHeight[i] * 0.8F, paint);
		}
		int[] pixels = new int[ATLAS_WIDTH * atlasHeight];
		bitmap.getPixels(pixels, 0, ATLAS_WIDTH, 0, 0, ATLAS_WIDTH, atlasHeight);
		bitmap.recycle();
		texture = new GlTexture(pixels, ATLAS_WIDTH, atlasHeight);
	}

	public void buildVertexBuffers()
	{
		createTexture();
	}

	public void prepare(int palette, int image, boolean keepData)
	{
		createTexture();
	}

	public void freeTempData()
	{
		readData = null;
	}

	public void releaseTempData()
	{
		freeTempData();
	}

	public void release()
	{
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}

	// ---------------------------------------------------------------- data

	public boolean hasExtraFlag(int flag)
	{
		return (flags & flag) != 0;
	}

	public void setFlags(int flags)
	{
		textFlags = flags;
	}

	public int getModuleWidth(int module)
	{
		return moduleWidth[module];
	}

	public int getModuleHeight(int module)
	{
		return moduleHeight[module];
	}

	public int getFrameCount()
	{
		return frameModules.length;
	}

	public int getFrameModulePosX(int frame, int frameModule)
	{
		return frameModuleX[frame][frameModule];
	}

	public int getFrameModulePosY(int frame, int frameModule)
	{
		return frameModuleY[frame][frameModule];
	}

	public int getAnimCount()
	{
		return animFrames.length;
	}

	public int getAnimLength(int anim)
	{
		return animFrames[anim].length;
	}

	public int getAnimFrameTime(int anim, int animFrame)
	{
		return animTimes[anim][animFrame];
	}

	public int getAnimFrameIndex(int anim, int animFrame)
	{
		return animFrames[anim][animFrame];
	}

	public void setFrameMappingData(Sprite[] sprites, byte[] indices, short[] offsets)
	{
		mappedSprites = sprites;
		mappedIndices = indices;
		mappedOffsets = offsets;
	}

	// ---------------------------------------------------------------- palettes

	public int getCurrentPaletteIndex()
	{
		return currentPalette;
	}

	public void setActivePalette(int palette)
	{
		setCurrentPalette(0, palette);
	}

	public void setCurrentPalette(int image, int palette)
	{
		currentPalette = palette;
	}

	public int getDefaultPaletteCount()
	{
		return palettes.length;
	}

	/**
	 * Every palette here is a plain colour multiplier (type 0); its colour is the extra value.
	 */
	public int getPaletteType(int image, int palette)
	{
		return 0;
	}

	public int getPaletteExtra(int image, int palette)
	{
		return palettes[palette];
	}

	private int paletteColor()
	{
		return currentPalette >= 0 && currentPalette < palettes.length ? palettes[currentPalette] : -1;
	}

	// ---------------------------------------------------------------- bounds

	/**
	 * x, y, w, h of the frame's modules drawn at x, y. An empty frame gives w = h = 0.
	 */
	public void measureFrameBounds(int[] rect, int frame, int x, int y)
	{
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int[] modules = frameModules[frame];
		for (int i = 0; i < modules.length; i++)
		{
			if (modules[i] == NO_MODULE)
			{
				continue;
			}
			int left = frameModuleX[frame][i];
			int top = frameModuleY[frame][i];
			minX = Math.min(minX, left);
			minY = Math.min(minY, top);
			maxX = Math.max(maxX, left + moduleWidth[modules[i]]);
			maxY = Math.max(maxY, top + moduleHeight[modules[i]]);
		}
		if (minX > maxX)
		{
			minX = maxX = 0;
			minY = maxY = 0;
		}
		rect[0] = x + minX;
		rect[1] = y + minY;
		rect[2] = maxX - minX;
		rect[3] = maxY - minY;
	}

	/**
	 * Bounds (x, y, w, h) of the frame scaled (percent) and rotated (degrees) about x, y.
	 */
	public void measureFrame(int[] rect, int frame, float x, float y, float scaleX, float scaleY,
			float rotation, boolean unused)
	{
		measureFrameBounds(rect, frame, 0, 0);
		float sx = scaleX / 100.0F;
		float sy = scaleY / 100.0F;
		double radians = Math.toRadians(rotation);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		for (int corner = 0; corner < 4; corner++)
		{
			float cx = (rect[0] + ((corner & 1) != 0 ? rect[2] : 0)) * sx;
			float cy = (rect[1] + ((corner & 2) != 0 ? rect[3] : 0)) * sy;
			float px = cx * cos - cy * sin;
			float py = cx * sin + cy * cos;
			minX = Math.min(minX, px);
			minY = Math.min(minY, py);
			maxX = Math.max(maxX, px);
			maxY = Math.max(maxY, py);
		}
		rect[0] = (int) (x + minX);
		rect[1] = (int) (y + minY);
		rect[2] = (int) (maxX - minX);
		rect[3] = (int) (maxY - minY);
	}

	/**
	 * Bounds of one animation frame drawn at 0, 0.
	 */
	public void getAnimFrameRect(int anim, int animFrame, int unusedFlags, int[] rect, boolean unused)
	{
		measureFrameBounds(rect, animFrames[anim][animFrame], animX[anim][animFrame], animY[anim][animFrame]);
	}

	public int getFrameWidth(int frame)
	{
		int[] rect = new int[4];
		measureFrameBounds(rect, frame, 0, 0);
		return rect[2];
	}

	public int getFrameHeight(int frame)
	{
		int[] rect = new int[4];
		measureFrameBounds(rect, frame, 0, 0);
		return rect[3];
	}

	// ---------------------------------------------------------------- painting

	private void drawModule(int module, float x, float y)
	{
		if (!paintEnabled)
		{
			return;
		}
		if (moduleGlyph[module] != 0)
		{
			createTexture();
			SpriteBatch.drawRegion(texture, atlasX[module], atlasY[module], moduleWidth[module],
					moduleHeight[module], x, y, 0);
		}
		else
		{
			int color = moduleColor[module];
			int palette = paletteColor();
			if (palette != -1)
			{
				// each channel multiplied by the palette's
				color = ((((color >>> 24) * (palette >>> 24)) / 255) << 24)
						| ((((color >> 16 & 0xFF) * (palette >> 16 & 0xFF)) / 255) << 16)
						| ((((color >> 8 & 0xFF) * (palette >> 8 & 0xFF)) / 255) << 8)
						| (((color & 0xFF) * (palette & 0xFF)) / 255);
			}
			SpriteBatch.setColorArgb(color);
			SpriteBatch.fillRectQuad(x, y, moduleWidth[module], moduleHeight[module]);
		}
	}

	public void paintFrame(int frame, float x, float y)
	{
		int[] modules = frameModules[frame];
		for (int i = 0; i < modules.length; i++)
		{
			if (modules[i] != NO_MODULE)
			{
				drawModule(modules[i], x + frameModuleX[frame][i], y + frameModuleY[frame][i]);
			}
		}
	}

	public void paintFrame(int frame, float x, float y, float scaleX, float scaleY, float rotation)
	{
		paintFrameTransform(frame, x, y, scaleX, scaleY, rotation);
	}

	public void paintFrameTransform(int frame, float x, float y, float scaleX, float scaleY, float rotation)
	{
		int pushed = SpriteBatch.pushTransform(x, y, scaleX / 100.0F, scaleY / 100.0F, rotation);
		paintFrame(frame, 0, 0);
		SpriteBatch.popTransforms(pushed);
	}

	/**
	 * The frame stretched over w x h at x, y.
	 */
	public void paintFrame9Slice(int frame, float x, float y, float width, float height)
	{
		int[] rect = new int[4];
		measureFrameBounds(rect, frame, 0, 0);
		if (rect[2] == 0 || rect[3] == 0)
		{
			return;
		}
		float sx = width / rect[2];
		float sy = height / rect[3];
		int pushed = SpriteBatch.pushTransform(x - rect[0] * sx, y - rect[1] * sy, sx, sy, 0);
		paintFrame(frame, 0, 0);
		SpriteBatch.popTransforms(pushed);
	}

	public void paintModule(int module, float x, float y, float scaleX, float scaleY, float rotation)
	{
		int pushed = SpriteBatch.pushTransform(x, y, scaleX / 100.0F, scaleY / 100.0F, rotation);
		drawModule(module, 0, 0);
		SpriteBatch.popTransforms(pushed);
	}

	public void paintAnimFrame(int anim, int animFrame, float x, float y, float scaleX, float scaleY,
			float rotation)
	{
		int pushed = SpriteBatch.pushTransform(x, y, scaleX / 100.0F, scaleY / 100.0F, rotation);
		paintFrame(animFrames[anim][animFrame], animX[anim][animFrame], animY[anim][animFrame]);
		SpriteBatch.popTransforms(pushed);
	}

	/**
	 * Paints the animation's frame due now on the clock, each time unit lasting one game frame.
	 */
	public void paintAnim(int anim, float x, float y, float scaleX, float scaleY, float rotation)
	{
		int total = 0;
		for (int i = 0; i < animTimes[anim].length; i++)
		{
			total += animTimes[anim][i];
		}
		if (total == 0)
		{
			return;
		}
		long unit = SystemClock.uptimeMillis() / Math.max(1, 1000 / GameSettings.targetFps);
		int time = (int) (unit % total);
		int animFrame = 0;
		while (time >= animTimes[anim][animFrame])
		{
			time -= animTimes[anim][animFrame];
			animFrame++;
		}
		paintAnimFrame(anim, animFrame, x, y, scaleX, scaleY, rotation);
	}

	/**
	 * Draws glyph frame frame at x, y (TextRenderer's characters).
	 */
	public void drawChar(int frame, int x, int y)
	{
		paintFrame(frame, x, y);
	}
}
