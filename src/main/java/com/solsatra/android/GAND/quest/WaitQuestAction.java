/*
 * A step whose handleEvent always returns false, so runActions halts at it until something else
 * moves the sequence on.
 */
package com.solsatra.android.GAND.quest;

// --- Step: never advances on its own. ---
public class WaitQuestAction extends Step {
    private boolean enabled = true;

    WaitQuestAction() {
    }

    @Override
    boolean handleEvent(EntityManager em) {
        return false;
    }

    @Override
    int getKind() {
        return -1;
    }
}
