/*
 * Completes a friends refresh. For each entry in the JSON array response it uploads the friend
 * level from the serialized pool profile, then sorts the cached friends list by level with
 * ProfileLevelComparator and returns it through the callback held by the refresh task's parse
 * task. A response that is not an array returns the cached list without sorting, so both branches
 * answer with the list rather than an error.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

class StandardProfilesCallback extends DelegatingCallback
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
                    String credential = profile.optString("credential");
                    String serializedProfile = profile.optString("_poolprofile");
                    if ( credential != null && serializedProfile != null )
                    {
                        OnlineManager.uploadFriendLevel(credential, serializedProfile);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
            }
            
            // Sorts the shared list in place once all entries have been processed.
            Collections.sort(OnlineManager.osirisFriends, new ProfileLevelComparator(this));
            
            MiscUtils.logTagged("Facebook", "Returning response of friends 2 @ " + GLLib.getCurrentTime());
            parent.owner.parent.callback.onSuccess(OnlineManager.osirisFriends);
        }
        else
        {
        	MiscUtils.logTagged("Facebook", "Returning response of friends 3 @ " + GLLib.getCurrentTime());
            parent.owner.parent.callback.onSuccess(OnlineManager.osirisFriends);
        }
        
    }
	
	StandardProfilesCallback(FriendsRefreshTask refreshTask, RequestCallback callback) {
		super (callback);
		
		this.parent = refreshTask;
	}
	
	
	final FriendsRefreshTask parent;
}
