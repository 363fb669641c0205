/*
 * Callback for a friend lookup by credential: when a friend entry comes back, it logs the name,
 * sets the friend's level to the stored level and commits; a null response or an error is only
 * logged.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.invite.FriendEntry;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class FriendLevelCallback implements RequestCallback
{
	@Override
	public void onSuccess(Object responseObject) {
		if (responseObject == null) {
			MiscUtils.logTagged("FRIENDS", "Friend could not be found with credentials: " + credential);
		}
		else {
			// A non-null response is cast to FriendEntry, so any other type throws
			// ClassCastException.
			FriendEntry friend = (FriendEntry)responseObject;
			
			MiscUtils.logTagged("FRIENDS", "Found friend: " + friend.getName());
			
			friend.setLevel(level);
			friend.commit();
		}
	}
	
	@Override
	public void error(int error) {
		MiscUtils.logTagged("FRIENDS", "Error while trying to record balance change");
	}
	
	
	FriendLevelCallback(String credential, int level) {
		this.credential = credential;
		this.level = level;
	}
	
	
	final String credential;
	final int level;
}
