/*
 * Keeps a static table of friend credential, balance and level as three parallel lists that share
 * one index. loadFromBytes and loadFromJson replace the whole table, and putInfo inserts or
 * updates one row. toJson and toBytes write the table back as an array of objects with the keys
 * credential, balance and level. The static initialiser loads an empty table, so the lists exist
 * before the first lookup.
 */
package com.solsatra.android.GAND.friends.invite;

import java.util.ArrayList;

import com.solsatra.android.GAND.tween.MiscUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoStore
{
  /**
   * The three lists must stay the same length, because every add or set touches all three at the
   * same index.
   */
  private static ArrayList<Integer> balances;
  private static ArrayList<String> credentials;
  private static ArrayList<Integer> levels;

  static
  {
    loadFromJson(null);
  }

  public static int getBalance(String credential)
  {
    // Both -1 and -2 from the lookup are negative, so either one yields 0.
    int i = indexOfCredential(credential);
    if (i < 0)
      return 0;
    return balances.get(i).intValue();
  }

  public static int getLevel(String credential)
  {
    int i = indexOfCredential(credential);
    MiscUtils.logTagged("FRIENDS-INFO", "Getting info: " + credential + " - Found? " + i);
    if (i < 0)
      return 0;
    return levels.get(i).intValue();
  }

  // Returns -1 when the credential is unknown and -2 when nothing is loaded.
  private static int indexOfCredential(String credential)
  {
    if (credentials != null)
    {
      for (int i = 0; i < credentials.size(); i++)
      {
        if (credentials.get(i).equals(credential))
          return i;
      }
      return -1;
    }
    return -2;
  }

  public static void loadFromBytes(byte[] bytes)
  {
    JSONArray array = null;
    if (bytes == null)
    {
      loadFromJson(null);
      return;
    }
    try
    {
      // If the bytes do not parse, array stays null, and loadFromJson below then clears the table
      // instead of keeping the old rows.
      array = new JSONArray(new String(bytes));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    loadFromJson(array);
  }

  public static void loadFromJson(JSONArray array)
  {
    // The lists are replaced before anything is read, so rows loaded earlier are dropped even when
    // the array is null.
    credentials = new ArrayList();
    balances = new ArrayList();
    levels = new ArrayList();
    if (array != null)
      for (int i = 0; i < array.length(); i++)
      {
        JSONObject entry = array.optJSONObject(i);
        if (entry != null)
        {
          String credential = entry.optString("credential");
          int balance = entry.optInt("balance");
          int level = entry.optInt("level");
          if (credential != null)
          {
            credentials.add(credential);
            balances.add(new Integer(balance));
            levels.add(new Integer(level));
          }
        }
      }
  }

  public static void putInfo(String credential, int balance, int level)
  {
    MiscUtils.logTagged("FRIENDS-INFO", "Adding info: " + credential + " - " + balance + ", level: " + level);
    // A negative index appends a new row. An existing credential has its balance and level
    // overwritten in place, so a credential never gets two rows this way.
    int i = indexOfCredential(credential);
    if (i < 0)
    {
      credentials.add(credential);
      balances.add(new Integer(balance));
      levels.add(new Integer(level));
      return;
    }
    balances.set(i, new Integer(balance));
    levels.set(i, new Integer(level));
  }

  public static byte[] toBytes()
  {
    return toJson().toString().getBytes();
  }

  public static JSONArray toJson()
  {
    JSONArray array = new JSONArray();
    if (credentials != null)
    {
      for (int i = 0; i < credentials.size(); i++)
      {
        JSONObject entry = new JSONObject();
        try
        {
          entry.put("credential", credentials.get(i));
          entry.put("balance", balances.get(i));
          entry.put("level", levels.get(i));
          array.put(entry);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    return array;
  }
}
