/*
 * A match HUD layer. onInit fills the player names, avatars, score, a status tag and per-mode
 * visibility from OnlineMatchState, Arena and OnlineManager. draw renders only while auto save is
 * enabled. onPause redraws the balls and shows the seven slot sprites that belong to the host side
 * or the guest side. onHide refreshes the time progress bar and, in mode 0, the score. Clicks set
 * flags or scales in OnlineMatchState, reconnect TCP/IP, reset steering spin, restore the physics
 * snapshot, or open the story panel.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.state.SteeringState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;

public class PlayerCredentialsScreen extends GuiLayer {
   /**
    * Cached in onInit and read by onHide, so onInit must run first.
    */
   private ProgressBar progressBar;

   public PlayerCredentialsScreen() {
   }

   public PlayerCredentialsScreen(int id, short[][] data) {
      super(id, data);
   }

   /**
    * Used only by button 54.
    */
   private void openExtra() {
      StoryScene.openPanel();
   }

   /**
    * Sets bar attribute 20 to 0 for the host and 1 otherwise. It then converts the arena time
    * limit to a percentage of 40000 with integer division: 10000 gives 25 and 39999 gives 99.
    * Limits above 40000 give more than 100.
    */
   private int computeProgressPercent() {
      ProgressBar bar = this.getProgressBar(20);
      bar.setAttribute(20, Arena.getInstance().isHost ? 0 : 1);
      Arena.getInstance();
      return Arena.getInstance().getTimeLimit() * 100 / 40000;
   }

   /**
    * With auto save off, nothing is drawn and false is returned.
    */
   @Override
   public boolean draw(float x, float y) {
      return GameSettings.isAutoSaveEnabled() ? super.draw(x, y) : false;
   }

   @Override
   public void onClick(int buttonId) {
      switch (buttonId) {
         // Plays the click sound and only raises OnlineMatchState.stepPending.
         case 36:
            SoundManager.playSoundId(109);
            OnlineMatchState.stepPending = true;
            break;
         // Reconnects without playing a sound.
         case 37:
            TcpipManager.reconnect();
            break;
         case 38:
            SoundManager.playSoundId(109);
            // The spin is reset only when it can spin, but repeatUpdate is set in both cases.
            if (SteeringState.canSpin()) {
               SteeringState.resetSpin();
            }

            OnlineMatchState.repeatUpdate = true;
            break;
         case 39:
            SoundManager.playSoundId(109);
            // Toggles between paused and normal speed. Any nonzero scale, such as 0.5, becomes 0.
            if (OnlineMatchState.timeScale == 0.0F) {
               OnlineMatchState.timeScale = 1.0F;
            } else {
               OnlineMatchState.timeScale = 0.0F;
            }
            break;
         case 40:
            SoundManager.playSoundId(109);
            PhysicsWorld.restoreSnapshot();
            break;
         // Uses sound 107 rather than 109. The button is visible only while in a room.
         case 54:
            SoundManager.playSoundId(107);
            this.openExtra();
            break;
         default:
            break;
      }

   }

   @Override
   public void onInit() {
      boolean visible = true;
      // A provisional tag. It is overwritten below once Arena readiness is checked.
      this.getTextArea(45).setString("MNP3");
      TextArea firstNameText = this.getTextArea(42);
      TextArea secondNameText = this.getTextArea(43);
      FacebookAvatarItem firstAvatar = this.getFacebookAvatar(1);
      FacebookAvatarItem secondAvatar = this.getFacebookAvatar(2);
      TextArea scoreText = this.getTextArea(44);
      this.progressBar = this.getProgressBar(20);
      boolean inRoom = OnlineManager.getInstance().isInRoom();
      // Button 54 is shown only while the player is in an online room.
      this.getButton(54).setVisible(inRoom);
      switch (OnlineMatchState.getInstance().getGameType()) {
         case 3:
            // Game type 3 hides sprite items 9 to 12 and their partners 7 ids later, 16 to 19.
            for(int i = 9; i <= 12; ++i) {
               this.getGraphItem(i).setVisible(false);
               this.getGraphItem(i + 7).setVisible(false);
            }
            break;
         default:
            break;
      }

      switch (OnlineMatchState.getInstance().getGameMode()) {
         // Mode 0 looks up and logs both players' names. It sets the first avatar from the player
         // uid, the second from the loaded user photo, and the score from save slot B.
         case 0:
            String firstName = OnlineManager.getInstance().getNameFor(Arena.getInstance().getPlayerUid());
            String secondName = OnlineManager.getInstance().getNameFor(Arena.getInstance().getPlayerSource());
            MiscUtils.logMessage("Player1 fbname = " + firstName);
            MiscUtils.logMessage("Player2 fbname = " + secondName);
            firstAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(Arena.getInstance().getPlayerUid()));
            secondAvatar.setImage(Arena.getInstance().loadUserPhoto());
            scoreText.setString(Strings.formatNumber(Arena.getInstance().readSaveSlotB()));
            break;
         case 1:
            // Mode 1 shows a dashed placeholder instead of a score.
            scoreText.setString("----");
            break;
         case 2:
            // Mode 2 uses the local online id for the first avatar and shows the save slot B
            // score. Other modes set only that avatar.
            firstAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
            scoreText.setString(Strings.formatNumber(Arena.getInstance().readSaveSlotB()));
            break;
         default:
            firstAvatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
            break;
      }

      // The second avatar takes its frame and animation from the ruleset for the current map.
      // Outside online matches this happens only in mode 2, and only when a ruleset exists.
      if (OnlineMatchState.getInstance().isOnlineMatch()) {
         MissionSlot ruleset = OnlineMatchState.getInstance().getRuleset();
         secondAvatar.setFrame(ruleset.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
         secondAvatar.setAnimIndex(ruleset.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
      } else if (OnlineMatchState.getInstance().getGameMode() == 2) {
         MissionSlot ruleset = OnlineMatchState.getInstance().getRuleset();
         if (ruleset != null) {
            secondAvatar.setFrame(ruleset.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
            secondAvatar.setAnimIndex(ruleset.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
         }
      }

      // Language 17 passes both strings through formatRtl first. Both rows use format value 18.
      if (Strings.getLanguageId() == 17) {
         firstNameText.setFormattedText(Strings.formatRtl(OnlineMatchState.getInstance().getDisplayName()), 18);
         secondNameText.setFormattedText(Strings.formatRtl(OnlineMatchState.getInstance().getDescription()), 18);
      } else {
         firstNameText.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
         secondNameText.setFormattedText(OnlineMatchState.getInstance().getDescription(), 18);
      }

      // MNP3 while the arena is not ready, MNP4 once it is.
      if (Arena.isNotReady()) {
         this.getTextArea(45).setString("MNP3");
      } else {
         this.getTextArea(45).setString("MNP4");
      }

      // Items 46 and 48 and text areas 47 and 49 are shown only in game mode 0. Areas 47 and 49
      // still receive the cursor X and Y in every mode.
      this.getGraphItem(46).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
      this.getGraphItem(48).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
      this.getTextArea(47).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
      this.getTextArea(49).setVisible(OnlineMatchState.getInstance().getGameMode() != 0 ? false : visible);
      this.getTextArea(47).setString(Strings.formatNumber(Arena.getInstance().getCursorX()));
      this.getTextArea(49).setString(Strings.formatNumber(Arena.getInstance().getCursorY()));
   }

   @Override
   public void onPause() {
      // Balls are drawn before the slot sprites are redrawn.
      BallRenderer.drawAllBalls();
      this.updateSlotVisibility();
   }

   @Override
   public void onHide() {
      // The progress is recomputed on every hide. The score text is refreshed only in mode 0.
      this.progressBar.setProgress(this.computeProgressPercent());
      switch (OnlineMatchState.getInstance().getGameMode()) {
         case 0:
            this.getTextArea(44).setString(Strings.formatNumber(Arena.getInstance().readSaveSlotB()));
            break;
         default:
            break;
      }
   }

   /**
    * First hides both ranges of seven sprites. The host then shows and draws 28 to 34, enables
    * avatar 1 and sets name limits 5 and 2. A guest gets the mirror: 21 to 27, avatar 2, and
    * limits 2 and 5. Exactly one range is visible afterwards.
    */
   public void updateSlotVisibility() {
      for(int i = 21; i <= 27; ++i) {
         this.getGraphItem(i).setVisible(false);
      }

      for(int i = 28; i <= 34; ++i) {
         this.getGraphItem(i).setVisible(false);
      }

      if (Arena.getInstance().isHost) {
         this.getFacebookAvatar(2).setEnabled(false);
         this.getFacebookAvatar(1).setEnabled(true);
         this.getTextArea(42).setMaxSize(5);
         this.getTextArea(43).setMaxSize(2);

         for(int i = 28; i <= 34; ++i) {
            SpriteItem slot = this.getGraphItem(i);
            slot.setVisible(true);
            slot.draw(0.0F, 0.0F);
         }
      } else {
         this.getFacebookAvatar(2).setEnabled(true);
         this.getFacebookAvatar(1).setEnabled(false);
         this.getTextArea(42).setMaxSize(2);
         this.getTextArea(43).setMaxSize(5);

         for(int i = 21; i <= 27; ++i) {
            SpriteItem slot = this.getGraphItem(i);
            slot.setVisible(true);
            slot.draw(0.0F, 0.0F);
         }
      }

   }
}
