package com.solsatra.gllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.gllib.feed.PackManager;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.TextRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * The packs written by the build step (src/main/packs), read back through the engine's readers.
 */
@RunWith(GameTestRunner.class)
public class PackDataTest {

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
	}

	@Test
	public void fontPackGivesGlyphMetricsThroughItsCharMap() {
		// as FontManager.loadFontSprite reads the mid font: sprite 1 and char map 6 of pack /2
		PackReader.setBasePath("/2");
		TextRenderer font = new TextRenderer();
		byte[] data = PackReader.readResourceBytes(1);
		font.load(data, 0, 0, 1);
		font.setCharMap((int[]) PackReader.readObject(6));
		PackReader.resetPack();

		// 24 px high, every glyph advances 14 px
		assertEquals(24, font.getLineHeight());
		assertEquals(14, font.getSpaceWidth());
		font.measureText("Ab?\u00e9");
		assertEquals(4 * 14, TextRenderer.getTextWidth());
		assertEquals(24, TextRenderer.getTextHeight());
		// characters the font lacks fall back to glyph 1, the '?'
		assertEquals(font.getCharIndex('?'), font.getCharIndex('\u4e00'));
	}

	@Test
	public void spritePackPlacesTheLogoAroundItsOrigin() {
		PackReader.setBasePath("/5");
		Sprite logo = new Sprite();
		logo.load(PackReader.readResourceBytes(0), 0, 0, 0);
		PackReader.resetPack();

		int[] rect = new int[4];
		logo.measureFrameBounds(rect, 0, 640, 360);
		assertArrayEquals(new int[] { 400, 240, 480, 240 }, rect);
	}

	@Test
	public void mathPackFillsTheTrigonometryTables() {
		FixedMath.init("/1", 1, 0);
		assertEquals(FixedMath.fixedOne, FixedMath.cosFixed(0));
		assertEquals(-FixedMath.fixedOne, FixedMath.cosFixed(FixedMath.halfTurn));
		assertEquals(FixedMath.fixedOne, FixedMath.sinFixed(FixedMath.quarterTurn));
	}

	@Test
	public void floatMinAndMaxPickTheSmallerAndTheLargerAndClampKeepsItsThirdArgumentIn() {
		assertEquals(2.0F, FixedMath.minFloat(2.0F, 5.0F), 0.0F);
		assertEquals(5.0F, FixedMath.maxFloat(2.0F, 5.0F), 0.0F);
		// as SpriteBatch limits its arc step to 6..30
		assertEquals(30.0F, FixedMath.clampFloat(6.0F, 30.0F, 45.0F), 0.0F);
		assertEquals(6.0F, FixedMath.clampFloat(6.0F, 30.0F, 2.0F), 0.0F);
	}

	@Test
	public void resourceOfAMissingPackIsReadAsFailure() {
		// "/T_DE" is listed but not built, so its resource cannot be positioned at
		PackManager.open("/T_DE");
		assertNull(PackManager.readDataBytes(0));
		PackManager.close();
	}
}
