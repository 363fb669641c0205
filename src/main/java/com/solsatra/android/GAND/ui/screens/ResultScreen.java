/*
 * Shows the end-of-match result. onInit binds the layout widgets, fills in names, totals and
 * experience text, picks the win or loss panels from Arena.isBusy() and starts animateProgress.
 * Its ScoreTickListener either rolls a level over and re-enters through showLevelPrompt or enables
 * the buttons via refreshButtons(true). Button 32 asks for a rematch and, without a TCP link,
 * starts a 15 second countdown that onHide advances; buttons 36 and 37 and event -1 send the exit
 * action and leave the match. setResultState applies a rematch answer and parks an early
 * acceptance in the static pendingRematch for onInit to replay.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.online.message.ToggleActionMessage;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.FacebookLinkState;
import com.solsatra.android.GAND.states2.LoadingState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.EmitterWidget;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class ResultScreen extends GuiLayer {
   private TextArea infoLabel;
   private FacebookAvatarItem userCard;
   private FacebookAvatarItem opponentCard;
   private SpriteItem defeatPanel;
   private SpriteItem victoryPanel;
   private SpriteItem rematchPanel;
   private TextArea leftNameLabel;
   private TextArea rightNameLabel;
   private SpriteItem resultIcon;
   private ButtonWidget continueButton;
   private TextArea bonusLabel;
   private TextArea bonusValueLabel;
   private SpriteItem bonusPanel;
   private ButtonWidget rematchButton;
   private ButtonWidget exitButton;
   private TextArea scoreLabel;
   private TextArea totalLabel;
   TextArea levelLabel;
   private TextArea progressLabel;
   private ProgressBar progressBar;
   private EmitterWidget rewardPanel;
   private SpriteItem winBonusPanel;
   private SpriteItem loseBonusPanel;
   private ButtonWidget shareButton;
   /**
    * Set on every path that ends waiting (request, exit, refusal) but not read by any code shown
    * here.
    */
   private boolean waitingForResult;
   /**
    * True after this side asked for a rematch in onContinueWait; onHide submits the rematch only
    * while this stays true and TCP is connected, and exit or a refused answer clears it.
    */
   private boolean resultSent;
   int currentLevel;
   int scoreBase;
   int bonusPoints;
   /**
    * Set by DismissListener through the FacebookLinkState success callback; onInit disables the
    * share button while it is true, and leaving or starting a rematch resets it.
    */
   boolean continueRequested;
   /**
    * When true, a level-up rolls straight into the next bar pass instead of waiting for the level
    * prompt and its RetryListener2.
    */
   private boolean autoAdvance;
   /**
    * Milliseconds left in the rematch wait when there is no TCP link; onInit resets it to 15000
    * and onHide lowers it while countingDown is set.
    */
   private long countdownMs;
   private boolean countingDown;
   private SpriteItem promptPanel;
   private TextArea promptLabel;
   /**
    * Reused payload for the achievement event dispatched by submitRematch.
    */
   IntBox resultEvent = new IntBox(0);
   /**
    * Static so that an acceptance passed to setResultState before the screen can apply it survives
    * until onInit replays and clears it.
    */
   private static boolean pendingRematch = false;

   /**
    * Uses layout id 15; the second constructor lets a caller supply its own layout id and button
    * id table.
    */
   public ResultScreen() {
      super(15);
   }

   public ResultScreen(int layoutId, short[][] buttonIds) {
      super(layoutId, buttonIds);
   }

   /**
    * Called with false from onInit and with true by ScoreTickListener once a bar pass ends without
    * a further level-up, so rematch and exit become usable only after the animation. Rematch also
    * needs the player to afford readSaveSlotB(). Continue follows isInteractive alone, and exit is
    * shown only in the non-interactive case once enabled.
    */
   final void refreshButtons(boolean enabled) {
      boolean interactive = Arena.getInstance().isInteractive();
      boolean canAfford = EconomyManager.getInstance().canAfford(Arena.getInstance().readSaveSlotB());
      this.rematchButton.setEnabled(enabled && canAfford);
      this.rematchButton.setVisible(interactive);
      this.bonusLabel.setVisible(interactive);
      this.bonusValueLabel.setVisible(interactive);
      this.bonusPanel.setVisible(interactive);
      this.continueButton.setEnabled(interactive);
      this.continueButton.setVisible(interactive);
      this.exitButton.setEnabled(enabled && !interactive);
      this.exitButton.setVisible(enabled && !interactive);
   }

   /**
    * Reached from ScoreTickListener after each level-up. Layer 144 is added only if it is absent.
    * With autoAdvance the next bar pass starts at once; otherwise a message on that layer shows
    * the new level, and RetryListener2 restarts the animation when it executes.
    */
   void showLevelPrompt(IntBox progressValue, int level) {
      AnalyticsTracker.trackPlayerProgress();
      if (!LayerManager.containsLayerAt(144)) {
         LayerManager.addLayerByIndex(144);
      }

      if (this.autoAdvance) {
         this.animateProgress();
      } else {
         LayerManager.addMessage(144, Strings.formatNumber(level), new RetryListener2(this));
      }
   }

   private void updatePlayerCards() {
      // Avatars change only for a logged-in session; otherwise the layout's own images stay.
      if (OnlineManager.userSession.isLoggedIn()) {
         this.userCard.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.userSession.getUserId()));
         this.opponentCard.setImage(Arena.getInstance().loadUserPhoto());
      }
   }

   /**
    * Sends ToggleActionMessage(0) and sets resultSent so that onHide calls submitRematch once TCP
    * is connected; both action buttons are disabled to block repeated presses.
    */
   private void onContinueWait() {
      this.waitingForResult = true;
      this.resultSent = true;
      OnlineManager.getInstance().sendMessage(new ToggleActionMessage(0));
      this.continueButton.setEnabled(false);
      this.rematchButton.setEnabled(false);
   }

   /**
    * Sends ToggleActionMessage(1), clears the TCP flag and blocks the arena; clearing resultSent
    * stops onHide from submitting a rematch afterwards.
    */
   private void onExitPressed() {
      this.continueButton.setEnabled(false);
      this.rematchButton.setEnabled(false);
      this.waitingForResult = true;
      this.resultSent = false;
      OnlineManager.getInstance().setTcpFlag(false);
      Arena.getInstance().isBlocked = true;
      OnlineManager.getInstance().sendMessage(new ToggleActionMessage(1));
   }

   private void showEndedScreen() {
      String suffix;
      // The room is left with reason SUCCESS_ENDED, or SUCCESS_ENDED_REMATCH when
      // OnlineManager.shareEnabled is set.
      if (OnlineManager.shareEnabled) {
         suffix = "_REMATCH";
      } else {
         suffix = "";
      }

      OnlineManager.getInstance().leaveRoom("SUCCESS_ENDED" + suffix);
      this.continueRequested = false;
      this.autoAdvance = false;
      // Clearing the static flag keeps a stale acceptance from being replayed by the next onInit.
      pendingRematch = false;
      LoadingState nextState;
      // Tutorial sessions return to DialogState; all others return to HomeState.
      if (Arena.getInstance().isTutorialActive()) {
         nextState = DialogState.getInstance();
      } else {
         nextState = HomeState.getInstance();
      }

      GameStateManager.getInstance().requestSwitch(nextState);
   }

   /**
    * Animates the bar within the current level only. Example: expForLevel(5)=1000,
    * expForLevel(6)=1500, scoreBase 1200 and bonusPoints 400 give levelRange 500, currentProgress
    * 200 and targetProgress 600, so levelUp is true, the bar runs from 40 to 100 and remaining is
    * 300. ScoreTickListener then moves to level 6 with scoreBase 1500 and bonusPoints 100, and a
    * second pass fills the new level's range from 0.
    */
   final void animateProgress() {
      int levelStart = PlayerProfile.expForLevel(this.currentLevel);
      int nextLevelStart = PlayerProfile.expForLevel(this.currentLevel + 1);
      int levelRange = nextLevelStart - levelStart;
      int currentProgress = this.scoreBase - levelStart;
      int targetProgress = currentProgress + this.bonusPoints;
      int remaining = nextLevelStart - this.scoreBase;
      boolean levelUp;
      if (targetProgress >= levelRange) {
         levelUp = true;
      } else {
         levelUp = false;
      }

      // Integer division truncates toward zero, and levelRange must be non-zero here because it is
      // the divisor.
      int startPercent = currentProgress * 100 / levelRange;
      int endPercent;
      if (levelUp) {
         endPercent = 100;
      } else {
         endPercent = targetProgress * 100 / levelRange;
      }

      this.progressBar.setProgress(startPercent);
      IntBox progressValue = this.progressBar.progress;
      // The bar's own IntBox is the tween target, so the bar redraws as the value moves toward
      // endPercent.
      Tween tween = TweenManager.createTween(progressValue, new IntBox(endPercent), 0, 1000.0F, 250.0F);
      tween.setTag(this.layerId);
      // remaining is the experience still needed to finish this level; on a level-up the listener
      // moves that amount from bonusPoints into scoreBase.
      tween.setListener(new ScoreTickListener(this, levelUp, remaining, progressValue));
      tween.start();
   }

   /**
    * Takes effect only on an active screen whose widgets onInit has bound (promptLabel non-null).
    * Otherwise the value is parked in pendingRematch, and onInit replays it only when it was true.
    */
   public void setResultState(boolean accepted) {
      if (this.isActive() && this.promptLabel != null) {
         OnlineManager.getInstance().setTcpFlag(accepted);
         int textId;
         if (accepted) {
            textId = 189;
         } else {
            textId = 188;
         }

         this.promptLabel.setString(Strings.getString(textId));
         // The prompt and its panels show only in interactive mode, while continue is enabled
         // either way.
         boolean interactive = Arena.getInstance().isInteractive();
         this.promptLabel.setVisible(interactive);
         this.promptPanel.setVisible(interactive);
         this.rematchPanel.setVisible(interactive);
         this.continueButton.setEnabled(true);
         // A refusal ends the rematch path: rematch is disabled, resultSent is cleared so onHide
         // never submits, and the arena is blocked.
         if (!accepted) {
            this.waitingForResult = true;
            this.resultSent = false;
            this.rematchButton.setEnabled(false);
            Arena.getInstance().isBlocked = true;
         }
      } else {
         pendingRematch = accepted;
      }
   }

   public void setAutoAdvance(boolean autoAdvance) {
      this.autoAdvance = autoAdvance;
   }

   @Override
   public boolean onEvent(int eventId, int... args) {
      boolean handled;
      // Event -1 is handled like the exit buttons; every other event returns false.
      if (eventId == -1) {
         SoundManager.playSoundId(109);
         this.onExitPressed();
         this.showEndedScreen();
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public void onClick(int buttonId) {
      switch(buttonId) {
      // Registers DismissListener as the FacebookLinkState success callback and posts the result
      // with the remote name, getCursorY() and the same sum onInit shows in totalLabel for a win.
      case 4:
         SoundManager.playSoundId(109);
         FacebookLinkState.getInstance().setSuccessCallback(new DismissListener(this));
         OnlineManager.pushOpponentResult(Arena.getInstance().getRemoteName(), Arena.getInstance().getCursorY(), Arena.getInstance().readSaveSlotB() + RewardPanel.currentSelectedIndex());
         break;
      case 32:
         SoundManager.playSoundId(109);
         this.onContinueWait();
         // Without a TCP link onHide runs the 15 second countdown; with one, onHide submits the
         // rematch directly.
         if (!OnlineManager.getInstance().isTcpConnected()) {
            this.countingDown = true;
         }

         if (this.shareButton != null) {
            this.shareButton.setEnabled(false);
         }

         return;
      // Continue and exit leave the match the same way.
      case 36:
      case 37:
         SoundManager.playSoundId(109);
         this.onExitPressed();
         this.showEndedScreen();
      }

   }

   /**
    * onInit displays these values and animateProgress consumes them, so they need to be set before
    * the screen initializes; ScoreTickListener changes them on each level-up.
    */
   public void setProgressState(int level, int score, int bonus) {
      this.currentLevel = level;
      this.scoreBase = score;
      this.bonusPoints = bonus;
   }

   @Override
   public void onInit() {
      // Widget lookups come before anything else because every later method uses the bound fields;
      // the win or loss outcome is taken from Arena.isBusy().
      this.setFlag16(true);
      this.setFlag2(true);
      // Countdown state is reset each time the screen initializes.
      this.countdownMs = 15000L;
      this.countingDown = false;
      boolean won = Arena.getInstance().isBusy();
      this.userCard = this.getFacebookAvatar(10);
      this.opponentCard = this.getFacebookAvatar(18);
      this.defeatPanel = this.getGraphItem(13);
      this.victoryPanel = this.getGraphItem(21);
      this.rematchPanel = this.getGraphItem(23);
      this.promptPanel = this.getGraphItem(22);
      this.promptLabel = this.getTextArea(24);
      this.leftNameLabel = this.getTextArea(12);
      this.rightNameLabel = this.getTextArea(20);
      this.infoLabel = this.getTextArea(3);
      this.resultIcon = this.getGraphItem(2);
      this.rematchButton = this.getButton(32);
      this.bonusLabel = this.getTextArea(33);
      this.bonusValueLabel = this.getTextArea(34);
      this.bonusPanel = this.getGraphItem(35);
      this.continueButton = this.getButton(36);
      this.exitButton = this.getButton(37);
      this.shareButton = this.getButton(4);
      this.scoreLabel = this.getTextArea(27);
      this.totalLabel = this.getTextArea(30);
      this.levelLabel = this.getTextArea(16);
      this.progressBar = this.getProgressBar(14);
      this.progressLabel = this.getTextArea(17);
      this.rewardPanel = this.getEmitter(38);
      this.winBonusPanel = this.getGraphItem(5);
      this.loseBonusPanel = this.getGraphItem(6);
      this.updatePlayerCards();
      // For language index 17 both names pass through Strings.prepareForLanguage before display.
      if (Strings.getLanguageIndex() == 17) {
         this.leftNameLabel.setString(Strings.prepareForLanguage(Arena.getInstance().getLocalName()));
         this.rightNameLabel.setString(Strings.prepareForLanguage(Arena.getInstance().getRemoteName()));
      } else {
         this.leftNameLabel.setString(Arena.getInstance().getLocalName());
         this.rightNameLabel.setString(Arena.getInstance().getRemoteName());
      }

      this.scoreLabel.setString(Strings.formatNumber(this.bonusPoints));
      int total;
      // A win totals readSaveSlotB() plus RewardPanel.currentSelectedIndex(), and a loss totals 0;
      // the same expression goes to trackPlayerStats.
      if (won) {
         total = Arena.getInstance().readSaveSlotB() + RewardPanel.currentSelectedIndex();
      } else {
         total = 0;
      }

      this.totalLabel.setString(Strings.formatNumber(total));
      this.levelLabel.setString(Strings.formatNumber(this.currentLevel));
      // Uses the profile's level rather than currentLevel: string 71 gets the experience at '#'
      // and expForLevel(level + 1) at '%', so 1200 and 1500 are inserted for a level-5 profile
      // with 1200 experience.
      int level = ManagerHolder.getProfile().getLevel();
      String progressText = Strings.replaceToken(
            Strings.substitute(71, Strings.formatNumber(ManagerHolder.getProfile().getExperience()), '#'),
            Strings.formatNumber(PlayerProfile.expForLevel(level + 1)), '%');
      this.progressLabel.setString(progressText);
      this.bonusValueLabel.setString(Strings.formatNumber(Arena.getInstance().readSaveSlotB()));
      // Win and loss each set only their own panel, text, line limit and icon frame.
      if (won) {
         this.victoryPanel.setVisible(true);
         this.infoLabel.setString(Strings.getString(86));
         this.infoLabel.setMaxSize(2);
         this.resultIcon.setFrameId(9);
      } else {
         this.defeatPanel.setVisible(true);
         this.infoLabel.setString(Strings.getString(89));
         this.infoLabel.setMaxSize(1);
         this.resultIcon.setFrameId(10);
      }

      this.rewardPanel.setVisible(won);
      this.winBonusPanel.setVisible(won);
      this.loseBonusPanel.setVisible(!won);
      this.shareButton.setVisible(won);
      // Only one of continue and exit is made visible here; refreshButtons then sets their final
      // state.
      if (Arena.getInstance().isInteractive()) {
         this.continueButton.setVisible(true);
      } else {
         this.exitButton.setVisible(true);
      }

      this.waitingForResult = false;
      this.resultSent = false;
      // Rematch and exit start disabled until a bar pass calls refreshButtons(true).
      this.refreshButtons(false);
      this.animateProgress();
      RewardPanel.openPanel(false);
      // Reposition the labels and icons for language 17.
      if (Strings.getLanguageIndex() == 17) {
         SpriteItem totalIcon = this.getGraphItem(31);
         TextArea totalAnchor = this.getTextArea(29);
         SpriteItem scoreIcon = this.getGraphItem(28);
         TextArea scoreAnchor = this.getTextArea(26);
         SpriteItem levelIcon = this.getGraphItem(15);
         TextArea levelText = this.getTextArea(16);
         // The level text's offset from its icon is saved before the swap so it can be reapplied
         // at the icon's new position.
         float levelOffset = levelIcon.getX() - levelText.getX();
         ProgressBar bar = this.getProgressBar(14);
         // Each value label starts where its anchor's text, centred in the anchor's box, would
         // start (x + boxWidth/2 - textWidth/2). Its alignment is then toggled, and its icon is
         // placed 5 units to the left of the label.
         this.totalLabel.setX(totalAnchor.getX() + (totalAnchor.getBoxWidth() >> 1) - (totalAnchor.measureTextWidth() >> 1));
         this.totalLabel.toggleAlignment();
         totalIcon.setX(this.totalLabel.getX() - totalIcon.getWidth() - 5.0F);
         this.scoreLabel.setX(scoreAnchor.getX() + (scoreAnchor.getBoxWidth() >> 1) - (scoreAnchor.measureTextWidth() >> 1));
         this.scoreLabel.toggleAlignment();
         scoreIcon.setX(this.scoreLabel.getX() - scoreIcon.getWidth() - 5.0F);
         this.bonusValueLabel.setX(this.bonusLabel.getX() + (this.bonusLabel.getBoxWidth() >> 1) - (this.bonusLabel.measureTextWidth() >> 1));
         this.bonusValueLabel.toggleAlignment();
         this.bonusPanel.setX(this.bonusValueLabel.getX() - this.bonusPanel.getWidth() - 5.0F);
         // The progress label's offset from the bar is saved, the level icon and bar trade places
         // and the bar is flipped, and both saved offsets are then reapplied.
         int progressOffset = (int)(this.progressLabel.getX() - bar.getX());
         LayerManager.swapPositions(levelIcon, bar);
         bar.setFlipped(true);
         levelText.setX(levelIcon.getX() + levelOffset);
         this.progressLabel.setX(progressOffset + bar.getX());
      }

      // Disabled if DismissListener has already set continueRequested.
      this.shareButton.setEnabled(!this.continueRequested);
      AnalyticsTracker.trackPlayerStats(won, won ? Arena.getInstance().readSaveSlotB() + RewardPanel.currentSelectedIndex() : 0, this.bonusPoints, OnlineMatchState.getInstance().getElapsedTime());
      // Replays an acceptance stored by setResultState before this screen could apply it, then
      // clears the flag.
      if (pendingRematch) {
         this.setResultState(true);
         pendingRematch = false;
      }

   }

   @Override
   public void onHide() {
      // Widget 9 holds the countdown text and is visible only while counting down.
      this.getTextArea(9).setVisible(this.countingDown);
      // A sent request over a connected link goes straight to submitRematch; otherwise the
      // countdown, if running, advances.
      if (this.resultSent && OnlineManager.getInstance().isTcpConnected()) {
         this.submitRematch();
      } else if (this.countingDown) {
         // Decreases by GLLib.frameDuration on each call; reaching zero leaves and marks the rematch as
         // declined.
         this.countdownMs -= (long)GLLib.frameDuration;
         // Reaching zero sends the exit action and treats the rematch as refused; with a 20 ms
         // frameDuration, 15000 ms lasts 750 calls.
         if (this.countdownMs <= 0L) {
            this.onExitPressed();
            this.setResultState(false);
            this.countingDown = false;
         } else {
            // Otherwise the remaining time is shown as a clock string.
            this.getTextArea(9).setString(MiscUtils.formatMillisClock(this.countdownMs));
         }
      }

   }

   /**
    * Moves readSaveSlotB() of soft currency from the economy into the arena's coins and seeds
    * MathUtils from OnlineManager.lastSyncTime. It then pushes OnlineMatchState with reason 1 and
    * string 38, and dispatches achievement event 5 carrying value 1.
    */
   public void submitRematch() {
      int cost = Arena.getInstance().readSaveSlotB();
      EconomyManager.getInstance().subtractSoftCurrency(cost);
      Arena.getInstance().addCoins(cost);
      AnalyticsTracker.trackVisit(0, 200110);
      AnalyticsTracker.trackPracticeEnd(cost);
      Arena.getInstance().isBlocked = true;
      MathUtils.setSeed(OnlineManager.lastSyncTime);
      this.continueRequested = false;
      this.autoAdvance = false;
      GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 1, Strings.getString(38));
      this.resultEvent.setIntValue(1);
      AchievementManager.dispatchEvent(5, this.resultEvent, null);
   }
}
