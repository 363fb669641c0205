/*
 * Stores the number of entries in a Graph response's data array in FacebookHelper.friendIndex,
 * then sets friendsFlowActive even when the response has no JSON body.
 */
package com.solsatra.app.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsJsonCallback implements GraphRequest.Callback {
	public void onCompleted(GraphResponse response) {
		JSONObject obj = response.getJSONObject();
		if (obj != null) {
			String jsonResult = "friend json: " + obj.toString();
			if (obj.has("data")) {
				JSONArray array = FacebookHelper.getJsonArray(obj, "data");
				// Reset first so a missing or unreadable array yields 0 rather than a stale count;
				// without a data key the old value is kept.
				FacebookHelper.friendIndex = 0;
				if (array != null) {
					FacebookHelper.friendIndex = array.length();
				}
			}
		}
		FacebookHelper.friendsFlowActive = true;
	}
}
