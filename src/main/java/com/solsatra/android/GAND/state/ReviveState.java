/*
 * Singleton game state that, after all balls stop, closes a turn and chooses the next state,
 * including duel and game-over handling. enter counts a host hit. update waits for the balls,
 * calls validateTurn and expirePowerUp(0), and stops early if resolveBallState returns true. It
 * then snapshots Arena's flags and counters and branches on gameMode. gameMode 0 sends
 * BallStateCheck messages carrying the gameEnded flag and updates Arena.currentPick; modes 1 and 2
 * act locally and can enter DuelState; mode 3 goes to ControlPanelScene.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.math.MathUtils;

import java.io.Serializable;

public class ReviveState extends GameState implements Serializable {
   static ReviveState instance = null;

   private ReviveState() {
   }

   public static ReviveState getInstance() {
      ensureInstance();
      return instance;
   }

   /**
    * Synchronized so that concurrent first calls from getInstance build only one instance.
    */
   private static synchronized void ensureInstance() {
      if (instance == null) {
         instance = new ReviveState();
      }
   }

   @Override
   void enter() {
      if (Arena.getInstance().isHost)
         Arena.getInstance().myHits++;
   }

   @Override
   void update() {
      // Returns with no effect while any ball moves; the host's timer is stopped only once every
      // ball has stopped.
      if (!BallRenderer.isAllStopped())
         return;

      if (Arena.getInstance().isHost)
         Arena.getInstance().network.stopTiming();

      final int gameMode = OnlineMatchState.getInstance().getGameMode();
      final int gameType = OnlineMatchState.getInstance().getGameType();
      Arena.getInstance().validateTurn();
      Arena.getInstance().expirePowerUp(0);
      // A true result from resolveBallState ends update after validateTurn and expirePowerUp(0)
      // have already run. None of the branches below run and no state switch happens on this pass.
      if (Arena.getInstance().resolveBallState())
         return;

      final boolean ballRelated = Arena.getInstance().blockedFlag;
      final boolean possibleBonus = Arena.getInstance().confirmPending;
      final boolean noTarget = Arena.getInstance().canSelectAll;
      final boolean isLocalBall = Arena.getInstance().canFire;
      final boolean bHasSpecialTurn = Arena.getInstance().hasSpecialBall;
      // gameEnded is copied with the other flags and goes out as the seventh argument of every
      // gameMode 0 message.
      final boolean bIsDeclaringGameOver = Arena.getInstance().gameEnded;
      final int newWinsA = Arena.getInstance().myHits;
      final int newLossesA = Arena.getInstance().myMisses;
      final int newTieA = Arena.getInstance().moveCount;
      final int newScoreB = Arena.getInstance().faultCount;

      // Only hasSpecialBall is cleared here and hasBonusBall keeps its value; bHasSpecialTurn
      // still holds the value from before the clear.
      Arena.getInstance().hasSpecialBall = false;

      if (Arena.getInstance().attackDone) {
         Arena.getInstance().resetCueBall();
      }

      if (gameMode == 0) {
         if (bHasSpecialTurn) {
            // The opponent's special turn sends a first argument of 0 with the second, third and
            // sixth flags set. It points currentPick at the first guide, shows a timed dialog and
            // restarts the current gameType with startMode.
            if (!isLocalBall) {
               BallStateCheck message = new BallStateCheck(
                     0, true, true, false, false,
                     true, bIsDeclaringGameOver, false, newWinsA, newLossesA,
                     newTieA, newScoreB);
               OnlineManager.getInstance().sendMessage(message);
               Arena.currentPick = LevelManager
                     .getGuideA();

               SoundManager
                     .playSound(113);
               final String title = Strings.getString(2063);
               final String msg = Strings.getString(2131);
               DialogQueue.showDialogWithTimeout(title, msg, null,
                     1,
                     2, false, false,
                     3000);
               Arena.getInstance().startMode(gameType);
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            } else {
               // A local special turn sends nothing; the next state is DuelState.
               Arena.getInstance().resetTimeLimit();
               Arena.currentScene = null;
               GameStateManager
                     .getInstance().requestSwitch(DuelState.getInstance());
            }
         } else {
            if (ballRelated) {
               // ballRelated sends the same first argument 0 and sixth flag as the opponent's
               // special-turn message, but with the third flag false.
               BallStateCheck message = new BallStateCheck(
                     0, true, false, false, false,
                     true, bIsDeclaringGameOver, false, newWinsA, newLossesA,
                     newTieA, newScoreB);
               OnlineManager.getInstance().sendMessage(message);
               Arena.currentPick = LevelManager
                     .getGuideA();
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
               // resetCueBall runs here regardless of attackDone, even though the conditional call
               // above may already have run it.
               Arena.getInstance().resetCueBall();
            } else if (possibleBonus) {
               // possibleBonus and the final fallback send identical messages, show a type-2
               // dialog and send message 8 to the states2 GameStateManager; only this branch also
               // clears currentScene.
               BallStateCheck message = new BallStateCheck(
                     -1, true, false, false, false,
                     false, bIsDeclaringGameOver, false, newWinsA, newLossesA,
                     newTieA, newScoreB);
               OnlineManager.getInstance().sendMessage(message);
               // currentPick is cleared in each gameMode 0 branch without a special turn except
               // ballRelated.
               Arena.currentPick = null;
               DialogQueue.showDialogWithType(
                     Strings.getString(2072),
                     null, null, 2);
               com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(
                           8, null);

               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            } else if (noTarget) {
               // noTarget sends its second flag false and is the only case here that skips
               // handleNetworkState and switches to ControlPanelScene.
               BallStateCheck message = new BallStateCheck(
                     -1, false, false, false,
                     false, false, bIsDeclaringGameOver, false, newWinsA,
                     newLossesA, newTieA, newScoreB);
               OnlineManager.getInstance().sendMessage(message);

               Arena.currentPick = null;
               Arena.getInstance().resetTimeLimit();
               Arena.currentScene = null;
               GameStateManager
                     .getInstance().requestSwitch(ControlPanelScene
                           .getInstance());
            } else {
               // The fallback leaves Arena.currentScene unchanged and requests no switch; control
               // passes only through handleNetworkState.
               BallStateCheck message = new BallStateCheck(
                     -1, true, false, false,
                     false, false, bIsDeclaringGameOver, false, newWinsA,
                     newLossesA, newTieA, newScoreB);
               OnlineManager.getInstance().sendMessage(message);

               Arena.currentPick = null;
               DialogQueue.showDialogWithType(
                     Strings.getString(2072),
                     null, null, 2);
               com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(
                           8, null);

               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
            }
         }
      }
      else if (gameMode == 1 || gameMode == 2) {
         // Modes 1 and 2 send no BallStateCheck and leave currentPick untouched.
         if (bHasSpecialTurn) {
            if (!isLocalBall) {
               SoundManager
                     .playSound(113);
               final String title = Strings.getString(2063);
               final String msg = Strings.getString(2131);
               DialogQueue.showDialogWithTimeout(title, msg, null,
                     1,
                     2, false, false,
                     3000);
               Arena.getInstance().startMode(gameType);
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = LevelManager.getGuideA();
            } else {
               Arena.getInstance().resetTimeLimit();

               // Only a non-host in mode 2 sends the duel commands through DuelState.sendDuel. The
               // host, and either side in mode 1, switch into DuelState instead.
               if (!Arena.getInstance().isHost && gameMode != 1) {
                  // Randomly pick the order of the two duel commands
                  int cmd1 = 2;
                  int cmd2 = 5;
                  // A nonzero randomInt(0, 1) result sends the pair as (5, 2); otherwise it stays
                  // (2, 5).
                  if (MathUtils.randomInt(0, 1) != 0) {
                     cmd1 = 5;
                     cmd2 = 2;
                  }
                  DuelState.sendDuel(cmd1, cmd2);
               } else {
                  GameStateManager
                        .getInstance().requestSwitch(DuelState.getInstance());
               }
               // The scene follows ballRelated whichever duel path was taken above.
               if (ballRelated)
                  Arena.currentScene = LevelManager.getGuideA();
               else
                  Arena.currentScene = null;
            }
         } else {
            // This branch resets the cue ball whatever attackDone was, so a shot with attackDone
            // set is reset twice.
            if (ballRelated) {
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = LevelManager.getGuideA();
               Arena.getInstance().resetCueBall();
            } else if (possibleBonus) {
               // An activePowerA value of 1 is expired and sends the player to ControlPanelScene.
               // Any other value hands control over through handleNetworkState.
               if (Arena.getInstance().activePowerA == 1) {
                  Arena.getInstance().expirePowerUp(1);
                  Arena.getInstance().resetTimeLimit();
                  Arena.currentScene = null;
                  GameStateManager
                        .getInstance().requestSwitch(ControlPanelScene
                              .getInstance());
               }
               else {
                  Arena.getInstance().resetTimeLimit();
                  Arena.getInstance().handleNetworkState();
                  Arena.currentScene = null;
               }
            } else if (noTarget) {
               Arena.getInstance().resetTimeLimit();
               Arena.currentScene = null;
               GameStateManager
                     .getInstance().requestSwitch(ControlPanelScene
                           .getInstance());
            } else {
               // The fallback leaves currentScene unchanged and requests no switch.
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
            }
         }
      }
      else if (gameMode == 3) {
         // Any gameMode outside 0 to 3 requests no switch, so update does its bookkeeping without
         // changing state.
         GameStateManager
               .getInstance().requestSwitch(ControlPanelScene.getInstance());
      }
   }

   /**
    * Empty, because the conditional cue-ball reset runs inside update.
    */
   @Override
   void exit() {
   }
}
