/*
 * Waits for a given ball to be the hit actor, then unregisters it and reports done. Balls for
 * unsequenced steps and for sequence 0 are registered at construction. Balls for later sequenced
 * steps are registered by reset when MissionScript reaches their turn. Static counters, cleared by
 * resetStatics, feed the shared progress text.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;

public class UnitDeployStep extends Step {

    private int unitId;
    /**
     * Counts only unsequenced steps and is shown in place of '%'.
     */
    private static int sessionCount = 0;
    /**
     * Counts finished deploys across every instance and is shown in place of '#'.
     */
    private static int stepCount = 0;

    public UnitDeployStep(int unitId, int sequenceId) {
        this.unitId = unitId;
        this.opcode = 155;
        this.sequenceId = sequenceId;

        if (sequenceId == 0 || sequenceId == -1) {
            Ball ball = BallRenderer.findBallByColor(this.unitId);
            Ball.register(ball);
            BallRenderer.findBallByColor(this.unitId).setAnimationX();
        }

        // Only unsequenced steps get a panel line.
        if (sequenceId == -1) {
            sessionCount++;
            String progressText = Strings.substituteVars(Strings.substituteVars(Strings.getString(71), '#', stepCount), '%', sessionCount);

            ItemSlotPanel ridingPanel = (ItemSlotPanel) LayerManager.getLayer(18);
            ridingPanel.addItem(this, 1, progressText);
        }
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

    @Override
    public void reset() {
        Ball ball = BallRenderer.findBallByColor(unitId);
        Ball.register(ball);
        BallRenderer.findBallByColor(unitId).setAnimationX();
    }

    @Override
    public int check(Actor hitActor, Actor piece) {
        int result = 1; // STEP_CONTINUE

        Ball ball = BallRenderer.findBallByColor(unitId);
        // hitActor must not be null; any other actor leaves the step at 1.
        if (hitActor.equals(ball)) {
            Ball.unregister(ball);
            result = 0; // STEP_DONE

            stepCount++;
            showProgress();
        }

        return result;
    }
}
