/*
 * Callback run over the registered online events that starts an award claim for each eligible
 * event. OnlineEventState.tickCountdown passes the shared instance to
 * OnlineEvent.forEachRegistered. An accepted event's id goes into OnlineEventState.claimingIds
 * before OnlineManager.requestEventById runs with an AwardClaimCallback.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

/**
 * Called for each registered event. A claim starts only for an event that is not already being
 * claimed, not locked nor consulted (in this run or a saved earlier one), already ended and under the retry limit.
 */
final class ClaimChecker extends DelegatingCallback
{
  ClaimChecker(RequestCallback callback)
  {
    super(callback);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    OnlineEvent eventFromList = (OnlineEvent)result;
    // claimingIds is a list, so contains is a linear scan; nothing in this class removes an id
    // once added.
    if (OnlineEventState.claimingIds.contains(eventFromList.getId()))
    {
      MiscUtils.logTagged("ONLINE-AWARDS", "Can not check OnlineEvent because it was already being checked: " + eventFromList.getId());
    }
    else if (eventFromList.isLocked() || OnlineManager.isEventConsulted(eventFromList.getId()))
    {
      MiscUtils.logTagged("ONLINE-AWARDS", "Can not check OnlineEvent because its award was claimed: " + eventFromList.getId());
    }
    else
    {
      // timeToEnd is end time minus now, so a negative value means the event has ended; for
      // example, end 10000 and now 12000 give -2000, logged as 2000 ms.
      long timeToEnd = eventFromList.getEndTime() - GLLib.getCurrentTime();
      MiscUtils.logTagged("ONLINE-AWARDS", "Can check OnlineEvent because it is ended: " + eventFromList.getId() + ". It ended (ms)" + -timeToEnd);
      if (timeToEnd >= 0L) {
        MiscUtils.logTagged("ONLINE-AWARDS", "Can not check OnlineEvent because it is not ended: " + eventFromList.getId());
      } else if (eventFromList.hasTooManyRetries()) {
        MiscUtils.logTagged("ONLINE-AWARDS", "Can not check OnlineEvent because it has too many retries already: " + eventFromList.getId());
      } else {
        // The id is recorded before the request, so checks on later ticks skip this event while
        // its claim runs.
        OnlineEventState.claimingIds.add(eventFromList.getId());
        MiscUtils.logTagged("ONLINE-AWARDS", "Going to claim the event: " + eventFromList.getId());
        // This checker and the event are handed to AwardClaimCallback for the response.
        OnlineManager.requestEventById(eventFromList.getId(), new AwardClaimCallback(this, eventFromList));
      }
    }
  }
}
