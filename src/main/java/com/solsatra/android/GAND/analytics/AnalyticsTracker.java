/*
 * Collects gameplay, purchase, login, loading and tournament measurements and forwards each one as
 * a numbered event with string-encoded values to a GameBridge session and to registered listeners.
 * One instance is made by create() and gets its session from startSession(). The host then drives
 * it through pause(), resume(), update() and destroy(), and sendEvent holds events in a queue
 * while paused and replays them on resume. Static maps keep recently seen ids with timestamps,
 * current and pending tournament configurations, and JSON snapshots of interrupted matches;
 * loadConfig reads them from a JSON object and toJson writes them back in the same shape. Whole
 * numbers travel as "INT:" strings and floats as "FLOAT:" strings.
 */
package com.solsatra.android.GAND.analytics;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.events.Award;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.world.World;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker
{
  /**
   * Whether the last reported connection state was 121026; updateFacebookPending compares the new
   * state against it.
   */
  public static boolean facebookSessionActive = false;
  /**
   * Set by onSessionStart and cleared by updateFacebookPending once a connection change has been
   * reported or confirmed.
   */
  private static boolean facebookPending = false;
  /**
   * Marks that updateFacebookPending ran before a session existed, so onSessionStart replays it
   * once the session is up.
   */
  private static boolean initPending = false;
  /**
   * Limits trackCustomerCare to one event per session; onSessionStart resets it.
   */
  private static boolean s_customerCareSent = false;
  /**
   * True between setLoadingTimer and stopLoadingTimer; trackLoadingTimesStart reports only while
   * this is set.
   */
  public static boolean loadingTimerRunning = false;
  /**
   * Sum of frame times added by updateLoadingTimer; stopLoadingTimer only logs it and returns the
   * nanosecond-based figure instead.
   */
  private static long loadingTimerElapsed;
  private static long loadingTimeMs;
  /**
   * Nanosecond timestamp taken by setLoadingTimer(true); zero until a reset, which also stops
   * pause() and resume() from recording times.
   */
  private static long loadingTimeStart;
  /**
   * Screen code stored by setScreenPurchase; the screen lookups compare it against 200275, which
   * getScreenName calls STARTER_PACK.
   */
  private static int screenPurchase = 0;
  private static int screenRedirection = 0;
  private static AnalyticsTracker instance = null;
  public static String source = "mdc";
  /**
   * Nanosecond times of the last pause and resume, subtracted from the loading time in
   * stopLoadingTimer.
   */
  public static long pauseStartTime = 0L;
  public static long resumeTime = 0L;
  /**
   * Id to millisecond timestamp; entries older than one day are purged before each read or insert,
   * so an id counts as recent for 24 hours.
   */
  private static HashMap<String, Long> recentIds = new HashMap();
  /**
   * Tournament configurations by id that have been applied; onTleUpdate compares incoming events
   * against them.
   */
  private static HashMap<String, JSONObject> tleConfigs = new HashMap();
  /**
   * Latest tournament configurations by id not yet applied; applyPendingTle moves them into
   * tleConfigs on pause or cleanup.
   */
  private static HashMap<String, JSONObject> tlePending = new HashMap();
  /**
   * Ids that onTleUpdate could not report because no session existed; onSessionStart sends them
   * and empties the list.
   */
  private static ArrayList<String> pendingIds = new ArrayList();
  /**
   * JSON text snapshots under the keys "tutorial", "single" and "multiplayer";
   * restoreInterruptions reports and removes them.
   */
  private static HashMap<String, String> interruptStates = new HashMap();
  /**
   * True once a pause has saved at least one snapshot; onGameResumed uses it to decide whether to
   * discard snapshots, then resets it.
   */
  private static boolean interruptionsSaved = false;
  private static long pendingLoadTime = 0L;
  /**
   * Interrupt code set while inactive, replayed by onSessionStart and then reset to -1.
   */
  private static int pendingInterruptType = -1;
  public static int currentInterruptType = -1;
  /**
   * Content id of a purchase flow still open; trackIAPPackPurchased reports it first, and
   * trackContinueProgress or trackClick clear it.
   */
  private static String contentIdInProgress = null;
  /**
   * Fallback for resolveUserName, filled from the secret passed at session start.
   */
  private static String cachedUserCredential = null;
  public static boolean isResumed = false;
  public static long lastTrackTime = 0L;
  public static boolean hasPNFromLaunch = false;
  /**
   * Counts sends of the once-only codes in trackCuteStickEvent; after the first, those codes are
   * skipped.
   */
  public static int cuteStickCount = 0;
  public static boolean forceCuteStick = false;
  public static boolean cacheReady = false;
  public static boolean rewardPending = false;
  public static boolean shopVisited = false;
  public static boolean tutorialTracked = false;
  public static boolean loginTracked = false;
  public static boolean matchTracked = false;
  public static boolean promoTracked = false;
  public static int promoCount = 0;
  public static boolean loadingDone = false;
  public static int unusedCounter = 0;
  public static boolean shopOpened = false;
  public static boolean tutorialDone = false;
  public static boolean purchaseFlow = false;
  public static boolean notifySent = false;
  /**
   * Set by startSession; null before that and after destroy, and every method that talks to the
   * session checks it.
   */
  private com.solsatra.app.config.GameBridge trackingSession;
  /**
   * Event id to the listeners that asked for it; a listener added twice for one id is reported to
   * twice.
   */
  private HashMap<Integer, List<TrackingListener>> listenersById = new HashMap();
  /**
   * Events held while paused as (id, values) pairs, replayed in arrival order by resume.
   */
  private ArrayList<Pair2<Integer, String[]>> queuedEvents = new ArrayList();
  private boolean paused = false;

  public static void trackUserNames(String s_current, String s_previous)
  {
    // Previous name goes first and current second; a null name is sent as "0" and never reaches
    // localizeName.
    sendEvent(51937, new String[] { s_previous == null ? "0" : OnlineManager.localizeName(s_previous), s_current == null ? "0" : OnlineManager.localizeName(s_current) });
  }

  public static void loadConfig(JSONObject config)
  {
    // Merges into the static maps without clearing them first, so entries already present stay
    // unless a key is overwritten.
    if (config != null)
    {
      loadDailyTle(config.optJSONArray("daily_tle_data"));

      // Snapshots are kept as JSON text, the same form saveSingleInterruption and
      // saveMultiplayerInterruption write, so restoreInterruptions can parse either.
      JSONObject jo_interrupt = config.optJSONObject("interrupt");
      if (jo_interrupt != null)
      {
        JSONObject jo = jo_interrupt.optJSONObject("tutorial");
        if (jo != null) {
          interruptStates.put("tutorial", jo.toString());
        }
        jo = jo_interrupt.optJSONObject("single");
        if (jo != null) {
          interruptStates.put("single", jo.toString());
        }
        jo = jo_interrupt.optJSONObject("multiplayer");
        if (jo != null) {
          interruptStates.put("multiplayer", jo.toString());
        }

      }

      JSONArray ja = config.optJSONArray("tle_configuration");
      if (ja != null) {
        // Walks the array from the end, so when two entries share an id the one nearest index 0 is
        // put last and wins; for ids "a" at 0 and 2, entry 0 is kept.
        for (int i = ja.length() - 1; i >= 0; i--) {
          JSONObject jo = ja.optJSONObject(i);
          if (jo != null) {
            tleConfigs.put(jo.optString("id"), jo);
          }
        }
      }

      // optString gives an empty string rather than null for a missing key, so after loading any
      // non-null config this field is non-null.
      contentIdInProgress = config.optString("content_id_in_progress");
    }
  }

  public com.solsatra.app.config.GameBridge getTrackingSession() {
    return trackingSession;
  }

  /**
   * Null before create() and after destroy(); static senders reach the instance through here.
   */
  public static AnalyticsTracker getInstance() {
    return instance;
  }

  public void addListener(TrackingListener l, int eventId)
  {
    // Listeners are grouped by id, and a list is created the first time an id gets one.
    Integer key = new Integer(eventId);
    List list = (List)listenersById.get(key);
    if (list == null)
    {
      list = new ArrayList();
      listenersById.put(key, list);
    }
    list.add(l);
  }

  public void addListeners(TrackingListener l, List<Integer> eventIds)
  {
    // Registers the same listener under each id in order; a repeated id in the list registers it
    // twice.
    int size = eventIds.size();
    for (int i = 0; i < size; i++)
      addListener(l, eventIds.get(i).intValue());
  }

  /**
   * Private so the only way to get an instance is create().
   */
  private AnalyticsTracker()
  {
  }

  private void onGamePaused()
  {
    String logMsg = "Tam Tracking TRACKING onGamePaused s_wereInterruptionsSaved111=" + interruptionsSaved;

    // Snapshots a running match first, so a game that is never resumed can still report it through
    // restoreInterruptions.
    saveInterruptions();

    // When an automatch is in progress, the elapsed milliseconds since it started are stored and
    // saved with the local settings, and onGameResumed zeroes them again.
    if (OnlineManager.automatchStart > 0L) {
      OnlineManager.lastQueryTime = (GLLib.getCurrentTimeMillis() - OnlineManager.automatchStart);
      CloudSaveManager.getInstance().saveLocalSettings();
    }

    // Pending tournament configurations are committed on every pause.
    applyPendingTle();
  }

  private void onGameResumed()
  {
    String logMsg = "Tam Tracking TRACKING onGameResumed s_wereInterruptionsSaved=" + interruptionsSaved;

    // Clears the whole map, including snapshots brought in by loadConfig, but only when this pause
    // saved a snapshot; otherwise restored snapshots stay for restoreInterruptions.
    if (interruptionsSaved) {
      interruptStates.clear();
      CloudSaveManager.getInstance().saveOnlineEvents();
    }

    if (OnlineManager.automatchStart > 0L) {
      OnlineManager.lastQueryTime = 0L;
      CloudSaveManager.getInstance().saveLocalSettings();
    }

    // Resetting here makes the next pause start with no saved snapshot.
    interruptionsSaved = false;

    isResumed = true;
  }

  private void updateLoadingTimer()
  {
    // Adds one frame time per update call while running; update skips this while OnlineManager is
    // busy.
    if (loadingTimerRunning)
      loadingTimerElapsed += (long)GLLib.getFrameTime();
  }

  private void cleanUp()
  {
    // Clears the missing-system-data flag before the last snapshot and tournament commit.
    CloudSaveManager.getInstance(); CloudSaveManager.missingSystemData = false;
    saveInterruptions();
    applyPendingTle();
  }

  /**
   * Leaves pendingIds, contentIdInProgress and the timer fields untouched.
   */
  public static void clearAll()
  {
    recentIds.clear();
    tleConfigs.clear();
    tlePending.clear();
    interruptStates.clear();
  }

  // Drops ids recorded more than a day ago.
  private static void removeExpiredEntries() {
    // Removal goes through the iterator, because removing from the map directly inside this loop
    // would throw ConcurrentModificationException.
    long now = GLLib.getCurrentTimeMillis();

    Iterator it = recentIds.keySet().iterator();
    String key = null;
    while (it.hasNext()) {
      key = (String)it.next();
      long timePlaying = recentIds.get(key).longValue();
      // An entry is removed only when strictly more than 86,400,000 ms old: recorded at 0 and
      // checked at 86,400,000 it stays, at 86,400,001 it goes.
      if (now - timePlaying - 86400000L > 0L)
        it.remove();
    }
  }

  public void destroy()
  {
    // Does nothing without a session; cleanUp runs before the session is released, and clearing
    // instance lets isInitialized return false and create() build a new one.
    if (trackingSession != null) {
      cleanUp();
      trackingSession.start();
      trackingSession = null;
      instance = null;
    }
  }

  public void pause() {
    // Snapshots and commits first, then flushes the session, and sets paused last so events sent
    // during onGamePaused still go out directly.
    if (trackingSession != null) {
      onGamePaused();
      trackingSession.flush();
      paused = true;
    }
    // The pause time is recorded only after setLoadingTimer(true) has set a start, so
    // stopLoadingTimer can subtract it.
    if (loadingTimeStart > 0L)
      pauseStartTime = GLLib.getNanoTime();
  }

  public void resume()
  {
    if (trackingSession != null)
    {
      // paused is cleared before the replay, so each queued event goes straight out instead of
      // being queued again.
      paused = false;
      trackingSession.stop();

      Pair2 pair = null;
      int size = queuedEvents.size();

      // The size is read once; nothing is appended during the loop because paused is already
      // false, and the list is cleared only after every event is resent.
      for (int i = 0; i < size; i++) {
        pair = (Pair2)queuedEvents.get(i);
        sendEvent(((Integer)pair.first).intValue(), (String[])pair.second);
      }

      queuedEvents.clear();
      onGameResumed();
    }
    if (loadingTimeStart > 0L)
      resumeTime = GLLib.getNanoTime();
  }

  public void update()
  {
    // Skipped while OnlineManager is busy, which also holds back the loading-timer frame sum.
    if ((trackingSession != null) && (!OnlineManager.getInstance().busyFlag)) {
      trackingSession.getState();
      updateLoadingTimer();
    }
  }

  private void notifyListeners(int eventId, String... values) {
    // Only listeners registered for this exact id are told; events with no listeners are just sent
    // to the session.
    List list = (List)listenersById.get(new Integer(eventId));
    if (list != null) {
      int size = list.size();
      for (int i = 0; i < size; i++)
        ((TrackingListener)list.get(i)).report(eventId, values);
    }
  }

  // Events 51927 and 51931 are not forwarded; while paused, events are queued until resume.
  private static void sendEvent(int eventId, String... values)
  {
    if ((eventId != 51927) && (eventId != 51931)) {
      try {
        // If create() has not run, getInstance() is null and the failure is caught below, so the
        // event is dropped with no sign.
        AnalyticsTracker tracker = getInstance();
        if (tracker.paused) {
          tracker.queuedEvents.add(new Pair2(new Integer(eventId), values));
        } else {
          // Listeners are notified even when no session exists yet.
          if (tracker.trackingSession != null) {
            tracker.trackingSession.invokeWithStrings(eventId, values);
          }
          tracker.notifyListeners(eventId, values);
        }
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Float counterpart of toIntParam, for example 1.5f becomes "FLOAT:1.5".
   */
  public static String formatFloat(float value)
  {
    return "FLOAT:" + value;
  }

  /**
   * Scales milliseconds by 0.001 and rounds with MathUtils.round, so 2400 ms becomes 2.4 before
   * rounding.
   */
  private static int millisToSeconds(long ms) {
    return com.solsatra.android.GAND.math.MathUtils.round((float)ms * 0.001F);
  }

  private static int getProgressIndex()
  {
    return ManagerHolder.getProvider().getTotalValue();
  }

  /**
   * Both helpers look up the current online id; the credential also falls back to the cache in
   * resolveUserName.
   */
  private static String getCredentials2()
  {
    return resolveUserName(OnlineManager.getInstance().getOnlineId());
  }

  private static int getCredentialsTrackingType2() {
    return getTrackingTypeFor(OnlineManager.getInstance().getOnlineId());
  }

  public static String resolveUserName(String id)
  {
    String resolved = com.solsatra.services.account.AccountUtils.getCredentialId(id);

    // Compares against the text "null" returned for an unknown id and substitutes the credential
    // cached at session start, which may itself be null.
    if (resolved.equals("null"))
      resolved = cachedUserCredential;

    return resolved;
  }

  public static int getTrackingTypeFor(String id)
  {
    // Traced cases: "anonymous" gives 126307, "facebook" gives 126309, null gives 0, and any other
    // type also keeps 126307, because the inner else-if binds to the facebook check.
    int type = 126307;
    String mType = com.solsatra.services.account.AccountUtils.getCredentialType(id);

    if ((mType == null) || (!mType.equals("anonymous")))
      if ((mType != null) && (mType.equals("facebook")))
        type = 126309;
      else if (mType == null) {
        type = 0;
      }

    return type;
  }

  public static void updateFacebookPending(boolean online, int facebook)
  {
    // A pending ban clear drops both pending flags and reports nothing.
    if (OnlineManager.getInstance().isPendingBanClear())
    {
      facebookPending = false;
      initPending = false;
    } else if (!isInitialized()) {
      facebookSessionActive = facebook == 121026;
      initPending = true;
    } else if (online) {
      // Example with facebookPending true and active false: 121026 leaves pending set, marks
      // active and sends 106282; a second 121026 clears pending and sends nothing. Calling with
      // 121025 instead sends 106282 and clears pending at once.
      boolean disconnected = facebook == 121025;

      if ((!disconnected) && (facebookSessionActive)) {
        facebookPending = false;
      }

      facebookSessionActive = facebook == 121026;

      if (facebookPending) {
        sendEvent(106282, new String[] { getCredentials2(), toIntParam(126307), toIntParam(facebook) });

        if (disconnected)
          facebookPending = false;
      }
    }
  }

  public static Integer parseIntTag(String value)
  {
    // Reverses toIntParam: "INT:42" gives 42, null or another prefix gives null, and "INT:x"
    // throws NumberFormatException.
    return (value != null) && (value.indexOf("INT:") == 0) ? new Integer(Integer.parseInt(value.substring("INT:".length()))) : null;
  }

  public static Long parseLongTag(String value)
  {
    // Uses the same "INT:" prefix as ints, so a long is read from "INT:" text.
    return (value != null) && (value.indexOf("INT:") == 0) ? new Long(Long.parseLong(value.substring("INT:".length()))) : null;
  }

  private static boolean addRecentId(String id) {
    // Purging first lets an id recorded more than a day ago be added again and count as new.
    removeExpiredEntries();

    boolean added = false;

    // Only an absent id is stored, so the first timestamp is kept and repeats within the day
    // return false.
    if (recentIds.get(id) == null) {
      recentIds.put(id, new Long(GLLib.getCurrentTimeMillis()));
      added = true;
    }

    return added;
  }

  public static void trackLogin(String id)
  {
    // The id goes out raw and the second value is the fixed code 52009.
    sendEvent(51814, new String[] { id, toIntParam(52009) });
  }

  public static void trackFirstLogin(String id) {
    // Sends at most once per id within the day window kept in recentIds.
    if (addRecentId(id)) {
      trackTournamentReward(id, 159420, 0, 0, 0, null);
    }
  }

  private static void trackAppInfo()
  {
    // Sent only when account tracking is enabled; the values form one pipe-separated string ending
    // with the file checksum, size and device string.
    if (com.solsatra.services.account.AccountUtils.isTrackingEnabled()) {
      com.solsatra.android.wrapper.AppInfo info = com.solsatra.android.wrapper.AppInfo.getInstance();
      sendEvent(168904, new String[] { "0|0|0|" + info.getFileChecksum("classes.dex") + "|" + (long)info.getFileSize() + "|" + DeviceInfo.getDeviceString() });
    }
  }

  public static void trackPlayerProgress()
  {
    // Progress index and profile level are read when the event is sent.
    sendEvent(51835, new String[] { getUserName(), toIntParam(getProgressIndex()), toIntParam(ManagerHolder.getProfile().getLevel()) });
  }

  public static void trackIAPPackPurchased()
  {
    int packType = GLLib.getPurchasePackType();
    String packEntryID = GLLib.getPurchasePackId();
    String receipt = GLLib.getPurchaseReceipt();
    String storeCertificate;
    // A null or empty receipt is replaced by "0", so the event always carries a non-empty
    // certificate value.
    if ((receipt != null) && (!receipt.equals(""))) {
      storeCertificate = receipt;
    } else {
      storeCertificate = "0";
      String nullLogMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackIAPPackPurchased null storeCertificate: " + "0";
    }
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackIAPPackPurchased               receipt: " + receipt;
    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackIAPPackPurchased      storeCertificate: " + storeCertificate;

    // Bonus value and discount are computed the same way as in getContentTrackingId, which decides
    // the "_1" suffix from them.
    int packValue = com.solsatra.android.GAND.math.MathUtils.abs(GLLib.getPackBonusValue(packType, packEntryID));
    int valueDiscount = IapManager.computeDiscountPercent((int)GLLib.getPackPrice(packType, packEntryID), (int)GLLib.getPackOriginalPrice(packType, packEntryID));
    String packTrackingId = GLLib.getPackTrackingId(packType, packEntryID);
    String contentTrackingId = getContentTrackingId(packType, packEntryID);

    // Falls back from the SIM country to the user country to the device locale country, and uses
    // "US" when all three are null or empty.
    String country = GLLib.getSystemProperty("microedition.locale.simcountry");
    if ((country == null) || (country.equals(""))) {
      country = GLLib.getSystemProperty("microedition.locale.usercountry");
      if ((country == null) || (country.equals(""))) {
        country = GLLib.getSystemProperty("microedition.locale.country");
        if ((country == null) || (country.equals(""))) {
          country = "US";
        }
      }
    }

    // An open flow is reported first as event 51810, and trackContinueProgress clears the field
    // before the purchase event goes out.
    if (contentIdInProgress != null) {
      trackContinueProgress(contentTrackingId);
    }

    // Cash amount is sent only when the entry id is exactly "Cash", otherwise 0; both screen codes
    // use findIap true, and a null purchase token becomes "0".
    sendEvent(51806, new String[] { GLLib.getTransactionId(), contentTrackingId, country, toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), 
      longToIntParam(packEntryID.equals("Cash") ? GLLib.getCashAmount() : 0L), toIntParam(124735), getUserName(), packTrackingId, formatFloat(GLLib.getPurchasePrice()), toIntParam(packValue), 
      toIntParam(getProgressIndex()), toIntParam(getCurrentScreenId(true)), toIntParam(valueDiscount), toIntParam(getPreviousScreenId(true)), storeCertificate, 
      GLLib.getPurchaseToken() == null ? "0" : GLLib.getPurchaseToken() });
  }

  public static String longToIntParam(long value)
  {
    // The narrowing cast keeps only the low 32 bits, so 4294967297L is sent as "INT:1".
    return toIntParam((int)value);
  }

  private static void trackPlayerStats(int bounceShots, int comboShots, int currentCue, int hardCurrencyEarned, int missionType, int multiShots, int pocketedBalls, int pocketedJump, int pocketedMasse, int progressIndex, int result, int resultParam, int currentTable, int timeSpent, int xpEarned)
  {
    // The soft-currency balance is read when the event is sent, not taken from the arguments, so
    // replays from restoreInterruptions carry the current balance.
    sendEvent(51907, new String[] { toIntParam(bounceShots), toIntParam(comboShots), toIntParam(currentCue), toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), 
      toIntParam(hardCurrencyEarned), toIntParam(missionType), toIntParam(multiShots), toIntParam(pocketedBalls), toIntParam(pocketedJump), 
      toIntParam(pocketedMasse), toIntParam(progressIndex), toIntParam(result), toIntParam(resultParam), toIntParam(currentTable), 
      toIntParam(timeSpent), toIntParam(xpEarned) });
  }

  private static int getMissionType()
  {
    // Returns 191231 when OnlineManager.withFriend is set and 191229 in every other case.
    int missionType = 191229;

    if (OnlineManager.withFriend)
      missionType = 191231;
    else if (OnlineMatchState.modeIdToName(OnlineManager.getLocalLevel()).equals("8ball"))
    {
    }
    return missionType;
  }

  private static void trackSingleMissionPlayed(int arcadeScore, int areaName, int bounceShots, int comboShots, int currentCue, int gameMode, int hardCurrencyEarned, int missionType, int multiShots, int pocketedBalls, int pocketedJump, int pocketedMasse, int progressIndex, int result, int resultParam, int sectionUnlocked, int starsEarned, int table, int timeSpent)
  {
    int lastTutorial = com.solsatra.android.GAND.quest.TutorialState.getTutorialProgress();
    String logMsg = "trackSingleMissionPlayed local_lasttut..." + lastTutorial;

    // While tutorial progress is 0 the balance sent includes hardCurrencyEarned, for example 100
    // held and 20 earned reports 120.
    int s_hard_currency_balance = com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency();
    if (lastTutorial == 0) {
      s_hard_currency_balance = com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency() + hardCurrencyEarned;
      logMsg = "trackSingleMissionPlayed s_hard_currency_balance..." + s_hard_currency_balance;
    }
    // Until the first tutorial step is done the unlocked section is reported as 0.
    int section = !com.solsatra.android.GAND.quest.TutorialState.tutorialStep1Done ? 0 : sectionUnlocked;
    sendEvent(51906, new String[] { toIntParam(arcadeScore), toIntParam(areaName), toIntParam(bounceShots), toIntParam(comboShots), toIntParam(currentCue), 
      toIntParam(gameMode), toIntParam(s_hard_currency_balance), toIntParam(hardCurrencyEarned), toIntParam(missionType), toIntParam(multiShots), 
      toIntParam(pocketedBalls), toIntParam(pocketedJump), toIntParam(pocketedMasse), toIntParam(progressIndex), toIntParam(result), 
      toIntParam(resultParam), toIntParam(section), toIntParam(starsEarned), toIntParam(table), toIntParam(timeSpent) });
  }

  private static void trackCurrencySpent(int eventCode, int discountAmount, int price, int discountPercent, int itemId, int itemAmount, int itemType, int screenViewId, int previousScreenId, String contentTrackingId)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING CurrencySpent trackCurrencySpent screenPurchase: " + 
      getScreenName(screenViewId) + ", screenPrevious: " + getScreenName(previousScreenId);
    // The first value is the fixed code 121383 and eventCode goes out thirteenth, after both
    // screen codes; a null content id becomes "0".
    sendEvent(51908, new String[] { toIntParam(121383), toIntParam(discountAmount), toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), getUserName(), toIntParam(itemType), 
      toIntParam(itemId), toIntParam(itemAmount), toIntParam(price), toIntParam(discountPercent), toIntParam(getProgressIndex()), toIntParam(screenViewId), 
      toIntParam(previousScreenId), toIntParam(eventCode), contentTrackingId == null ? "0" : contentTrackingId });
  }

  private static int mapAreaName(int area)
  {
    // Areas 0 to 6 map to codes 191232 to 191238 in order, and any other value, such as the -1
    // used offline, gives 0.
    int areaName = 0;
    switch (area) {
    case 0:
      areaName = 191232;
      break;
    case 1:
      areaName = 191233;
      break;
    case 2:
      areaName = 191234;
      break;
    case 3:
      areaName = 191235;
      break;
    case 4:
      areaName = 191236;
      break;
    case 5:
      areaName = 191237;
      break;
    case 6:
      areaName = 191238;
    }

    return areaName;
  }

  private static void trackMission(int gameMode, int areaName, int missionType, int result, int resultParam, int hardCurrencyEarned, int starsEarned, int sectionUnlocked, long timeSpent)
  {
    // Needs Arena and its network to exist, because there is no zero fallback here; counters 8, 5,
    // 4, 0, 11 and 10 fill the bounce, combo, multi, pocketed, jump and masse fields.
    LevelStats ls = Arena.getInstance().network;
    int[] values = ls.getCounters();
    // Arguments are reordered for trackSingleMissionPlayed, and timeSpent is converted to rounded
    // seconds.
    trackSingleMissionPlayed(ls.getScore(), areaName, values[8], values[5], com.solsatra.android.GAND.inventory.InventoryManager.getSelectedStick().getTrackingId(), gameMode, hardCurrencyEarned, missionType, values[4], values[0], 
      values[11], values[10], getProgressIndex(), result, resultParam, sectionUnlocked, starsEarned, com.solsatra.android.GAND.inventory.InventoryManager.getSelectedCard().getTrackingId(), millisToSeconds(timeSpent));
  }

  private static String getUserName()
  {
    // A null localized name is sent as "0".
    String userName = OnlineManager.localizeName(OnlineManager.getInstance().getPlayerName());
    return userName == null ? "0" : userName;
  }

  private static int getScreenTrackingId(int screenId, boolean findIap)
  {
    // 111829, which getScreenName calls IAP_STORE, is kept only for state 6 and for the shop when
    // category 4 or layer 64 is showing.
    int trackingId = 111829;
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getScreenTrackingID stateID: " + screenId + ", fromSomeIAP: " + findIap;
    switch (screenId) {
    case 20:
      // In the shop with neither exception, a starter-pack purchase screen gives 200275, then
      // pendingFlag gives 111830, otherwise 123359.
      if ((ShopState.getInstance().category != 4) && (!com.solsatra.android.GAND.ui.LayerManager.getLayer(64).isVisible())) {
        if (getScreenPurchase() == 200275)
          trackingId = 200275;
        else if (ShopState.getInstance().pendingFlag)
          trackingId = 111830;
        else
          trackingId = 123359;
      }
      logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getScreenTrackingID SHOP screen: " + getScreenName(trackingId);
      break;
    case 23:
      trackingId = 121721;
      break;
    case 2:
      // State 2 gives 200275 when layer 151 is visible or findIap is set, and 0 otherwise.
      if ((!com.solsatra.android.GAND.ui.LayerManager.getLayer(151).isVisible()) && (!findIap))
        trackingId = 0;
      else
        trackingId = 200275;
      break;
    case 26:
      trackingId = 200110;
      break;
    case 6:
      break;
    // Unlisted states give 0, which callers treat as no screen.
    default:
      trackingId = 0;
    }

    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getScreenTrackingID  screen: " + getScreenName(trackingId);
    return trackingId;
  }

  private static int getCurrentScreenId(boolean findIap)
  {
    return getScreenTrackingId(GameStateManager.getInstance().getCurrentState().getStateId(), findIap);
  }

  public static int getPreviousScreenId(boolean findIap) {
    // Starts at 111826, PUSH_NOTIFICATION, which survives only for a shop opened from a push or
    // for states 22 and 25 while the home screen is paused.
    int screenId = 111826;
    int trackingId = 0;
    int stateId = GameStateManager.getInstance().getCurrentState().getStateId();
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getPreviousScreenTrackingID stateID: " + stateId + ", fromSomeIAP: " + findIap;
    switch (stateId) {
    case 2:
      // In state 2 with the starter pack set as purchase screen this returns 0 at once, skipping
      // the fallback to the previous state.
      if (getScreenPurchase() == 200275)
        return trackingId;
      screenId = 0;
      break;
    case 20:
      if (!ShopState.getInstance().fromPushNotification) {
        // The checks run in this order, so not-enough-resources wins over the layer, category and
        // screen-field checks below it.
        if (ShopState.getInstance().fromNotEnoughResources)
          screenId = 111830;
        else if (com.solsatra.android.GAND.ui.LayerManager.getLayer(64).isVisible())
          screenId = 123359;
        else if (ShopState.getInstance().category == 4)
          screenId = 123359;
        else if (com.solsatra.android.GAND.ui.LayerManager.getLayer(151).isVisible())
          screenId = 123359;
        else if (getScreenPurchase() == 200275)
          screenId = 123359;
        else if (getScreenRedirection() == 200275)
          screenId = 200275;
        else if (getScreenRedirection() == 111829)
          screenId = 111829;
        else
          screenId = 0;
      }
      logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getPreviousScreenTrackingID  stateShop screen: " + getScreenName(screenId);
      break;
    case 22:
    case 25:
      if (HomeState.getInstance().isPaused())
        break;
      screenId = 0;
      break;
    default:
      screenId = 0;
    }

    // A zero result asks the previous state instead, except state 2, which leaves 0. Example:
    // current state 23 with previous shop state at category 4 gives 111829.
    if (screenId == 0) {
      int lastStateId = GameStateManager.getInstance().getPreviousState().getStateId();
      logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getPreviousScreenTrackingID NOTscreen lastStateID: " + lastStateId;
      if (lastStateId != 2)
        trackingId = getScreenTrackingId(lastStateId, findIap);
    } else {
      trackingId = screenId;
    }

    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING getPreviousScreenTrackingID  screen: " + getScreenName(trackingId);
    return trackingId;
  }

  public static String getScreenName(int screenId) {
    // Used only to build log text; codes without a name give "UNKNOWN_NAME".
    String name = "UNKNOWN_NAME";
    switch (screenId) {
    case 123359:
      name = "SHOP";
      break;
    case 200275:
      name = "STARTER_PACK";
      break;
    case 111829:
      name = "IAP_STORE";
      break;
    case 111826:
      name = "PUSH_NOTIFICATION";
      break;
    case 111830:
      name = "NOT_ENOUGH_RESOURCES";
      break;
    case 121721:
      name = "LEADERBOARDS";
      break;
    case 200110:
      name = "PRE_ACTION_PHASE";
    }

    return name;
  }

  public static int getScreenPurchase()
  {
    return screenPurchase;
  }
  public static int getScreenRedirection() {
    return screenRedirection;
  }

  /**
   * Same lookups with findIap false, which mainly matters in state 2: there the result is 0 unless
   * layer 151 is visible.
   */
  public static int getPurchaseLocation() {
    return getCurrentScreenId(false);
  }
  public static int getRedirectionLocation() {
    return getPreviousScreenId(false);
  }

  public static void setScreenPurchase(int screen) {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING setScreenPurchase screen: " + getScreenName(screen);
    screenPurchase = screen;
  }

  public static void setScreenRedirection(int screen) {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING setScreenRedirection screen: " + getScreenName(screen);
    screenRedirection = screen;
  }

  private static boolean isSameTournament(JSONObject jo1, JSONObject jo2)
  {
    boolean sameTournament = false;

    // Id, start and end times and entry fee must match first; a null object on either side gives
    // false.
    if ((jo1 != null) && (jo2 != null) && (jo1.optString("id").equals(jo2.optString("id"))) && (jo1.optLong("start_time") == jo2.optLong("start_time")) && (jo1.optLong("end_time") == jo2.optLong("end_time")) && (jo1.optInt("entry_fee") == jo2.optInt("entry_fee")))
    {
      JSONArray rewards1 = jo1.optJSONArray("tournament_rewards");
      JSONArray rewards2 = jo2.optJSONArray("tournament_rewards");
      // Both reward arrays must exist with equal lengths, otherwise the result is false even if
      // the other fields match.
      if ((rewards1 != null) && (rewards2 != null) && (rewards1.length() == rewards2.length())) {
        int len1 = rewards1.length();
        boolean foundReward = false;

        // Each reward in jo1 needs some equal reward in jo2, but matching is not one-to-one: [A,
        // A] against [A, B] passes this part.
        for (int i = 0; i < len1; i++) {
          foundReward = false;

          JSONObject reward1 = rewards1.optJSONObject(i);

          // A null entry in jo1 leaves foundReward false and makes the whole comparison fail.
          if (reward1 != null)
          {
            int len2 = rewards2.length();
            for (int j = 0; j < len2; j++) {
              JSONObject reward2 = rewards2.optJSONObject(j);

              JSONObject requisites1 = reward1.optJSONObject("requisites");
              JSONObject requisites2 = reward2.optJSONObject("requisites");

              // Rewards pair up only with equal min_interval and max_interval; anything else moves
              // to the next candidate.
              if ((requisites1.optInt("min_interval") != requisites2.optInt("min_interval")) || (requisites1.optInt("max_interval") != requisites2.optInt("max_interval")))
              {
                continue;
              }

              JSONObject rewardData1 = reward1.optJSONObject("rewards");
              JSONObject rewardData2 = reward2.optJSONObject("rewards");

              // Values are compared as strings via optString, so a numeric 5 and the text "5"
              // count as equal; equal key counts let one direction of iteration suffice.
              if (rewardData1.length() == rewardData2.length()) {
                boolean sameRewardData = true;

                Iterator it = rewardData1.keys();
                String key = null;
                while (it.hasNext()) {
                  key = (String)it.next();

                  if (!rewardData1.optString(key).equals(rewardData2.optString(key))) {
                    sameRewardData = false;
                    break;
                  }
                }

                if (sameRewardData) {
                  foundReward = true;
                  break;
                }

              }

            }

          }

          if (!foundReward) {
            return false;
          }

        }

        JSONArray milestones1 = jo1.optJSONArray("progressive_rewards");
        JSONArray milestones2 = jo2.optJSONArray("progressive_rewards");
        // Progressive rewards follow the same rules keyed on min_score, and only when this block
        // passes is the result true.
        if ((milestones1 != null) && (milestones2 != null) && (milestones1.length() == milestones2.length())) {
          len1 = milestones1.length();
          boolean foundMilestone = false;

          for (int i = 0; i < len1; i++) {
            foundMilestone = false;

            JSONObject milestone1 = milestones1.optJSONObject(i);

            if (milestone1 != null)
            {
              int len2 = milestones2.length();
              for (int j = 0; j < len2; j++) {
                JSONObject milestone2 = milestones2.optJSONObject(j);

                if (milestone1.optInt("min_score") != milestone2.optInt("min_score"))
                {
                  continue;
                }

                JSONObject rewardData1 = milestone1.optJSONObject("rewards");
                JSONObject rewardData2 = milestone2.optJSONObject("rewards");

                if (rewardData1.length() == rewardData2.length()) {
                  boolean sameRewardData = true;

                  Iterator it = rewardData1.keys();
                  String key = null;

                  while (it.hasNext()) {
                    key = (String)it.next();

                    if (!rewardData1.optString(key).equals(rewardData2.optString(key))) {
                      sameRewardData = false;
                      break;
                    }
                  }

                  if (sameRewardData) {
                    foundMilestone = true;
                    break;
                  }
                }

              }

            }

            if (!foundMilestone) {
              return false;
            }
          }

          sameTournament = true;
        }
      }
    }

    return sameTournament;
  }

  private static void trackTournamentReward(String id, int eventCode, int point, int absResult, int result, com.solsatra.android.GAND.shop.ShopItem shopItem)
  {
    // With no shop item the three reward fields are sent as 0.
    int rewardAmount = 0;
    int rewardType = 0;
    int rewardId = 0;

    if (shopItem != null) {
      rewardAmount = getItemAmount(shopItem);
      rewardType = getItemTypeCode(shopItem);
      rewardId = shopItem.getTrackingId();
    }

    // The eventCode argument goes out eighth, after the reward fields, and the id is sent raw
    // last.
    sendEvent(51931, new String[] { toIntParam(point), toIntParam(absResult), toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), toIntParam(result), 
      toIntParam(rewardAmount), toIntParam(rewardType), toIntParam(rewardId), toIntParam(eventCode), id });
  }

  private static void trackTutorialProgress(int progress, int result)
  {
    sendEvent(51833, new String[] { toIntParam(result), toIntParam(progress) });
  }

  private static int mapTutorialAction(int action)
  {
    // Actions 0 to 5 map to tutorial codes, and any other action gives -1.
    int actionCode = -1;
    switch (action) {
    case 0:
      actionCode = 191845;
      break;
    case 1:
      actionCode = 191848;
      break;
    case 2:
      actionCode = 191847;
      break;
    case 3:
      actionCode = 191849;
      break;
    case 4:
      actionCode = 199701;
      break;
    case 5:
      actionCode = 199702;
    }

    return actionCode;
  }

  public static void trackMissionTimeout(int result, long timeSpent)
  {
    int[] values = null;
    // Without an Arena or network every counter is reported as 0; twelve slots cover the highest
    // index read, 11.
    if ((Arena.getInstance() != null) && (Arena.getInstance().network != null))
      values = Arena.getInstance().network.getCounters();
    if (values == null) {
      values = new int[12];
    }
    // Hard currency and xp are sent as 0, the result is fixed at 111515, and the caller's result
    // goes in the result-param slot.
    trackPlayerStats(values[8], values[5], com.solsatra.android.GAND.inventory.InventoryManager.getSelectedStick().getTrackingId(), 0, getMissionType(), 
      values[4], values[0], values[11], values[10], getProgressIndex(), 111515, result, 
      com.solsatra.android.GAND.inventory.InventoryManager.getSelectedCard().getTrackingId(), millisToSeconds(timeSpent), 0);
  }

  public static String toIntParam(int i)
  {
    // Example: 7 becomes "INT:7", which parseIntTag turns back into 7.
    return "INT:" + i;
  }

  private static int getItemTypeCode(com.solsatra.android.GAND.shop.ShopItem shopItem)
  {
    // Shop types 0, 2, 3 and 5 have codes, and any other type, including type 6, gives 0.
    int itemTypeCode = 0;
    switch (shopItem.getType()) {
    case 0:
      itemTypeCode = 187241;
      break;
    case 2:
      itemTypeCode = 187244;
      break;
    case 3:
      itemTypeCode = 187243;
      break;
    case 5:
      itemTypeCode = 191389;
    }

    return itemTypeCode;
  }

  // Packs with a bonus or a discount get the "_1" suffix.
  private static String getContentTrackingId(int packType, String packEntryID)
  {
    // Example: a pack whose tracking id is "pack_a" with a 20% discount is reported as "pack_a_1",
    // and with neither bonus nor discount as "pack_a".
    int packValue = com.solsatra.android.GAND.math.MathUtils.abs(GLLib.getPackBonusValue(packType, packEntryID));
    int valueDiscount = IapManager.computeDiscountPercent((int)GLLib.getPackPrice(packType, packEntryID), (int)GLLib.getPackOriginalPrice(packType, packEntryID));
    boolean suffixNeeded = (valueDiscount > 0) || (packValue > 0);

    String trackingId = GLLib.getPackTrackingId(packType, packEntryID);

    return suffixNeeded ? trackingId + "_1" : trackingId;
  }

  public static void trackCustomerCareMessage(int messageType, int reasonType, int receivedCurrency, boolean sendInventoryStatus)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackCustomerCareMessage messageType: " + messageType + 
      ", reasonType: " + reasonType + ", receivedCurrency: " + receivedCurrency + ", sendInventoryStatus: " + sendInventoryStatus + 
      "getCredentials(): " + getCredentials2() + "getCredentialsTrackingType()" + getCredentialsTrackingType2();
    // Sent before the follow-up inventory event, and the credentials are looked up again here
    // rather than reused from the log text.
    sendEvent(51817, new String[] { toIntParam(messageType), toIntParam(reasonType), getCredentials2(), toIntParam(getCredentialsTrackingType2()), toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), toIntParam(receivedCurrency) });

    int eventType = 193997;

    // Message type 121279 picks inventory code 204096, and every other type keeps 193997.
    switch (messageType)
    {
    case 121279:
      eventType = 204096;
    }

    // Neither code is one of the once-only codes in trackCuteStickEvent, so this follow-up is not
    // limited by cuteStickCount.
    if (sendInventoryStatus)
      trackCuteStickEvent(eventType);
  }

  public static void trackCustomerCareMessage(int messageType, int reasonType, int receivedCurrency)
  {
    // Convenience form that always sends the inventory follow-up.
    trackCustomerCareMessage(messageType, reasonType, receivedCurrency, true);
  }

  private static void trackContinueProgress(String packEntryID)
  {
    // The result is fixed at 121025 and the reason goes out as a raw "0" rather than an "INT:"
    // value; clearing the field afterwards stops a second report of the same flow.
    sendEvent(51810, new String[] { packEntryID, toIntParam(121025), toIntParam(getCurrentScreenId(true)), "0", 
      toIntParam(getPreviousScreenId(true)) });
    contentIdInProgress = null;
  }

  public static void trackConnectToFacebook(boolean connected, com.solsatra.android.GAND.shop.ShopItem obtainedItem, String ingameNickname, String userID, String userName)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackConnectToFacebook connected: " + connected + ", ingameNickname: " + ingameNickname + ", userID: " + userID + ", userName: " + userName;
    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackConnectToFacebook obtainedItem: " + obtainedItem;

    try
    {
      // The user name is sent twice: second, with only null mapped to "0", and last, where empty
      // also becomes "0"; a missing item sends type and id as 0.
      sendEvent(51820, new String[] { toIntParam(connected ? 52014 : 52015), userName == null ? "0" : userName, toIntParam(obtainedItem == null ? 0 : getItemTypeCode(obtainedItem)), toIntParam(obtainedItem != null ? obtainedItem.getTrackingId() : 0), toIntParam(52009), 
        (userID == null) || (userID.equals("")) ? "0" : userID, (userName == null) || (userName.equals("")) ? "0" : userName });
    }
    catch (Exception ignored)
    {
    }
  }

  public static void trackRewardResult(Award reward)
  {
    int mode;
    HashMap<String, Object> gifts;
    int eventCode;

    // A reward with gifts is rank-based with code 166000; otherwise the score and prizes come from
    // scoreData with code 166001.
    if (reward.gifts != null) {
      mode = reward.rank;
      gifts = reward.gifts;
      eventCode = 166000;
    } else {
      eventCode = 166001;
      mode = (int)reward.scoreData.getScore();
      gifts = reward.scoreData.getPrizes();
    }

    int currencyEarned = getSoftCurrency(gifts);
    com.solsatra.android.GAND.shop.ShopItem itemEarned = getShopItem(gifts);

    // A rank reward with no item and no currency reports the storage limit as the currency amount.
    if ((eventCode == 166000) && (itemEarned == null) && (currencyEarned == 0))
    {
      currencyEarned = com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getStorageLimit();
    }

    // Score rewards send two events, 165996 then 165997, and rank rewards send only 165997.
    if (eventCode != 166000)
      trackTournamentReward(reward.eventId, 165996, eventCode, mode, currencyEarned, itemEarned);

    trackTournamentReward(reward.eventId, 165997, eventCode, mode, currencyEarned, itemEarned);
  }

  private static int getSoftCurrency(HashMap<String, Object> rewards)
  {
    int amount = 0;
    // Reads "softcurrency" through toString, so a String or a number both work; a missing or
    // unparsable value gives 0.
    Object obj = rewards.get("softcurrency");

    if (obj != null)
      try {
        amount = Integer.parseInt(obj.toString());
      }
      catch (Exception ignored)
      {
      }
    return amount;
  }

  private static com.solsatra.android.GAND.shop.ShopItem getShopItem(HashMap<String, Object> rewards)
  {
    int type = -1;
    // Keys are checked in a fixed order, stick cue, then chat pack, then table, so only the first
    // present key is used, as shop types 0, 3 and 5.
    Object obj = rewards.get("shopstickcue");

    if (obj != null)
      type = 0;
    else {
      obj = rewards.get("shopchatpack");

      if (obj != null)
        type = 3;
      else {
        obj = rewards.get("shoptable");

        if (obj != null)
          type = 5;
      }

    }

    com.solsatra.android.GAND.shop.ShopItem shopItem = null;

    if (type != -1) {
      // Only String and Integer values are looked up; any other value type gives null.
      if ((obj instanceof String))
        shopItem = com.solsatra.android.GAND.shop.ShopManager.getItemByType(type, Integer.parseInt((String)obj));
      else if ((obj instanceof Integer)) {
        shopItem = com.solsatra.android.GAND.shop.ShopManager.getItemByType(type, ((Integer)obj).intValue());
      }
    }

    return shopItem;
  }

  public static void trackCuteStickEvent(int eventID)
  {
    World provider = ManagerHolder.getProvider();

    // Runs only while Strings is disabled or forceCuteStick is set, otherwise nothing is sent.
    if ((!Strings.isEnabled()) || (forceCuteStick)) {
      int cueCount = com.solsatra.android.GAND.inventory.InventoryManager.countSticks();
      String logMsg = "333 cuteStick======" + cueCount;
      int cuteStickCode = eventID;

      // Codes 193996 and 193994 go out only while cuteStickCount is 0, and the first send raises
      // it; before tutorial step 1 is done they are reported as 193996.
      if ((eventID == 193996) || (eventID == 193994)) {
        if (!com.solsatra.android.GAND.quest.TutorialState.tutorialStep1Done) {
          cuteStickCode = 193996;
        }

        if (cuteStickCount > 0)
        {
          return;
        }
        cuteStickCount += 1;
      }

      // The power-up total appears both first and ninth; progress, card count, unlocked districts
      // and stars are read when the event is sent.
      sendEvent(51904, new String[] { toIntParam(com.solsatra.android.GAND.inventory.InventoryManager.totalPowerupCount()), getCredentials2(), toIntParam(getCredentialsTrackingType2()), toIntParam(cueCount), toIntParam(mapCueType(Strings.getCueType())), 
        toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), getUserName(), toIntParam(cuteStickCode), toIntParam(com.solsatra.android.GAND.inventory.InventoryManager.totalPowerupCount()), toIntParam(getProgressIndex()), 
        toIntParam(com.solsatra.android.GAND.inventory.InventoryManager.countCards()), toIntParam(provider.getUnlockedDistrictCount()), toIntParam(ManagerHolder.getProfile().getStars()) });
    }
  }

  public static void trackCustomerCare(int reason)
  {
    if (!s_customerCareSent) {
      String credentials = getCredentials2();
      int credentialsType = getCredentialsTrackingType2();
      // A credential type of -1 suppresses the event and leaves the flag unset.
      if (credentialsType != -1) {
        sendEvent(51812, new String[] { credentials, toIntParam(credentialsType), toIntParam(reason) });
        s_customerCareSent = true;
      }
    }
  }

  public static void trackVisit(int idFrom, int idTo)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING VISIT screenfrom: " + getScreenName(idFrom) + ", screento: " + getScreenName(idTo);
    // Any visit touching 123358 is ignored; a visit from a screen to itself is sent with from 0,
    // and a target of 0 sends nothing.
    if ((idFrom != 123358) && (idTo != 123358)) {
      if (idFrom == idTo)
        idFrom = 0;
      if (idTo != 0)
        sendEvent(51909, new String[] { "N/A", "N/A", toIntParam(idFrom), toIntParam(idTo) });
    }
  }

  public static void trackMessageShown(int messageId)
  {
    sendEvent(51811, new String[] { toIntParam(messageId), toIntParam(52183), toIntParam(52009) });
  }

  public static void trackPracticeStart(int practice_level)
  {
    // The practice level fills both the discount and price slots, with item 191243, amount 1, and
    // purchase screen 200110 (PRE_ACTION_PHASE).
    trackCurrencySpent(198088, practice_level, practice_level, 0, 191243, 1, 191241, 200110, 
      getRedirectionLocation(), null);
  }

  public static void trackPracticeEnd(int practice_level)
  {
    trackCurrencySpent(199521, practice_level, practice_level, 0, 191243, 1, 191241, 200110, 
      getRedirectionLocation(), null);
  }

  public static void trackPromoView(int event_type_id, int promo_type)
  {
    // Only ids 13 to 99 pass unchanged; 5, 100 or a negative id are sent as 0.
    if ((event_type_id > 0) && (event_type_id < 100)) {
      if (event_type_id < 13)
        event_type_id = 0;
    } else {
      event_type_id = 0;
    }

    // Promo type 1 becomes 212301 and every other value 212302.
    if (promo_type == 1)
      promo_type = 212301;
    else {
      promo_type = 212302;
    }
    sendEvent(187101, new String[] { toIntParam(event_type_id), toIntParam(promo_type) });
  }

  public static boolean isInitialized()
  {
    // Needs both an instance and a session, so a created tracker without startSession still counts
    // as not initialized.
    return (instance != null) && (getInstance().trackingSession != null);
  }

  /**
   * Synchronized so concurrent first calls cannot build two instances; later calls keep the
   * existing one.
   */
  public static synchronized void create()
  {
    if (instance == null)
      instance = new AnalyticsTracker();
  }

  public static void startSession(String appKey, String appID, String appSecret)
  {
    // create() must run first, or getInstance() is null and the session cannot be stored.
    AnalyticsTracker tracker = getInstance();
    source = "mdc";
    // source is reset before being passed, so the session always starts with "mdc".
    tracker.trackingSession = com.solsatra.app.config.GameBridge.initialize(appKey, appID, appSecret, EventSchema.getEventSchema(), source);

    onSessionStart(appKey, appID, appSecret);
  }

  private static void onSessionStart(String key, String id, String secret)
  {
    // facebookPending is armed so the next state change from updateFacebookPending is reported.
    facebookSessionActive = false;
    facebookPending = true;

    if (initPending) {
      updateFacebookPending(OnlineManager.isOnlineEnabled(), (facebookSessionActive) ? 121026 : 121025);
    }

    // The deferred connection check runs at most once per session start.
    initPending = false;

    trackAppInfo();

    String logMsg = "hasPNFromLaunch==========" + hasPNFromLaunch;

    if (hasPNFromLaunch) {
      trackVisit(0, 111826);
    }

    // A load time recorded before the session is reported once and then cleared.
    if (pendingLoadTime != 0L) {
      trackLoadingTimes(108494, pendingLoadTime);
      pendingLoadTime = 0L;
    }

    isResumed = false;

    // An interrupt recorded while inactive is replayed as not resumed and then cleared.
    if (pendingInterruptType != -1) {
      onInterruptChanged(pendingInterruptType, false);
      pendingInterruptType = -1;
    }

    trackCuteStickDefault();

    // Re-enables the once-per-session customer-care event.
    s_customerCareSent = false;

    // Queued ids are sent from last to first before the list is emptied.
    for (int i = pendingIds.size() - 1; i >= 0; i--) {
      sendEvent(51927, new String[] { toIntParam(159049), pendingIds.get(i) });
    }

    pendingIds.clear();

    // Resolved last, so the fallback used by resolveUserName comes from this session's secret.
    cachedUserCredential = resolveUserName(secret);
  }

  public static void onInterruptChanged(int type, boolean resumed)
  {
  }

  private static void loadDailyTle(JSONArray ja)
  {
    // Each element is a JSON object stored as a string; one that fails to parse is skipped, and
    // the rest still load.
    if ((ja != null) && (ja.length() != 0)) {
      int len = ja.length();

      for (int i = 0; i < len; i++)
        try {
          JSONObject jo = new JSONObject(ja.getString(i));
          String id = jo.optString("id");
          long time = jo.optLong("time");
          recentIds.put(id, new Long(time));
        }
        catch (JSONException ignored)
        {
        }
      // Purging after loading drops ids that expired while the data was stored.
      removeExpiredEntries();
    }
  }

  private static String buildDailyTleJson() {
    removeExpiredEntries();

    Iterator it = recentIds.entrySet().iterator();

    // Writes each entry as an object string such as "{\"id\":\"a\",\"time\":5}", the form
    // loadDailyTle parses.
    JSONArray ja = new JSONArray();
    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry)it.next();

      JSONObject jo = new JSONObject();

      try {
        jo.put("id", (String)pair.getKey());
        jo.put("time", ((Long)pair.getValue()).longValue());
      }
      catch (JSONException ignored) {
      }
      ja.put(jo.toString());
    }

    return ja.toString();
  }

  public static String toJson() {
    StringBuilder sb = new StringBuilder();

    sb.append("{");

    sb.append("\"daily_tle_data\":");
    sb.append(buildDailyTleJson());
    sb.append(",");

    sb.append("\"interrupt\":{");

    // Commas are written only between present snapshots, so with only single and multiplayer the
    // block is {"single":...,"multiplayer":...} and with none it is {}.
    String jo_tutorial = interruptStates.get("tutorial");
    if (jo_tutorial != null) {
      sb.append("\"tutorial\":");
      sb.append(jo_tutorial);
    }

    String jo_single = interruptStates.get("single");
    if (jo_single != null) {
      if (jo_tutorial != null) {
        sb.append(",");
      }
      sb.append("\"single\":");
      sb.append(jo_single);
    }

    String jo_multi = interruptStates.get("multiplayer");
    if (jo_multi != null) {
      if ((jo_tutorial != null) || (jo_single != null)) {
        sb.append(",");
      }
      sb.append("\"multiplayer\":");
      sb.append(jo_multi);
    }

    sb.append("},");

    // Only applied configurations are written; pending ones stay out until applyPendingTle moves
    // them.
    sb.append("\"tle_configuration\":");
    JSONArray ja = new JSONArray();
    Iterator it = tleConfigs.keySet().iterator();
    while (it.hasNext()) {
      ja.put(tleConfigs.get(it.next()));
    }

    sb.append(ja.toString());

    // The key is written only while a flow is open, and loadConfig reads it back.
    if (contentIdInProgress != null) {
      sb.append(",");
      sb.append("\"content_id_in_progress\":\"");
      sb.append(contentIdInProgress);
      sb.append("\"");
    }

    return sb.append("}").toString();
  }

  public static void onTleUpdate(OnlineEvent event)
  {
    String id = event.getId();
    JSONObject jo = event.toJson();

    // An event equal to the one already pending is ignored. A new or changed one replaces the
    // pending entry and is reported only if it also differs from the applied configuration.
    if ((!tlePending.containsKey(id)) || (!isSameTournament(jo, tlePending.get(id)))) {
      tlePending.put(id, jo);

      if ((!tleConfigs.containsKey(id)) || (!isSameTournament(jo, tleConfigs.get(id)))) {
        // Before initialization the id is queued in pendingIds for onSessionStart rather than
        // dropped.
        if (isInitialized())
          sendEvent(51927, new String[] { toIntParam(159049), id });
        else
          pendingIds.add(id);
      }
    }
  }

  public static void applyPendingTle()
  {
    // With nothing pending the applied set stays as is; otherwise ids missing from pending are
    // removed, so the applied keys end up equal to the pending keys.
    if (tlePending.size() != 0) {
      String key = null;
      Iterator it = tleConfigs.keySet().iterator();
      while (it.hasNext()) {
        key = (String)it.next();

        if (!tlePending.containsKey(key)) {
          it.remove();
        }
      }
      tleConfigs.putAll(tlePending);
      tlePending.clear();
    }
  }

  public static void setInterruptType(String type, boolean active)
  {
    int interruptType = -1;

    // Unknown type names leave the code at -1.
    if (type.equals("SIMPLE_MESSAGE"))
      interruptType = 199035;
    else if (type.equals("EVENT_ENDS"))
      interruptType = 199036;
    else if (type.equals("SHOP_PROMOTION"))
      interruptType = 52230;
    else if (type.equals("PLAYER_MISSING"))
      interruptType = 52231;
    else if (type.equals("CHALLENGE")) {
      interruptType = 199037;
    }

    // An inactive type is only remembered for the next session start, and an unknown one clears
    // any earlier remembered code.
    if (!active)
      pendingInterruptType = interruptType;
    else {
      // An active type becomes current, and the callback runs only for a known code.
      currentInterruptType = interruptType;
      if (interruptType != -1)
        onInterruptChanged(interruptType, true);
    }
  }

  public static void trackUnused(String itemId, int amount, String reason, int param)
  {
  }

  public static void trackEventIfReady(int eventCode)
  {
    // Dropped, not queued, when there is no session.
    if (isInitialized())
      sendEvent(51916, new String[] { toIntParam(eventCode) });
  }

  public static void trackConnectToFacebookFailed(boolean manually, int errorCode)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackConnectToFacebookFailed requestedManually: " + manually + ", errorCode: " + errorCode;
    // Only manual attempts with error codes 1, 1008, 2002, 2003 or 2004 are reported, as a failed
    // connection with no item.
    if (manually)
      switch (errorCode) {
      case 1:
      case 1008:
      case 2002:
      case 2003:
      case 2004:
        trackConnectToFacebook(false, null, getUserName(), null, null);
      }
  }

  public static void resetLoadingTimer() {
    // resetLoadingTimer restarts the start time and frame sum, while startLoadingTimer only marks
    // the timer running and keeps the old start.
    setLoadingTimer(true); } 
  public static void startLoadingTimer() { setLoadingTimer(false); } 
  // Loading time in milliseconds, excluding the last pause.
  public static long stopLoadingTimer() {
    // Example: start 0, pause at 1e9 ns, resume at 3e9, stop at 5e9 gives (5e9 - 2e9) / 1e6 = 3000
    // ms; when the pause span is not shorter than the total, the whole span is used.
    loadingTimerRunning = false;
    if (resumeTime - pauseStartTime < GLLib.getNanoTime() - loadingTimeStart)
      loadingTimeMs = ((GLLib.getNanoTime() - loadingTimeStart - (resumeTime - pauseStartTime)) / 1000000L);
    else
      loadingTimeMs = ((GLLib.getNanoTime() - loadingTimeStart) / 1000000L);
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING TIME_LOADING stopLoadingTimer    s_loadingTimer: " + loadingTimerElapsed;
    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING TIME_LOADING stopLoadingTimer s_loadingTimerNew: " + loadingTimeMs;
    return loadingTimeMs;
  }

  public static void setLoadingTimer(boolean resetLoadingTimer) {
    loadingTimerRunning = true;

    // Only a reset sets loadingTimeStart, which pause() and resume() check before recording times.
    if (resetLoadingTimer) {
      loadingTimerElapsed = 0L;
      loadingTimeStart = GLLib.getNanoTime();
    }

    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING TIME_LOADING startLoadingTimer          reset: " + resetLoadingTimer;
    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING TIME_LOADING startLoadingTimer s_loadingTimer: " + loadingTimerElapsed;
    logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING TIME_LOADING startLoadingTimer    s_TimeStart: " + loadingTimeStart;
  }

  public static void trackLoadingFinished()
  {
    // Stops the timer without reporting its value, then sends 51834 with no values.
    stopLoadingTimer();

    sendEvent(51834);
    trackCuteStickEvent(204096);
  }

  public static void trackCuteStickDefault()
  {
    trackCuteStickEvent(193994);
  }

  /**
   * Sends only for a new user.
   */
  public static void trackCuteStickIf(boolean newUser)
  {
    if (newUser)
      trackCuteStickEvent(193997);
  }

  /**
   * screenID is not used; this sends the same once-only code as trackCuteStickDefault.
   */
  public static void trackCuteStickOnce(int screenID)
  {
    trackCuteStickEvent(193994);
  }

  public static void trackCuteStickResult(int contentID, boolean rewardAvailable)
  {
    World provider = ManagerHolder.getProvider();
    int cueCount = com.solsatra.android.GAND.inventory.InventoryManager.countSticks();
    String logMsg = "111 cuteStick======" + cueCount;

    // Same payload as trackCuteStickEvent but without the Strings check or once-only guard, with
    // contentID as the event code.
    sendEvent(51904, new String[] { toIntParam(com.solsatra.android.GAND.inventory.InventoryManager.totalPowerupCount()), getCredentials2(), toIntParam(getCredentialsTrackingType2()), toIntParam(cueCount), toIntParam(mapCueType(Strings.getCueType())), 
      toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), getUserName(), toIntParam(contentID), toIntParam(com.solsatra.android.GAND.inventory.InventoryManager.totalPowerupCount()), toIntParam(getProgressIndex()), 
      toIntParam(com.solsatra.android.GAND.inventory.InventoryManager.countCards()), toIntParam(provider.getUnlockedDistrictCount()), toIntParam(ManagerHolder.getProfile().getStars()) });
  }

  public static void trackMissionQuit(OnlineMatchState onlineMatch, boolean playTimeExtended, int sectionUnlocked, long arcadeScore)
  {
    // All three mission helpers send through trackMission, so their arguments land in its
    // positional slots.
    trackMission(199704, 0, 0, playTimeExtended ? 111513 : 111514, 0, sectionUnlocked, 0, 0, arcadeScore);
  }

  public static void trackMissionStart(OnlineMatchState onlineMatch, int stars, long arcadeScore)
  {
    // Game type 7 is reported as 191223 and any other type as 191222.
    trackMission(onlineMatch.getGameType() == 7 ? 191223 : 191222, 0, 0, 111513, 0, 0, 0, 0, arcadeScore);
  }

  public static void trackMissionEnd(OnlineMatchState onlineMatch, boolean playTimeExtended, int sectionUnlocked, int levelInfo, int result, long duration)
  {
    trackMission(191239, mapAreaName(onlineMatch.getMapRow()), getMissionCode(onlineMatch), playTimeExtended ? 111513 : 111514, 0, sectionUnlocked, levelInfo, result, duration);
  }

  private static int getMissionCode(OnlineMatchState ongoingMatch)
  {
    int missionType = -1;
    // The ruleset kind for the current map picks the code, and an unlisted kind gives -1.
    int clubModType = ongoingMatch.getRuleset().getKind(ongoingMatch.getMapIndex());

    switch (clubModType) {
    case 4:
    case 3:
      missionType = 199703;
      break;
    case 0:
      missionType = 191226;
      break;
    case 2:
    case 1:
      missionType = 191228;
      break;
    case 5:
      missionType = 191227;
    }

    return missionType;
  }

  public static void trackGameMode(int gameMode, int area, int missionType, int resultParam, long timeSpent)
  {
    // The result is fixed at 111515.
    trackMission(gameMode, mapAreaName(area), missionType, 111515, resultParam, 0, 0, 0, timeSpent);
  }

  public static void trackPlayTime(boolean playTimeExtended, long arcadeScoreValue)
  {
    trackMission(191224, 0, 0, playTimeExtended ? 111513 : 111514, 0, 0, 0, 0, arcadeScoreValue);
  }

  public static void trackPushOpened(int pushIndex)
  {
    sendEvent(51816, new String[] { toIntParam(pushIndex), toIntParam(104711), toIntParam(52009) });
  }

  public static void trackClick(int packType, String packEntryID, int result, int resultReason)
  {
    // Skipped entirely when online is disabled, which also leaves contentIdInProgress set.
    if (OnlineManager.isOnlineEnabled())
    {
      String contentTrackingId = getContentTrackingId(packType, packEntryID);
      int purchaseLocation = getCurrentScreenId(true);
      int previousScreenId = getPreviousScreenId(true);

      String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING CLICK         contentID: " + contentTrackingId;
      logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING CLICK            result: " + result + ", resultReason: " + resultReason;
      logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING CLICK purchase_location: " + getScreenName(purchaseLocation) + ", redirection: " + getScreenName(previousScreenId);

      // Shares event 51810 with trackContinueProgress, but here result and reason are real values.
      sendEvent(51810, new String[] { contentTrackingId, toIntParam(result), toIntParam(purchaseLocation), toIntParam(resultReason), toIntParam(previousScreenId) });

      if (contentIdInProgress != null)
        contentIdInProgress = null;
    }
  }

  public static int getItemAmount(com.solsatra.android.GAND.shop.ShopItem shopItem)
  {
    int amount = 0;
    // Shop type 2 reports its cost as the amount, types 0, 3, 5 and 6 report 1, and others 0.
    switch (shopItem.getType()) {
    case 0:
    case 3:
    case 5:
    case 6:
      amount = 1;
      break;
    case 2:
      amount = shopItem.getCost();
    }
    return amount;
  }

  public static void trackItemCollected(com.solsatra.android.GAND.shop.ShopItem shopItem)
  {
    // The discounted price fills both the spent and price slots, with current and previous screens
    // as location.
    int itemPrice = shopItem.getDiscountedPrice();
    int spentSoftCurrency = shopItem.getDiscountedPrice();
    int itemDiscount = shopItem.getDiscountPercent();
    int itemId = shopItem.getTrackingId();
    int itemAmount = getItemAmount(shopItem);
    int itemOrigin = getItemTypeCode(shopItem);
    int contentId = getPurchaseLocation();
    int credits = getRedirectionLocation();
    trackCurrencySpent(111547, spentSoftCurrency, itemPrice, itemDiscount, itemId, itemAmount, itemOrigin, contentId, credits, null);
  }

  public static void trackItemCollectedAtStarter(com.solsatra.android.GAND.shop.ShopItem shopItem)
  {
    int itemPrice = shopItem.getDiscountedPrice();
    int spentSoftCurrency = shopItem.getDiscountedPrice();
    int itemDiscount = shopItem.getDiscountPercent();
    int itemId = shopItem.getTrackingId();
    int itemAmount = getItemAmount(shopItem);
    int itemOrigin = getItemTypeCode(shopItem);
    // The purchase screen is fixed to 200275, the starter pack, rather than looked up.
    int contentId = 200275;
    int credits = getRedirectionLocation();
    trackCurrencySpent(111547, spentSoftCurrency, itemPrice, itemDiscount, itemId, itemAmount, itemOrigin, contentId, credits, null);
  }

  public static void trackItemStatus(Achievement achievement, boolean includePrize)
  {
    if (!includePrize) {
      // Without a prize, code 198070 is sent with the last three values as raw "0" strings.
      sendEvent(51848, new String[] { toIntParam(198070), toIntParam(achievement.getID()), toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), "0", 
        "0", "0" });
    }
    else
    {
      int offset = 0;
      int sourceList = 0;

      int trophyId = achievement.getRewardItemID();
      // A reward item id of -1 is sent as 0 before any shop lookup.
      if (trophyId == -1) {
        trophyId = 0;
      }
      // Reward type 1 sends its amount; types 2 to 5 look up shop types 0, 3, 5 and 2, whose
      // category codes match getItemTypeCode.
      switch (achievement.getRewardType()) {
      case 0:
        break;
      case 1:
        offset = achievement.getRewardAmount();
        break;
      case 2:
        sourceList = 187241;
        trophyId = com.solsatra.android.GAND.shop.ShopManager.getItemByType(0, trophyId).getTrackingId();
        break;
      case 3:
        sourceList = 187243;
        trophyId = com.solsatra.android.GAND.shop.ShopManager.getItemByType(3, trophyId).getTrackingId();
        break;
      case 4:
        sourceList = 191389;
        trophyId = com.solsatra.android.GAND.shop.ShopManager.getItemByType(5, trophyId).getTrackingId();
        break;
      case 5:
        sourceList = 187244;
        trophyId = com.solsatra.android.GAND.shop.ShopManager.getItemByType(2, trophyId).getTrackingId();
      }

      sendEvent(51848, new String[] { toIntParam(198071), toIntParam(achievement.getID()), toIntParam(com.solsatra.android.GAND.inventory.EconomyManager.getInstance().getSoftCurrency()), toIntParam(offset), toIntParam(sourceList), 
        toIntParam(trophyId) });
    }
  }

  public static void trackReward()
  {
    com.solsatra.android.GAND.shop.ShopItem shopItem = com.solsatra.android.GAND.shop.ShopManager.getFirstItem(0);
    String logMsg = "reward ===============================" + shopItem;
    // rewardAvailable reflects only whether getFirstItem(0) returns an item.
    if (shopItem == null)
      trackCuteStickResult(223739, false);
    else
      trackCuteStickResult(223739, true);
  }

  public static void trackPlayerStats(boolean success, int hardCurrencyEarned, int xpEarned, long timeSpent)
  {
    LevelStats ls = Arena.getInstance().network;
    // Arena must exist, but a missing network reports zero counters; success maps to 111513 and
    // failure to 111514.
    int[] values = ls == null ? new int[12] : ls.getCounters();
    trackPlayerStats(values[8], values[5], com.solsatra.android.GAND.inventory.InventoryManager.getSelectedStick().getTrackingId(), hardCurrencyEarned, getMissionType(), 
      values[4], values[0], values[11], values[10], getProgressIndex(), success ? 111513 : 111514, 0, com.solsatra.android.GAND.inventory.InventoryManager.getSelectedCard().getTrackingId(), millisToSeconds(timeSpent), xpEarned);
  }

  public static void trackMissionResult(int missionType, int areaName, int resultParam, boolean playTimeExtended, int timeSpent, int xpReward, int sectionUnlocked, int resultReason, long misionType)
  {
    // Arguments go to trackMission by position: missionType as game mode, resultParam as mission
    // type, timeSpent as result param, xpReward as currency, sectionUnlocked as stars,
    // resultReason as section and the long as time.
    trackMission(missionType, areaName, resultParam, playTimeExtended ? 111513 : 111514, timeSpent, xpReward, sectionUnlocked, resultReason, misionType);
  }

  public static void trackLoadingTimes(int resultParam, long timeSpent)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackLoadingTimes2 action: " + resultParam + ", timeSpent: " + timeSpent;

    // A start offset is taken off once, scaled by 1,000,000 like stopLoadingTimer's nanoseconds:
    // 5000 ms minus 2e9 leaves 3000 ms; the offset is then zeroed.
    if (com.solsatra.android.GAND.ui.screens.AgeGenderScreen.sessionStart > 0L) {
      timeSpent -= com.solsatra.android.GAND.ui.screens.AgeGenderScreen.sessionStart / 1000000L;
      com.solsatra.android.GAND.ui.screens.AgeGenderScreen.sessionStart = 0L;
    }

    // Zero or negative durations are not sent.
    if (timeSpent > 0L)
      sendEvent(51903, new String[] { toIntParam(resultParam), toIntParam(millisToSeconds(timeSpent)) });
  }

  public static void trackLoadingTimesStart(int resultParam)
  {
    String logMsg = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING trackLoadingTimes1 action: " + resultParam;

    // Reports only while the timer is running, and stopping it returns the milliseconds to send.
    if (loadingTimerRunning) {
      trackLoadingTimes(resultParam, stopLoadingTimer());
    }
  }

  public static void trackItemEquip(com.solsatra.android.GAND.shop.ShopItem shopItem)
  {
    sendEvent(201804, new String[] { toIntParam(getItemTypeCode(shopItem)), toIntParam(shopItem.getTrackingId()) });
  }

  public static void trackTutorialStep(int tutorialProgress, int result)
  {
    trackTutorialProgress(mapTutorialAction(tutorialProgress), result);
  }

  public static void trackTimeSpent(long ms, int id)
  {
    // User "0" is sent as "0" with event type 200900 and the given id.
    trackTimeSpentForUser(ms, "0", 200900, id);
  }

  public static void trackTimeSpentForUser(long ms, String user_uuid_type)
  {
    trackTimeSpentForUser(ms, user_uuid_type, 200899, 0);
  }

  public static void trackTimeSpentForUser(long ms, String user_uuid_type, int event_type, int id)
  {
    // A user of "0" is not resolved, though its tracking type is still looked up.
    sendEvent(200882, new String[] { toIntParam(millisToSeconds(ms)), user_uuid_type.equals("0") ? "0" : resolveUserName(user_uuid_type), toIntParam(getTrackingTypeFor(user_uuid_type)), toIntParam(event_type), toIntParam(id) });
  }

  public static boolean saveSingleInterruption(boolean onMissionTimeout)
  {
    boolean saved = false;
    OnlineMatchState ongoingMatch = OnlineMatchState.getInstance();
    // Saves only while the match state is current and its game mode is not 0; mode 0 belongs to
    // saveMultiplayerInterruption, so one call saves at most one kind.
    if ((GameStateManager.getInstance().isSameState(ongoingMatch)) && (ongoingMatch.getGameMode() != 0)) {
      com.solsatra.android.GAND.ui.MissionSlot ruleset = ongoingMatch.getRuleset();
      int area = -1;
      int gameMode;
      int missionType;

      // Online matches take the mission from the ruleset kind and always use game mode 191239;
      // offline ones keep area -1, which mapAreaName turns into 0.
      if (ongoingMatch.isOnlineMatch()) {
        area = ongoingMatch.getMapRow();
        switch (ruleset.getKind(ongoingMatch.getMapIndex())) {
        case 0:
          missionType = 191226;
          break;
        case 1:
        case 2:
          missionType = 191228;
          break;
        case 3:
        case 4:
          missionType = 199703;
          break;
        case 5:
          missionType = 191227;
          break;
        default:
          missionType = 0;
        }

        gameMode = 191239;
      } else {
        missionType = 0;
        switch (ongoingMatch.getGameMode()) {
        case 1:
          gameMode = 191224;
          break;
        case 2:
          gameMode = 199704;
          break;
        case 3:
          if (ongoingMatch.getGameType() == 7)
            gameMode = 191223;
          else if (ongoingMatch.getGameType() == 8)
            gameMode = 191222;
          else
            gameMode = 191239;
          break;
        default:
          gameMode = 191239;
        }
      }

      // On timeout the match is reported at once and no snapshot is stored, so the method returns
      // false.
      if (onMissionTimeout) {
        trackGameMode(gameMode, area, missionType, 111516, OnlineMatchState.getInstance().getElapsedTime());
      } else {
        LevelStats stats = Arena.getInstance().network;

        int[] values = stats.getCounters();
        if (values == null) {
          values = new int[12];
        }
        try
        {
          // Keys must match the names restoreInterruptions reads; result 111515 and result param
          // 111518 mark the entry as interrupted.
          JSONObject jo = new JSONObject();

          jo.put("arcade_score", stats.getScore());
          jo.put("area_name", mapAreaName(area));
          jo.put("bounce_shots", values[8]);
          jo.put("combo_shots", values[5]);
          jo.put("equip_item01", com.solsatra.android.GAND.inventory.InventoryManager.getSelectedStick().getTrackingId());
          jo.put("game_mode", gameMode);
          jo.put("hard_currency_earned", 0);
          jo.put("mission_type", missionType);
          jo.put("multi_shot", values[4]);
          jo.put("pocketed_balls", values[0]);
          jo.put("pocketed_jump", values[11]);
          jo.put("pocketed_masse", values[10]);
          jo.put("progress_index01", getProgressIndex());
          jo.put("result", 111515);
          jo.put("result_param", 111518);
          jo.put("section_unlocked", 0);
          jo.put("stars_earned", 0);
          jo.put("table", com.solsatra.android.GAND.inventory.InventoryManager.getSelectedCard().getTrackingId());
          jo.put("time_spent", millisToSeconds(OnlineMatchState.getInstance().getElapsedTime()));

          interruptStates.put("single", jo.toString());

          saved = true;
        } catch (JSONException ignored) {
        }
      }
    }
    return saved;
  }

  private static int mapCueType(int type)
  {
    // Unlisted cue types fall back to 125380.
    int itemId = 125380;

    switch (type) {
    case 20:
      itemId = 164561;
      break;
    case 11:
      itemId = 125385;
      break;
    case 10:
      itemId = 125376;
      break;
    case 12:
      itemId = 125383;
      break;
    case 15:
      itemId = 125391;
      break;
    case 17:
      itemId = 125382;
      break;
    case 2:
      itemId = 125368;
      break;
    case 5:
      itemId = 125375;
      break;
    case 16:
      itemId = 131770;
      break;
    case 3:
      itemId = 125372;
      break;
    case 1:
      itemId = 125370;
      break;
    case 4:
      itemId = 125369;
    }

    return itemId;
  }

  public static boolean saveMultiplayerInterruption(boolean onMissionTimeout)
  {
    boolean saved = false;
    OnlineMatchState ongoingMatch = OnlineMatchState.getInstance();
    if ((GameStateManager.getInstance().isSameState(ongoingMatch)) && (ongoingMatch.getGameMode() == 0))
    {
      // On timeout the match is reported at once through trackMissionTimeout and nothing is
      // stored.
      if (onMissionTimeout) {
        trackMissionTimeout(111516, OnlineMatchState.getInstance().getElapsedTime());
      } else {
        int[] values = Arena.getInstance().network.getCounters();
        if (values == null) {
          values = new int[12];
        }
        try
        {
          JSONObject jo = new JSONObject();

          jo.put("bounce_shots", values[8]);
          jo.put("combo_shots", values[5]);
          jo.put("equip_item01", com.solsatra.android.GAND.inventory.InventoryManager.getSelectedStick().getTrackingId());
          jo.put("hard_currency_earned", 0);
          // Unlike the single snapshot, there are no area, game mode or stars fields here; xp is
          // fixed at 0.
          jo.put("mission_type", getMissionType());
          jo.put("multi_shot", values[4]);
          jo.put("pocketed_balls", values[0]);
          jo.put("pocketed_jump", values[11]);
          jo.put("pocketed_masse", values[10]);
          jo.put("progress_index01", getProgressIndex());
          jo.put("result", 111515);
          jo.put("result_param", 111518);
          jo.put("table", com.solsatra.android.GAND.inventory.InventoryManager.getSelectedCard().getTrackingId());
          jo.put("time_spent", millisToSeconds(OnlineMatchState.getInstance().getElapsedTime()));
          jo.put("xp_earned", 0);

          interruptStates.put("multiplayer", jo.toString());

          saved = true;
        } catch (JSONException ignored) {
        }
      }
    }
    return saved;
  }

  private static void saveInterruptions()
  {
    // OR-assignment keeps the flag true once any save in this pause succeeds, until onGameResumed
    // resets it; saveOnlineEvents runs even if nothing was saved.
    interruptionsSaved |= saveSingleInterruption(false);
    interruptionsSaved |= saveMultiplayerInterruption(false);

    CloudSaveManager.getInstance().saveOnlineEvents();
  }

  // Reports interrupted sessions stored earlier, each once with its saved result and once as a loss.
  public static void restoreInterruptions()
  {
    try
    {
      // remove() takes each snapshot out as it is read, so each is reported at most once; a parse
      // failure stops the remaining ones.
      String interrupt = interruptStates.remove("tutorial");
      if (interrupt != null) {
        JSONObject jo = new JSONObject(interrupt);
        trackTutorialProgress(jo.optInt("tutorial_progress"), jo.optInt("tutorial_action"));
      }

      interrupt = interruptStates.remove("single");
      if (interrupt != null) {
        JSONObject jo = new JSONObject(interrupt);
        trackSingleMissionPlayed(jo.optInt("arcade_score"), jo.optInt("area_name"), jo.optInt("bounce_shots"), jo.optInt("combo_shots"), jo.optInt("equip_item01"), jo.optInt("game_mode"), jo.optInt("hard_currency_earned"), jo.optInt("mission_type"), jo.optInt("multi_shot"), jo.optInt("pocketed_balls"), jo.optInt("pocketed_jump"), jo.optInt("pocketed_masse"), jo.optInt("progress_index01"), jo.optInt("result"), jo.optInt("result_param"), jo.optInt("section_unlocked"), jo.optInt("stars_earned"), jo.optInt("table"), jo.optInt("time_spent"));

        // The second report repeats the first with result 111514 and result param 0.
        trackSingleMissionPlayed(jo.optInt("arcade_score"), jo.optInt("area_name"), jo.optInt("bounce_shots"), jo.optInt("combo_shots"), jo.optInt("equip_item01"), jo.optInt("game_mode"), jo.optInt("hard_currency_earned"), jo.optInt("mission_type"), jo.optInt("multi_shot"), jo.optInt("pocketed_balls"), jo.optInt("pocketed_jump"), jo.optInt("pocketed_masse"), jo.optInt("progress_index01"), 111514, 0, jo.optInt("section_unlocked"), jo.optInt("stars_earned"), jo.optInt("table"), jo.optInt("time_spent"));
      }

      interrupt = interruptStates.remove("multiplayer");
      if (interrupt != null) {
        JSONObject jo = new JSONObject(interrupt);
        trackPlayerStats(jo.optInt("bounce_shots"), jo.optInt("combo_shots"), jo.optInt("equip_item01"), jo.optInt("hard_currency_earned"), jo.optInt("mission_type"), jo.optInt("multi_shot"), jo.optInt("pocketed_balls"), jo.optInt("pocketed_jump"), jo.optInt("pocketed_masse"), jo.optInt("progress_index01"), jo.optInt("result"), jo.optInt("result_param"), jo.optInt("table"), jo.optInt("time_spent"), jo.optInt("xp_earned"));

        // Same pattern for multiplayer: saved result first, then result 111514 with result param
        // 0.
        trackPlayerStats(jo.optInt("bounce_shots"), jo.optInt("combo_shots"), jo.optInt("equip_item01"), jo.optInt("hard_currency_earned"), jo.optInt("mission_type"), jo.optInt("multi_shot"), jo.optInt("pocketed_balls"), jo.optInt("pocketed_jump"), jo.optInt("pocketed_masse"), jo.optInt("progress_index01"), 111514, 0, jo.optInt("table"), jo.optInt("time_spent"), jo.optInt("xp_earned"));
      }
    }
    catch (JSONException ignored)
    {
    }
  }
}
