/*
 * Drives the freemium web view. Page start and finish toggle the static loading flag and the
 * progress dialog, and load errors post an ErrorDialogRunnable. shouldOverrideUrlLoading routes
 * custom schemes and store links to the activity. A ctg=PLAY redirect leaves a fallback in
 * pendingRedirectUrl for a later play: link whose app cannot be launched.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.wrapper.DeviceInfo;

class FreemiumWebViewClient extends WebViewClient
{
	final IGPFreemiumActivity activity;
	
	FreemiumWebViewClient(IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void onPageFinished(WebView view, String url)
	{
		// hide loading
		activity.hideProgress();
		IGPFreemiumActivity.loading = false;
	}

	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		IGPFreemiumActivity.loading = true;
		// show loading
		activity.showProgress();
	}

    @Override 
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
        DeviceInfo.getActivity().runOnUiThread(new ErrorDialogRunnable(this, view));
	}
    
    @Override
	public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
	{
    	// Delegates to the default WebViewClient handling, which cancels the load.
    	super.onReceivedSslError(view, handler, error);
	}
	
	@Override 
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// play:com.a.b?x=1 launches com.a.b. If that app is missing, getLaunchIntentForPackage
		// returns null and addCategory throws, so the catch loads the pending URL once and clears
		// it.
		if(url.startsWith("play:"))
		{
			try 
			{
				// get app package name
				url = url.replace("play:", "");
				String[] split = url.split("[?]");
				String packageName = split[0];
				// get intent and start it
				Intent intent = DeviceInfo.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				DeviceInfo.getActivity().startActivity(intent);
			} 
			catch (Exception ex) 
			{
				// app could not be launched --> open pending web link
				if(activity.pendingRedirectUrl != null)
				{
					view.loadUrl(activity.pendingRedirectUrl);
					activity.pendingRedirectUrl = null;
				}
			}
		}
		else if(url.equals("exit:") || url.equals("unavailable:"))
		{
			activity.closeFreemium();
		}
		else if(url.startsWith("market://"))
		{
			activity.openMarket(url);
		}
		else if(url.startsWith("amzn://"))
		{
			activity.openAmazon(url);
		}
		else if(url.contains("www.amazon.com"))
		{
			url = url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
			activity.openAmazon(url);
		}
		else if(url.startsWith("skt:"))
		{
			url = url.replaceAll("skt:", "");
			activity.openSkt(url);
		}
		else if(url.startsWith("link:"))
		{
			url = url.replaceAll("link:", "");
			if(url.contains("www.amazon.com"))
			{
				url = url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
				activity.openAmazon(url);
			}
			else
				activity.openLink(url);
		}
		else
		{
			// A ctg=PLAY portal redirect stores a copy with t=game and ctg=FRINSTALL&old_ctg=PLAY
			// as the play: fallback.
			if(url.contains("portal.example/redir/"))
			{
				if(url.contains("ctg=PLAY"))
				{
					// web to f2f redirection
					String pendingUrl = url.replace("t=bundle", "t=game");
					pendingUrl = pendingUrl.replace("ctg=PLAY", "ctg=FRINSTALL&old_ctg=PLAY");
					activity.pendingRedirectUrl = pendingUrl;
				}
			
				// An SKT market redirect loses &pp=1, in the pending copy too when that was just
				// set, and reloads here. Other portal redirects return false so the WebView loads
				// them unchanged.
				if(url.contains("type=SKTMARKET") && url.contains("&pp=1"))
				{
					if(url.contains("ctg=PLAY"))
					{
						activity.pendingRedirectUrl = activity.pendingRedirectUrl.replaceAll("&pp=1", "");
					}
					url = url.replaceAll("&pp=1", "");
					view.loadUrl(url);
				}
				else
					return false;
			}
			else
				activity.openLink(url);
		}
		
		// true tells the WebView that the URL was handled here and must not be loaded.
		return true;
	}
}
