/*
 * Adds one win to the player's stored leaderboard values and commits them. An error from the
 * earlier score load is handled as a success, so the win is still added to whatever score is
 * currently held.
 */
package com.solsatra.android.GAND.friends.leaderboard;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class RecordWinCallback implements RequestCallback
{
  final int winnings;

  RecordWinCallback(int winnings)
  {
    this.winnings = winnings;
  }

  @Override
  public void error(int errorCode)
  {
    MiscUtils.logTagged("ONLINE-LEADERB", "Couldn't load my score before posting new winnings. Staying cool with it, assuming previous = 0");
    onSuccess(null);
  }

  @Override
  public void onSuccess(Object result)
  {
    MiscUtils.logTagged("ONLINE-LEADERB", "Previous: " + Leaderboard.getMyScore() + " - " + Leaderboard.getMyScoreBits());
    // Example: a held score of 120.0 and winnings of 30 give 150.0, victories rise by one, and
    // commit queues the new values.
    Leaderboard.setMyScore(Leaderboard.getMyScore() + this.winnings);
    Leaderboard.setMyVictories(Leaderboard.getMyVictories() + 1);
    MiscUtils.logTagged("ONLINE-LEADERB", "After: " + Leaderboard.getMyScore() + " - " + Leaderboard.getMyScoreBits());
    Leaderboard.commit();
  }
}
