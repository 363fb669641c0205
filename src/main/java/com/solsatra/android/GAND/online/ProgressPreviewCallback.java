/*
 * Reads the key-value response to a progress preview. It takes the first array entry that has both
 * a credential and a serialized preview, rebuilds a SaveData from it and passes it to the actual
 * callback. A parse failure or an array with no such entry goes to the inherited error(404), while
 * a response that is not an array sends 404 straight to the actual callback.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.savedata.SaveData;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ProgressPreviewCallback extends DelegatingCallback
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
                    String serializedProfile = profile.optString("_progresspreview");
                    // optString gives an empty string for a missing key, so an entry lacking
                    // either field is skipped.
                    if ( !key.isEmpty() && !serializedProfile.isEmpty() )
                    {
                    	SaveData savegame = SaveData.fromJson(new JSONObject(serializedProfile));
                        callback.onSuccess(savegame);
                        return;
                    }
                }
                catch (Exception e)
                {
                    // An exception on any entry ends the whole scan at once, without trying the
                    // remaining entries.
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

	
	ProgressPreviewCallback(OnlineManager manager, RequestCallback callback, RequestCallback actualCallback) {
		super(callback);
		
		this.owner = manager;
		this.callback = actualCallback;
	}
	
	
	final OnlineManager owner;
	final RequestCallback callback;
}
