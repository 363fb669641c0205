package com.solsatra.android.GAND.GloftMPMP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;

import javax.microedition.midlet.MIDlet;

/**
 * Start command 1: the game as a user starts it. Robolectric launches the launcher activity of the
 * manifest, follows each activity it starts, runs the main looper task by task and prints what the
 * user sees each time it changes. It ends on the licence screen, refused.
 *
 *     mvn -B -q test -Dtest=UserLaunch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(GameTestRunner.class)
public class UserLaunch
{
	@Test
	public void run() throws Exception
	{
		launch(System.out);
	}

	/** Launches the app and returns the activity it ends on. */
	static Activity launch(PrintStream out) throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		out.println("launcher starts " + launcher.activityInfo.name);
		intent.setClassName(context, launcher.activityInfo.name);
		Activity activity = null;
		while (intent != null)
		{
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			String seen = show(out, activity, null);
			seen = runLooper(out, activity, seen);
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null)
				out.println(activity.getClass().getSimpleName() + " starts " + intent.getComponent().getClassName());
		}
		out.println("licence checked: " + (MIDlet.bDb ? "passed" : "refused")
				+ (activity instanceof SolsatraDRM ? " (error " + ((SolsatraDRM) activity).errorCode + ")" : ""));
		return activity;
	}

	/**
	 * Runs the main looper one task at a time, printing the screen when it changes, until the
	 * licence check's worker has nothing more to post (two quiet seconds).
	 */
	private static String runLooper(PrintStream out, Activity activity, String seen) throws InterruptedException
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 2000)
		{
			if (looper.isIdle())
			{
				Thread.sleep(20);
				continue;
			}
			looper.runOneTask();
			seen = show(out, activity, seen);
			quietSince = System.currentTimeMillis();
		}
		return seen;
	}

	private static String show(PrintStream out, Activity activity, String seen)
	{
		String now = ScreenPrinter.describe(activity);
		if (!now.equals(seen))
			out.print(now);
		return now;
	}
}
