package com.solsatra.app.facebook;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest.Callback;
import com.facebook.GraphResponse;
import com.facebook.GraphResponse.PagingDirection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of the friends Graph response and replaces FacebookHelper.friendList with that
 * page alone.
 */
final class FriendsPageCallback implements Callback {
    FriendsPageCallback() {
    }

    @Override
    public void onCompleted(GraphResponse graphResponse) {
        if (graphResponse != null) {
            FacebookRequestError requestError = graphResponse.getError();
            FacebookException exception = requestError == null ? null : requestError.getException();
            // A response with neither a JSON body nor an error is handled as an error.
            if (graphResponse.getJSONObject() == null && exception == null) {
                exception = new FacebookException("GraphObjectPagingLoader received neither a result nor an error.");
            }
            if (exception != null) {
                // On error nothing in FacebookHelper changes: no ready flags and no next-page
                // request.
                String message = "Facebook: exception:" + exception.toString();
            } else {
                JSONObject jsObj = graphResponse.getJSONObject();
                if (!(jsObj == null || !jsObj.has("data") || jsObj == null)) {
                    try {
                        FriendList<FriendInfo> friends = new FriendList();
                        JSONArray array = jsObj.getJSONArray("data");
                        String message = "Friend amount: " + array.length();
                        ArrayList<FriendInfo> m_friends = new ArrayList();
                        int i = 0;
                        while (i < array.length()) {
                            // One malformed entry throws JSONException and abandons the whole
                            // page, so friendList and photosReady keep their old values.
                            m_friends.add(FacebookHelper.parseFriend(array.getJSONObject(i)));
                            i++;
                        }
                        friends.addFriends(m_friends, false);
                        FacebookHelper.friendList = friends;
                        FacebookHelper.photosReady = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // friendsReady and the next-page request are set even when "data" was missing or
                // parsing failed.
                FacebookHelper.friendsReady = true;
                // The SDK returns null here when the response has no next page.
                FacebookHelper.friendsRequest = graphResponse.getRequestForPagedResults(PagingDirection.NEXT);
            }
        }
    }
}
