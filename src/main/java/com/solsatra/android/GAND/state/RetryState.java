/*
 * Singleton game state that runs after a shot once all balls have stopped, decides who plays next
 * and requests the matching state. enter counts a hit for the host side. update reads the game
 * mode and type, lets Arena finish the turn and snapshots Arena's turn flags and counters. It then
 * branches: gameMode 0 reports each outcome to the other player with a BallStateCheck message,
 * gameModes 1 and 2 act locally and differ by host role, and gameMode 3 goes straight to
 * ControlPanelScene.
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

import java.io.Serializable;

public class RetryState extends GameState implements Serializable {
   static RetryState instance = null;

   private RetryState() {
   }

   public static RetryState getInstance() {
      ensureInstance();
      return instance;
   }

   /**
    * Synchronized so that concurrent first calls from getInstance build only one instance.
    */
   private static synchronized void ensureInstance() {
      if (instance == null) {
         instance = new RetryState();
      }
   }

   @Override
   void enter() {
      // Only the host side counts the shot; myHits later travels as newWinsA in every gameMode 0
      // message.
      if (Arena.getInstance().isHost)
         Arena.getInstance().myHits++;
   }

   @Override
   void update() {
      // Nothing happens until every ball has stopped, so calls made while balls still move leave
      // Arena untouched and request no switch.
      if (!BallRenderer.isAllStopped())
         return;

      if (Arena.getInstance().isHost)
         Arena.getInstance().network.stopTiming();

      // gameType is used only by startMode, when the opponent's ball earned a special turn.
      final int gameMode = OnlineMatchState.getInstance().getGameMode();
      final int gameType = OnlineMatchState.getInstance().getGameType();
      // finishTurn and expirePowerUp(0) run on every stopped-ball pass before resolveLimit is
      // checked, so they happen even when resolveLimit ends update early.
      Arena.getInstance().finishTurn();
      Arena.getInstance().expirePowerUp(0);
      // A true result from resolveLimit skips the rest of update: no flags are cleared, no message
      // is sent and no switch is requested here.
      if (Arena.getInstance().resolveLimit())
         return;

      // Flags and counters are copied into locals before hasSpecialBall and hasBonusBall are
      // cleared below. The branches therefore decide from the state at the end of the shot;
      // reading hasSpecialBall after the clearing would always give false.
      final boolean ballRelated = Arena.getInstance().blockedFlag;
      final boolean possibleBonus = Arena.getInstance().confirmPending;
      final boolean noTarget = Arena.getInstance().canSelectAll;
      final boolean isLocalBall = Arena.getInstance().canFire;
      final boolean bHasSpecialTurn = Arena.getInstance().hasSpecialBall;
      final int newWinsA = Arena.getInstance().myHits;
      final int newLossesA = Arena.getInstance().myMisses;
      final int newTieA = Arena.getInstance().moveCount;
      final int newScoreB = Arena.getInstance().faultCount;

      Arena.getInstance().hasSpecialBall = false;
      Arena.getInstance().hasBonusBall = false;

      // The cue ball is reset before any branch runs, so the reset also happens in gameMode 3 and
      // in branches that request no switch.
      if (Arena.getInstance().attackDone) {
         Arena.getInstance().resetCueBall();
      }

      // Every gameMode 0 branch sends a BallStateCheck whose last four arguments are the
      // snapshotted myHits, myMisses, moveCount and faultCount.
      if (gameMode == 0) {
         if (bHasSpecialTurn) {
            // When the opponent's ball earned the special turn, the message has a first argument
            // of 0 with its second and third flags set. A sound and a timed dialog follow, then
            // startMode restarts the current gameType.
            if (!isLocalBall) {
               BallStateCheck message = new BallStateCheck(
                     0, true, true, false, false,
                     false, false, false, newWinsA, newLossesA, newTieA,
                     newScoreB);
               OnlineManager.getInstance().sendMessage(message);

               SoundManager
                     .playSound(113);
               final String title = Strings.getString(2063);
               final String msg = Strings.getString(2132);
               DialogQueue.showDialogWithTimeout(title, msg, null,
                     1,
                     2, false, false,
                     3000);

               Arena.getInstance().startMode(gameType);
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            } else {
               Arena.getInstance().resetTimeLimit();
               // A shot that is not ballRelated but left hasLowColor, flagB or bothSelected set
               // sends -1 with all flags false and moves to PauseState. Every other local special
               // turn hands control over through handleNetworkState without a switch.
               if (!ballRelated
                     && (Arena.getInstance().hasLowColor || Arena.getInstance().flagB || Arena.getInstance().bothSelected)) {
                  BallStateCheck message = new BallStateCheck(
                        -1, false, false,
                        false, false, false, false, false, newWinsA,
                        newLossesA, newTieA, newScoreB);
                  OnlineManager.getInstance().sendMessage(message);
                  GameStateManager
                        .getInstance().requestSwitch(PauseState
                              .getInstance());
               } else {
                  // The first argument follows ballRelated: true gives 1, false gives -1. For
                  // example, a local special turn that was not ballRelated and had none of the
                  // three flags set sends -1 with the second and fifth flags true.
                  int mSwitchControlFlag = (ballRelated ? 1
                        : -1);
                  BallStateCheck message = new BallStateCheck(
                        mSwitchControlFlag, true, false, false, true, false,
                        false, false, newWinsA, newLossesA, newTieA, newScoreB);
                  OnlineManager.getInstance().sendMessage(message);
                  Arena.getInstance().handleNetworkState();
               }
               Arena.currentScene = null;
            }
         } else {
            // Without a special turn, the first true flag in the order ballRelated, possibleBonus,
            // noTarget picks the branch. ballRelated alone sends 1 as the first argument; the rest
            // send -1.
            if (ballRelated) {
               BallStateCheck message = new BallStateCheck(
                     1, true, false, false,
                     false, false, false, false, newWinsA, newLossesA, newTieA,
                     newScoreB);
               OnlineManager.getInstance().sendMessage(message);
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            }
            else if (possibleBonus) {
               BallStateCheck message = new BallStateCheck(-1, true, false,
                     false, false, false, false, false, newWinsA, newLossesA,
                     newTieA, newScoreB);
               OnlineManager.getInstance().sendMessage(message);

               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            }
            else if (noTarget) {
               // noTarget is the only case in this group that sends its second flag false, skips
               // handleNetworkState and switches to ControlPanelScene.
               BallStateCheck message = new BallStateCheck(
                     -1, false, false, false,
                     false, false, false, false, newWinsA, newLossesA, newTieA,
                     newScoreB);
               OnlineManager.getInstance().sendMessage(message);

               Arena.getInstance().resetTimeLimit();
               Arena.currentScene = null;
               GameStateManager
                     .getInstance().requestSwitch(ControlPanelScene
                           .getInstance());
            }
            else {
               BallStateCheck message = new BallStateCheck(
                     -1, true, false, false,
                     false, false, false, false, newWinsA, newLossesA, newTieA,
                     newScoreB);
               OnlineManager.getInstance().sendMessage(message);

               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            }
         }
      }
      else if (gameMode == 1 || gameMode == 2) {
         // gameModes 1 and 2 send no BallStateCheck messages; they set Arena.currentScene to one
         // of the LevelManager guides or to null, and several cases pick the next state by host
         // role.
         if (bHasSpecialTurn) {
            if (!isLocalBall) {
               SoundManager
                     .playSound(113);
               final String title = Strings.getString(2063);
               final String msg = Strings.getString(2132);
               DialogQueue.showDialogWithTimeout(title, msg, null,
                     1,
                     2, false, false,
                     3000);

               Arena.getInstance().startMode(gameType);
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               // Unlike gameMode 0, the opponent's special turn here sets the first guide as the
               // current scene instead of null.
               Arena.currentScene = LevelManager.getGuideA();
            } else {
               Arena.getInstance().resetTimeLimit();
               if (!ballRelated
                     && (Arena.getInstance().hasLowColor || Arena.getInstance().flagB || Arena.getInstance().bothSelected)) {
                  // Mode 1 always pauses here. In mode 2 only the host pauses, while the non-host
                  // clears hasBonusBall and goes to ControlPanelScene.
                  if (gameMode == 1)
                     GameStateManager
                           .getInstance().requestSwitch(PauseState.getInstance());
                  else {
                     if (Arena.getInstance().isHost)
                        GameStateManager
                              .getInstance().requestSwitch(PauseState
                                    .getInstance());
                     else {
                        Arena.getInstance().hasBonusBall = false;
                        GameStateManager
                              .getInstance().requestSwitch(ControlPanelScene
                                    .getInstance());
                     }
                  }
               } else {
                  // Host roles are reversed relative to the branch above. In mode 2 the host
                  // clears hasBonusBall and goes to ControlPanelScene, while the non-host pauses.
                  // Mode 1 pauses after handleNetworkState.
                  if (gameMode == 1) {
                     Arena.getInstance().handleNetworkState();
                     GameStateManager
                           .getInstance().requestSwitch(PauseState.getInstance());
                  } else {
                     if (Arena.getInstance().isHost) {
                        Arena.getInstance().hasBonusBall = false;
                        Arena.getInstance().handleNetworkState();
                        GameStateManager
                              .getInstance().requestSwitch(ControlPanelScene
                                    .getInstance());
                     } else {
                        Arena.getInstance().handleNetworkState();
                        GameStateManager
                              .getInstance().requestSwitch(PauseState
                                    .getInstance());
                     }
                  }
               }

               // The scene follows ballRelated whichever state was requested just above.
               if (ballRelated)
                  Arena.currentScene = LevelManager.getGuideB();
               else
                  Arena.currentScene = null;
            }
         } else {
            // ballRelated also clears power-up 0 before handing control over, and shows the second
            // guide.
            if (ballRelated) {
               Arena.getInstance().clearPowerUp(0);
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = LevelManager.getGuideB();
            }
            else if (possibleBonus) {
               // An activePowerA value of 1 is expired and the player returns to
               // ControlPanelScene. Any other value hands control over through handleNetworkState.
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
            }
            else if (noTarget) {
               Arena.getInstance().resetTimeLimit();
               Arena.currentScene = null;
               GameStateManager
                     .getInstance().requestSwitch(ControlPanelScene.getInstance());
            }
            else {
               Arena.getInstance().resetTimeLimit();
               Arena.getInstance().handleNetworkState();
               Arena.currentScene = null;
            }
         }
      }
      else if (gameMode == 3) {
         // gameMode 3 ignores the snapshotted flags. Any gameMode other than 0 to 3 requests no
         // switch at all.
         GameStateManager
               .getInstance().requestSwitch(ControlPanelScene.getInstance());
      }
   }

   /**
    * Empty, because the attackDone cue-ball reset that ExitState and LifeLossState do in exit runs
    * inside update here.
    */
   @Override
   void exit() {
   }
}
