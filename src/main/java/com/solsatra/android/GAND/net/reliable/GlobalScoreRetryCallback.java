/*
 * Final stage of the global-score post. Once the country leaderboard accepts the score, it clears
 * both cached country friend lists and completes the owning ReliableOperation through
 * parent.owner, marking it finished.
 */
package com.solsatra.android.GAND.net.reliable;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class GlobalScoreRetryCallback extends DelegatingCallback
{
  final GlobalScoreCallback parent;

  GlobalScoreRetryCallback(GlobalScoreCallback parent, RequestCallback callback)
  {
    super(callback);
    this.parent = parent;
  }

  /**
   * As in GlobalScoreCallback, only a 409 leads to completion; other codes leave the operation
   * pending for its next attempt.
   */
  @Override
  public void error(int code)
  {
    // 409: the score was already posted
    if (code == 409)
      onSuccess(null);
  }

  @Override
  public void onSuccess(Object result)
  {
    OnlineManager.getInstance();
    OnlineManager.clearFriendCache(Leaderboard.getCountryLeaderboardId(), true);
    OnlineManager.getInstance();
    OnlineManager.clearFriendCache(Leaderboard.getCountryLeaderboardId(), false);
    this.parent.owner.onSuccess(result);
  }
}
