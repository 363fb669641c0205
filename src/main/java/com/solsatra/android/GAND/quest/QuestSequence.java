/*
 * Holds an ordered array of steps and an index into it. runActions executes the steps in order
 * until one returns false, the index passes the end, or the manager is stopped.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.android.GAND.tween.MiscUtils;

// --- Step: ordered list of steps that run in sequence. ---
public class QuestSequence extends Step {
    Step[] actions;
    public int state;
    boolean waiting;
    int currentIndex;
    private boolean started;
    int retries;

    QuestSequence() {
        waiting = false;
        currentIndex = 0;
        state = 0;
        retries = 0;
    }

    /**
     * A step that returns true must move currentIndex itself, as QuestActionHandler does, or this
     * loop calls the same step again.
     */
    void runActions(EntityManager em) {
        boolean shouldContinue = true;
        while (!em.stopped && shouldContinue && !isFinished()) {
            shouldContinue = actions[currentIndex].handleEvent(em);
        }
    }

    @Override
    boolean handleEvent(EntityManager em) {
        return false;
    }

    void forwardEvent(int eventType, int arg2, int arg3, int arg4, int arg5) {
        // Only objective steps, kind 0, receive game events, and nothing is forwarded once the
        // sequence is finished.
        if (!isFinished() && actions[currentIndex].getKind() == 0) {
            ((ObjectiveStep) actions[currentIndex]).dispatchEvent(eventType, arg2, arg3, arg4, arg5);
        }
    }

    int findActionIndex(int id) {
        for (int idx = 0; idx < actions.length; idx++) {
            // Returns the index of the first control step, kind 2, that matches the id, or -1 when
            // none does.
            if (actions[idx].getKind() == 2 && ((ControlStep) actions[idx]).matchesTarget(id)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Rewinds to the first step and resets every objective step.
     */
    void reset() {
        currentIndex = 0;
        waiting = false;
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].getKind() == 0) {
                ((ObjectiveStep) actions[i]).reset();
            }
        }
    }

    public boolean isFinished() {
        return currentIndex >= actions.length;
    }

    @Override
    int getKind() {
        return -1;
    }

    public Quest getEntityManager() {
        return quest;
    }

    public boolean isStarted() {
        return started;
    }

    void completeObjective() {
        MiscUtils.logMessage("objective completed");
        // Moves past the current objective so runActions can continue.
        currentIndex++;
    }
}
