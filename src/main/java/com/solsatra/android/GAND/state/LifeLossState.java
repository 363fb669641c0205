/*
 * Singleton game state that, once every ball has stopped, charges a lost life and picks the next
 * state. enter counts a hit for the host side. update waits for BallRenderer to report all balls
 * stopped and applies a timeout penalty when the target piece is pocketed. It resets the chain
 * unless hasLowColor, flagB or bothSelected is set, advances the round and takes one from
 * levelProgress. It then requests ResultState or ControlPanelScene.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.states2.OnlineMatchState;

import java.io.Serializable;

public class LifeLossState extends GameState implements Serializable {
   static LifeLossState instance = null;

   private LifeLossState() {
   }

   public static LifeLossState getInstance() {
      ensureInstance();
      return instance;
   }

   /**
    * Synchronized so that two concurrent first calls from getInstance create a single instance.
    */
   private static synchronized void ensureInstance() {
      if (instance == null) {
         instance = new LifeLossState();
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
         Arena.getInstance().applyTimeoutPenalty();
      }

      if (!Arena.getInstance().hasLowColor && !Arena.getInstance().flagB && !Arena.getInstance().bothSelected) {
         Arena.getInstance().chainCount = 0;
         Arena.getInstance().resetCombo();
      }

      Arena.getInstance().advanceRound();
      // Each pass that gets past the stopped-balls check takes one from levelProgress. For
      // example, 1 becomes 0, which marks the tutorial done and requests ResultState. A value of 3
      // becomes 2 and returns to ControlPanelScene with no current scene.
      Arena.getInstance().levelProgress--;
      OnlineMatchState.getInstance().updateBonusTier();
      if (Arena.getInstance().levelProgress <= 0) {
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
