package com.solsatra.android.GAND.online;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import packs.PackTable;

/**
 * Text by id from the language packs the build step writes (T_EN, T_FR).
 */
@RunWith(GameTestRunner.class)
public class StringsTest {

	@Before
	public void setUp() {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		PackReader.setPackNames(PackTable.packNames);
	}

	@Test
	public void textByIdFollowsTheLanguage() {
		Strings.setLanguage(0);
		// id 6215 = table 3, index 71
		assertEquals("[6215]", Strings.getString(6215));
		assertEquals("[6215]", Strings.getString(71, 3));

		Strings.setLanguage(2);
		assertEquals(2, Strings.getLanguage());
		assertEquals("[FR 6215]", Strings.getString(6215));

		// German text isn't shipped: English is selected
		Strings.setLanguage(1);
		assertEquals(0, Strings.getLanguage());
		assertEquals("[71]", Strings.getString(71));
	}

	@Test
	public void markersAreFilledInOrder() {
		assertEquals("a 1 b 2", Strings.replaceTokens("a # b #", '#', new String[] { "1", "2" }));
		assertEquals("7 of 7", Strings.format("# of #", '#', 7));
		assertEquals("12,500", Strings.formatNumber(12500));
	}
}
