/*
 * Timer that, when it fires, increments the event's retry count and removes its id from
 * OnlineEventState.claimingIds, then runs the base timer work.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.tween.GameTimer;

class AwardRetryTask extends GameTimer
{

	final AwardClaimCallback claimCallback;

	AwardRetryTask(AwardClaimCallback awardclaimcallback, int i, int j)
	{
		super(i, j);
		claimCallback = awardclaimcallback;
	}

	@Override
	public void execute()
	{
		claimCallback.event.incrementRetries();
		OnlineEventState.claimingIds.remove(claimCallback.event.getId());
		super.execute();
	}
}
