package com.solsatra.android.GAND.GloftMPMP;

import android.util.Log;

import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.online.Online;

/**
 * The social code's log: codes and messages go to the Android log under "GameLog", and the
 * Facebook outcomes on to the social worker: info carries the login states, warning the post
 * results and error the invite results.
 */
public class GameLog
{
	public void dump(String[] data)
	{
		for (String line : data)
			Log.d("GameLog", line);
		GameLifecycle.processFriendIds(data);
	}

	public void info(int code, String message)
	{
		Log.i("GameLog", code + ": " + message);
		forward(0, code, message);
	}

	public void warning(int code, String message)
	{
		Log.w("GameLog", code + ": " + message);
		forward(1, code, message);
	}

	public void error(int code, String message)
	{
		Log.e("GameLog", code + ": " + message);
		forward(2, code, message);
	}

	private static void forward(int type, int code, String message)
	{
		if (Online.facebookWorker != null)
			Online.facebookWorker.handleResponse(type, code, message);
	}
}
