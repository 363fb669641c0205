/*
 * Keeps a static, persistable queue of score posts that must eventually reach the server. Each
 * operation holds its JSON payload, a type (1 for an event score, 2 for a global score) and a
 * retry deadline. runDueOperations executes the operations whose deadline has passed and drops
 * finished ones, and each execute pushes that deadline 30 seconds ahead. The request callbacks
 * call onSuccess, which marks the operation finished and asks CloudSaveManager to save; error only
 * logs. serializeQueue and loadQueue turn the unfinished operations into a JSON array and back.
 */
package com.solsatra.android.GAND.net.reliable;

import com.solsatra.android.GAND.events.AwardScheme;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReliableOperation implements RequestCallback
{
  /**
   * Shared by every operation and every static method. It keeps finished operations until the next
   * runDueOperations pass removes them.
   */
  private static ArrayList<ReliableOperation> pendingOperations = new ArrayList<ReliableOperation>();
  private JSONObject data;
  /**
   * Time in milliseconds, from GLLib.getCurrentTimeMillis, after which the operation may run
   * again; 0 makes a new or loaded operation due on the first pass.
   */
  private long deadline;
  /**
   * Cleared only by complete; once it is false the operation is neither executed nor serialized
   * again.
   */
  private boolean active;
  private int type;

  public ReliableOperation(int type, JSONObject data)
  {
    this.type = type;
    this.data = data;
    this.deadline = 0L;
    this.active = true;
    try
    {
      // m_type is written into the payload itself so a serialized operation can be rebuilt by
      // fromJson; an existing value is kept, so a loaded payload does not get a second entry.
      if (!data.has("m_type"))
        data.accumulate("m_type", new Integer(this.type));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public static ReliableOperation fromJson(JSONObject json)
  {
    // The loop body returns on its first pass; a payload without an integer m_type yields null,
    // which loadQueue logs and skips.
    while (true)
    {
      int operationType;
      try
      {
        operationType = json.getInt("m_type");
        return new ReliableOperation(operationType, json);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * score and victories are stored as given and decoded only in executeTask with
   * Leaderboard.decodeFloat and decodeInt.
   */
  public static void enqueueGlobalScore(int score, int victories, String country, int stick, int level)
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("score", score);
      json.put("victories", victories);
      json.put("country", country);
      json.put("stick", stick);
      json.put("level", level);
      enqueue(new ReliableOperation(2, json));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      MiscUtils.logTagged("ONLINE-RELIABLE", "Error creating Operation: PostScoreLeaderboardGlobal");
    }
  }

  public static void enqueue(ReliableOperation operation)
  {
    // Each addition is followed by a save request, so the stored operations can follow every
    // change to the queue.
    pendingOperations.add(operation);
    CloudSaveManager.getInstance().saveOnlineOps();
  }

  public static void enqueueEventScore(String eventId, int score, String country, int stick, int level)
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("eventid", eventId);
      json.put("score", score);
      json.put("country", country);
      json.put("stick", stick);
      json.put("level", level);
      enqueue(new ReliableOperation(1, json));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      MiscUtils.logTagged("ONLINE-RELIABLE", "Error creating Operation: PostScoreLeaderboard");
    }
  }

  public static void loadQueue(byte[] bytes)
  {
    // Clearing first means null or empty input leaves the queue empty, and a parse failure keeps
    // only the entries read before it.
    pendingOperations.clear();
    if ((bytes == null) || (bytes.length < 1))
    {
      MiscUtils.logTagged("ONLINE-RELIABLE", "No data to load");
      return;
    }
    // Decoded with the platform default charset, the same one used by getBytes in serializeQueue.
    String text = new String(bytes);
    try
    {
      JSONArray array = new JSONArray(text);
      int i = 0;
      while (true)
      {
        if (i >= array.length())
          return;
        JSONObject json = array.getJSONObject(i);
        ReliableOperation operation = fromJson(json);
        // A single entry without m_type is skipped, and loading continues with the next one.
        if (operation != null)
        {
          MiscUtils.logTagged("ONLINE-RELIABLE", "Operation loaded from " + json);
          pendingOperations.add(operation);
        }
        else
        {
          MiscUtils.logTagged("ONLINE-RELIABLE", "Could not load operation from " + json);
        }
        i += 1;
      }
    }
    catch (JSONException e)
    {
      // A malformed array or an entry that is not an object ends loading here, keeping the
      // operations already added.
      e.printStackTrace();
      MiscUtils.logTagged("ONLINE-RELIABLE", "Error loading JSONArray from " + text);
    }
  }

  public static void runDueOperations()
  {
    // Finished operations are removed through the iterator so the walk does not throw
    // ConcurrentModificationException. An operation completed during this pass is removed on the
    // next one.
    Iterator<ReliableOperation> iterator = pendingOperations.iterator();
    long now = GLLib.getCurrentTimeMillis();
    while (iterator.hasNext())
    {
      ReliableOperation operation = iterator.next();
      if (operation.isFinished())
      {
        iterator.remove();
        continue;
      }
      // An operation whose request is still outstanding is not sent again while its 30-second
      // deadline lies ahead, but it is resent once that passes, even without a reply.
      if (operation.isDue(now))
        operation.execute();
    }
  }

  private void executeTask()
  {
    JSONObject eventData;
    // Type 2 falls through its empty case to the code after the switch.
    switch (this.type)
    {
    default:
      MiscUtils.logTagged("ONLINE-RELIABLE", "Impossible to execute task with type: " + this.type);
      return;
    case 1:
      eventData = this.data;
      String eventId = eventData.optString("eventid");
      long rawScore = eventData.optLong("score");
      String eventCountry = eventData.optString("country", "other");
      int eventStick = eventData.optInt("stick", 0);
      int eventLevel = eventData.optInt("level", 1);
      MiscUtils.logTagged("ONLINE-RELIABLE", "Sending the stick " + eventStick);
      // The stored score is an encoded int that OnlineEvent.decodeScore turns into the float
      // score.
      float eventScore = OnlineEvent.decodeScore((int)rawScore);
      if (eventId == null)
      {
        MiscUtils.logTagged("ONLINE-RELIABLE", "Didn't find the eventId in a task 1");
        return;
      }
      OnlineEvent event = OnlineEvent.findEvent(eventId);
      if (event == null)
      {
        MiscUtils.logTagged("ONLINE-RELIABLE", "Couldn't find the eventId " + eventId);
        return;
      }
      // When the event refuses the score, the operation completes without posting anything.
      if (!event.setScore(eventScore))
      {
        onSuccess(null);
        return;
      }
      AwardScheme tournament = event.getTournament();
      if (tournament == null)
      {
        MiscUtils.logTagged("ONLINE-RELIABLE", "The event does not have a tournament attached");
        onSuccess(null);
        return;
      }
      String eventFacebookId = OnlineManager.getInstance().getFacebookId();
      String[] eventParams;
      // Params alternate key and value, such as _country followed by the country; the _fb pair is
      // added only when getFacebookId returns a non-null id.
      if (eventFacebookId != null)
        eventParams = new String[] { "_country", eventCountry, "_stick", Integer.toString(eventStick), "_level", Integer.toString(eventLevel), "_fb", eventFacebookId };
      else
        eventParams = new String[] { "_country", eventCountry, "_stick", Integer.toString(eventStick), "_level", Integer.toString(eventLevel) };
      // The event's getScore value is posted, while eventScore is passed on for submitScore in
      // TournamentScoreCallback, which then completes or fails this operation.
      OnlineManager.getInstance().postScoreTo(tournament.getLeaderboardName(), event.getScore(), eventParams, new TournamentScoreCallback(this, this, tournament, event, eventScore));
      return;
    case 2:
    }
    JSONObject globalData = this.data;
    float score = Leaderboard.decodeFloat(globalData.optInt("score"));
    int victories = Leaderboard.decodeInt(globalData.optInt("victories"));
    String country = globalData.optString("country", "other");
    int stick = globalData.optInt("stick", 0);
    int level = globalData.optInt("level", 1);
    MiscUtils.logTagged("ONLINE-RELIABLE", "Sending the stick " + stick);
    MiscUtils.logTagged("ONLINE-RELIABLE", "Posting " + score + " points and victories: " + victories);
    // A local best above the queued score completes the operation without posting, while an equal
    // score is still posted; for example, a best of 1200.0 against a queued 1150.0 completes at
    // once.
    if (Leaderboard.getMyScore() > score)
    {
      onSuccess(null);
      return;
    }
    String facebookId = OnlineManager.getInstance().getFacebookId();
    String[] params;
    if (facebookId != null)
      params = new String[] { "_victories", Integer.toString(victories), "_country", country, "_stick", Integer.toString(stick), "_level", Integer.toString(level), "_fb", facebookId };
    else
      params = new String[] { "_victories", Integer.toString(victories), "_country", country, "_stick", Integer.toString(stick), "_level", Integer.toString(level) };
    // GlobalScoreCallback posts to the country leaderboard next, so this operation completes only
    // after both posts succeed or return 409.
    OnlineManager.getInstance().postScoreTo(Leaderboard.getWorldLeaderboardId(), score, params, new GlobalScoreCallback(this, this, score, params));
  }

  private void resetDeadline()
  {
    // Spaces attempts 30 seconds apart: an operation executed at 1000 ms becomes due again at
    // 31000 ms unless it completes first.
    this.deadline = (GLLib.getCurrentTimeMillis() + 30000L);
  }

  public static byte[] serializeQueue()
  {
    byte[] bytes;
    // An empty queue gives [], and because finished operations are left out, the array can also be
    // empty when every operation has finished.
    if (pendingOperations.size() < 1)
    {
      bytes = "[]".getBytes();
    }
    else
    {
      JSONArray array = new JSONArray();
      for (int i = 0; i < pendingOperations.size(); i++)
      {
        ReliableOperation operation = pendingOperations.get(i);
        if (!operation.isFinished())
          array.put(operation.getJSONObject());
      }
      bytes = array.toString().getBytes();
    }
    return bytes;
  }

  @Override
  public void error(int code)
  {
    // Only logs, so active stays true and runDueOperations retries the operation after its
    // deadline.
    MiscUtils.logTagged("ONLINE-RELIABLE", "Operation " + this.type + " failed");
  }

  public void execute()
  {
    // The deadline is set before the request goes out, so a completion or error reported during
    // executeTask acts on the already-updated state.
    resetDeadline();
    executeTask();
  }

  public JSONObject getJSONObject()
  {
    return this.data;
  }

  protected boolean isDue(long now)
  {
    return (this.active) && (this.deadline <= now);
  }

  public boolean isFinished()
  {
    return !this.active;
  }

  @Override
  public void onSuccess(Object result)
  {
    complete();
  }

  public void complete()
  {
    // Once inactive, the operation is left out of later serializeQueue output, and the save
    // request lets the stored queue reflect that.
    this.active = false;
    MiscUtils.logTagged("ONLINE-RELIABLE", "Operation " + this.type + " has been completed");
    CloudSaveManager.getInstance().saveOnlineOps();
  }
}
