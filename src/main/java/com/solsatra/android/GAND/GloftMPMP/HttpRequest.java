package com.solsatra.android.GAND.GloftMPMP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET at a time on its own thread for GlobalDeviceIdManager, which polls isBusy() and then
 * reads responseCode (0 when no answer came) and responseBody (null without a body).
 */
public class HttpRequest
{
	public volatile int responseCode;
	public volatile String responseBody;
	private volatile boolean busy;

	public boolean isBusy()
	{
		return busy;
	}

	/** Sends a GET of url followed by params (url ends with "?"). */
	public void sendRequest(final String url, final String params)
	{
		responseCode = 0;
		responseBody = null;
		busy = true;
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(url + params).openConnection();
					connection.setConnectTimeout(30000);
					connection.setReadTimeout(30000);
					responseCode = connection.getResponseCode();
					InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null)
					{
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int count;
						while ((count = in.read(buffer)) > 0)
							out.write(buffer, 0, count);
						in.close();
						responseBody = out.toString("UTF-8");
					}
					connection.disconnect();
				}
				catch (Exception ex)
				{
					DebugLog.logException(ex);
				}
				busy = false;
			}
		}.start();
	}

	public void release()
	{
		responseBody = null;
	}
}
