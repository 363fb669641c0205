/*
 * Handles the server's reply to a room-join request during automatic matchmaking. onSuccess checks
 * the room JSON, copies the opponent's profile into Arena and the profile screen, then hands the
 * room to OnlineManager.saveOnlineData with a RoomJoinRetry, which reports to AutoMatchCallback.
 * Each failure goes through error(), which records an analytics event tied to the stored session
 * id and shows a dialog. One shared instance holds that session id.
 */
package com.solsatra.android.GAND.automatch;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.StoreState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ProfileScreen;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomJoinCallback implements RequestCallback
{
  private static RoomJoinCallback instance = new RoomJoinCallback();
  /**
   * Must be set through setSessionId before a join, since every analytics call here uses it.
   */
  private long sessionId;
  
  /**
   * A null message falls back to string 4176. The three profile-screen items are hidden before the
   * dialog opens, and its button runs RoomErrorAction.
   */
  public static void showJoinError(String message)
  {
    if (message == null) {
      message = Strings.getString(4176);
    }
    SoundManager.playSoundId(113);
    ProfileScreen profileScreen = (ProfileScreen)LayerManager.getLayer(102);
    profileScreen.getGraphItem(11).setVisible(false);
    profileScreen.getGraphItem(9).setVisible(false);
    profileScreen.getFacebookAvatar(8).setVisible(false);
    LayerManager.addMessageBoxWithButton(3, Strings.getString(4175), message, new RoomErrorAction());
  }
  
  /**
   * Needs exactly two members. The first member whose credential is neither a known account nor a
   * local user is the opponent. Returns that member's name, or null when there is no such member
   * or the list is not two long.
   */
  private static String applyOpponent(JSONObject jackpotRoom)
  {
    String photoName = null;
    
    JSONArray roomMembers = jackpotRoom.optJSONArray("members");
    if ((roomMembers == null) || (roomMembers.length() != 2)) {
      MiscUtils.logEvent(true, "Members inside the match is not 2; it is " + roomMembers);
    } else {
      for (int i = 0; i < roomMembers.length(); i++)
      {
        JSONObject player = roomMembers.optJSONObject(i);
        if (player == null)
        {
          MiscUtils.logEvent(true, "Player inside members is not a JSONObject");
        }
        else
        {
          String credential = player.optString("credential");
          // the opponent is the member whose credential is not our own
          if ((!OnlineManager.accounts.hasCredential(credential)) && (!OnlineManager.isLocalUser(credential)))
          {
            photoName = player.optString("name");
            // A missing name, or the text "null" in any letter case, is replaced by a fixed label.
            if ((photoName == null) || (photoName.toLowerCase().equals("null"))) {
              photoName = "Unknown - OldV";
            }
            // Missing fields default to level 0, stick 0 and table -1.
            int boardId = player.optInt("level", 0);
            
            int deckId = player.optInt("stick", 0);
            int token = player.optInt("table", -1);
            
            Arena.getInstance().setPhotoSource(credential);
            Arena.getInstance().setSlotIndexB(boardId);
            Arena.getInstance().setFriendPhotoId(photoName);
            Arena.getInstance().setPendingDrop(token);
            
            Arena.getInstance().setSlots(1, deckId);
            
            ((ProfileScreen)LayerManager.getLayer(102)).showProfile(credential, photoName, boardId, token, deckId);
            
            return photoName;
          }
        }
      }
    }
    return photoName;
  }
  
  /**
   * Returns true as soon as any member's credential passes isLocalUser. A missing members array or
   * only non-object entries gives false.
   */
  private static boolean hasBotMember(JSONObject jackpotRoom)
  {
    boolean hasBot = false;
    JSONArray roomMembers = jackpotRoom.optJSONArray("members");
    if (roomMembers == null) {
      MiscUtils.logEvent(true, "Members inside the match is not 2; it is " + roomMembers);
    } else {
      for (int i = 0; i < roomMembers.length(); i++)
      {
        JSONObject player = roomMembers.optJSONObject(i);
        if (player == null)
        {
          MiscUtils.logEvent(true, "Player inside members is not a JSONObject");
        }
        else
        {
          String nickname = player.optString("credential");
          if (OnlineManager.isLocalUser(nickname)) {
            return true;
          }
        }
      }
    }
    return hasBot;
  }
  
  public static RoomJoinCallback getInstance()
  {
    return instance;
  }
  
  @Override
  public void error(int codeError)
  {
    MiscUtils.logTagged("ONLINE-AUTOMATCH", "Received error: " + codeError);
    
    String errorMessage = Strings.getString(4176);
    
    // Outside the store state, errors are only logged: no analytics and no dialog.
    if (!GameStateManager.getInstance().isSameState(StoreState.getInstance()))
    {
      MiscUtils.logTagged("ROOMS-JOIN", "Impossible to join the room after being in other state");
      return;
    }
    // Codes are checked in order, so -7 and -11 map to their own event before the general negative
    // branch. For example, 404 passes every earlier test and maps to 200884, and 0 maps to 200887.
    // Codes 600 to 999 record no event but still show the dialog.
    if ((codeError == -7) || (codeError == -11))
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 200901);
    }
    else if (codeError == 1010)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 111516);
    }
    else if (codeError < 0)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 200886);
    }
    else if (codeError == 1)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 200883);
    }
    else if (codeError < 400)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 200887);
    }
    else if (codeError < 500)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 200884);
    }
    else if (codeError < 600)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 200885);
    }
    else if (codeError >= 1000)
    {
      AnalyticsTracker.trackTimeSpent(this.sessionId, 111517);
    }
    // The message is always string 4176, so the code only changes the analytics event.
    showJoinError(errorMessage);
  }
  
  @Override
  public void onSuccess(Object room)
  {
    // The room is handled only if it is a JSONObject and the store state is still active. Anything
    // else ends in error -5.
    if ((room != null) && (room != "null") && ((room instanceof JSONObject)) && (GameStateManager.getInstance().isSameState(StoreState.getInstance())))
    {
      JSONObject jackpotRoom = (JSONObject)room;
      
      boolean full = false;
      try
      {
        // getString throws if "id" is missing, so a room without an id or without a boolean "full"
        // ends in error -8.
        jackpotRoom.getString("id");
        full = jackpotRoom.getBoolean("full");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        
        error(-8);
        return;
      }
      // A room that is not full gives -7 if it has a local-user member, else -11. A full room
      // without one gives -12.
      if (!full)
      {
        if (hasBotMember(jackpotRoom)) {
          error(-7);
        } else {
          error(-11);
        }
        return;
      }
      if (!hasBotMember(jackpotRoom))
      {
        error(-12);
        return;
      }
      MiscUtils.logTagged("ONLINE-AUTOMATCH", "Found a room: " + jackpotRoom);
      try
      {
        // Any exception from here on, including one from applyOpponent or saveOnlineData, becomes
        // error -6.
        applyOpponent(jackpotRoom);
        
        AnalyticsTracker.trackTimeSpentForUser(this.sessionId, Arena.getInstance().getPlayerSource());
        
        long current = GLLib.currentTimeMillis();
        
        // The timestamp lets RoomJoinRetry measure how long the join takes and when to stop
        // retrying.
        OnlineManager.saveOnlineData(jackpotRoom, new RoomJoinRetry(this, current, jackpotRoom));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        
        MiscUtils.logTagged("ONLINE-AUTOMATCH", "Error while joining game room: " + e);
        
        error(-6);
      }
    }
    else
    {
      MiscUtils.logTagged("ONLINE-AUTOMATCH", "JoinGameCallback success incorrect. Received: " + room);
      error(-5);
    }
  }
  
  public void setSessionId(long sessionId)
  {
    this.sessionId = sessionId;
  }
}
