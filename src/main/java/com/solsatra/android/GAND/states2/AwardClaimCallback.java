package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

/**
 * Handles the reply to one award claim. Both final outcomes lock the event and drop its id from
 * claimingIds; a retriable error keeps the id there until the retry task runs.
 */
class AwardClaimCallback
	implements RequestCallback
{

	final ClaimChecker owner;
	final OnlineEvent event;

	AwardClaimCallback(ClaimChecker claimchecker, OnlineEvent onlineevent)
	{
		super();
		owner = claimchecker;
		event = onlineevent;
	}

	@Override
	public void error(int i)
	{
		MiscUtils.logTagged("ONLINE-AWARDS", (new StringBuilder()).append("Error while claiming event: ")
			.append(event.getId())
			.append(" , ").append(i).toString());
		// code 9009 and HTTP 4xx/5xx errors are final, anything else is retried later
		if (i != 9009 && (i < 400 || i >= 600))
		{
			// back-off steps grow as retries * (retries - 1), capped at 10
			int steps = 1;
			if (event.getRetries() == 0)
				steps = 0;
			else
			if (event.getRetries() != 1)
				steps = event.getRetries() * (event.getRetries() - 1);
			// The delay is (steps + 1) * 20000 ms. Retries 0 gives 20000, 1 gives 40000 and 3
			// gives 140000; 4 or more hits the cap of 220000.
			if (steps > 10)
				steps = 10;
			MiscUtils.logTagged("ONLINE-AWARDS", (new StringBuilder()).append("Going to retry in: (ms)").append((steps + 1) * 20000)
				.toString());
			MiscUtils.getTaskQueue().schedule(new AwardRetryTask(this, 0, (steps + 1) * 20000));
			return;
		} else
		{
			// A final error is handled like a success, so the event is not claimed again.
			MiscUtils.logTagged("ONLINE-AWARDS", "Assuming no reward then");
			OnlineEventState.claimingIds.remove(event.getId());
			OnlineEvent.findEvent(event.getId()).setLocked(true);
			return;
		}
	}

	@Override
	public void onSuccess(Object obj)
	{
		MiscUtils.logTagged("ONLINE-AWARDS", (new StringBuilder()).append("The event was claimed: ").append(event.getId())
			.toString());
		// the claim's load may have put a new copy of the event in the list: the copy checked next is locked
		OnlineEvent.findEvent(event.getId()).setLocked(true);
		OnlineEventState.claimingIds.remove(event.getId());
	}
}
