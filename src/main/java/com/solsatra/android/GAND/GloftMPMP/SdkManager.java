/*
 * Holds a downloader's state in static fields that every instance overwrites. The constructor
 * enables resume, applies languageCode and posts InitRunnable. download either posts a no-network
 * notice or runs a ProgressTask on its own thread. onFinished turns resume off, dismisses any
 * dialog and, unless messageSuppressed, posts the result message.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.solsatra.android.wrapper.DeviceInfo;

import java.util.Locale;

public class SdkManager
{
	public static long startTime;
	public static boolean showErrors = true;

	public static int maxRetries;
	public static int retryCount;

	public static boolean messageSuppressed;
	public static boolean debugMode = false;

	public static String languageCode = null;
	/** The language of the update server's pages, set by UpdateManager.setLocale. */
	public static String locale = null;

	public static String downloadingText = null;
	public static String downloadFinishedText = null;
	public static String ioErrorText = null;
	public static String exceptionText = null;
	public static String networkErrorText = null;
	public static String unknownErrorText = null;
	public static String cancelText;

	public static Activity activity;

	static WebView webView = null;
	static String userAgent = null;
	String title = "", downloadUrl = "";
	DownloadDialog dialog = null;

	/**
	 * Writes the static activity and showErrors, so each new instance replaces them for all
	 * callers.
	 */
	SdkManager(Activity activity, boolean showErrors)
	{
		this.activity = activity;

		init();
		loadLocalizedStrings();
		this.showErrors = showErrors;
	}

	public static void applyLocale()
	{
		// Without languageCode the device locale stays in place. With a code such as fr, that
		// locale becomes the JVM default and the base context's resources switch to it.
		if(languageCode != null)
		{
			Locale locale = new Locale(languageCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config, null);
		}
	}

	private void init()
	{
		DownloadConfig.resumeEnabled = true;
		applyLocale();
		activity.runOnUiThread(new InitRunnable(this));
	}

	public void onFinished(ResultCallback resultCallback)
	{
		DownloadConfig.resumeEnabled = false;

		if(activity != null)
		{
			if(dialog != null)
				activity.runOnUiThread(new DialogDismisser(this));
		}

		if (!messageSuppressed)
		{
			activity.runOnUiThread(new ShowMessageDialogTask(this, resultCallback));
		}
	}

	public void download(String downloadUrl, ResultCallback resultCallback)
	{
		if(!DeviceInfo.isNetworkAvailable())
			activity.runOnUiThread(new NoNetworkRunnable(this, resultCallback));
		else
		{
			// Line breaks are removed, so a URL wrapped over two lines is joined into one.
			this.downloadUrl = downloadUrl.replaceAll("\n", "");

			Thread thread = new Thread(new ProgressTask(this, resultCallback));
			// NORM_PRIORITY + 2 gives priority 7.
			thread.setPriority(Thread.NORM_PRIORITY + 2);
			thread.start();
		}
	}

	/**
	 * Only five texts are loaded here; unknownErrorText and cancelText keep their current values.
	 */
	public void loadLocalizedStrings()
	{
		String temp = "";

		temp = activity.getString(R.string.string_error_io_exception);
		ioErrorText = (temp.equals("")) ? activity.getString(R.string.string_error_io_exception) : temp;

		temp = activity.getString(R.string.string_error_exception);
		exceptionText = (temp.equals("")) ? activity.getString(R.string.string_error_exception) : temp;

		temp = activity.getString(R.string.string_network_error);
		networkErrorText = (temp.equals("")) ? activity.getString(R.string.string_network_error) : temp;

		temp = activity.getString(R.string.string_downloading);
		downloadingText = (temp.equals("")) ? activity.getString(R.string.string_downloading) : temp;

		temp = activity.getString(R.string.string_download_finish_dialog_successfull);
        downloadFinishedText = (temp.equals("")) ? activity.getString(R.string.string_download_finish_dialog_successfull) : temp;
	}
}
