package com.solsatra.android.GAND.GloftMPMP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads sdk.downloadUrl into DownloadConfig.downloadPath while the progress dialog shows it.
 * On success the callback gets the file's path; on any failure the error message shows
 * (SdkManager.onFinished).
 */
class ProgressTask implements Runnable
{
	final SdkManager sdk;
	final ResultCallback callback;

	ProgressTask(SdkManager sdk, ResultCallback callback)
	{
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		SdkManager.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				sdk.dialog = new DownloadDialog(SdkManager.activity);
				sdk.dialog.show();
			}
		});
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(sdk.downloadUrl).openConnection();
			if (SdkManager.userAgent != null)
				connection.setRequestProperty("User-Agent", SdkManager.userAgent);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int length = connection.getContentLength();
			String name = sdk.downloadUrl.substring(sdk.downloadUrl.lastIndexOf('/') + 1);
			File file = new File(DownloadConfig.downloadPath, name.length() == 0 ? "download.bin" : name);
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			try
			{
				FileOutputStream out = new FileOutputStream(file);
				try
				{
					byte[] buffer = new byte[8192];
					int total = 0;
					for (int count; (count = in.read(buffer)) > 0;)
					{
						out.write(buffer, 0, count);
						total += count;
						if (length > 0 && sdk.dialog != null)
							sdk.dialog.setProgress((int) (total * 100L / length));
					}
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			SdkManager.activity.runOnUiThread(new JDialogDismisser(this));
			DownloadConfig.resumeEnabled = false;
			callback.onSuccess(file.getPath());
		}
		catch (Exception e)
		{
			sdk.onFinished(callback);
		}
	}
}
