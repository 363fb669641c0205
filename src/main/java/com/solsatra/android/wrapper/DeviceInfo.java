package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.solsatra.android.GAND.GloftMPMP.ActivityMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import javax.microedition.midlet.MIDlet;

import org.json.JSONObject;

/**
 * The wrapper's holder of the host context, device facts, user facts, input counters and small
 * preference files.
 */
public class DeviceInfo
{
	public static boolean debugEnabled = false;
	public static boolean blockFocusGain = false;
	/** Set by checkSupport when the device can't run the game: the host activity starts no game. */
	public static boolean unsupported = false;

	public static int touchX, touchY, pointerCount, lastKeyCode, frameCount;

	private static Context context = null;
	private static Activity activity = null;
	private static boolean forceRelease = false;
	private static String glRenderer, glVendor, glVersion, glExtensions;
	private static String age, gender, username;
	private static String assetText = null;

	public static void setContext(Context c)
	{
		context = c;
		if (c instanceof Activity)
			activity = (Activity) c;
	}

	public static Context getContext()
	{
		return context;
	}

	public static Activity getActivity()
	{
		return activity;
	}

	public static void setAge(String value)
	{
		age = value;
	}

	public static void setUserAge(String value)
	{
		age = value;
	}

	public static void setGender(String value)
	{
		gender = value;
	}

	public static void setUserGender(String value)
	{
		gender = value;
	}

	public static void setUsername(String value)
	{
		username = value;
	}

	private static SharedPreferences prefs(String file)
	{
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static int getIntPreference(String key, int def, String file)
	{
		return prefs(file).getInt(key, def);
	}

	public static String getStringPreference(String key, String def, String file)
	{
		return prefs(file).getString(key, def);
	}

	public static void setPreference(String key, String value, String file)
	{
		prefs(file).edit().putString(key, value).commit();
	}

	public static void setPreference(String key, int value, String file)
	{
		prefs(file).edit().putInt(key, value).commit();
	}

	public static void setGLInfo(String renderer, String vendor, String version, String extensions)
	{
		glRenderer = renderer;
		glVendor = vendor;
		glVersion = version;
		glExtensions = extensions;
	}

	public static String getGpuRenderer()
	{
		return glRenderer;
	}

	/** A dialog closed: the full-screen mode it broke is restored. */
	public static void onDialogDismissed()
	{
		if (activity != null)
			ImmersiveModeHelper.enableImmersiveMode(activity);
	}

	public static boolean isForceRelease()
	{
		return forceRelease;
	}

	public static void setForceRelease(boolean value)
	{
		forceRelease = value;
	}

	public static String getDeviceName()
	{
		return Build.MODEL;
	}

	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceOs()
	{
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getDeviceString()
	{
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + glRenderer;
	}

	public static String getCountry()
	{
		return Locale.getDefault().getCountry();
	}

	public static String getAndroidId()
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId()
	{
		return getAndroidId();
	}

	public static String getSerial()
	{
		return Build.SERIAL;
	}

	/** An id of this install, made once and kept in the preferences. */
	public static String getHdidfv()
	{
		String id = getStringPreference("hdidfv", null, "DEVICE_INFO");
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			setPreference("hdidfv", id, "DEVICE_INFO");
		}
		return id;
	}

	public static String getId()
	{
		return getHdidfv();
	}

	public static String encode(String value)
	{
		return value == null ? null : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
	}

	public static String decode(String value)
	{
		return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP));
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The body of a GET on this URL, or null when it fails. */
	public static String httpGet(String url)
	{
		HttpURLConnection connection = null;
		InputStream in = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			in = connection.getInputStream();
			return new String(readAll(in), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	/** An asset of the app, or null when there is none by that name. */
	public static InputStream getResourceAsStream(String name)
	{
		try
		{
			return context.getAssets().open(name.startsWith("/") ? name.substring(1) : name);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Reads a downloaded text asset: a JSON object of texts by language code, e.g.
	 * {"en":"A new version is out","fr":"..."}.
	 */
	public static void loadAsset(String path)
	{
		try
		{
			InputStream in = new FileInputStream(path);
			assetText = new String(readAll(in), "UTF-8");
			in.close();
		}
		catch (Exception e)
		{
			assetText = null;
		}
	}

	/** The loaded asset's text for this language, or its English text, or "". */
	public static String getLocalizedText(String language)
	{
		try
		{
			JSONObject texts = new JSONObject(assetText);
			return texts.optString(language, texts.optString("en", ""));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** The support page for this language: the URL-SUPPORT app property ("#LANG#" is replaced), or "" without one. */
	public static String getLocalizedUrl(String language)
	{
		String url = MIDlet.a(context, "URL-SUPPORT");
		return url == null ? "" : url.replace("#LANG#", language);
	}

	/**
	 * A blocked model (Start.blockedModels, GameSettings.blockedDevice) can't run the game:
	 * ActivityMessage tells the user, and true is returned.
	 */
	public static boolean checkSupport(Activity host, String message)
	{
		unsupported = GameSettings.blockedDevice;
		if (unsupported)
		{
			Intent intent = new Intent(host, ActivityMessage.class);
			intent.putExtra("warning_message", message == null || message.length() == 0
					? "This device is not supported." : message);
			intent.putExtra("orientation", GameSettings.orientation);
			host.startActivity(intent);
		}
		return unsupported;
	}
}
