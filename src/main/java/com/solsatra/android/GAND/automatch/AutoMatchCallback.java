/*
 * Final step of automatic matchmaking. On success it shows the top bar and opens a TCP session for
 * the result, with a mode id taken from the active event key, unless the suppressed flag is set.
 * On error it logs the code and shows the shared join-error dialog with string 4361.
 */
package com.solsatra.android.GAND.automatch;

import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.EventScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.online.RequestCallback;

public class AutoMatchCallback implements RequestCallback
{
  private static AutoMatchCallback instance = new AutoMatchCallback();
  
  /**
   * When true, onSuccess ignores results, but error still shows its dialog.
   */
  private boolean suppressed;
  
  public static AutoMatchCallback getInstance()
  {
    return instance;
  }
  
  public void setSuppressed(boolean value)
  {
    this.suppressed = value;
  }
  
  @Override
  public void error(int code)
  {
    MiscUtils.logTagged("ONLINE-AUTOMATCH", "Error while connecting to the Game Room: " + code);
    
    RoomJoinCallback.showJoinError(Strings.getString(4361));
  }
  
  @Override
  public void onSuccess(Object result)
  {
    if (!this.suppressed)
    {
      TopBarScreen.showTopBar(13, false, false);
      
      OnlineManager.startTcpSession(result, OnlineMatchState.codeToModeId(EventScreen.getActiveEventKey()), true);
    }
  }
}
