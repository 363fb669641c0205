package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.GAND.score.ScoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class EconomyScoreJobTest
{
	@Test
	public void debug() throws Exception
	{
		String out = GameRun.playFile("economy-score.txt");
		java.lang.reflect.Field f = ScoreManager.class.getDeclaredField("entries");
		f.setAccessible(true);
		System.err.println("SCORES " + ((java.util.List<?>) f.get(ScoreManager.getInstance())).size());
		com.solsatra.android.GAND.ui.GuiLayer l = com.solsatra.android.GAND.ui.LayerManager.getLayer(133);
		java.lang.reflect.Field g = l.getClass().getDeclaredField("entries");
		g.setAccessible(true);
		System.err.println("LIST " + g.get(l));
		com.solsatra.android.GAND.ui.GuiLayer m = com.solsatra.android.GAND.ui.LayerManager.getLayer(134);
		System.err.println("C " + l.getElement(1).position.x + "," + l.getElement(1).position.y + " " + m.position.x + "," + m.position.y);
		for (int i = 0; i < 11; i++) { try { com.solsatra.android.GAND.ui.GuiElement w = m.getElement(i); System.err.println("W " + i + " " + w.position.x + "," + w.position.y + " " + w.isVisible() + " " + w.getClass().getSimpleName()); } catch (Throwable t) { System.err.println("W " + i + " " + t); } }
	}
}
