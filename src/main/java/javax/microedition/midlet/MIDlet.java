package javax.microedition.midlet;

import android.content.Context;
import android.os.PowerManager;

import java.io.InputStream;
import java.util.Properties;

import javax.microedition.app.GameActivity;

/**
 * The MIDlet the game extends: startApp, pauseApp and destroyApp call its onStartApp(),
 * onPauseApp() and onDestroyApp(). It also holds the wrapper's static launch flags that Start sets.
 * The app properties (MIDlet-Name, MIDlet-Version, GAME-PRODUCT-ID ...) are read from
 * assets/midlet.properties.
 */
public abstract class MIDlet
{
	public static final String PROPERTIES_FILE = "midlet.properties";

	/** The host activity. */
	public static GameActivity gameActivity;
	public static android.app.Activity launcherActivity;
	public static PowerManager bCV;

	public static boolean bBT, bBV, bBW, bBX, bBZ, bCa, bCb, bCe, bCf, bCh, bCi, bCy, bCB, bCC, bCH, bCI, bCJ,
			bCY, bCZ, bDa, bDb, bDh;
	public static int bCU, bDc;
	public static String VERSION, gameVersion;

	private static Properties properties = null;

	public abstract void onStartApp();

	protected abstract void onPauseApp();

	protected abstract void onDestroyApp(boolean unconditional);

	public void startApp()
	{
		onStartApp();
	}

	public void pauseApp()
	{
		onPauseApp();
	}

	public void destroyApp(boolean unconditional)
	{
		onDestroyApp(unconditional);
	}

	/**
	 * The app property with this name, or null when the properties file doesn't hold it.
	 */
	public static String a(Context context, String key)
	{
		if (properties == null && context != null)
		{
			Properties loaded = new Properties();
			try
			{
				InputStream in = context.getAssets().open(PROPERTIES_FILE);
				loaded.load(in);
				in.close();
			}
			catch (Exception e)
			{
			}
			properties = loaded;
		}
		return properties == null ? null : properties.getProperty(key);
	}

	public String getAppProperty(String key)
	{
		return a(gameActivity, key);
	}

	/**
	 * Called when the game is opened from a push notification. The push's launch intent already
	 * brings Start to the front, so nothing more is needed here.
	 */
	public static void onLaunchedFromPush()
	{
	}
}
