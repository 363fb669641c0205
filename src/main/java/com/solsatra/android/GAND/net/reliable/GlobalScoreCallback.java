/*
 * Second stage of a global-score post started by ReliableOperation. After the world leaderboard
 * accepts the score, it clears both cached world friend lists. It then posts the same score and
 * params to the country leaderboard and hands that result to GlobalScoreRetryCallback.
 */
package com.solsatra.android.GAND.net.reliable;

import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class GlobalScoreCallback extends DelegatingCallback
{
  final ReliableOperation owner;
  final String[] params;
  final float score;

  GlobalScoreCallback(ReliableOperation owner, RequestCallback callback, float score, String[] params)
  {
    super(callback);
    this.owner = owner;
    this.score = score;
    this.params = params;
  }

  /**
   * Any code other than 409 does nothing here, so the owning operation stays active and is retried
   * once its deadline passes.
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
    OnlineManager.clearFriendCache(Leaderboard.getWorldLeaderboardId(), false);
    OnlineManager.getInstance();
    OnlineManager.clearFriendCache(Leaderboard.getWorldLeaderboardId(), true);
    OnlineManager.getInstance().postScoreTo(Leaderboard.getCountryLeaderboardId(), this.score, this.params, new GlobalScoreRetryCallback(this, this));
  }
}
