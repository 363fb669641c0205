/*
 * Finishes an event-score ReliableOperation after the tournament leaderboard accepts the post. It
 * clears one cached friend list for that leaderboard, records the score on the event, then reports
 * success or failure to the owner.
 */
package com.solsatra.android.GAND.net.reliable;

import com.solsatra.android.GAND.events.AwardScheme;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class TournamentScoreCallback extends DelegatingCallback
{
  final OnlineEvent event;
  final ReliableOperation owner;
  final float score;
  final AwardScheme tournament;

  TournamentScoreCallback(ReliableOperation owner, RequestCallback callback, AwardScheme tournament, OnlineEvent event, float score)
  {
    super(callback);
    this.owner = owner;
    this.tournament = tournament;
    this.event = event;
    this.score = score;
  }

  @Override
  public void onSuccess(Object result)
  {
    OnlineManager.getInstance();
    OnlineManager.clearFriendCache(this.tournament.getLeaderboardName(), false);
    // When the event rejects the score, error(-1) only logs, so the owner is retried after its
    // deadline.
    if (this.event.submitScore(this.score))
    {
      this.owner.onSuccess(result);
      return;
    }
    this.owner.error(-1);
  }
}
