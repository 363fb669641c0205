/*
 * Success handler stored as FacebookImportAction.importCallback. It starts the winnings
 * leaderboard request, logged by LeaderboardLogCallback, and forwards the data to delegate2
 * without waiting for that request.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class InitialLeaderboardCallback extends DelegatingCallback
{
	final FacebookImportAction owner;
	
	final RequestCallback delegate2;
	
	InitialLeaderboardCallback(FacebookImportAction owner, RequestCallback delegate, RequestCallback delegate2) {
		super(delegate);
		
		this.owner = owner;
		this.delegate2 = delegate2;
	}

	public void onSuccess(Object data)
	{
		// Leaderboard request
		Leaderboard.loadWinnings(new LeaderboardLogCallback(this));
		delegate2.onSuccess(data);
	}
}
