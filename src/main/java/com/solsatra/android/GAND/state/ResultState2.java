/*
 * Resolves a finished shot in an online match, one frame at a time. Each update returns early
 * until every ball has stopped. After that, the host stops network timing, misses are counted and
 * the power-up is expired, and a true result from resolveFault ends the step. Otherwise the game
 * mode decides the outcome. Mode 0 reports the shot in a BallStateCheck message. Modes 0 to 2
 * either set up the next target round or request ControlPanelScene, and mode 3 only requests
 * ControlPanelScene.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;

import java.io.Serializable;

public class ResultState2 extends GameState implements Serializable {
    static ResultState2 instance = null;

    private ResultState2() {
    }

    public static ResultState2 getInstance() {
        initInstance();
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null)
            instance = new ResultState2();
    }

    /**
     * Counts a hit on entry for the host, or for anyone when the mode is not 0; a non-host in mode
     * 0 adds nothing.
     */
    @Override
    void enter() {
        if (Arena.getInstance().isHost
                || OnlineMatchState.getInstance().getGameMode() != 0)
            Arena.getInstance().myHits++;
    }

    @Override
    void update() {
        if (!BallRenderer.isAllStopped())
            return;
        if (Arena.getInstance().isHost)
            Arena.getInstance().network.stopTiming();
        int gameMode = OnlineMatchState.getInstance().getGameMode();
        int gameType = OnlineMatchState.getInstance().getGameType();
        Arena.getInstance().countMisses();
        Arena.getInstance().expirePowerUp(0);
        // When a fault is resolved, no message is sent and no switch is requested here, but misses
        // have already been counted and the power-up expired.
        if (Arena.getInstance().resolveFault())
            return;
        // Flags and counters are captured before resetCueBall and the mode branches run, so the
        // message carries the values as they stood at the end of the shot.
        boolean allTargetBioballsMatched = Arena.getInstance().confirmPending;
        boolean pocketedTarget = Arena.getInstance().attackDone;
        boolean isInTargetPocket = Arena.getInstance().getTargetPiece()
                .isInPocket();
        int myHits = Arena.getInstance().myHits;
        int myMisses = Arena.getInstance().myMisses;
        int moveCount = Arena.getInstance().moveCount;
        int faultCount = Arena.getInstance().faultCount;
        // Cleared on every shot that reaches this point; SteeringState.enter reads it to choose
        // maxScale.
        Arena.getInstance().hasSpecialBall = false;
        if (Arena.getInstance().attackDone)
            Arena.getInstance().resetCueBall();
        // Only mode 0 sends a message; modes 1 and 2 run the same local steps without one; any
        // mode other than 0 to 3 gets only the common steps above.
        switch (gameMode) {
            case 0:
                if (allTargetBioballsMatched) {
                    // The matched and unmatched messages differ only in the first value and the
                    // first two flags; the four counters come from the snapshot above.
                    BallStateCheck mp_message = new BallStateCheck(
                            0, true, true, false,
                            false, false, false, false, myHits, myMisses,
                            moveCount, faultCount);
                    OnlineManager.getInstance().sendMessage(mp_message);
                    Arena.getInstance().resetTimeLimit();
                    Arena.getInstance().handleNetworkState();
                    Arena.getInstance().startMode(gameType);
                    Arena.getInstance().updateTargets(0, 1);
                    Arena.getInstance().clearMatched();
                    Arena.currentScene = null;
                } else {
                    BallStateCheck mp_message = new BallStateCheck(
                            -1, false,
                            false, false, false, false, false, false, myHits, myMisses,
                            moveCount, faultCount);
                    OnlineManager.getInstance().sendMessage(mp_message);
                    // The guide scene is chosen when the target was pocketed, whether shown by
                    // attackDone or by the target piece's pocket test.
                    if (pocketedTarget || isInTargetPocket)
                        Arena.currentScene = LevelManager.getGuideA();
                    else
                        Arena.currentScene = null;
                    Arena.getInstance().resetTimeLimit();
                    GameStateManager.getInstance().requestSwitch(
                            ControlPanelScene.getInstance());
                }
                break;
            case 1:
            case 2:
                if (allTargetBioballsMatched) {
                    Arena.getInstance().resetTimeLimit();
                    Arena.getInstance().startMode(gameType);
                    Arena.getInstance().handleNetworkState();
                    Arena.getInstance().updateTargets(0, 1);
                    Arena.getInstance().clearMatched();
                    // Unlike mode 0, which clears the scene after a match, modes 1 and 2 show the
                    // guide scene.
                    Arena.currentScene = LevelManager.getGuideA();
                } else {
                    if (pocketedTarget || isInTargetPocket)
                        Arena.currentScene = LevelManager.getGuideA();
                    else
                        Arena.currentScene = null;
                    Arena.getInstance().resetTimeLimit();
                    GameStateManager.getInstance().requestSwitch(
                            ControlPanelScene.getInstance());
                }
                break;
            case 3:
                GameStateManager.getInstance().requestSwitch(
                        ControlPanelScene.getInstance());
                break;
        }
    }


    @Override
    void exit() {
    }

}
