package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.gllib.federation.Nvs;
import com.solsatra.gllib.federation.RequestType;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server (this URL, the check address) which update this version has. Its reply,
 * whatever the status code, goes to Nvs as the version check's result (kind PANDORA_URL, the eve
 * init of GameLifecycle.onFederationResponse), which sets the update status on the game thread;
 * a check that fails keeps the stored status.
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
		int code = 0;
		String body = null;
		Exception error = null;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			code = connection.getResponseCode();
			body = UpdateManager.readStream(code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
		}
		catch (Exception e)
		{
			error = e;
		}
		Nvs.post(new HttpResult(RequestType.PANDORA_URL, body, null, "nvs", error != null ? 0 : code, url, error));
	}
}
