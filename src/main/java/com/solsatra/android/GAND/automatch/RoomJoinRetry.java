/*
 * Callback for saving a joined room's online data that retries the same request on failure. It
 * reuses itself as the callback, so the retry count and the first attempt's start time carry
 * across attempts. The final outcome, success or the last error code, goes to AutoMatchCallback,
 * and ConnectivityTracker records the elapsed seconds or the failure code.
 */
package com.solsatra.android.GAND.automatch;

import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

class RoomJoinRetry
  implements RequestCallback
{
  final RoomJoinCallback owner;
  final long startTime;
  final JSONObject room;
  /**
   * Counts resubmissions made so far; it is never reset.
   */
  private int retryCount;
  
  RoomJoinRetry(RoomJoinCallback owner, long startTime, JSONObject room)
  {
    this.owner = owner;this.startTime = startTime;this.room = room;this.retryCount = 0;
  }
  
  @Override
  public void onSuccess(Object result)
  {
    MiscUtils.logTagged("ONLINE-AUTOMATCH", "Joined the room");
    

    ConnectivityTracker.getInstance().trackGsSuccess((GLLib.currentTimeMillis() - this.startTime) / 1000L);
    

    AutoMatchCallback.getInstance().onSuccess(result);
  }
  
  @Override
  public void error(final int code)
  {
    final long GLLibTime = GLLib.currentTimeMillis();
    
    // Integer division truncates, so 9,999 ms gives 9 and still allows a retry. With no time limit
    // reached, the third failure is the one reported.
    final long timeSpent = (GLLibTime - this.startTime) / 1000L;
    // retry at most twice, and only within ten seconds of the first attempt
    if ((this.retryCount < 2) && (timeSpent < 10L))
    {
      this.retryCount += 1;
      OnlineManager.saveOnlineData(this.room, this);
    }
    else
    {
      MiscUtils.logTagged("ONLINE-AUTOMATCH", "Error joining the room");
      
      ConnectivityTracker.getInstance().trackGsFail("CODE_" + code);
      
      AutoMatchCallback.getInstance().error(code);
    }
  }
}
