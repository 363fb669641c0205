/*
 * Turns a social profile response into a cached friend: it reads the credential from the JSON
 * object, looks the friend up with findOsirisFriend, and passes the Friend it finds to the basic
 * callback. When the response is not a JSON object or no friend matches, the inherited error(0) is
 * called.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;
import com.solsatra.online.federation.friends.Friend;

import org.json.JSONObject;

final class SocialProfileCallback2 extends DelegatingCallback
{
    @Override
    public void onSuccess(Object response) {
        // The instanceof test already rejects null, and both cases report error code 0.
        if ( response == null || !(response instanceof JSONObject) )
        {
            error(0);
            return;
        }
        
        String key = null;
        Friend r = null;
        
        JSONObject obj = (JSONObject)response;
        key = obj.optString("credential");
        
        if ( key == null )
        {
            error(0);
            return;
        }
        
        r = OnlineManager.findOsirisFriend(key);
        
        MiscUtils.logTagged("FRIENDS", "Got the social profile. Found friend? " + (r != null));
        
        if ( r != null )
        {
            callback.onSuccess(r);
        }
        else
        {
            error(0);
        }
    }
	
	SocialProfileCallback2(RequestCallback parentCallback, RequestCallback basicCallback) {
		super(parentCallback);
		this.callback = basicCallback;
	}

	final RequestCallback callback;
}
