/*
 * Callback for the winnings leaderboard request started by InitialLeaderboardCallback. Both
 * outcomes are only logged, so the result does not affect the import flow.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class LeaderboardLogCallback implements RequestCallback
{
	final InitialLeaderboardCallback parent;
	
	LeaderboardLogCallback(InitialLeaderboardCallback parent) {
		this.parent = parent;
	}
	
	public void error(int errorCode)
	{
		MiscUtils.logTagged("ONLINE-LEADERBOARD", "Got error initial leaderboard: " + errorCode);
	}

	public void onSuccess(Object content)
	{
		MiscUtils.logTagged("ONLINE-LEADERBOARD", "Got my initial leaderboard");
	}
}
