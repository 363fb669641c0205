/*
 * Pairs a player profile with an expiry time and a tag, and checks the expiry against
 * GLLib.currentTimeMillis().
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.gllib.GLLib;

public class ExpiringEntry
{
  public PlayerProfile value;
  public long expiry;
  public String tag;

  public ExpiringEntry(PlayerProfile value, long expiry, String tag)
  {
    this.value = value;
    this.expiry = expiry;
    this.tag = tag;
  }

  public boolean isExpired()
  {
    // An entry whose expiry equals the current time still counts as not expired.
    return this.expiry < GLLib.currentTimeMillis();
  }
}
