/*
 * Callback for a friend lookup by credential: when a friend entry comes back, it adds amount to
 * that friend's score and commits; a null response or an error is only logged.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.invite.FriendEntry;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class FriendBalanceCallback implements RequestCallback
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
			friend.addScore(amount);
			friend.commit();
		}
	}
	
	@Override
	public void error(int error) {
		MiscUtils.logTagged("FRIENDS", "Error while trying to record balance change");
	}
	
	
	FriendBalanceCallback(String credential, int amount) {
		this.credential = credential;
		this.amount = amount;
	}
	
	
	final String credential;
	final int amount;
}
