package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Scratch probe (ui, removed before the report). */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class UiProbe
{
	@Test
	@SuppressWarnings("unchecked")
	public void probe() throws Exception
	{
		GameRun run = new GameRun(System.out);
		Throwable stop = run.play(Files.readAllLines(Paths.get(System.getProperty("game.input"))));
		Field instance = LayerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Field list = LayerManager.class.getDeclaredField("layerList");
		list.setAccessible(true);
		for (GuiLayer layer : (List<GuiLayer>) list.get(instance.get(null)))
		{
			System.out.println("PROBE layer " + layer.layerId + " " + layer.getClass().getSimpleName() + " active " + layer.isActive() + " flag2 " + layer.isFlag2Set() + " pos " + layer.position.x + "," + layer.position.y);
			if (layer.isActive())
				for (int i = 0; i < layer.getElementCount(); i++)
				{
					GuiElement e = layer.getElement(i);
					if (e instanceof ButtonWidget)
					{
						ButtonWidget b = (ButtonWidget) e;
						int[] r = new int[4];
						b.getBoundsAt(r, layer.position.x, layer.position.y);
						System.out.println("PROBE   " + i + " vis " + b.isVisible() + " en " + b.isEnabled() + " " + r[0] + "," + r[1] + "-" + r[2] + "," + r[3]);
					}
				}
		}
	}
}
