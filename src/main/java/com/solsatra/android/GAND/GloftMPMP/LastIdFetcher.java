/*
 * A background thread that requests the last-id URL with LAST_ID replaced by getLastId(). It hands
 * the parsed JSON to handleResponse with true, then clears lastIdThread.
 */
package com.solsatra.android.GAND.GloftMPMP;

import org.json.JSONException;
import org.json.JSONObject;

final class LastIdFetcher extends Thread
{
	@Override
	public void run()
	{
		// fetch latest support message
		String url = InGameBrowserActivity.lastIdUrl.replace("LAST_ID", InGameBrowserActivity.getLastId());
		String response = InGameBrowserActivity.fetchResponse(url, InGameBrowserActivity.encodeParams(InGameBrowserActivity.requestParams));
		try
		{
			// A null response becomes the text "null", which is not a JSON object, so it falls
			// into the empty catch.
			JSONObject json = new JSONObject("" + response);
			InGameBrowserActivity.handleResponse(json, true);
		}
		catch (JSONException ex)
		{
		}
		
		InGameBrowserActivity.lastIdThread = null;
	}
}
