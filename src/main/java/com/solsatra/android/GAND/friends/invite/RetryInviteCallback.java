/*
 * Push notification callback that sends the in-game challenge message however the push ends. Both
 * error and onSuccess call ChallengeInvitation.sendInvitation with the stored match id, room key
 * and friend, so a failed push still delivers the challenge.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.online.RequestCallback;

final class RetryInviteCallback implements RequestCallback {
	final String matchId;
	final String roomKey;
	final String friendId;
	final String friendName;

	RetryInviteCallback(String matchId, String roomKey, String friendId, String friendName) {
		this.matchId = matchId;
		this.roomKey = roomKey;
		this.friendId = friendId;
		this.friendName = friendName;
	}

	@Override
	public void error(int error) {
		ChallengeInvitation.sendInvitation(matchId, roomKey, friendId, friendName);

	}

	@Override
	public void onSuccess(Object response) {
		ChallengeInvitation.sendInvitation(matchId, roomKey, friendId, friendName);

	}
}
