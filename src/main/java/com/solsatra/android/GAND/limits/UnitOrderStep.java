/*
 * Requires a given ball to come to rest (state 2) with a particular index. On a match the ball is
 * unregistered and the step is done; otherwise the step fails. Mode -1 accepts any index, and mode
 * -2 makes an autoPass step with no panel line. applyMode registers the ball and places the mode's
 * bumper sprite; it runs at construction for some steps and again through reset when a sequenced
 * step's turn comes. Static counters feed the progress text, and a static index cycles the success
 * sounds.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;

public class UnitOrderStep extends Step {

    private int unitId;
    private int mode;
    private static int sessionCount = 0;
    private static int stepCount = 0;
    /**
     * Indexes six sounds, 89 to 94; every construction sets it back to 0, while resetStatics
     * leaves it unchanged.
     */
    private static int cycleIndex = 0;

    public UnitOrderStep(int unitId, int mode, int sequenceId) {
        this.unitId = unitId;
        this.mode = mode;
        this.opcode = 151;
        this.sequenceId = sequenceId;

        if (mode != -2) {
            sessionCount++;
            String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', stepCount), '%', sessionCount);

            ItemSlotPanel ridingPanel = (ItemSlotPanel) LayerManager.getLayer(18);
            ridingPanel.addItem(this, 0, progressText);

            // Mode -1 steps set up here only when they are first in sequence; the others wait for
            // reset.
            if (sequenceId == 0 || mode != -1) {
                applyMode(mode);
            }
        }

        if (mode == -2) {
            this.autoPass = true;
        }

        cycleIndex = 0;
    }

    public static void resetStatics() {
        sessionCount = 0;
        stepCount = 0;
    }

    private void showProgress() {
        String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', stepCount), '%', sessionCount);

        ItemSlotPanel ridingPanel = (ItemSlotPanel) LayerManager.getLayer(18);
        ridingPanel.setItemText(this, progressText);
    }

    private void applyMode(int mode) {
        // The ball is registered only for a sequenced step whose id equals the arena's rule value;
        // unsequenced steps only change the sprite.
        if (this.sequenceId != -1 && this.sequenceId == Arena.getInstance().getRuleValue()) {
            Ball ball = BallRenderer.findBallByColor(unitId);
            Ball.register(ball);
            BallRenderer.findBallByColor(unitId).setIdleAnimation();
        }

        // Existing bumper sprites are cleared first, so only the current mode's sprite shows;
        // modes 0 to 5 use sprites 41 to 46, and other modes leave none.
        LevelManager.removeBumperSprites();

        switch (mode) {
            case 0:
                LevelManager.addPlainSprite(41, 16);
                break;
            case 1:
                LevelManager.addPlainSprite(42, 16);
                break;
            case 2:
                LevelManager.addPlainSprite(43, 16);
                break;
            case 3:
                LevelManager.addPlainSprite(44, 16);
                break;
            case 4:
                LevelManager.addPlainSprite(45, 16);
                break;
            case 5:
                LevelManager.addPlainSprite(46, 16);
                break;
        }
    }

    @Override
    public void reset() {
        applyMode(mode);
    }

    @Override
    public int check(Actor hitActor, Actor piece) {
        int result = 1; // STEP_CONTINUE

        Ball ball = BallRenderer.findBallByColor(unitId);
        // Until the ball reaches state 2, the step returns 1 on every event.
        if (ball.state != 2) {
            return result;
        }

        int pieceIndex = ball.getIndex();

        // Mode 3 with index 3 succeeds, and so does mode -1 with any index. Mode 3 with index 1
        // fails with 2074 if the ball is the arena's target piece, and with 2114 otherwise.
        if (mode != pieceIndex && mode != -1) {
            if (mode != pieceIndex || mode == -2) {
                Arena.getInstance();
                if (ball.equals(Arena.getTargetPiece())) {
                    setFailReason(2074);
                    result = 2; // STEP_FAILED
                } else {
                    setFailReason(2114);
                    result = 2; // STEP_FAILED
                }
            }
            return result;
        }

        // pieceIndex == mode, or mode == -1
        SoundManager.playSoundId(89 + cycleIndex);
        // The sounds step through 89 to 94 and wrap back after the sixth success.
        cycleIndex++;
        if (cycleIndex > 5) {
            cycleIndex = 0;
        }

        Ball.unregister(ball);
        Arena.getInstance().network.stopTiming();

        stepCount++;
        showProgress();

        result = 0; // STEP_DONE
        return result;
    }
}
