package com.solsatra.android.GAND.GloftMPMP;

import android.content.Context;
import android.util.Log;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * GlobalDeviceIdManager's log (the Android log under "DebugLog") and its small files in the app's
 * private storage.
 */
public class DebugLog
{
	public static void logInfo(String message)
	{
		Log.i("DebugLog", message);
	}

	public static void logError(String message)
	{
		Log.e("DebugLog", message);
	}

	public static void logException(Exception ex)
	{
		Log.e("DebugLog", ex.toString(), ex);
	}

	/** Writes the file whole; false when it can't be written. */
	public static boolean saveFile(String name, byte[] data)
	{
		try
		{
			FileOutputStream out = DeviceInfo.getContext().openFileOutput(name, Context.MODE_PRIVATE);
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (Exception ex)
		{
			logException(ex);
			return false;
		}
	}

	/** The whole file, or null when there is none. */
	public static byte[] loadFile(String name)
	{
		try
		{
			FileInputStream in = DeviceInfo.getContext().openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			in.close();
			return out.toByteArray();
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/** The UTF-8 text of data from offset on. */
	public static String bytesToString(byte[] data, int offset)
	{
		return new String(data, offset, data.length - offset, Charset.forName("UTF-8"));
	}
}
