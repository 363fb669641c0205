package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.GAND.GloftMPMP.PushNotification.PushHelper;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.batch.SpriteBatch;

import javax.microedition.app.GameActivity;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Display2;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas. The GL renderer (SpriteBatch) is set up when the surface comes; each rendered
 * frame sets the frame clock, runs GameLifecycle, which drives the game's states
 * (states2.GameStateManager, from InitState on), and draws the batch. Touches go through
 * GameLifecycle's pointer methods and keys straight to VirtualPad, where the states and layers read them.
 */
public class Game extends GLLib
{
	final MIDlet midlet;
	final Display2 display;
	/** A new GL surface: the renderer is set up on its first size. */
	private boolean surfaceCreated = false;

	public Game(MIDlet midlet, Display2 display)
	{
		this.midlet = midlet;
		this.display = display;
	}

	public void init()
	{
		GameLifecycle.create();
		GameLifecycle.getInstance().initEngine();
		PushHelper.init(GameActivity.instance);
		display.setCurrent(this);
	}

	public void pause()
	{
		GameLifecycle.getInstance().onPause();
	}

	/** Focus is back (after GameActivity.resumeGame): the game resumes. */
	@Override
	public void onFocusGained()
	{
		GameLifecycle.getInstance().onResume();
	}

	public void destroy()
	{
		GameLifecycle.getInstance().onDestroy();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		surfaceCreated = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLLib.setSurfaceSize(width, height);
		if (surfaceCreated)
			SpriteBatch.init();
		else
			SpriteBatch.updateViewport();
		surfaceCreated = false;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		GLLib.updateFrameTime();
		GameLifecycle.getInstance().onUpdate();
		SpriteBatch.flush();
	}

	@Override
	protected void onPointerPressed(int x, int y)
	{
		GameLifecycle.getInstance().onPointerDown(x, y);
	}

	@Override
	protected void onPointerDragged(int x, int y)
	{
		GameLifecycle.getInstance().onPointerMove(x, y);
	}

	/** A cancelled touch (x -1) ends where the pointer last was. */
	@Override
	protected void onPointerReleased(int x, int y)
	{
		if (x < 0)
		{
			x = VirtualPad.touchX;
			y = VirtualPad.touchY;
		}
		GameLifecycle.getInstance().onPointerRelease(x, y);
	}

	@Override
	protected void onKeyDown(int keyCode)
	{
		VirtualPad.pressVKey(keyCode);
	}

	@Override
	protected void onKeyUp(int keyCode)
	{
		VirtualPad.releaseVKey(keyCode);
	}
}
