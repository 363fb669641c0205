/*
 * Singleton game state that, once every ball has stopped, settles the shot and picks the next
 * state. enter counts a hit for the host side. update does nothing until BallRenderer reports all
 * balls stopped. It then applies pocket and combo bookkeeping and advances the round. Finally it
 * requests ResultState when getTimeLimit() is zero or less, or ControlPanelScene otherwise.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.states2.OnlineMatchState;

import java.io.Serializable;

public class ExitState extends GameState implements Serializable {
   static ExitState instance = null;

   private ExitState() {
   }

   public static ExitState getInstance() {
      ensureInstance();
      return instance;
   }

   /**
    * Synchronized so that two concurrent first calls from getInstance create a single instance.
    */
   private static synchronized void ensureInstance() {
      if (instance == null) {
         instance = new ExitState();
      }
   }

   @Override
   void enter() {
      if (Arena.getInstance().isHost)
         Arena.getInstance().myHits++;
   }

   @Override
   void update() {
      if (!BallRenderer.isAllStopped())
         return;

      if (Arena.getInstance().isHost)
         Arena.getInstance().network.stopTiming();

      Arena.getInstance().hasSpecialBall = false;

      if (Arena.getTargetPiece().isInPocket()) {
         Arena.getInstance().spendShot();
      }

      // The combo survives only when hasLowColor, flagB or bothSelected is set; otherwise
      // comboLevel goes back to 1 before resetCombo runs.
      if (!Arena.getInstance().hasLowColor && !Arena.getInstance().flagB && !Arena.getInstance().bothSelected) {
         Arena.getInstance().comboLevel = 1;
         Arena.getInstance().resetCombo();
      }

      Arena.getInstance().advanceRound();
      OnlineMatchState.getInstance().updateBonusTier();
      // The limit is read after advanceRound and updateBonusTier, so the choice of next state sees
      // any change they make to it.
      if (Arena.getInstance().getTimeLimit() <= 0) {
         Arena.getInstance().setTutorialDone(true);
         GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
      } else {
         Arena.currentScene = null;
         GameStateManager
               .getInstance().requestSwitch(ControlPanelScene.getInstance());
      }
   }

   @Override
   void exit() {
      // Clear a pending attack when leaving this state
      if (Arena.getInstance().attackDone) {
         Arena.getInstance().resetCueBall();
      }
   }
}
