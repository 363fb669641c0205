/*
 * Reads the key-value response to a profile lookup. It takes the first array entry that has both a
 * credential and a serialized pool profile, rebuilds a PlayerProfile from it, records that level
 * for this callback's credential, uploads the friend level, and passes the profile to the actual
 * callback. A parse failure or an array with no usable entry goes to the inherited error(404),
 * while a response that is not an array sends 404 straight to the actual callback.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class PoolProfileCallback extends DelegatingCallback
{

    @Override
    public void onSuccess(Object object) {
    	MiscUtils.logTagged("ONLINE-PROFILE", "Loaded Standard Profiles: " + object);
        if ( object != null && object instanceof JSONArray )
        {
            JSONArray array = (JSONArray)object;
            for ( int i = 0; i < array.length(); i++ )
            {
                try
                {
                    JSONObject profile = array.getJSONObject(i);
                    String key = profile.optString("credential");
                    String serializedProfile = profile.optString("_poolprofile");
                    // optString gives an empty string for a missing key, so an entry lacking
                    // either field is skipped and the scan moves on to the next one.
                    if ( key.length() > 0 && serializedProfile.length() > 0 )
                    {
                    	PlayerProfile profileObj = PlayerProfile.fromJson(new JSONObject(serializedProfile));
                        // The level is recorded under the credential given to the constructor, not
                        // under the entry's own key.
                        OnlineManager.onProfileLevel(credential, profileObj.getLevel());
                        OnlineManager.uploadFriendLevel(key, serializedProfile);
                        callback.onSuccess(profileObj);
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    error(404);
                    return;
                }
            }
            
            error(404);
            return;
        }
        else
        {
            callback.error(404);
            return;
        }
        
    }

	
	PoolProfileCallback(OnlineManager manager, RequestCallback callback, RequestCallback actualCallback, String credential) {
		super(callback);
		
		this.owner = manager;
		this.callback = actualCallback;
		this.credential = credential;
	}
	
	
	final OnlineManager owner;
	final RequestCallback callback;
	
	final String credential;
}
