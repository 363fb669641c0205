/*
 * A step that never advances through handleEvent. onEvent latches matched once an event of its own
 * step type arrives, and only type 213 counts, when its second argument equals values[5].
 */
package com.solsatra.android.GAND.quest;

// --- Step: one-time check for an event match. ---
public class EventWatchAction extends Step {
    private boolean matched;

    EventWatchAction() {
    }

    @Override
    boolean handleEvent(EntityManager em) {
        return false;
    }

    void onEvent(int eventType, int arg2, int arg3) {
        // Once matched, later events are ignored.
        if (!isMatched() && getStepType() == eventType) {
            switch (eventType) {
                case 213:
                    if (arg2 == values[5]) {
                        matched = true;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    int getKind() {
        return -1;
    }

    public boolean isMatched() {
        return matched;
    }
}
