package com.solsatra.android.GAND.GloftMPMP;

import android.webkit.WebView;

/**
 * On the UI thread (WebView needs it): the browser's user agent, which downloads send.
 */
class InitRunnable implements Runnable
{
	final SdkManager sdk;

	InitRunnable(SdkManager sdk)
	{
		this.sdk = sdk;
	}

	@Override
	public void run()
	{
		if (SdkManager.webView == null)
			SdkManager.webView = new WebView(SdkManager.activity);
		SdkManager.userAgent = SdkManager.webView.getSettings().getUserAgentString();
	}
}
