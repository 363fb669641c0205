/*
 * Singleton factory that builds FriendEntry objects from JSON and fills in each one's score and
 * level from FriendInfoStore by credential, so a friend the store does not know starts at 0 for
 * both.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.online.federation.friends.Friend;
import com.solsatra.online.federation.friends.FriendFactory;

import org.json.JSONObject;

public class FriendEntryFactory extends FriendFactory {
  private static FriendEntryFactory instance = new FriendEntryFactory();

  public static FriendEntryFactory getInstance()
  {
    return instance;
  }

  @Override
  public Friend createFriend(JSONObject json)
  {
    FriendEntry friend = new FriendEntry(json);
    friend.setScore(FriendInfoStore.getBalance(friend.getCredential()));
    friend.setLevel(FriendInfoStore.getLevel(friend.getCredential()));
    return friend;
  }
}
