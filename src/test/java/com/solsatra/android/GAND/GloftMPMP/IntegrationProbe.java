package com.solsatra.android.GAND.GloftMPMP;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.solsatra.android.GAND.quest.TutorialState;

/** Temporary probe (helper integration): GameRun with the tutorial flags set at a "#tutorial-done" line. */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class IntegrationProbe
{
	@Test
	public void run() throws Throwable
	{
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("game.input")));
		int cut = lines.indexOf("#tutorial-done");
		GameRun run = new GameRun(System.out);
		Throwable stop = run.play(lines.subList(0, cut < 0 ? lines.size() : cut));
		if (stop != null || cut < 0)
			return;
		TutorialState.tutorialStep1Done = TutorialState.tutorialStep2Done = TutorialState.tutorialStep3Done = true;
		TutorialState.tutorialStep4Done = TutorialState.tutorialStep5Done = TutorialState.tutorialStep6Done = true;
		Method m = GameRun.class.getDeclaredMethod("playLines", List.class);
		m.setAccessible(true);
		List<String> rest = lines.subList(cut + 1, lines.size());
		try
		{
			int from = 0;
			for (int i = 0; i <= rest.size(); i++)
				if (i == rest.size() || rest.get(i).startsWith("#dump"))
				{
					m.invoke(run, rest.subList(from, i));
					from = i + 1;
					if (i < rest.size())
						dump();
				}
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			Throwable t = e.getCause() instanceof java.lang.reflect.InvocationTargetException ? e.getCause().getCause() : e.getCause();
			System.out.println("game stopped: " + t);
			t.printStackTrace(System.out);
		}
	}

	static String bounds(Object w)
	{
		try
		{
			java.lang.reflect.Field f = com.solsatra.android.GAND.ui.Widget.class.getDeclaredField("boundsRect");
			f.setAccessible(true);
			return java.util.Arrays.toString((int[]) f.get(w));
		}
		catch (ReflectiveOperationException e)
		{
			return "?";
		}
	}

	static void dump()
	{
		for (int id = 0; id < 168; id++)
		{
			com.solsatra.android.GAND.ui.GuiLayer l = com.solsatra.android.GAND.ui.LayerManager.getLayer(id);
			if (l == null || !l.isActive() && id != 61 && id != 111)
				continue;
			StringBuilder b = new StringBuilder("DUMP layer " + id + " " + l.getClass().getSimpleName() + " idx " + com.solsatra.android.GAND.ui.LayerManager.getLayerIndex(l) + ":");
			for (int i = 0; i < l.getElementCount(); i++)
				if (l.getElement(i) instanceof com.solsatra.android.GAND.ui.ScrollContainer)
					b.append(" s" + i + "@" + (int) l.getElement(i).position.x + "," + (int) l.getElement(i).position.y);
				else if (l.getElement(i) instanceof com.solsatra.android.GAND.ui.ButtonWidget)
				{
					com.solsatra.android.GAND.ui.ButtonWidget w = (com.solsatra.android.GAND.ui.ButtonWidget) l.getElement(i);
					b.append(" b" + i + (w.isVisible() ? "" : "h") + (w.isEnabled() ? "" : "d") + bounds(w) + "@" + (int) w.position.x + "," + (int) w.position.y);
				}
			System.out.println(b);
		}
	}
}

