package com.solsatra.android.GAND.GloftMPMP;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.solsatra.android.GAND.states2.OnlineMatchState;

@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchProbe
{
	Set<String> seen = new HashSet<>();

	void frames(GameRun run, int n) {
		for (int i = 0; i < n; i++) {
			try {
				run.frames(1);
			} catch (Throwable e) {
				try { Thread.sleep(33); } catch (InterruptedException ie) { }
				Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				String key = String.valueOf(t) + (t.getStackTrace().length > 0 ? t.getStackTrace()[0] : "");
				if (seen.add(key)) {
					System.out.println("ERR " + t);
					for (int k = 0; k < Math.min(8, t.getStackTrace().length); k++)
						System.out.println("    at " + t.getStackTrace()[k]);
				}
			}
		}
	}

	@Test
	public void run() throws Throwable
	{
		GameRun run = new GameRun(System.out);
		run.play(Arrays.asList("wait 1"));
		frames(run, 150);
		OnlineMatchState.getInstance().setGameMode(Integer.getInteger("probe.mode", 2));
		OnlineMatchState.getInstance().setGameType(Integer.getInteger("probe.type", 0));
		com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 1, null);
		frames(run, Integer.getInteger("probe.frames", 300));
		System.out.println("turn=" + com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent());
		float x = 350, y = 445;
		run.touch(android.view.MotionEvent.ACTION_DOWN, x, y); frames(run, 2);
		System.out.println("turn=" + com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent());
		for (int k = 1; k <= 10; k++) { run.touch(android.view.MotionEvent.ACTION_MOVE, x, y + 5 * k); frames(run, 1); }
		java.lang.reflect.Field gv = com.solsatra.android.GAND.state.PowerController.class.getDeclaredField("gaugeValue"); gv.setAccessible(true);
		System.out.println("gauge=" + gv.get(com.solsatra.android.GAND.state.PowerController.getInstance()) + " turn=" + com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent());
		run.touch(android.view.MotionEvent.ACTION_UP, x, y + 50); frames(run, 3);
		System.out.println("turn=" + com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent());
		for (int k = 0; k < 80; k++) { frames(run, 30); Object st = com.solsatra.android.GAND.state.SteeringState.getInstance(); StringBuilder sb = new StringBuilder();
			for (String f : new String[] { "rotating", "settling", "startAngle", "targetAngle", "spinDuration", "maxScale" }) { java.lang.reflect.Field fl = st.getClass().getDeclaredField(f); fl.setAccessible(true); sb.append(f).append('=').append(fl.get(st)).append(' '); }
			System.out.println(sb + " rot=" + com.solsatra.android.GAND.gameplay.Arena.getInstance().gauge.getRotation() + " el=" + com.solsatra.android.GAND.state.GameStateManager.getInstance().elapsedTime + " paused=" + com.solsatra.android.GAND.state.GameStateManager.isPaused());
			System.out.println("t" + k + " turn=" + com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent() + " over=" + com.solsatra.android.GAND.gameplay.Arena.getInstance().isOver); }
		com.solsatra.android.GAND.states2.GameStateManager g = com.solsatra.android.GAND.states2.GameStateManager.getInstance();
		for (String f : new String[] { "exitedState", "enterPending", "switchPending", "pushed", "suspended" }) {
			java.lang.reflect.Field fl = g.getClass().getDeclaredField(f); fl.setAccessible(true);
			System.out.println(f + "=" + fl.get(g));
		}
		Object cur = g.getCurrentState();
		for (String f : new String[] { "paused", "stepIndex", "stepList", "timeLimit" }) {
			java.lang.reflect.Field fl = com.solsatra.android.GAND.states2.LoadingState.class.getDeclaredField(f); fl.setAccessible(true);
			System.out.println(f + "=" + fl.get(cur));
		}
	}
}
