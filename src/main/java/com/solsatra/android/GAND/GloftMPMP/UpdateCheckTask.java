package com.solsatra.android.GAND.GloftMPMP;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server (this URL) for the new version's download link: a 200 answer's body is
 * the link, kept with status 1 (an update is there); anything else keeps the default status.
 * UpdateManager is ready afterwards either way.
 */
class UpdateCheckTask implements Runnable
{
	final String url;

	UpdateCheckTask(String url)
	{
		this.url = url;
	}

	@Override
	public void run()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				String link = UpdateManager.readStream(connection.getInputStream()).trim();
				if (!UpdateManager.isBlank(link))
				{
					UpdateManager.setDownloadLink(link);
					UpdateManager.setStatus(1);
				}
			}
			else
				UpdateManager.setStatus(UpdateManager.defaultStatus);
		}
		catch (Exception e)
		{
			UpdateManager.setStatus(UpdateManager.defaultStatus);
		}
		UpdateManager.ready = true;
	}
}
