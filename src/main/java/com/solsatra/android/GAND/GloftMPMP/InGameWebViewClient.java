/*
 * Drives the in-game browser web view. Page start shows progress, and finish hides it and injects
 * the configured script. Both callbacks skip their work while skipNextPageEvent is set, and
 * onPageStarted then clears the flag. In exit-prefix mode only exit-prefix URLs are intercepted.
 * Otherwise custom schemes map to activity actions, returning true for each one consumed.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InGameWebViewClient extends WebViewClient
{
	final InGameBrowserActivity activity;
	
	InGameWebViewClient(InGameBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void onPageFinished(WebView view, String url)
	{
		if(!activity.skipNextPageEvent)
		{
			// hide loading
			activity.hideProgress();
			
			try 
			{
				// inject script
				if(!TextUtils.isEmpty(InGameBrowserActivity.injectedScript) && !url.startsWith(InGameBrowserActivity.exitPrefix)) 
				{
					String jsCode = "javascript:" + InGameBrowserActivity.injectedScript;
					view.loadUrl(jsCode);
				}
			} 
			catch (Exception ex) 
			{	
			}
		}
	}

	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if(!activity.skipNextPageEvent)
		{	
			// Exit URLs are also checked here, so one loaded through loadUrl rather than a link
			// still closes the browser. The prefix is stripped before handleExitData.
			if(InGameBrowserActivity.exitPrefixMode && url.startsWith(InGameBrowserActivity.exitPrefix)) 
			{
				InGameBrowserActivity.handleExitData(url.replace(InGameBrowserActivity.exitPrefix, ""));
				activity.exit();
				return;
			} 
			// show loading
			activity.showProgress();
		}
		// The flag is cleared on every start, so once set it skips exactly one page start.
		activity.skipNextPageEvent = false;
	}
	
	@Override 
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
        activity.runOnUiThread(new InGameErrorDialogRunnable(this, view));
	}
	
	@Override 
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
    	super.onReceivedSslError(view, handler, error);
	}
	
	@Override 
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean ret = false;
		
		// In exit-prefix mode every other URL returns false and loads normally.
		if(InGameBrowserActivity.exitPrefixMode)
		{
			if(url.startsWith(InGameBrowserActivity.exitPrefix)) 
			{
				InGameBrowserActivity.handleExitData(url.replace(InGameBrowserActivity.exitPrefix, ""));
				activity.exit();
				ret = true;
			}
		}
		else
		{
			// exit:checkreward:abc stores abc as rewardUrl and closes the browser; checkreward:abc
			// stores it and stays open.
			if(url.startsWith("exit:checkreward:"))
			{
				InGameBrowserActivity.rewardUrl = url.replace("exit:checkreward:", "");
				activity.exit();
				ret = true;
			}
			else if(url.startsWith("checkreward:"))
			{
				InGameBrowserActivity.rewardUrl = url.replace("checkreward:", "");
				ret = true;
			}
			else if(url.startsWith("play:"))
			{
				// play:com.a.b?x=1 launches com.a.b. A missing app yields a null intent whose
				// exception is swallowed, and the URL is still consumed.
				try 
				{
					// get app package name
					url = url.replace("play:", "");
					String[] split = url.split("[?]");
					String packageName = split[0];
					// get intent and start it
					Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					activity.startActivity(intent);
				} 
				catch (Exception ex) 
				{
				}
				
				ret = true;
			} 
			else if (url.startsWith("mailto:") || url.startsWith("instagram://")) 
			{
				try 
				{
					// The link is parsed as an intent URI and started; failures are ignored.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					activity.startActivity(intent);
				} 
				catch (Exception ex) 
				{
				}
				
				ret = true;
			}
			else if(url.startsWith("goto:"))
			{
				// goto: links are consumed with no action.
				ret = true;
			}
			else if(url.equals("exit:") || url.equals("unavailable:"))
			{
				activity.exit();
				ret = true;
			}
			else if(url.startsWith("market://"))
			{
				activity.openMarket(url);
				ret = true;
			}
			else if(url.startsWith("amzn://")) 
			{
				activity.openAmazon(url);
				ret = true;
			}
			else if(url.contains("www.amazon.com")) 
			{
				url = url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
				activity.openAmazon(url);
				ret = true;
			}
			else if(url.startsWith("skt:")) 
			{
				url = url.replaceAll("skt:", "");
				activity.openSkt(url);
				ret = true;
			}
			else if(url.startsWith("link:")) 
			{
				url = url.replaceAll("link:", "");
				if(url.contains("www.amazon.com")) 
				{
					url = url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
					activity.openAmazon(url);
					ret = true;
				} 
				else 
				{
					InGameBrowserActivity.openLink(url);
					ret = true;
				}
			}
			else
			{
				if(url.contains("/redir/"))
				{
					// SKTMARKET redirects lose &pp=1 and reload in this view; other redirects load
					// as they are.
					if(url.contains("type=SKTMARKET")) 
					{
						url = url.replaceAll("&pp=1", "");
						view.loadUrl(url);
						ret = true;
					}
					else
						ret = false;
				}
				else 
				{	
					if(url.contains("store.example/support/") || url.contains("store.example/bannedaccount/")) 
					{
						// Support and banned-account pages reload through their /webview/ path.
						// When hitId is present, &lang= and the code at langIndex are appended.
						// skipNextPageEvent is set first so that this load skips progress and exit
						// handling.
						String newUrl = url.replace("/support/", "/webview/");
						if(newUrl.indexOf("hitId") != -1) 
							newUrl += ("&lang=" + InGameBrowserActivity.langCodes[InGameBrowserActivity.langIndex]);
						
						activity.skipNextPageEvent = true;
						view.loadUrl(newUrl);
						ret = true;
					}
				}
			}
		}
		
		// Anything not matched above returns false, and the WebView loads it.
		return ret;
	}
}
