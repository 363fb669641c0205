package com.solsatra.android.GAND.friends.invite;

import com.solsatra.online.federation.friends.Friend;
import com.solsatra.online.federation.friends.FriendFactory;

import org.json.JSONObject;

/**
 * Eagerly created singleton.
 */
public class FriendEntryFactory extends FriendFactory {
  private static FriendEntryFactory instance = new FriendEntryFactory();

  public static FriendEntryFactory getInstance()
  {
    return instance;
  }

  @Override
  public Friend createFriend(JSONObject paramJSONObject)
  {
    FriendEntry localFriendEntry = new FriendEntry(paramJSONObject);
    // An unknown credential yields 0 for both score and level, because the store returns 0
    // whenever no index is found.
    localFriendEntry.setScore(FriendInfoStore.getBalance(localFriendEntry.getCredential()));
    localFriendEntry.setLevel(FriendInfoStore.getLevel(localFriendEntry.getCredential()));
    return localFriendEntry;
  }
}
