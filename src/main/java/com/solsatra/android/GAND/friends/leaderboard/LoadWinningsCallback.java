/*
 * Handles the world leaderboard request made by Leaderboard.loadWinnings. On an error it repeats
 * the same request with itself as callback, and after five errors it passes the error on. On
 * success it searches the data rows for the player's own credential and stores that row's score
 * and victories in Leaderboard. If no row matches, or the data is missing or empty, it stores 0
 * for both. The wrapped callback gets success in all those cases, and error -1 when the result is
 * not a JSONObject.
 */
package com.solsatra.android.GAND.friends.leaderboard;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadWinningsCallback extends DelegatingCallback
{
  final RequestCallback callback;
  /**
   * Counts errors for this object only; each load creates a new callback, so the count starts at 0
   * for each load.
   */
  private int retries = 0;

  LoadWinningsCallback(RequestCallback delegate, RequestCallback callback)
  {
    super(delegate);
    this.callback = callback;
  }

  // Retries the request up to five times before reporting the error.
  @Override
  public void error(int errorCode)
  {
    MiscUtils.logTagged("ONLINE-LEADERB", "Error: " + errorCode);
    retries ++;
    if (retries < 5)
    {
      // Passing this keeps the retry count across attempts.
      OnlineManager.getInstance().getLeaderboardAround(Leaderboard.getWorldLeaderboardId(), false, 1, this);
    }
    else
    {
      this.callback.error(errorCode);
    }
  }

  @Override
  public void onSuccess(Object result)
  {
    MiscUtils.logTagged("ONLINE-LEADERB", "Loaded initial winnings: " + result);
    if ((result != null) && ((result instanceof JSONObject)))
    {
      JSONArray rows = ((JSONObject)result).optJSONArray("data");
      if ((rows != null) && (rows.length() >= 1))
      {
        for (int i = 0; i < rows.length(); i++)
        {
          JSONObject row = rows.optJSONObject(i);
          if (row != null)
          {
            String credential = row.optString("credential");
            if (credential != null)
            {
              if (OnlineManager.federationWorker.hasCredential(credential))
              {
                double score = row.optDouble("score");
                // A missing _victories field counts as 0.
                int victories = row.optInt("_victories", 0);
                MiscUtils.logTagged("ONLINE-LEADERB", "Found my score: " + score + " and victories: " + victories);
                Leaderboard.setMyScore((float) score);
                Leaderboard.setMyVictories(victories);
                // Returning here means only the first matching row is used.
                this.callback.onSuccess(result);
                return;
              }
              MiscUtils.logTagged("ONLINE-LEADERB", "Credentials not mine: " + credential);
            }
            else
            {
              MiscUtils.logTagged("ONLINE-LEADERB", "Credential inside rank is null");
            }
          }
          else
          {
            MiscUtils.logTagged("ONLINE-LEADERB", "Rank object in index " + i + " is null");
          }
        }
        Leaderboard.setMyScore(0.0F);
        Leaderboard.setMyVictories(0);
        this.callback.onSuccess(result);
      }
      else
      {
        MiscUtils.logTagged("ONLINE-LEADERB", "Could not find data inside the first object");
        Leaderboard.setMyScore(0.0F);
        Leaderboard.setMyVictories(0);
        this.callback.onSuccess(result);
      }
    }
    else
    {
      MiscUtils.logTagged("ONLINE-LEADERB", "Error getting the JSONObject result");
      this.callback.error(-1);
    }
  }
}
