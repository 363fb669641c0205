package com.solsatra.android.GAND.quest;

// --- Step: never advances on its own. ---
public class IdleQuestAction extends Step {
    IdleQuestAction() {
    }

    /**
     * Returning false stops QuestSequence.runActions at this step.
     */
    @Override
    boolean handleEvent(EntityManager em) {
        return false;
    }

    @Override
    int getKind() {
        return -1;
    }
}
