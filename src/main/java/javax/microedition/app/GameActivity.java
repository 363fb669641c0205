package javax.microedition.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.app.facebook.FacebookHelper;
import com.solsatra.gllib.GLLib;

import javax.microedition.lcdui.Canvas2;
import javax.microedition.lcdui.Display2;
import javax.microedition.lcdui.Listener;
import javax.microedition.midlet.MIDlet;

/**
 * The activity that hosts the MIDlet: it creates the MIDlet named by the "MIDlet-1" property and
 * starts it (its canvas shows itself through Display2.setCurrent). Keys go to the canvas. Focus
 * changes of the canvas pause and resume the MIDlet through pauseGame and resumeGame. The
 * activity's lifecycle is handed on to FacebookHelper.
 */
public class GameActivity extends Activity
{
	public static GameActivity instance = null;
	public static boolean ignoreFocusChanges = false;
	public static boolean ignoreFocusGain = false;
	public static boolean ignoreQueuedFocusGain = false;

	private static MIDlet midlet = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		MIDlet.gameActivity = this;
		DeviceInfo.setContext(this);
		GLLib.setActivity(this);
		FacebookHelper.onCreate(savedInstanceState);
	}

	/**
	 * Starts the MIDlet, unless this activity already finishes (Start hands over to the licence
	 * check or to a new Start) or the device can't run the game.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		FacebookHelper.onStart();
		if (isFinishing() || DeviceInfo.unsupported)
			return;
		try
		{
			if (midlet == null)
				midlet = (MIDlet) Class.forName(getAppProperty("MIDlet-1")).newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException("MIDlet-1: " + getAppProperty("MIDlet-1"), e);
		}
		midlet.startApp();
		// A MIDlet that outlived an earlier activity keeps its canvas: it is shown again here.
		Canvas2 canvas = Display2.getInstance(this).getCurrent();
		if (canvas != null)
		{
			View view = (View) canvas.getViewHandle();
			if (view.getParent() != null && view.getRootView() != getWindow().getDecorView())
			{
				((ViewGroup) view.getParent()).removeView(view);
				Display2.getInstance(this).setCurrent(canvas);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FacebookHelper.onResume();
	}

	@Override
	protected void onDestroy()
	{
		FacebookHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		FacebookHelper.onActivityResult(requestCode, resultCode, data);
	}

	public static MIDlet getMidlet()
	{
		return midlet;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		Canvas2 canvas = Display2.getInstance(this).getCurrent();
		if (canvas != null && canvas.getViewHandle().onKeyEvent(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The keyguard is up: the game waits for it before resuming.
	 */
	public static boolean isLocked()
	{
		KeyguardManager keyguard = (KeyguardManager) instance.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguard != null && keyguard.inKeyguardRestrictedInputMode();
	}

	public void pauseGame()
	{
		if (midlet != null)
			midlet.pauseApp();
	}

	public void resumeGame()
	{
		if (midlet != null)
			midlet.startApp();
	}

	/** The app property with this name. */
	public String getAppProperty(String key)
	{
		return MIDlet.a(this, key);
	}

	/** Sets the orientation by the name of its ActivityInfo constant, e.g. "SCREEN_ORIENTATION_LANDSCAPE". */
	public void setOrientation(String orientation)
	{
		try
		{
			setRequestedOrientation(ActivityInfo.class.getField(orientation).getInt(null));
		}
		catch (Exception e)
		{
		}
	}

	/** Exit, first step: the MIDlet is destroyed. */
	public void destroyGame()
	{
		if (midlet != null)
		{
			midlet.destroyApp(true);
			midlet = null;
		}
	}

	/** Exit, last step: the activity closes. */
	public void closeActivity()
	{
		finish();
	}
}
