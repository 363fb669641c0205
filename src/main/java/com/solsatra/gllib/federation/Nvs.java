package com.solsatra.gllib.federation;

import com.solsatra.android.GAND.GloftMPMP.UpdateManager;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * The version check's reply (UpdateManager's check, answered by the update/check address): its
 * update status ("none", "optional", "optional_with_wifi", "required", "upgrade_required",
 * "upgrade_required_with_wifi") and the new version's link. The check's thread leaves the reply
 * here; update() parses it on the game thread and hands it to Downloader.dispatch, so
 * GameLifecycle.onFederationResponse reads the status from here.
 */
public class Nvs
{
	private static HttpResult pending;
	private static String body;
	private static String updateStatus;
	private static String assetUrl;

	/** The check's reply, from its thread. */
	public static synchronized void post(HttpResult result)
	{
		pending = result;
	}

	/**
	 * Each frame: a reply that came in is parsed (its link kept as the download link) and
	 * dispatched, once the game is past its boot (the update prompt it may push needs what the boot loads).
	 */
	public static void update() throws Exception
	{
		HttpResult result;
		synchronized (Nvs.class)
		{
			if (!GameLifecycle.isBooted())
				return;
			result = pending;
			pending = null;
		}
		if (result == null)
			return;
		body = result.getBody();
		updateStatus = null;
		try
		{
			JSONObject reply = new JSONObject(body);
			updateStatus = reply.optString("update", null);
			String link = reply.optString("link", "");
			if (link.length() > 0)
				UpdateManager.setDownloadLink(link);
		}
		finally
		{
			Downloader.dispatch(result);
		}
	}

	public static String getUpdateStatus()
	{
		return updateStatus;
	}

	/** Writes the last reply to the app's file of this name; a failure is only logged. */
	public static void saveFile(String name)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(new File(DeviceInfo.getContext().getFilesDir(), name));
			try
			{
				out.write(body.getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			GLLib.logException(e);
		}
	}

	public static void setAssetUrl(String url)
	{
		assetUrl = url;
	}
}
