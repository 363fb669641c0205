/*
 * Builds a mission's rule steps from level table rows and then drives them. The game calls update
 * with an event opcode, and each step with that opcode checks the event. The script tracks ordered
 * completion, drops finished steps, keeps the first failure text and reports overall completion.
 * It also keeps a bit mask of blocked units from kill-limit rows, queried through isAllowed, and
 * clears the static progress counters of the step classes before building.
 */
package com.solsatra.android.GAND.limits;

import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.Strings;

import java.util.ArrayList;
import java.util.ListIterator;

public class MissionScript {

    /**
     * update walks this list front to back, and sequenced steps are found for reset by scanning
     * it.
     */
    private ArrayList<Step> steps = new ArrayList<>();

    public ArrayList<Ball> units = new ArrayList<>();

    /**
     * Holds one bit per pocket type read from opcode 153 rows; a negative type sets all eight
     * bits, which as a byte is -1.
     */
    private byte blockMask = 0;


    private int mapId;
    /**
     * Counts the sequenced steps finished so far; the next sequenced step to finish must have this
     * sequenceId.
     */
    private int completedCount;
    /**
     * Holds the fail string id, and stays -1 until the first failure is recorded.
     */
    private int failTextId;

    /**
     * Column 0 of each row holds the opcode and columns 5 to 9 hold its arguments. Only rows
     * strictly between startRow and endRow are read, and unknown opcodes are skipped.
     */
    public MissionScript(int levelId, int startRow, int endRow) {
        mapId = LevelManager.getCell(levelId, startRow, 5);
        failTextId = -1;

        LevelManager.loadLevel(levelId);

        // The sentinel has opcode -1, so it answers only an update call made with opcode -1, and
        // then fails.
        addStep(new SentinelStep());

        // The counters are cleared before any step is built, because the constructors read and add
        // to them.
        resetStatics();

        for (int row = startRow + 1; row < endRow; row++) {
            int opcode = LevelManager.getCell(levelId, row, 0);

            switch (opcode) {
                case 150: {
                    // The level cells give seconds, while CountdownStep expects milliseconds.
                    int duration = LevelManager.getCell(levelId, row, 5) * 1000;
                    addStep(new CountdownStep(duration));
                    break;
                }
                case 151: {
                    int seq = LevelManager.getCell(levelId, row, 7);
                    int unitId = LevelManager.getCell(levelId, row, 5);
                    int direction = LevelManager.getCell(levelId, row, 6);
                    addStep(new UnitOrderStep(unitId, direction, seq));
                    break;
                }
                case 152: {
                    int unitId = LevelManager.getCell(levelId, row, 5);
                    addStep(new UnitReachedStep(unitId));
                    break;
                }
                case 153: {
                    int pocketType = LevelManager.getCell(levelId, row, 5);
                    int maxKills = LevelManager.getCell(levelId, row, 6);
                    int unitId = LevelManager.getCell(levelId, row, 7);
                    addStep(new KillLimitStep(pocketType, maxKills, unitId));
                    // For example, types 1 and 3 give mask 0b1010.
                    if (pocketType >= 0) {
                        blockMask = (byte) ((1 << pocketType) | blockMask);
                    } else {
                        blockMask = (byte) 0xFF;
                    }
                    break;
                }
                case 154: {
                    int unitId = LevelManager.getCell(levelId, row, 5);
                    int variant = LevelManager.getCell(levelId, row, 6);
                    int limit = LevelManager.getCell(levelId, row, 7);
                    addStep(new ActionLimitRule(unitId, variant, limit));
                    break;
                }
                case 155: {
                    int unitId = LevelManager.getCell(levelId, row, 5);
                    int seq = LevelManager.getCell(levelId, row, 6);
                    addStep(new UnitDeployStep(unitId, seq));
                    break;
                }
                case 156: {
                    int unitId = LevelManager.getCell(levelId, row, 5);
                    int wallValue = LevelManager.getCell(levelId, row, 6);
                    addStep(new UnitCountCheckStep(unitId, wallValue));
                    break;
                }
                case 157: {
                    int condition = LevelManager.getCell(levelId, row, 5);
                    int failFlag = LevelManager.getCell(levelId, row, 6);
                    boolean failImmediately = failFlag == 1;
                    int tickFlag = LevelManager.getCell(levelId, row, 7);
                    boolean countsTicks = tickFlag == 1;
                    int timeLeft = LevelManager.getCell(levelId, row, 8);
                    int ticksLeft = LevelManager.getCell(levelId, row, 9);
                    addStep(new TimedRuleStep(condition, failImmediately, countsTicks, timeLeft, ticksLeft));
                    break;
                }
                case 158: {
                    int requiredTicks = LevelManager.getCell(levelId, row, 5);
                    int seq = LevelManager.getCell(levelId, row, 6);
                    addStep(new CounterStep(requiredTicks, seq));
                    break;
                }
                case 159: {
                    int pocketType = LevelManager.getCell(levelId, row, 5);
                    int unitId = LevelManager.getCell(levelId, row, 6);
                    addStep(new KillCountStep(pocketType, unitId));
                    break;
                }
                case 160: {
                    int ticks = LevelManager.getCell(levelId, row, 5);
                    addStep(new RoundCounterRule(ticks));
                    break;
                }
            }
        }

        steps.trimToSize();
    }

    private void resetStatics() {
        UnitOrderStep.resetStatics();
        CounterStep.resetStatics();
        UnitDeployStep.resetStatics();
        KillCountStep.resetStatics();
        ActionLimitRule.resetCounters();
        RoundCounterRule.resetCounters();
    }

    /**
     * A step that is not autoPass must have active set, otherwise the mission cannot complete.
     */
    private boolean allRequiredDone() {
        boolean result = true;
        for (int i = 0; i < steps.size(); i++) {
            if (!steps.get(i).autoPass && !steps.get(i).active) {
                result = false;
            }
        }
        return result;
    }

    /**
     * An active step counts only once its done flag is set; inactive steps are ignored here.
     */
    private boolean allActiveDone() {
        boolean result = true;
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).active && !steps.get(i).done) {
                result = false;
            }
        }
        return result;
    }

    public boolean isComplete() {
        boolean required = allRequiredDone();
        boolean active = allActiveDone();
        return required && active;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public String getFailText() {
        if (failTextId == -1) {
            return null;
        }
        return Strings.getString(failTextId);
    }

    public void addStep(Step step) {
        steps.add(step);
    }

    /**
     * Returns 2 when a matching step fails and 0 when a step finishes and the whole mission is
     * then complete. In every other case it returns 1, including when no step has the opcode or
     * when steps finish without completing the mission.
     */
    public int update(int opcode, Actor actor, Actor other) {
        int result = 1;
        ListIterator<Step> iter = steps.listIterator();

        while (iter.hasNext()) {
            Step step = iter.next();

            if (step.opcode != opcode) {
                continue;
            }

            result = step.check(actor, other);

            switch (result) {
                case 0: { // STEP_DONE
                    // Sequenced steps must finish in order: if completedCount is 0 and a step with
                    // sequenceId 1 finishes first, update fails with 2127.
                    if (step.sequenceId >= 0) {
                        if (step.sequenceId != completedCount) {
                            failTextId = 2127;
                            result = 2;
                            return result;
                        }

                        completedCount++;

                        // The steps next in sequence are reset here, so they set themselves up,
                        // for example by registering their ball, only when their turn comes.
                        for (int j = 0; j < steps.size(); j++) {
                            if (steps.get(j).sequenceId == completedCount) {
                                steps.get(j).reset();
                            }
                        }
                    }

                    // Finished inactive steps are removed so they are not checked again; active
                    // ones stay so that allActiveDone can still read their done flag.
                    if (!step.active) {
                        iter.remove();
                    }

                    if (isComplete()) {
                        return result;
                    }

                    break;
                }
                case 2: { // STEP_FAILED
                    // Only the first failure sets the text, and later failures keep it.
                    if (failTextId == -1) {
                        failTextId = step.getFailReason();

                        // When a timed rule fails, the reason from an active, unfinished
                        // count-check step replaces its reason; if there are several, the last in
                        // the list wins.
                        if (step.opcode == 157) {
                            for (int j = 0; j < steps.size(); j++) {
                                Step s = steps.get(j);
                                if (s.active && !s.done && s.opcode == 156) {
                                    failTextId = s.getFailReason();
                                }
                            }
                        }
                    }
                    return result;
                }
            }
        }

        // The code also reaches this point after the break in case 0, so a finished step that does
        // not complete the mission reports 1.
        result = 1;
        return result;
    }

    /**
     * Returns false whenever the mask is negative, which happens for a negative type or for type
     * 7, since bit 7 is the sign bit. Otherwise a unit is allowed when its bit is clear: mask
     * 0b0010 refuses unit 1 and allows unit 0.
     */
    public boolean isAllowed(int unitId) {
        if (blockMask >= 0) {
            if ((1 << unitId & blockMask) <= 0 && blockMask != -1) {
                return true;
            }
            return false;
        }
        return false;
    }
}
