/*
 * A quest step that moves its sub-quest's action cursor instead of acting on the game; handleEvent
 * reports the step as handled every time, after choosing the next action.
 */
package com.solsatra.android.GAND.quest;

public class ControlStep extends Step {
    ControlStep() {
    }

    // Jumps to the action named by value 5, or moves on when no jump is asked or the target is missing.
    private void updateCounter(boolean jump) {
        if (!jump) {
            QuestSequence questSequence = this.subQuest;
            questSequence.currentIndex++;
            return;
        }
        int findActionIndex = this.subQuest.findActionIndex(getValue(5));
        if (findActionIndex == -1) {
            QuestSequence questSequence = this.subQuest;
            questSequence.currentIndex++;
            return;
        }
        this.subQuest.currentIndex = findActionIndex;
    }

    private void executeControl(EntityManager entityManager) {
        switch (getStepType()) {
            // Types 253 and 254 are opposite branches: 253 jumps when the sub-quest state is
            // nonzero and 254 jumps when it is zero. Type 255 only steps forward, and any other
            // type leaves currentIndex where it is.
            case 253:
                updateCounter(this.subQuest.state != 0);
                return;
            case 254:
                updateCounter(this.subQuest.state == 0);
                return;
            case 255:
                this.subQuest.currentIndex++;
                return;
            default:
                return;
        }
    }

    @Override
    public boolean handleEvent(EntityManager entityManager) {
        executeControl(entityManager);
        return true;
    }

    /**
     * True only for a type-255 step whose value 5 equals the given id.
     */
    boolean matchesTarget(int target) {
        return getStepType() == 255 && target == getValue(5);
    }

    @Override
    int getKind() {
        return 2;
    }
}
