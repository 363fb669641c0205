package com.solsatra.android.GAND.friends.invite;

import java.util.ArrayList;

import com.solsatra.android.GAND.tween.MiscUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three parallel lists: index i in each list belongs to the same credential.
 */
public class FriendInfoStore
{
  private static ArrayList<Integer> balances;
  private static ArrayList<String> credentials;
  private static ArrayList<Integer> levels;

  /**
   * Starts with empty lists, so the lists are never null and putInfo can append at once.
   */
  static
  {
    loadFromJson(null);
  }

  public static int getBalance(String paramString)
  {
    int i = indexOfCredential(paramString);
    if (i < 0)
      return 0;
    return balances.get(i).intValue();
  }

  public static int getLevel(String paramString)
  {
    int i = indexOfCredential(paramString);
    MiscUtils.logTagged("FRIENDS-INFO", "Getting info: " + paramString + " - Found? " + i);
    if (i < 0)
      return 0;
    return levels.get(i).intValue();
  }

  // Returns -1 when the credential is unknown and -2 when nothing is loaded.
  private static int indexOfCredential(String paramString)
  {
    if (credentials != null)
    {
      for (int i = 0; i < credentials.size(); i++)
      {
        if (credentials.get(i).equals(paramString))
          return i;
      }
      return -1;
    }
    return -2;
  }

  public static void loadFromBytes(byte[] paramArrayOfByte)
  {
    JSONArray localJSONArray = null;
    // Null bytes clear the store.
    if (paramArrayOfByte == null)
    {
      loadFromJson(null);
      return;
    }
    try
    {
      // Decoded with the platform default charset, the same one toBytes encodes with. On a parse
      // error the array stays null and the store is cleared.
      localJSONArray = new JSONArray(new String(paramArrayOfByte));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    loadFromJson(localJSONArray);
  }

  public static void loadFromJson(JSONArray paramJSONArray)
  {
    // Replaces all three lists, so previous data is dropped even when the array is null. Missing
    // balance or level fields read as 0.
    credentials = new ArrayList();
    balances = new ArrayList();
    levels = new ArrayList();
    if (paramJSONArray != null)
      for (int i = 0; i < paramJSONArray.length(); i++)
      {
        JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
        if (localJSONObject != null)
        {
          String str = localJSONObject.optString("credential");
          int j = localJSONObject.optInt("balance");
          int k = localJSONObject.optInt("level");
          if (str != null)
          {
            credentials.add(str);
            balances.add(new Integer(j));
            levels.add(new Integer(k));
          }
        }
      }
  }

  public static void putInfo(String paramString, int paramInt1, int paramInt2)
  {
    MiscUtils.logTagged("FRIENDS-INFO", "Adding info: " + paramString + " - " + paramInt1 + ", level: " + paramInt2);
    int i = indexOfCredential(paramString);
    // An unknown credential is appended to all three lists together to keep indices aligned. A
    // known one is updated in place.
    if (i < 0)
    {
      credentials.add(paramString);
      balances.add(new Integer(paramInt1));
      levels.add(new Integer(paramInt2));
      return;
    }
    balances.set(i, new Integer(paramInt1));
    levels.set(i, new Integer(paramInt2));
  }

  public static byte[] toBytes()
  {
    return toJson().toString().getBytes();
  }

  public static JSONArray toJson()
  {
    JSONArray localJSONArray = new JSONArray();
    if (credentials != null)
    {
      for (int i = 0; i < credentials.size(); i++)
      {
        JSONObject localJSONObject = new JSONObject();
        try
        {
          localJSONObject.put("credential", credentials.get(i));
          localJSONObject.put("balance", balances.get(i));
          localJSONObject.put("level", levels.get(i));
          localJSONArray.put(localJSONObject);
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
    }
    return localJSONArray;
  }
}
