/*
 * Manages leaderboard data at two levels. Static state holds the player's own score and victories
 * in encoded form, a map from country code to leaderboard id, and the week time read from config.
 * recordWin, loadWinnings and commit update that score and queue it for upload. Each instance
 * holds one board's sorted entries, the player's own entry and a creation time. updateMyScore
 * inserts or raises the local player's row and then repairs the order and the ranks.
 */
package com.solsatra.android.GAND.friends.leaderboard;

import com.solsatra.android.GAND.net.reliable.ReliableOperation;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboard
{
  /**
   * Filled by loadIds from config JSON; every key except time becomes an entry, including other
   * and world.
   */
  private static HashMap<String, String> countryIds = new HashMap();
  /**
   * Stays 0 until a config with a positive time is loaded.
   */
  private static long lastWeekTime = 0L;
  // Score and victories are kept in the encoded form of MiscUtils.encryptInt.
  private static int myScoreBits;
  /**
   * Stays false until setMyScore runs, and tells recordWin whether the server score must be
   * fetched first.
   */
  private static boolean scoreLoaded;
  private static int myVictoriesBits;
  private long createdTime;
  private List<RankingEntry> entries;
  private RankingEntry myEntry;
  private String leaderboardId;
  private boolean local;
  public static final String[] supportedCountries = { "fr", "ar", "es", "au", "us", "cl", "br", "mx", "de", "ca" };

  static
  {
    myScoreBits = MiscUtils.encryptInt(0);
    myVictoriesBits = MiscUtils.encryptInt(0);
    scoreLoaded = false;
    // Default config loaded when the class is initialised. Its time of 0 leaves lastWeekTime
    // unchanged, and loadConfig can replace the ids later.
    parseConfig("{\"vn\": \"global_leaderboard_vn\",\"ar\": \"global_leaderboard_ar\",\"cl\": \"global_leaderboard_cl\",\"it\": \"global_leaderboard_it\",\"ec\": \"global_leaderboard_ec\",\"es\": \"global_leaderboard_es\",\"th\": \"global_leaderboard_th\",\"mx\": \"global_leaderboard_mx\",\"br\": \"global_leaderboard_br\",\"co\": \"global_leaderboard_co\",\"fr\": \"global_leaderboard_fr\",\"in\": \"global_leaderboard_in\",\"ke\": \"global_leaderboard_ke\",\"tr\": \"global_leaderboard_tr\",\"gb\": \"global_leaderboard_gb\",\"tn\": \"global_leaderboard_tn\",\"my\": \"global_leaderboard_my\",\"lk\": \"global_leaderboard_lk\",\"eg\": \"global_leaderboard_eg\",\"id\": \"global_leaderboard_id\",\"cn\": \"global_leaderboard_cn\",\"za\": \"global_leaderboard_za\",\"ca\": \"global_leaderboard_ca\",\"us\": \"global_leaderboard_us\",\"de\": \"global_leaderboard_de\",\"pl\": \"global_leaderboard_pl\",\"ve\": \"global_leaderboard_ve\",\"au\": \"global_leaderboard_au\",\"sa\": \"global_leaderboard_sa\",\"jp\": \"global_leaderboard_jp\",\"ru\": \"global_leaderboard_ru\",\"other\": \"global_leaderboard_other\",\"world\" : \"global_leaderboard_world\",\"time\": 0}");
  }

  public Leaderboard(String leaderboardId, boolean local)
  {
    this.leaderboardId = leaderboardId;
    this.local = local;
    this.createdTime = GLLib.currentTimeMillis();
    this.entries = new ArrayList();
  }

  static void setMyScore(float score)
  {
    scoreLoaded = true;
    // The float is stored by its raw bit pattern, so getMyScore has to undo both the encoding and
    // the bit conversion.
    myScoreBits = MiscUtils.encryptInt(Float.floatToIntBits(score));
  }

  /**
   * Returns the highest getBestFriendScore across the given boards and skips nulls. The result is
   * -1 when no board has a local-user row or no boards are given.
   */
  public static int getMaxScore(Leaderboard... leaderboards)
  {
    int i = -1;
    if (leaderboards != null)
    {
      for (int j = 0; j < leaderboards.length; j++)
      {
        Leaderboard leaderboard = leaderboards[j];
        if (leaderboard != null)
        {
          int k = leaderboard.getBestFriendScore();
          if (k > i)
            i = k;
        }
      }
    }
    return i;
  }

  static void setMyVictories(int victories)
  {
    myVictoriesBits = MiscUtils.encryptInt(victories);
  }

  // Moves the entry at the index up past the first lower score, swapping ranks, and repeats from there.
  private void reposition(int index, List<RankingEntry> rankingList)
  {
    MiscUtils.logTagged("LEADERBOARD-FAKE", "Setting position of index: " + index);
    // Index 0 has nothing above it, and this check also ends the recursion. Example: scores 50,
    // 30, 40 with ranks 1, 2, 3 at index 2. The 30 above is lower, so 40 moves to index 1 with
    // rank 2 and 30 moves down with rank 3. The next call stops because 50 is not lower.
    if (index != 0)
    {
      RankingEntry entry = rankingList.get(index);
      for (int i = index - 1; i >= 0; i--)
      {
        RankingEntry previous = rankingList.get(i);
        if (previous.getScore() < entry.getScore())
        {
          int j = previous.getRank();
          previous.setRank(entry.getRank());
          MiscUtils.logTagged("LEADERBOARD-FAKE", "Setting position: " + j + " to " + entry.getRank());
          entry.setRank(j);
          rankingList.set(index, previous);
          rankingList.set(i, entry);
          MiscUtils.logTagged("LEADERBOARD-FAKE", "Index change: " + index + " goes to " + i);
          MiscUtils.logTagged("LEADERBOARD-FAKE", "Temporal state: " + rankingList);
          reposition(i, rankingList);
          return;
        }
      }
    }
  }

  public static String getLeaderboardId(String country)
  {
    // A country with no mapping, including null, falls back to the id stored under other.
    String str1 = countryIds.get(country);
    if (str1 == null)
      str1 = countryIds.get("other");
    String str2 = str1;
    MiscUtils.logTagged("ONLINE-LEADERB", "The leaderboard id for the country " + country + " is " + str2);
    return str2;
  }

  public static void parseConfig(String json)
  {
    try
    {
      // If the JSON is malformed, the constructor throws before loadIds runs, so countryIds keeps
      // its previous contents.
      loadIds(new JSONObject(json));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public static void loadConfig(String json)
  {
    parseConfig(json);
  }

  private static boolean hasCountryId(String country)
  {
    // The other key is excluded, so a country that only falls back to the shared board is not
    // treated as having its own board.
    return (country != null) && (!country.equals("other")) && (countryIds.get(country) != null);
  }

  private static boolean isKnownCountry(String country)
  {
    return hasCountryId(country);
  }

  static void commit()
  {
    CloudSaveManager.getInstance().rewriteProfile();
    MiscUtils.logTagged("ONLINE-LEADERB", "Commiting: " + getMyScore() + " - " + getMyScoreBits());
    // The profile save is rewritten first. Then the still-encoded score and victory bits are
    // queued through ReliableOperation, together with the country, the selected stick id and the
    // profile level.
    ReliableOperation.enqueueGlobalScore(getMyScoreBits(), getMyVictoriesBits(), MiscUtils.getCountry(), InventoryManager.getSelectedStick().getId(), ManagerHolder.getProfile().getLevel());
  }

  private void fixOrder(List<RankingEntry> rankingList)
  {
    if ((rankingList != null) && (rankingList.size() >= 1))
    {
      // i records whether any entry was moved, and j is the last score that was in order. Example:
      // 50, 30, 40 sets j to 50 and then 30; since 40 is above 30, reposition(2) gives 50, 40, 30,
      // and the list is sorted again at the end.
      int i = 0;
      int j = (int)rankingList.get(0).getScore();
      for (int k = 0; k < rankingList.size(); k++)
      {
        RankingEntry entry = rankingList.get(k);
        if (entry.getScore() > j)
        {
          MiscUtils.logTagged("LEADERBOARD-FAKE", "Inconsistency in index: " + k + ", entry: " + entry.getScore() + " is not over " + j);
          reposition(k, rankingList);
          i = 1;
        }
        else
        {
          j = (int)entry.getScore();
        }
        MiscUtils.logTagged("LEADERBOARD-FAKE", "After reorders: " + rankingList);
      }
      if (i != 0)
        Collections.sort(rankingList);
    }
  }

  private boolean containsRank(int rank)
  {
    boolean bool = false;
    for (int i = 0; i < this.entries.size(); i++)
    {
      if ((this.entries.get(i)).getRank() == rank)
      {
        bool = true;
        break;
      }
    }
    return bool;
  }

  public static float decodeFloat(int encoded)
  {
    return Float.intBitsToFloat(MiscUtils.decryptInt(encoded));
  }

  public static int decodeInt(int encoded)
  {
    return MiscUtils.decryptInt(encoded);
  }

  public static int getMyVictories()
  {
    return MiscUtils.decryptInt(myVictoriesBits);
  }

  public static void recordWin(int winnings)
  {
    // The winnings go onto the profile at once. If no score has been loaded, the world score is
    // fetched first so that RecordWinCallback adds onto the server value.
    RecordWinCallback recordCallback = new RecordWinCallback(winnings);
    ManagerHolder.getProfile().recordWinnings(winnings);
    if (!scoreLoaded)
    {
      loadWinnings(recordCallback);
      return;
    }
    recordCallback.onSuccess(null);
  }

  public static void loadWinnings(RequestCallback callback)
  {
    MiscUtils.logTagged("ONLINE-LEADERB", "Loading winnings from leaderb");
    // The same callback is passed both as the delegate and as the final target.
    LoadWinningsCallback winningsCallback = new LoadWinningsCallback(callback, callback);
    OnlineManager.getInstance().getLeaderboardAround(getWorldLeaderboardId(), false, 1, winningsCallback);
  }

  public static String getCountryOrDefault()
  {
    // A null country, or one missing from the map, yields other.
    String str1 = MiscUtils.getCountry();
    String str2;
    if (str1 == null)
    {
      str2 = "other";
    }
    else
    {
      boolean bool = countryIds.get(str1) != null;
      str2 = "other";
      if (bool)
        str2 = str1;
    }
    return str2;
  }

  public static boolean hasCountryLeaderboard()
  {
    return hasCountryId(MiscUtils.getCountry());
  }

  public static String getCountryLeaderboardId()
  {
    return getLeaderboardId(MiscUtils.getCountry());
  }
  
  public static String getWorldLeaderboardId()
  {
    return countryIds.get("world");
  }
  
  // Compares the week number (milliseconds per week) of now and of the configured time.
  public static boolean isNewWeek()
  {
    return (int) (GLLib.currentTimeMillis() / 604800000L) != (int) (lastWeekTime / 604800000L);
  }

  static int getMyScoreBits()
  {
    return myScoreBits;
  }

  public static float getMyScore()
  {
    return Float.intBitsToFloat(MiscUtils.decryptInt(myScoreBits));
  }

  private static int getMyVictoriesBits()
  {
    return myVictoriesBits;
  }

  public static boolean isCountrySupported()
  {
    return isKnownCountry(MiscUtils.getCountry());
  }

  public static void loadIds(JSONObject json)
  {
    // Clearing first means ids missing from a new config are forgotten. A key whose value
    // getString rejects is skipped after its trace is printed.
    countryIds.clear();
    Iterator keys = json.keys();
    while (keys.hasNext())
    {
      String str1 = (String)keys.next();
      if (!str1.equals("time"))
        try
        {
          String str2 = json.getString(str1);
          countryIds.put(str1, str2);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
    }
    // A missing, zero or negative time keeps the previous week time.
    long time = json.optLong("time", -1L);
    if (time > 0) {
      lastWeekTime = time;
    }
  }

  public void addEntry(RankingEntry entry)
  {
    if (entry == null)
    {
      MiscUtils.logTagged("ONLINE-LEADERB", "Could not load leaderboard entry null");
    }
    else
    {
      // The player's own entry is remembered even when its rank is already taken and the entry is
      // not added.
      if (OnlineManager.federationWorker.hasCredential(entry.credential))
        this.myEntry = entry;
      // An entry whose rank is already present is dropped, so each rank appears once. The list is
      // sorted again after every add.
      if (!containsRank(entry.getRank()))
      {
        this.entries.add(entry);
        Collections.sort(this.entries);
      }
    }
  }

  public String getId()
  {
    return this.leaderboardId;
  }

  public void updateMyScore(int score)
  {
    if (this.entries != null)
    {
      // i starts at the entry count and rises to the highest rank seen, so a new local row goes
      // one rank past the last. Example: five entries whose top rank is 7 give the new row rank 8.
      int i = this.entries.size();
      int j = 0;
      for (int k = 0; k < this.entries.size(); k++)
      {
        RankingEntry entry = this.entries.get(k);
        int m = entry.getRank();
        if (i < m)
          i = m;
        if (OnlineManager.isLocalUser(entry.credential))
        {
          // An existing local-user row only ever rises; a lower score leaves it unchanged.
          if (entry.getScore() < score)
            entry.setScore(score);
          j = 1;
        }
      }
      if (j == 0)
      {
        this.entries.add(new RankingEntry(i + 1, score, ManagerHolder.getProfile().getVictories(), OnlineManager.getInstance().getOnlineId(), OnlineManager.getInstance().getDisplayName(), MiscUtils.getCountry(), InventoryManager.getSelectedStick().getId(), ManagerHolder.getProfile().getLevel()));
        MiscUtils.logTagged("LEADERBOARD-FAKE", "Adding my entry " + this.entries);
      }
      // Sorting first and then running fixOrder lets a raised score take the better rank number as
      // well.
      Collections.sort(this.entries);
      fixOrder(this.entries);
    }
  }

  @Override
  public String toString()
  {
    return this.myEntry + " | " + this.entries.toString();
  }

  public boolean isLocal()
  {
    return this.local;
  }

  public int getMyIndex()
  {
    // Gives the index within the sorted list, not the rank, or -1 when the player has no row.
    for (int j = 0; j < this.entries.size(); j++)
    {
      if (OnlineManager.federationWorker.hasCredential(this.entries.get(j).credential))
        return j;
    }
    return -1;
  }

  public long getCreatedTime()
  {
    return this.createdTime;
  }

  public List<RankingEntry> getEntries()
  {
    return this.entries;
  }

  public RankingEntry getMyEntry()
  {
    return this.myEntry;
  }

  public int getBestFriendScore()
  {
    // Looks only at rows for which isLocalUser is true, and returns the highest of their scores
    // cut to int, or -1 when there is no such row.
    int i = -1;
    if (this.entries != null)
      for (int j = 0; j < this.entries.size(); j++)
      {
        RankingEntry entry = this.entries.get(j);
        if (OnlineManager.isLocalUser(entry.credential))
        {
          int k = (int)entry.getScore();
          if (k > i)
            i = k;
        }
      }
    return i;
  }

  public void addEntryFromJson(JSONObject json)
  {
    addEntry(RankingEntry.parseJson(json));
  }
}
