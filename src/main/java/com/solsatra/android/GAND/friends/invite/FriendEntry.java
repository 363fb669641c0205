/*
 * Extends the federation Friend with a score and level that are kept locally and saved through
 * FriendInfoStore. commit writes the credential, score and level into the store, then asks
 * CloudSaveManager to rewrite the friends save. setScore and setLevel change only the fields and
 * save nothing.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.federation.friends.Friend;
import com.solsatra.gllib.social.FriendProfile;

import org.json.JSONObject;

public class FriendEntry extends Friend {
  private int level;
  private int score;

  public FriendEntry(JSONObject json)
  {
    super(json);
    MiscUtils.logTagged("Facebook", "Constructing FriendMNPool: " + getCredential());
  }

  public void commit()
  {
    FriendInfoStore.putInfo(getCredential(), getScore(), getLevel());
    CloudSaveManager.getInstance().rewriteFriends();
  }

  public void addScore(int points)
  {
    // Example: a score of 10 and addScore(5) give 15, which is committed at once.
    this.score = (points + this.score);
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
    return getProfile() == null ? super.getName() : OnlineManager.getFriendName(getProfile());
  }

  public int getScore()
  {
    return this.score;
  }

  public boolean isLinked()
  {
    // The result is true only when a profile exists and reports not installed; with no profile it
    // is false.
    FriendProfile profile = getProfile();
    boolean bool = false;
    if (profile != null) {
      bool = !profile.isInstalled();
    }
    return bool;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public void setScore(int score)
  {
    this.score = score;
  }
}
