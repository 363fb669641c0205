/*
 * Returns the cached friends list through the callback held by the parse task's parent. It first
 * turns the list into credential ids, and when there are ids it requests their profile keys,
 * leaving StandardProfilesCallback to finish the reply.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.Online;

class FriendsRefreshTask implements Runnable
{

    @Override
    public void run() {
    	MiscUtils.logTagged("Facebook", "Cleaned myself from friends @ " + GLLib.getCurrentTime());
        String [] credentials = OnlineManager.toIdArray(OnlineManager.osirisFriends);
        // When there are no ids, no request is sent and the current list is returned at once.
        if ( credentials == null )
        {
        	MiscUtils.logTagged("Facebook", "Returning response of friends 1 @ " + GLLib.getCurrentTime());
            owner.parent.callback.onSuccess(OnlineManager.osirisFriends);
        }
        else
        {
            Online.federationWorker.sendKeyValueRequest(null, credentials, OnlineManager.poolKeys, new StandardProfilesCallback(this, owner.parent.callback));
        }
        
    }
	final FriendsParseTask owner;
	
	
	FriendsRefreshTask(FriendsParseTask parseTask) {
		this.owner = parseTask;
	}
}
