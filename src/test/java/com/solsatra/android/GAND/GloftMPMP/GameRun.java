package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeoutException;

import javax.microedition.app.GameActivity;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Canvas2;
import javax.microedition.lcdui.Display2;
import javax.microedition.lcdui.GameCanvas;

/**
 * Start command 2: the game behind the licence check. It starts the activity that Start extends
 * (GameActivity, with no licence flag set), which creates GloftMPMP and Game, gives the game window
 * focus, then plays the renderer's part: onSurfaceCreated, onSurfaceChanged (1280x720), then
 * onDrawFrame once a frame (30 frames a second). The input file's lines are played in order:
 * "wait N" (N frames), "tap X Y" (a touch down, one frame, up), "drag X1 Y1 X2 Y2 N" (down, N moves
 * toward X2 Y2 one frame each, up), "key CODE" (an Android key code, down and up), "focus 0" / "focus 1"
 * (the game window loses / regains focus, e.g. home or a call), "until TEXT N" (frames, one at a time,
 * until a line containing TEXT has been printed since the previous input line began, e.g. "until layer 4
 * activated 900": a step that waits on a server reply or a timer; after N frames without it the run
 * stops, failed), "seed N" (the racks' and the AI's random numbers start from N: MathUtils.setSeed; the
 * tutorial's exit reseeds them from the clock); "#" starts a comment. The GL driver's
 * strings come from GlDriver. Each state of both state machines (states2.GameStateManager and
 * state.GameStateManager), each layer LayerManager activates and the options ("options: language N,
 * sound on|off") are printed when they change, each message of the DialogQueue (layer 40) when it
 * shows ("dialog TEXT / DESCRIPTION") and each Android dialog when it shows ("android dialog CLASS", an
 * AlertDialog with its message). In a match, after a shot (MainGameState): each ball that leaves the
 * table into a pocket ("pot: ball N by the player|opponent", N its number, 0 the cue ball, by whoever
 * shot: Arena.isHost is the player's turn), then the turn's outcome when the next shot is to be aimed
 * ("turn: kept by the player|opponent", "turn: passes to the player|opponent"); at the result (entering
 * state.ResultState) the match's ("match: won|lost", Arena.isBusy as the result screen reads it).
 * The app's data folder (files: the record stores; shared_prefs ...) starts empty, so each run is a
 * first run; -Dgame.data=DIR keeps it in DIR: DIR's files are copied into it before the start and
 * its files are copied back into DIR after the play, so the next run with the same DIR goes on from
 * this one's save (an empty or missing DIR: a first run). -Ddevice.id=ID: this run's device
 * (Settings.Secure.ANDROID_ID; two runs at once need two ids).
 *
 *     mvn -B -q test -Dtest=GameRun -Dgame.input=FILE [-Dgame.data=DIR] [-Ddevice.id=ID] -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class GameRun
{
	/** The GL driver's strings (Robolectric's GLES20 has none). */
	@Implements(GLES20.class)
	public static class GlDriver extends ShadowGLES20
	{
		@Implementation
		protected static String glGetString(int name)
		{
			return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : name == GLES20.GL_EXTENSIONS ? "" : "GameRun";
		}
	}

	static final int FRAME_MS = 33;

	@Test
	public void run() throws Throwable
	{
		List<String> lines = new ArrayList<>();
		String file = System.getProperty("game.input");
		if (file != null)
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			for (String line; (line = in.readLine()) != null;)
				lines.add(line);
			in.close();
		}
		else
			lines.add("wait 90");
		Throwable stop = play(lines);
		if (stop != null)
			throw stop;
	}

	final PrintStream out;
	/** All this run printed: an until line looks in it for its text. */
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/** Where in printed the current input line began. */
	int lineStart;
	/** Whether the player (Arena.isHost) took the shot being played out; null between shots. */
	Boolean shooter;
	/** Each ball's state (Ball.state: 0 on the table) at the last frame. */
	IdentityHashMap<Ball, Integer> ballStates = new IdentityHashMap<>();
	GameActivity activity;
	Canvas2 canvas;
	Object renderer;
	GL10 gl;
	String lastState, lastMatchState, lastOptions;
	TreeSet<Integer> activeLayers = new TreeSet<>();
	Set<GuiLayer> dialogsShown = Collections.newSetFromMap(new IdentityHashMap<>());
	Set<Dialog> androidDialogsShown = Collections.newSetFromMap(new IdentityHashMap<>());

	public GameRun()
	{
		this(System.out);
	}

	GameRun(PrintStream out)
	{
		this.out = new PrintStream(new FilterOutputStream(out)
		{
			@Override
			public void write(int b) throws IOException
			{
				printed.write(b);
				super.write(b);
			}
		}, true);
	}

	/**
	 * Starts the game and plays these input lines. A failure inside the game ends the play: it is
	 * printed and returned. With game.data set, that folder's files are the app's data before the
	 * start and take the app's data after the play.
	 */
	Throwable play(List<String> lines) throws Exception
	{
		String saved = System.getProperty("game.data");
		if (saved != null)
			copy(new File(saved), dataFolder());
		Throwable stop = start(lines);
		if (saved != null)
			copy(dataFolder(), new File(saved));
		return stop;
	}

	/**
	 * A job test's run: plays the input file src/test/resources/inputs/FILE as the game command does,
	 * asserts that the game did not stop and that these steps were printed in this order; returns the print.
	 */
	static String playFile(String file, String... steps) throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Throwable stop = new GameRun(new PrintStream(printed)).play(Files.readAllLines(Paths.get("src/test/resources/inputs/" + file)));
		String out = printed.toString();
		assertNull(out, stop);
		assertSteps(out, steps);
		return out;
	}

	/**
	 * Two game commands at once, one JVM each, against the server at url: device DEVICE-a plays inputs/PREFIX-a.txt and
	 * DEVICE-b inputs/PREFIX-b.txt (more -D options beside); returns what each printed.
	 */
	static String[] playTwo(File folder, String url, String prefix, String device, String... options) throws Exception
	{
		Process[] players = new Process[2];
		String[] printed = new String[2];
		try
		{
			for (int i = 0; i < 2; i++)
			{
				String name = i == 0 ? "-a" : "-b";
				List<String> command = new ArrayList<>(List.of("-Dfederation.url=" + url, "-Ddevice.id=" + device + name,
						"-Dgame.input=src/test/resources/inputs/" + prefix + name + ".txt"));
				command.addAll(List.of(options));
				players[i] = startApart(new File(folder, "player" + name + ".txt"), command);
			}
			for (Process player : players)
				assertTrue("a player did not end", player.waitFor(8, java.util.concurrent.TimeUnit.MINUTES));
		}
		finally
		{
			for (Process player : players)
				if (player != null)
					player.destroyForcibly();
		}
		for (int i = 0; i < 2; i++)
			printed[i] = new String(Files.readAllBytes(new File(folder, i == 0 ? "player-a.txt" : "player-b.txt").toPath()));
		return printed;
	}

	/**
	 * A new start of the app: the game command in a JVM of its own with these -D options (-Dgame.input=FILE,
	 * -Dgame.data=DIR, -Dfederation.url=URL ...); returns what it printed (a stop in the game prints "game stopped").
	 */
	static String playApart(String... options) throws Exception
	{
		File log = File.createTempFile("game-run", ".txt");
		Process game = startApart(log, List.of(options));
		try
		{
			assertTrue("the game did not end", game.waitFor(8, java.util.concurrent.TimeUnit.MINUTES));
		}
		finally
		{
			game.destroyForcibly();
		}
		return new String(Files.readAllBytes(log.toPath()));
	}

	/** Starts the game command (this class's test) in a JVM of its own with these -D options, its print into log. */
	static Process startApart(File log, List<String> options) throws IOException
	{
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Drobolectric.usePreinstrumentedJars=false"));
		command.addAll(options);
		command.addAll(List.of("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"org.junit.runner.JUnitCore", GameRun.class.getName()));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** Asserts that these steps stand in what a run printed, in this order. */
	static void assertSteps(String out, String... steps)
	{
		int at = 0;
		for (String step : steps)
		{
			at = out.indexOf(step, at);
			assertTrue(step + " missing in order:\n" + out, at >= 0);
		}
	}

	/** The app's data folder: files (the record stores), shared_prefs ... */
	static File dataFolder()
	{
		return RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
	}

	/** Copies the files under from into to, over those of the same name. */
	static void copy(File from, File to) throws IOException
	{
		File[] files = from.listFiles();
		if (files == null)
			return;
		to.mkdirs();
		for (File file : files)
			if (file.isDirectory())
				copy(file, new File(to, file.getName()));
			else
				Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private Throwable start(List<String> lines) throws Exception
	{
		if (System.getProperty("device.id") != null)
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device.id"));
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		out.println("activity " + activity.getClass().getSimpleName() + ", MIDlet " + GameActivity.getMidlet().getClass().getSimpleName()
				+ ", canvas " + Display2.getInstance(activity).getCurrent().getClass().getSimpleName());
		canvas = Display2.getInstance(activity).getCurrent();
		Field surface = Canvas2.class.getDeclaredField("surface");
		surface.setAccessible(true);
		renderer = surface.get(canvas);
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			Class<?> type = method.getReturnType();
			Object none = null;
			if (method.getName().equals("glGetString"))
				none = GlDriver.glGetString((Integer) args[0]);
			else if (type == boolean.class)
				none = Boolean.FALSE;
			else if (type == int.class)
				none = Integer.valueOf(0);
			else if (type == float.class)
				none = Float.valueOf(0);
			return none;
		});
		call("onSurfaceCreated", gl, null);
		call("onSurfaceChanged", gl, 1280, 720);
		((View) canvas.getViewHandle()).onWindowFocusChanged(true);
		for (int i = 0; i < 100 && GameCanvas.frameState == 0; i++)
			Thread.sleep(20);
		observe();
		SecurityManager host = System.getSecurityManager();
		System.setSecurityManager(new ExitCatcher());
		try
		{
			playLines(lines);
		}
		catch (Exception e)
		{
			Throwable stop = e instanceof InvocationTargetException ? e.getCause() : e;
			out.println("game stopped: " + stop);
			// the game's own exit ends the run as it ends the app: no failure
			if (stop instanceof GameExit)
				return null;
			stop.printStackTrace(out);
			return stop;
		}
		finally
		{
			System.setSecurityManager(host);
		}
		return null;
	}

	/** The game's System.exit, refused by ExitCatcher: it ends the play where the app would end. */
	static class GameExit extends SecurityException
	{
		GameExit(int status)
		{
			super("System.exit(" + status + ")");
		}

		@Override
		public String toString()
		{
			return getMessage();
		}
	}

	/** While the game plays, its System.exit (GLLib.quitApp) ends the play instead of the host's JVM. */
	@SuppressWarnings("removal")
	static class ExitCatcher extends SecurityManager
	{
		@Override
		public void checkExit(int status)
		{
			throw new GameExit(status);
		}

		@Override
		public void checkPermission(java.security.Permission permission)
		{
		}
	}

	void playLines(List<String> lines) throws Exception
	{
		for (String line : lines)
		{
			String[] word = line.trim().split("\\s+");
			if (word[0].length() == 0 || word[0].startsWith("#"))
				continue;
			int since = lineStart;
			lineStart = printed.size();
			if (word[0].equals("wait"))
				frames(Integer.parseInt(word[1]));
			else if (word[0].equals("until"))
			{
				String text = line.trim().substring(5, line.trim().lastIndexOf(' ')).trim();
				int limit = Integer.parseInt(word[word.length - 1]);
				for (int i = 0; !new String(printed.toByteArray(), since, printed.size() - since).contains(text); i++)
				{
					if (i == limit)
						throw new TimeoutException("until " + text + ": not printed in " + limit + " frames");
					frames(1);
				}
			}
			else if (word[0].equals("tap"))
			{
				out.println("> tap " + word[1] + " " + word[2]);
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				frames(1);
				touch(MotionEvent.ACTION_UP, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				frames(1);
			}
			else if (word[0].equals("drag"))
			{
				out.println("> drag " + word[1] + " " + word[2] + " " + word[3] + " " + word[4] + " " + word[5]);
				float x1 = Float.parseFloat(word[1]), y1 = Float.parseFloat(word[2]);
				float x2 = Float.parseFloat(word[3]), y2 = Float.parseFloat(word[4]);
				int steps = Integer.parseInt(word[5]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				frames(1);
				for (int i = 1; i <= steps; i++)
				{
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
					frames(1);
				}
				touch(MotionEvent.ACTION_UP, x2, y2);
				frames(1);
			}
			else if (word[0].equals("key"))
			{
				out.println("> key " + word[1]);
				int code = Integer.parseInt(word[1]);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				frames(1);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				frames(1);
			}
			else if (word[0].equals("seed"))
				MathUtils.setSeed(Long.parseLong(word[1]));
			else if (word[0].equals("focus"))
			{
				out.println("> focus " + word[1]);
				boolean gained = word[1].equals("1");
				((View) canvas.getViewHandle()).onWindowFocusChanged(gained);
				for (int i = 0; i < 100 && (GameCanvas.frameState != 0) != gained; i++)
					Thread.sleep(20);
			}
			else
				out.println("? " + line);
		}
	}

	void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((View) canvas.getViewHandle()).dispatchTouchEvent(event);
		event.recycle();
	}

	/** Renders this many frames, running the UI thread's tasks after each. */
	void frames(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
		{
			long start = System.currentTimeMillis();
			call("onDrawFrame", gl);
			shadowOf(Looper.getMainLooper()).idle();
			observe();
			long rest = FRAME_MS - (System.currentTimeMillis() - start);
			if (rest > 0)
				Thread.sleep(rest);
		}
	}

	private void call(String name, Object... args) throws Exception
	{
		for (Method method : renderer.getClass().getMethods())
			if (method.getName().equals(name) && method.getParameterCount() == args.length)
			{
				method.invoke(renderer, args);
				return;
			}
		throw new NoSuchMethodException(name);
	}

	private static Object dialogText(GuiLayer dialog, String name) throws Exception
	{
		Field field = DialogQueue.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(dialog);
	}

	/** Prints the states, options and active layers that changed since the last frame. */
	@SuppressWarnings("unchecked")
	void observe() throws Exception
	{
		Object state = com.solsatra.android.GAND.states2.GameStateManager.getInstance().getCurrentState();
		String name = state == null ? "none" : state.getClass().getSimpleName();
		if (!name.equals(lastState))
			out.println("states2.GameStateManager: " + name);
		lastState = name;
		Object match = com.solsatra.android.GAND.state.GameStateManager.getInstance().getCurrent();
		String matchName = match == null ? "none" : match.getClass().getSimpleName();
		if (lastMatchState != null && !matchName.equals(lastMatchState) || lastMatchState == null && match != null)
			out.println("state.GameStateManager: " + matchName);
		boolean entered = !matchName.equals(lastMatchState);
		lastMatchState = matchName;
		Arena arena = Arena.getInstance();
		if (arena != null)
		{
			// a shot (MainGameState, or the opponent's balls rolling while this side watches: SteeringState), each ball
			// that leaves the table meanwhile (into a pocket), then the turn's outcome when the next shot is to be aimed,
			// or the match's at its result
			if (shooter == null && (matchName.equals("MainGameState") || matchName.equals("SteeringState") && !arena.isHost && !BallRenderer.isAllStopped()))
				shooter = arena.isHost;
			for (Ball ball : new ArrayList<>(BallRenderer.getAllBalls()))
			{
				Integer was = ballStates.put(ball, ball.state);
				if (shooter != null && was != null && was == 0 && ball.state != 0)
					out.println("pot: ball " + ball.getColor() + " by the " + (shooter ? "player" : "opponent"));
			}
			if (entered && matchName.equals("ResultState"))
			{
				out.println("match: " + (arena.isBusy() ? "won" : "lost"));
				shooter = null;
			}
			else if (shooter != null && entered && (matchName.equals("ControlPanelScene") || matchName.equals("RotateWheelScene") || matchName.equals("SteeringState")))
			{
				out.println("turn: " + (arena.isHost == shooter ? "kept by the " : "passes to the ") + (arena.isHost ? "player" : "opponent"));
				shooter = null;
			}
		}
		String options = "language " + Strings.getLanguage() + ", sound " + (SoundManager.isPlaying() ? "on" : "off");
		if (!options.equals(lastOptions))
			out.println("options: " + options);
		lastOptions = options;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (androidDialogsShown.add(dialog))
				out.println("android dialog " + dialog.getClass().getSimpleName()
						+ (dialog instanceof AlertDialog ? ": " + ((ShadowAlertDialog) shadowOf(dialog)).getMessage() : ""));
		Field instance = LayerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object manager = instance.get(null);
		if (manager == null)
			return;
		Field list = LayerManager.class.getDeclaredField("layerList");
		list.setAccessible(true);
		TreeSet<Integer> now = new TreeSet<>();
		for (GuiLayer layer : new ArrayList<>((List<GuiLayer>) list.get(manager)))
			if (layer.isActive())
			{
				now.add(layer.layerId);
				if (layer instanceof DialogQueue && dialogsShown.add(layer))
					out.println("dialog " + dialogText(layer, "text") + " / " + dialogText(layer, "desc"));
			}
		for (Integer id : now)
			if (!activeLayers.contains(id))
				out.println("layer " + id + " activated");
		for (Integer id : activeLayers)
			if (!now.contains(id))
				out.println("layer " + id + " deactivated");
		activeLayers = now;
	}
}
