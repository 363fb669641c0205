package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.federation.friends.Friend;
import com.solsatra.gllib.social.FriendProfile;

import org.json.JSONObject;

/**
 * Friend with a score and level held locally and persisted through FriendInfoStore.
 */
public class FriendEntry extends Friend {
  private int level;
  private int score;

  public FriendEntry(JSONObject paramJSONObject)
  {
    super(paramJSONObject);
    MiscUtils.logTagged("Facebook", "Constructing FriendMNPool: " + getCredential());
  }

  /**
   * Writes score and level to the store, then rewrites the friends in the cloud save.
   */
  public void commit()
  {
    FriendInfoStore.putInfo(getCredential(), getScore(), getLevel());
    CloudSaveManager.getInstance().rewriteFriends();
  }

  /**
   * Persists at once, whereas setScore and setLevel do not.
   */
  public void addScore(int paramInt)
  {
    this.score = (paramInt + this.score);
    commit();
  }

  @Override
  protected FriendProfile createProfile()
  {
    return getProfile();
  }

  public int getLevel()
  {
    return this.level;
  }

  @Override
  public String getName()
  {
    // Falls back to the base name while no profile is attached.
    return getProfile() == null ? super.getName() : OnlineManager.getFriendName(getProfile());
  }

  public int getScore()
  {
    return this.score;
  }

  public boolean isLinked()
  {
    FriendProfile localFriendProfile = getProfile();
    boolean bool = false;
    if (localFriendProfile != null) {
      bool = !localFriendProfile.isInstalled();
    }
    return bool;
  }

  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }

  public void setScore(int paramInt)
  {
    this.score = paramInt;
  }
}
