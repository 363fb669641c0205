package com.solsatra.android.GAND.GloftMPMP;

import android.util.Log;

/**
 * The social code's log: codes and messages go to the Android log under "GameLog".
 */
public class GameLog
{
	public void dump(String[] data)
	{
		for (String line : data)
			Log.d("GameLog", line);
	}

	public void info(int code, String message)
	{
		Log.i("GameLog", code + ": " + message);
	}

	public void warning(int code, String message)
	{
		Log.w("GameLog", code + ": " + message);
	}

	public void error(int code, String message)
	{
		Log.e("GameLog", code + ": " + message);
	}
}
