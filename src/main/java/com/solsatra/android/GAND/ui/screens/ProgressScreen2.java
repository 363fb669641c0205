/*
 * Fills a match progress screen from the Arena and OnlineMatchState singletons. onInit writes
 * names, avatars, score and cursor values. onPause draws all balls and reapplies the host or guest
 * layout. onHide writes the hits and penalty counters and sets the progress bar. Button 26 plays
 * sound 107 and opens the StoryScene panel.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.TextArea;

public class ProgressScreen2 extends GuiLayer
{
  /**
   * Assigned in onInit and read in onHide, so onHide depends on onInit having run first.
   */
  private ProgressBar progressBar;

  public ProgressScreen2()
  {
  }

  public ProgressScreen2(int id, short[][] data)
  {
    super(id, data);
  }

  private void closeScreen() {
    StoryScene.openPanel();
  }

  // returns the time limit as a percentage of 40000
  private int computeProgress()
  {
    // Besides computing the value, this sets attribute 20 of progress bar 0 to 0 for the host and
    // 1 otherwise. The integer division truncates: a time limit of 30000 gives 75, and 39999 gives
    // 99.
    getProgressBar(0).setAttribute(20, Arena.getInstance().isHost ? 0 : 1);
    return Arena.getInstance().getTimeLimit() * 100 / 40000;
  }

  @Override
  public void onPause()
  {
    BallRenderer.drawAllBalls();
    applyLayout();
  }

  @Override
  public boolean draw(float x, float y) {
    // When auto save is disabled, the layer is not drawn and false is returned; otherwise drawing
    // is left to GuiLayer.
    return GameSettings.isAutoSaveEnabled() ? super.draw(x, y) : false;
  }

  @Override
  public void onClick(int id)
  {
    switch (id) {
    case 26:
      SoundManager.playSoundId(107);
      closeScreen();
    }
  }

  @Override
  public void onInit()
  {
    this.progressBar = getProgressBar(0);
    TextArea nameText = getTextArea(3);
    TextArea descriptionText = getTextArea(6);
    TextArea scoreText = getTextArea(9);

    FacebookAvatarItem playerAvatar = getFacebookAvatar(1);

    boolean inRoom = OnlineManager.getInstance().isInRoom();
    // Button 26, the one onClick answers, is shown only while OnlineManager reports being in a
    // room.
    getButton(26).setVisible(inRoom);

    if (OnlineManager.isLoginPending()) {
      int gameMode = OnlineMatchState.getInstance().getGameMode();
      // Only modes 0 and 2 change the player avatar, to the Arena player uid and the online id
      // respectively. Mode 1 and any other mode keep the existing image.
      switch (gameMode) {
      case 0:
        playerAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(Arena.getInstance().getPlayerUid()));
        break;
      case 1:
      default:
        break;
      case 2:
        playerAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
      }
    }

    nameText.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
    descriptionText.setFormattedText(OnlineMatchState.getInstance().getDescription(), 18);

    FacebookAvatarItem opponentAvatar = getFacebookAvatar(4);

    if (OnlineMatchState.getInstance().getGameMode() == 0) {
      opponentAvatar.setImage(Arena.getInstance().loadUserPhoto());
    } else if (OnlineMatchState.getInstance().isOnlineMatch()) {
      MissionSlot ruleset = OnlineMatchState.getInstance().getRuleset();
      opponentAvatar.setFrame(ruleset.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
      opponentAvatar.setAnimIndex(ruleset.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
    }
    else if (OnlineMatchState.getInstance().getGameMode() == 2) {
      MissionSlot ruleset = OnlineMatchState.getInstance().getRuleset();
      if (ruleset != null) {
        opponentAvatar.setFrame(ruleset.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
        opponentAvatar.setAnimIndex(ruleset.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
      }

    }

    scoreText.setString(Strings.formatNumber(Arena.getInstance().getScore()));

    // Items 27 to 30 are shown only in mode 0, but texts 28 and 30 are still filled with the
    // cursor coordinates in every mode.
    getGraphItem(27).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
    getGraphItem(29).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
    getTextArea(28).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
    getTextArea(30).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);

    getTextArea(28).setString(Strings.formatNumber(Arena.getInstance().getCursorX()));
    getTextArea(30).setString(Strings.formatNumber(Arena.getInstance().getCursorY()));
  }

  @Override
  public void onHide()
  {
    // Texts 18 and 21 show the same two counters in mirrored order: for the host, 18 is myHits and
    // 21 is myPenalty; for the other side the pair is swapped.
    if (Arena.getInstance().isHost) {
      getTextArea(18).setString(Strings.formatNumber(Arena.getInstance().myHits));
      getTextArea(21).setString(Strings.formatNumber(Arena.getInstance().myPenalty));
    } else {
      getTextArea(18).setString(Strings.formatNumber(Arena.getInstance().myPenalty));
      getTextArea(21).setString(Strings.formatNumber(Arena.getInstance().myHits));
    }

    this.progressBar.setProgress(computeProgress());
  }

  /**
   * Called from each onPause. The host and guest branches mirror each other: they toggle which
   * avatar is enabled, swap the max sizes of text pairs 3/6, 17/20 and 18/21, and exchange the
   * sprite and frame pairs 29/9 and 56/2 between graph items 16 and 19.
   */
  public void applyLayout() {
    if (Arena.getInstance().isHost) {
      getFacebookAvatar(4).setEnabled(false);
      getFacebookAvatar(1).setEnabled(true);

      getTextArea(3).setMaxSize(5);
      getTextArea(6).setMaxSize(2);
      getTextArea(17).setMaxSize(0);
      getTextArea(20).setMaxSize(2);
      getTextArea(18).setMaxSize(0);
      getTextArea(21).setMaxSize(2);

      getGraphItem(16).setSpriteId(29);
      getGraphItem(16).setFrameId(9);

      getGraphItem(19).setSpriteId(56);
      getGraphItem(19).setFrameId(2);
    } else {
      getFacebookAvatar(4).setEnabled(true);
      getFacebookAvatar(1).setEnabled(false);

      getTextArea(3).setMaxSize(2);
      getTextArea(6).setMaxSize(5);
      getTextArea(17).setMaxSize(2);
      getTextArea(20).setMaxSize(0);
      getTextArea(18).setMaxSize(2);
      getTextArea(21).setMaxSize(0);

      getGraphItem(16).setSpriteId(56);
      getGraphItem(16).setFrameId(2);

      getGraphItem(19).setSpriteId(29);
      getGraphItem(19).setFrameId(9);
    }
  }
}
