/*
 * Returning true from onConsoleMessage marks every page console message as handled, so the WebView
 * does not log it.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class SilentWebChromeClient extends WebChromeClient
{
	final IGPFreemiumActivity activity;
	
	SilentWebChromeClient(IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public boolean onConsoleMessage (ConsoleMessage consoleMessage)
    {
        return true;
    }
}
