/*
 * Handles the shot outcome in a rule-driven flow. It counts a hit on entry, then waits until every
 * ball has stopped. It then applies rule results and, from the finished and paused checks,
 * requests ResultState or ControlPanelScene. On exit it resets the cue ball if an attack was done.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;

import java.io.Serializable;

public class RetryState2 extends GameState implements Serializable {
    static RetryState2 instance = null;

    private RetryState2() {
    }

    public static RetryState2 getInstance() {
        initInstance();
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null)
            instance = new RetryState2();
    }

    @Override
    void enter() {
        Arena.getInstance().myHits++;
    }

    @Override
    void update() {
        if (!BallRenderer.isAllStopped())
            return;
        if (Arena.getInstance().isHost)
            Arena.getInstance().network.stopTiming();

        // Result codes are applied in a fixed order: 156 first, then -1 when the target is
        // pocketed, then 157 only while neither finished nor paused. The checks are read again
        // afterwards because these calls may change them.
        Arena.getInstance().onRuleResult(156, null, null);
        if (Arena.getTargetPiece().isInPocket())
            Arena.getInstance().onRuleResult(-1, null, null);
        if ((!Arena.getInstance().isFinished())
                && (!Arena.getInstance().isPaused()))
            Arena.getInstance()
                    .onRuleResult(157, null, null);
        // Finished and paused both lead to ResultState, differing only in the tutorial flag;
        // finished wins when both hold.
        if (Arena.getInstance().isFinished()) {
            Arena.getInstance().setTutorialDone(false);
            GameStateManager.getInstance().requestSwitch(
                    ResultState.getInstance());
        } else if (Arena.getInstance().isPaused()) {
            Arena.getInstance().setTutorialDone(true);
            GameStateManager.getInstance().requestSwitch(
                    ResultState.getInstance());
        } else {
            GameStateManager.getInstance().requestSwitch(
                    ControlPanelScene.getInstance());
        }
    }

    @Override
    void exit() {
        if (Arena.getInstance().attackDone)
            Arena.getInstance().resetCueBall();
    }

}
