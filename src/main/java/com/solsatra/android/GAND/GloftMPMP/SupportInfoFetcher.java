/*
 * A one-shot background thread that requests the support base URL with ctg=SUPPORT and the encoded
 * request parameters. It hands the parsed JSON to handleResponse with false. A null or non-object
 * response is dropped by the empty catch.
 */
package com.solsatra.android.GAND.GloftMPMP;

import org.json.JSONException;
import org.json.JSONObject;

class SupportInfoFetcher extends Thread
{
	final InGameBrowserActivity activity;
	
	SupportInfoFetcher(InGameBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// fetch support information
		String url = InGameBrowserActivity.supportBaseUrl + "?ctg=SUPPORT";
		String response = InGameBrowserActivity.fetchResponse(url, InGameBrowserActivity.encodeParams(InGameBrowserActivity.requestParams));
		try
		{
			JSONObject json = new JSONObject("" + response);
			InGameBrowserActivity.handleResponse(json, false);
		}
		catch (JSONException ex)
		{
		}
	}
}
