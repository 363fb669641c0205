package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.gllib.GLLib;

public class ExpiringEntry
{
  public PlayerProfile value;
  public long expiry;
  public String tag;

  public ExpiringEntry(PlayerProfile paramPlayerProfile, long paramLong, String paramString)
  {
    this.value = paramPlayerProfile;
    this.expiry = paramLong;
    this.tag = paramString;
  }

  /**
   * Compared against GLLib's clock. An entry whose expiry equals now is not yet expired.
   */
  public boolean isExpired()
  {
    return this.expiry < GLLib.currentTimeMillis();
  }
}
