/*
 * Turns a Graph API friends response into FacebookHelper's friend list. FacebookHelper.parseFriend
 * converts each element of the data array, the results are added to a new FriendList, and that
 * list replaces FacebookHelper.friendList.
 */
package com.solsatra.app.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsFetchCallback implements GraphRequest.Callback {
	public void onCompleted(GraphResponse response) {
		JSONObject obj = response.getJSONObject();
		// A response with no JSON body or no data key leaves friendList and both ready flags
		// unchanged.
		if (obj != null) {
			if (obj.has("data")) {
				try {
					JSONArray friendArr = obj.getJSONArray("data");

					String jsonString = "Friend amount:" + friendArr.length();

					ArrayList friendList = new ArrayList();
					for (int i = 0; i < friendArr.length(); i++) {
						JSONObject jsonObject = friendArr.getJSONObject(i);
						Object jsonFriend = FacebookHelper.parseFriend(jsonObject);
						friendList.add(jsonFriend);
					}
					FriendList<FriendInfo> friends = new FriendList<FriendInfo>();
					friends.addFriends(friendList, false);
					FacebookHelper.friendList = friends;
					// The flags are raised only after the new list is stored. A JSONException on
					// any element skips both, keeping the old list and flags.
					FacebookHelper.photosReady = true;
					FacebookHelper.friendsReady = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
