package template;

/**
 * The quest record kinds of pack /25 and the number of data bytes each kind carries. A record is
 * a kind short, a header of four shorts (x, y, a spare short and the data count) and then the
 * data shorts (quest.Step.loadStep). Each kind has a fixed data count, so QuestLoader can skip
 * records by kind alone.
 * Kinds: 1..99 operations (QuestActionHandler), 100..199 objectives (ObjectiveStep, fed by the
 * broadcast events of the same number), 200 a quest, 201 a sub-quest, 202..252 triggers
 * (EventWatchAction), 253..255 control steps (ControlStep), 300..399 rewards and 400..499
 * requirements.
 */
public class QuestTemplate {
    public static final short QUEST = 200;
    public static final short SUB_QUEST = 201;

    /** Data shorts of each operation kind, by kind, as QuestActionHandler reads them (slot 5 on). */
    private static final int[] OPERATION_DATA = {
        0, 2, 4, 0, 0, 2, 3, 1, 1, 1, 8, 8, 0, 0, 0, 1, 2, 1, 1, 0,
        1, 1, 1, 3, 0, 0, 0, 0, 0, 1, 4, 0, 0, 0, 0, 0, 3, 2, 4, 0,
        2, 4
    };

    /** Data shorts of the objective kinds 102 to 104 (ObjectiveStep); the other events carry none. */
    private static final int[] OBJECTIVE_DATA = { 0, 0, 1, 2, 2 };

    public static boolean isOperation(short kind) {
        return kind >= 1 && kind <= 99;
    }

    public static boolean isObjective(short kind) {
        return kind >= 100 && kind <= 199;
    }

    public static boolean isTrigger(short kind) {
        return kind >= 202 && kind <= 252;
    }

    public static boolean isControl(short kind) {
        return kind >= 253 && kind <= 255;
    }

    public static boolean isReward(short kind) {
        return kind >= 300 && kind <= 399;
    }

    public static boolean isRequirement(short kind) {
        return kind >= 400 && kind <= 499;
    }

    /**
     * Bytes of data after the header: two per data short. Quests, sub-quests, triggers, control
     * steps, rewards and requirements carry one short, an id.
     */
    public static int getDataSize(short kind) {
        int shorts;
        if (isOperation(kind)) {
            shorts = kind < OPERATION_DATA.length ? OPERATION_DATA[kind] : 0;
        } else if (isObjective(kind)) {
            shorts = kind - 100 < OBJECTIVE_DATA.length ? OBJECTIVE_DATA[kind - 100] : 0;
        } else if (kind == QUEST || kind == SUB_QUEST || isTrigger(kind) || isControl(kind)
                || isReward(kind) || isRequirement(kind)) {
            shorts = 1;
        } else {
            shorts = 0;
        }
        return shorts * 2;
    }
}
